/*
 * Holds decoded Volley images in an LruCache keyed by url, with sizes counted in kilobytes.
 */
package com.evvizo.tiku.until;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片内存缓存，最多占用可用内存的1/8
 */
public class MemoryImageCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache;

    public MemoryImageCache() {
        // The limit and sizeOf both use kilobytes, so they compare in the same unit. For example,
        // a 256 MB heap gives 32768 KB, and a 100x100 ARGB_8888 bitmap of 40000 bytes counts as
        // 39.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
