/*
 * Sends string requests through the shared Volley queue and maps service urls to base urls taken
 * from UrlRotator. A failed request is retried once after the rotator reports a new address.
 * executeRequest resolves the url, wraps the caller's listeners in LoggingResponseListener and
 * RetryErrorListener, and queues the request via RequestQueueManager. On failure,
 * RetryErrorListener calls executeRequest again with needRetry false, which caps retries at one.
 * init must run first: it prepares the queue and stores appContext, which the retry path passes to
 * UrlRotator.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport;

import android.content.Context;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities.UrlType;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.jni.UrlRotator;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTransport {

    static final String logTag = "a";

    public enum RequestParamMode {
        PARAMS,
        BODY
    }

    Context appContext;

    /**
     * Created lazily in getInstance; the synchronized getter keeps concurrent first calls from
     * creating separate instances.
     */
    private static HttpTransport instance;

    private HttpTransport(){

    }

    public synchronized static HttpTransport getInstance() {

        if (instance == null)
            instance = new HttpTransport();

        return instance;
    }

    /**
     * Resolves which service the url belongs to.
     * @param url request url
     * @return API / SIMPLEX / AUTH, or UNRESOLVED if the url matches none of them
     */
    private UrlType resolveUrlType(String url){

        // Stays UNRESOLVED unless a branch matches. A NullPointerException raised while comparing,
        // such as for a null url, is caught and also leaves the result UNRESOLVED.
        UrlType urlRotatorType = UrlType.UNRESOLVED;

        try {
            // Checks run in the order API, SIMPLEX, AUTH, and the first match wins. Each branch
            // accepts fixed production and dev urls, host prefixes, and the rotator's current url
            // for that service.
            if(url.equals("https://api.primary.example/api/v1") ||
                    url.equals("https://dev-api.primary.example/api/v1") ||
                    matchesPrefix(url, "https://api-vp") ||
                    matchesPrefix(url, "https://dev-api-vp") ||
                    url.equals(UrlRotator.getCurrentUrls().getApiUrl())){

                urlRotatorType = UrlType.API;
            }
            else if (url.equals("https://api.secondary.example/api/v1") ||
                    url.equals("https://dev-api.secondary.example/api/v1") ||
                    matchesPrefix(url, "https://api-sx") ||
                    matchesPrefix(url, "https://dev-api-sx") ||
                    url.equals(UrlRotator.getCurrentUrls().getSimplexUrl())){
                urlRotatorType = UrlType.SIMPLEX;
            }
            else if (url.equals("https://auth.secondary.example/api/v1") ||
                     url.equals("https://dev-auth.secondary.example/api/v1") ||
                     matchesPrefix(url, "https://auth-sx") ||
                     matchesPrefix(url, "https://dev-auth-sx") ||
                     url.equals(UrlRotator.getCurrentUrls().getAuthUrl())){
                urlRotatorType = UrlType.AUTH;
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return urlRotatorType;
    }

    private boolean matchesPrefix(String url, String prefix){

        return url.startsWith(prefix);
    }

    /**
     * Builds the base url (protocol, host, port and "/api/v1") from a full request url.
     * @param url full request url
     * @return base url; throws KSException with response -1 if the url is malformed
     */
    private static String buildBaseUrl(String url) throws KSException {
        try {
            URL parsed = new URL(url);
            return new URL(parsed.getProtocol(), parsed.getHost(), parsed.getPort(), "/api/v1").toString();
        } catch (MalformedURLException e){
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(KSResponse.KS_ERROR_UNKNOWN));
        }
    }

    /**
     * A url recognized as one of the services is replaced entirely by the current base url for
     * that service, which drops its path. An unrecognized url passes through unchanged.
     */
    final String resolveUrl(String url) throws KSException {

        UrlType urlType = resolveUrlType(url);

        if(urlType != UrlType.UNRESOLVED){
            url = getBaseUrlForType(urlType);
        }
        return url;
    }

    public static String getApiBaseUrl() throws KSException {
        return buildBaseUrl(UrlRotator.getCurrentUrls().getApiUrl());
    }

    public static String getSimplexBaseUrl() throws KSException {
        return buildBaseUrl(UrlRotator.getCurrentUrls().getSimplexUrl());
    }

    public static String getAuthBaseUrl() throws KSException {
        return buildBaseUrl(UrlRotator.getCurrentUrls().getAuthUrl());
    }

    public String getBaseUrlForType(UrlType urlType) throws KSException {
        return buildBaseUrl(UrlRotator.getCurrentUrls().getUrlByType(urlType));
    }

    public void cancelAll() {
        RequestQueueManager.getInstance().cancelAll();
    }

    /**
     * Queues a request to the resolved url; on error it may be retried once after url rotation.
     */
    public void executeRequest(
            final int method,
            final String url,
            String tag,
            final HashMap<String,String> params,
            final Map<String, String> headers,
            final RequestParamMode paramMode,
            final Response.Listener<String> listener,
            final Response.ErrorListener errorListener,
            final boolean needRetry
    ) throws KSException {

        // The url is resolved here, so a retry with the original url also picks up whatever base
        // url the rotator now reports.
        final String urlStr = resolveUrl(url);

        // params and headers must be non-null, because both are dereferenced here before the
        // request is built.
        LogUtils.prepareJson(params.toString());
        LogUtils.prepareMap(headers.toString());

        final LoggingResponseListener responseListener = new LoggingResponseListener(this, tag, listener);

        Request<String> targetRequest;

        //if we should add parameters in body, we do it here
        if(paramMode == RequestParamMode.BODY){

            // In BODY mode, params are sent as one JSON object with each value as a string. The
            // JSON text is encoded with the platform default charset.
            targetRequest = new StringRequest(method, urlStr, responseListener, new RetryErrorListener(this, tag, errorListener, needRetry, urlStr, method, params, headers, paramMode, listener)){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {

                    JSONObject json = new JSONObject();

                    for(String key: params.keySet()) {

                        try {
                            json.put(key, params.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return json.toString().getBytes();
                }
            };
        } else { //else we add parameters as a usual params
            // In PARAMS mode, Volley's default body handling form-encodes this map for methods
            // that carry a body.
            targetRequest = new StringRequest(method, urlStr, responseListener, new RetryErrorListener(this, tag, errorListener, needRetry, urlStr, method, params, headers, paramMode, listener)){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }
            };
        }

        // Sets a 30-second timeout with zero Volley retries, so the only retry is the one
        // RetryErrorListener makes.
        targetRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0F));

        // Responses are not written to the queue's disk cache.
        targetRequest.setShouldCache(false);

        RequestQueueManager.getInstance().addToQueue(targetRequest, tag);
    }

    /**
     * Keeps every argument of the original call so that handleError can resend the same request.
     */
    class RetryErrorListener implements Response.ErrorListener {

        final HttpTransport outer;
        final String tag;
        final Response.ErrorListener errorListener;
        final boolean retryOnFailure;
        final String url;
        final int method;
        final HashMap params;
        final Map headers;
        final RequestParamMode paramMode;
        final Response.Listener responseListener;

        RetryErrorListener(HttpTransport outer, String tag, Response.ErrorListener errorListener, boolean retryOnFailure, String url, int method, HashMap<String,String> params, Map<String, String> headers, RequestParamMode paramMode, Response.Listener responseListener) {
            this.outer = outer;
            this.tag = tag;
            this.errorListener = errorListener;
            this.retryOnFailure = retryOnFailure;
            this.url = url;
            this.method = method;
            this.params = params;
            this.headers = headers;
            this.paramMode = paramMode;
            this.responseListener = responseListener;
        }

        /**
         * With retry enabled and a recognized service url, this retries in two cases. One is when
         * resolving gives a different base url. The other is when the url is already current and
         * UrlRotator.findAvailableUrls reports a change. The retry passes needRetry false, so a
         * second failure goes straight to errorListener. If nothing changed, or the retry cannot
         * be queued, the original error is passed on.
         */
        final void handleError(final VolleyError result) {

            if (retryOnFailure) {
                try {

                    UrlType urlRotatorType = outer.resolveUrlType(url);

                    if (urlRotatorType != UrlType.UNRESOLVED) {

                        String newUrl = "";
                        try {
                            // If resolving fails, newUrl stays empty, which differs from any
                            // non-empty url. The rotator lookup is then skipped and a retry is
                            // attempted.
                            newUrl = outer.resolveUrl(url);
                        } catch (KSException e) {
                            e.printStackTrace();
                        }
                        boolean urlChanged;
                        if (!newUrl.equals(url)) {
                            urlChanged = true;
                        }
                        else {
                            // Consults UrlRotator with the appContext set in init. An
                            // InterruptedException here abandons the retry and reports the
                            // original error.
                            urlChanged = UrlRotator.findAvailableUrls(outer.appContext);
                        }
                        if (urlChanged) {

                            try {
                                // Passes the original url, not newUrl, and executeRequest resolves
                                // it again against the rotator's current base.
                                outer.executeRequest(method, url, tag, params, headers, paramMode, responseListener, errorListener, false);
                                return;
                            } catch (KSException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            errorListener.onErrorResponse(result);
        }


        @Override
        public void onErrorResponse(final VolleyError result) {
            result.toString();
            result.getMessage();

            // Every error is handled on a newly started thread, so errorListener is called from
            // that thread rather than from Volley's delivery thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        handleError(result);
                    } else {
                        errorListener.onErrorResponse(result);
                    }
                }
            }).start();
        }
    }

    /**
     * Forwards each successful response to the caller's listener on a newly started thread, so
     * that listener does not run on the main thread.
     */
    class LoggingResponseListener implements Response.Listener<String> {

        final String tag;
        final Response.Listener listener;

        LoggingResponseListener(HttpTransport outer, String tag, Response.Listener listener) {
            this.tag = tag;
            this.listener = listener;
        }

        @Override
        public void onResponse(final String response) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(response);
                }
            }).start();
        }
    }



    /**
     * Must run before executeRequest: RequestQueueManager needs the context to build its queue,
     * and the retry path reads appContext.
     */
    public void init(Context context){

        RequestQueueManager.getInstance().init(context);

        appContext = context.getApplicationContext();

        X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

        DefaultHttpClient client = new DefaultHttpClient();

        SchemeRegistry registry = new SchemeRegistry();
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        socketFactory.setHostnameVerifier(hostnameVerifier);
        registry.register(new Scheme("https", socketFactory, 443));
        SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
        DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

        // Makes the strict verifier the process-wide default for HttpsURLConnection, which the
        // queue's HurlStack opens for https requests.
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    }

}
