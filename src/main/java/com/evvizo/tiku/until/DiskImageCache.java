/*
 * Serves as Volley's on-disk image cache. Each url maps to one file under an "images" folder in
 * the app cache directory, written as PNG and read back with BitmapFactory.
 */
package com.evvizo.tiku.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Volley图片磁盘缓存，图片以url的md5为文件名保存在缓存目录下
 */
public class DiskImageCache implements ImageLoader.ImageCache {

    private static final String CACHE_DIR = "images";

    private File cacheDir;

    public DiskImageCache(Context context) {
        // The folder is created once here, so later writes can open files in it directly.
        cacheDir = new File(context.getCacheDir(), CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    private File getFile(String url) {
        return new File(cacheDir, CommonUtil.md5Hex(url));
    }

    @Override
    public Bitmap getBitmap(String url) {
        File file = getFile(url);
        if (!file.exists()) {
            return null;
        }
        // decodeFile returns null for a file it cannot decode, which the caller sees the same as a
        // cache miss.
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(getFile(url));
            // PNG is lossless, so the quality argument 100 has no effect. A file already stored
            // for the same url is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
