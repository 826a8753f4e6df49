/*
 * A Volley request that decodes the response body to a String and passes it to a listener. cancel
 * clears the listener under a lock, so a response that arrives after cancelling is dropped.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {
    /**
     * Guards listener between the thread that cancels and the thread that delivers.
     */
    private final Object lock = new Object();
    private Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
        String parsed;
        try {
            // Decodes with the charset named in the response headers; parseCharset falls back to
            // its default when none is given.
            parsed = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException unused) {
            // The charset name is unknown to the platform, so the platform default charset is
            // used.
            parsed = new String(networkResponse.data);
        }
        // Cache entry built from the response headers so Volley can cache the result.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    @Override
    protected void deliverResponse(String response) {
        Response.Listener<String> currentListener;
        synchronized (this.lock) {
            // The listener is copied under the lock and called outside it, so it never runs while
            // the lock is held.
            currentListener = this.listener;
        }
        if (currentListener != null) {
            currentListener.onResponse(response);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (this.lock) {
            this.listener = null;
        }
    }
}
