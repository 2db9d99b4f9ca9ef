/*
 * Builds file paths for recordings and downloads in a CCDownload folder at the external storage
 * root, and grabs a preview frame from a video. The three path methods follow one pattern: only
 * when external storage is mounted, they create the folder if needed and build a File from a name
 * and a suffix; otherwise they return null or, for deletion, do nothing. getVideoFrame stands
 * apart and reaches MediaMetadataRetriever through reflection.
 */
package com.evvizo.tiku.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Description:录音和视频缓存称
 */
public class MediaFileUtil {

    public static final String MP4_SUFFIX = ".mp4";

    public static final String PCM_SUFFIX = ".pcm";


    /**
     * 获取视频缩略图
     */

    public static Bitmap getVideoFrame(Context context,Uri uri) {
        Bitmap bitmap = null;
        Object instance = null;
        Method releaseMethod = null;
        try {
            // Creates the retriever, sets its source from the Context and Uri, and takes
            // getFrameAtTime() with no time argument. Any failure returns null.
            Class<?> clazz = Class
                    .forName("android.media.MediaMetadataRetriever");
            instance = clazz.newInstance();
            releaseMethod = clazz.getMethod("release");
            Method method = clazz.getMethod("setDataSource",
                    new Class[] {Context.class, Uri.class});
            method.invoke(instance, new Object[] {context, uri});
            method = clazz.getMethod("getFrameAtTime");
            bitmap = (Bitmap) method.invoke(instance, new Object[] {});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release runs only once its Method has been found, which means the instance exists,
            // so the retriever is freed both on success and when a later step fails.
            if (null != releaseMethod) {
                try {
                    releaseMethod.invoke(instance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 下载文件
     */
    public static File getDownloadFile(String fileName, String suffix) {
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            File dir = new File(sdcardDir+"/CCDownload");
            if (!dir.exists())
            {
                // mkdir creates one level only, and its result is not checked.
                dir.mkdir();

            }
            // Only builds the path, e.g. <external>/CCDownload/clip.mp4 for ("clip", MP4_SUFFIX);
            // nothing is created on disk.
            file = new File(dir+"/"+fileName.concat(suffix));
        }
        return file;
    }
    /**
     * 在SD卡创建创建一个录音文件
     * 注意添加SD卡权限哦
     */
    public static File getPcmFile(String name) {
        File pcmFile = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//只有有内存卡才创建该文件
            File sdcardDir = Environment.getExternalStorageDirectory();
            File dir = new File(sdcardDir+"/CCDownload");
            if (!dir.exists())
            {
                dir.mkdir();

            }
            // Uses the same folder as getDownloadFile with PCM_SUFFIX appended, and the file
            // itself is not created.
            pcmFile = new File(dir+"/"+name+PCM_SUFFIX);
        }
        return pcmFile;
    }

    /**
     * 删除录音文件
     */
    public static void deletePcmFile(String name) {
        File pcmFile = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//只有有内存卡才创建该文件
            File sdcardDir = Environment.getExternalStorageDirectory();
            File dir = new File(sdcardDir+"/CCDownload");
            if (!dir.exists())
            {
                dir.mkdir();

            }
            // Rebuilds the getPcmFile path, creating the folder as a side effect. Only an existing
            // regular file is deleted.
            pcmFile = new File(dir+"/"+name+PCM_SUFFIX);
        }
        if (pcmFile != null && pcmFile.exists() && pcmFile.isFile()){
            pcmFile.delete();
        }
    }

}
