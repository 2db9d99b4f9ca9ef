/*
 * Downloads the file named by the "apkUrl" extra into update.apk in AppStorageUtil's storage
 * directory, then starts the package installer on it. IntentService runs onHandleIntent on a
 * worker thread, one intent at a time, so the blocking network copy stays off the main thread and
 * two requests never write the file at once.
 */
package com.evvizo.tiku.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.evvizo.tiku.until.AppStorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本安装包（"apkUrl"）到应用的存储目录，下载完交给系统安装器
 */
public class DownLoadService extends IntentService {

    public DownLoadService() {
        super("DownLoadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The same file name is used every time, and FileOutputStream truncates it, so each
        // download replaces the previous one.
        File apk = new File(AppStorageUtil.getStorageDir(this), "update.apk");
        try {
            InputStream in = new URL(intent.getStringExtra("apkUrl")).openStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int length;
            // The loop copies in chunks of up to 8192 bytes until read returns -1 at end of
            // stream.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            Log.e("DownLoadService", "download failed", e);
            // Any IOException ends the work here, and no installer is started. A missing "apkUrl"
            // also lands here, because new URL(null) throws MalformedURLException.
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // From Android 7 a file is handed to another app only through a content uri.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // A service has no task of its own, so the activity needs NEW_TASK. The read grant lets
        // the installer open the content uri.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }
}
