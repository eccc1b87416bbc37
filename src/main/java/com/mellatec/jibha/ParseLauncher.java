/*
 * Application subclass that runs before any activity. It stores itself for getInstance, registers
 * Parse, and builds the Volley queue and image loader only on the first getImageLoader call. The
 * loader's cache is in memory and keyed by URL.
 */
package com.mellatec.jibha;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.mellatec.jibha.helper.ParseUtils;

/**
 * The application: registers Parse, and keeps the Volley queue and image loader of the ranking
 * lists.
 */
public class ParseLauncher extends Application {

    /**
     * Null until onCreate has run.
     */
    private static ParseLauncher mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ParseUtils.registerParse(this);
    }

    public static synchronized ParseLauncher getInstance() {
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        // Queue and loader are made together on first use and then reused for every later call.
        if (mImageLoader == null) {
            mRequestQueue = Volley.newRequestQueue(this);
            mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                // With the default sizeOf each entry counts as 1, so the cache keeps the 20 most
                // recently used bitmaps whatever their size.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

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
        return mImageLoader;
    }
}
