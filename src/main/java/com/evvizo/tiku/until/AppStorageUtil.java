/*
 * Resolves the app's external files directory and an "images" subdirectory inside it, creating
 * that subdirectory on first use.
 */
package com.evvizo.tiku.until;

import android.content.Context;

import java.io.File;

/**
 * 应用在外部存储上的文件目录
 */
public class AppStorageUtil {

    private static final String IMAGE_DIR = "images";

    public static File getStorageDir(Context context) {
        // getExternalFilesDir(null) can return null when external storage is unavailable.
        return context.getExternalFilesDir(null);
    }

    /**
     * 图片目录，不存在时创建
     */
    public static File getImageDir(Context context) {
        File dir = new File(getStorageDir(context), IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
