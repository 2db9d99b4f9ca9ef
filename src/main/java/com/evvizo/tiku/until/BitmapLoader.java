/*
 * Decodes drawable resources through one shared instance that remembers every bitmap it returns. A
 * screen can load several images and free them all later with a single releaseBitmaps call.
 */
package com.evvizo.tiku.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载资源图片，记下加载过的图片，离开页面时统一回收
 */
public class BitmapLoader {

    private static BitmapLoader instance = new BitmapLoader();

    private List<Bitmap> bitmaps = new ArrayList<>();

    private BitmapLoader() {
    }

    public static BitmapLoader getInstance() {
        return instance;
    }

    public Bitmap loadBitmap(int resId, Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        bitmaps.add(bitmap);
        return bitmap;
    }

    /**
     * 回收所有加载过的图片
     */
    public void releaseBitmaps() {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Clearing drops the references, so later loads start a new batch. Bitmaps returned before
        // this call are recycled and must not be drawn.
        bitmaps.clear();
    }
}
