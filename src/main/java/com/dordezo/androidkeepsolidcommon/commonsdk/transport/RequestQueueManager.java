package com.dordezo.androidkeepsolidcommon.commonsdk.transport;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.dordezo.androidkeepsolidcommon.commonsdk.transport.d.a.m;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.d.a.n;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.request.b;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.request.d;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.request.g;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.request.h;

import java.util.Random;

/**
 * Singleton that owns one request queue, created lazily.
 */
public class RequestQueueManager {

    private static RequestQueueManager instance;
    private n requestQueue;

    public Context context;

    private static final String defaultTag = "b";

    private RequestQueueManager(){

    }

    public synchronized static RequestQueueManager getInstance() {

        if (instance == null)
            instance = new RequestQueueManager();

        return instance;
    }

    /**
     * The filter matches every request, so all queued requests are cancelled whatever their tag.
     */
    public void cancelAll() {

        if (requestQueue != null)
            requestQueue.a(new n.a() {
                @Override
                public boolean a(m<?> request) {
                    return true;
                }
            });
    }

    /**
     * Keeps the application context so that later use does not hold onto an Activity.
     */
    public void init(Context context) {

        this.context = context.getApplicationContext();

        new h(getRequestQueue(), new h.a(){

            private LruCache<String, String> cache = new LruCache<>(40);
        });
    }

    public <T> void addToQueue(m<T> targetRequest, String tag) {

        // An empty tag uses the shared default. Any other tag gets a random suffix of up to 99999,
        // so cancelling by the plain tag no longer matches the request.
        targetRequest.b(TextUtils.isEmpty(tag) ? defaultTag : tag + new Random().nextInt(100000));
        getRequestQueue().a(targetRequest);
    }

    /**
     * Calling this before init throws, because context is null. The disk cache is limited to 10
     * MB, which is 10485760 bytes.
     */
    public n getRequestQueue() {

        if (requestQueue == null) {

            d cache = new d(context.getCacheDir(), 1024 * 1024 * 10);

            b network = new b(new g());

            requestQueue = new n(cache, network);
            requestQueue.b();
        }

        return requestQueue;
    }
}
