/*
 * Keeps one process-wide in-memory bitmap cache, created on the first request and sized from the
 * device's per-app memory class; clearCache drops it, so the next request starts with an empty
 * cache.
 */
package com.as.delta.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class CacheUtils {

    private LruCache<String, Bitmap> lru;

    private static CacheUtils instance;

    private CacheUtils(Context ctx){
        // Use 1/8th of the app's memory class (in bytes) for this memory cache.
        final int cacheSize = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 8;

        lru = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static CacheUtils getInstance(Context ctx) {
        if (instance == null) {
            instance = new CacheUtils(ctx);
        }
        return instance;
    }

    public static void clearCache(){
        instance=null;
    }

    public LruCache<String,Bitmap> getLru(){
        return lru;
    }
}
