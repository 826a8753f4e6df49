package com.dordezo.androidkeepsolidcommon.commonsdk.transport.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {
    private final Object lock = new Object();
    private Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener2, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener2;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
        String str;
        try {
            // Decodes with the charset named in the response headers.
            str = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException unused) {
            // An unknown charset name falls back to the platform default rather than failing the
            // request.
            str = new String(networkResponse.data);
        }
        // Cache metadata comes from the same response headers.
        return Response.success(str, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    @Override
    protected void deliverResponse(String str) {
        Response.Listener<String> errorCallback;
        // The listener is read under the lock and invoked outside it, so a callback never runs
        // while holding the lock that cancel needs.
        synchronized (this.lock) {
            errorCallback = this.listener;
        }
        if (errorCallback != null) {
            errorCallback.onResponse(str);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing the listener after cancel means a response arriving later is silently dropped.
        synchronized (this.lock) {
            this.listener = null;
        }
    }
}
