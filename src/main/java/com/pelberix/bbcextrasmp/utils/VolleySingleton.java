package com.pelberix.bbcextrasmp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

/**
 * One request queue and image loader (with an in-memory image cache) for the whole app.
 */
public class VolleySingleton {

    private static final int CACHE_SIZE = 20;

    private static VolleySingleton instance;
    private final ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        // Built from its parts: Volley.newRequestQueue also loads the Apache HTTP client classes,
        // which current Android no longer has.
        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(context.getApplicationContext().getCacheDir()),
                new BasicNetwork(new HurlStack()));
        requestQueue.start();
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(CACHE_SIZE);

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

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
