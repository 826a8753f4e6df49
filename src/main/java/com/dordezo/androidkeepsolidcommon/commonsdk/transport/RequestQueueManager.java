/*
 * Owns the single Volley RequestQueue that HttpTransport uses, created lazily on first use with a
 * disk cache in the app cache directory. init must be called first, because getRequestQueue reads
 * context to locate that directory.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.util.Random;

public class RequestQueueManager {

    private static RequestQueueManager instance;
    private RequestQueue requestQueue;

    public Context context;

    private static final String defaultTag = "b";

    private RequestQueueManager(){

    }

    public synchronized static RequestQueueManager getInstance() {

        if (instance == null)
            instance = new RequestQueueManager();

        return instance;
    }

    public void cancelAll() {

        // Does nothing before the queue exists. The filter accepts every request, so all requests
        // are cancelled regardless of tag.
        if (requestQueue != null)
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
    }

    /**
     * Stores the application context, then creates and starts the queue through getRequestQueue.
     * The image cache here holds at most 40 bitmaps, because LruCache counts each entry as one.
     */
    public void init(Context context) {

        this.context = context.getApplicationContext();

        new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache(){

            private LruCache<String, Bitmap> cache = new LruCache<>(40);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public <T> void addToQueue(Request<T> targetRequest, String tag) {

        // An empty or null tag becomes the default. Any other tag gets a random number from 0 to
        // 99999 appended, so "login" might become "login4821", and tags from the same caller
        // differ between requests.
        targetRequest.setTag(TextUtils.isEmpty(tag) ? defaultTag : tag + new Random().nextInt(100000));
        getRequestQueue().add(targetRequest);
    }

    public RequestQueue getRequestQueue() {

        if (requestQueue == null) {

            // The cache is 10 MB, that is 1024 * 1024 * 10 = 10,485,760 bytes.
            DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024 * 10);

            BasicNetwork network = new BasicNetwork(new HurlStack());

            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }

        return requestQueue;
    }
}
