/*
 * Appends timestamped text lines to a log file in the app storage directory. The directory and
 * file name are fixed when an instance is built, the name carrying its creation time to the
 * second, so instances built in different seconds write to different files. ensureLogFile can
 * create both up front; writeLog opens, appends and closes the file on each call.
 */
package com.evvizo.tiku.until;

import android.util.Log;

import com.evvizo.tiku.constant.Constant;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileWriter {
    File logDir = AppStorageUtil.getStorageDir(Constant.Global_Context);
    /**
     * A file inside logDir named by the time it was created, without colons, which some file
     * systems reject.
     */
    String logFilePath = logDir.getPath()+File.separator+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".txt";
    // 将log日志写入本地文件
    public void ensureLogFile() throws IOException {
        Log.e("path",logDir.getPath());
        File dir = new File(logDir.getPath());
        // Failures here and below are only logged, so the method returns normally even if no file
        // was made.
        if (!dir.exists()){
            try{ //根据指定的文件名创建文件夹
                dir.mkdirs();
            } catch(Exception e) {
                Log.e("创建文件夹",e+"");
            }
        }
        File logFile = new File(logFilePath);
        if (!logFile.exists()){ //如果文件不存在则新建文件
            try { logFile.createNewFile();
            } catch(Exception e) {
                Log.e("创建文件",e+"");
            }
        }

    }

    public void writeLog(String s){
        FileWriter writer = null;
        BufferedWriter bufferedWriter = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String date = sdf.format(new Date());
            // Append mode also creates a missing file, so writing needs only the directory to
            // exist.
            writer = new FileWriter(logFilePath, true);
            bufferedWriter = new BufferedWriter(writer);
            // Each entry is "date[]message" followed by "\n" and newLine(), leaving a blank line
            // between entries.
            s = date+"[]"+s;
            bufferedWriter.write(s+"\n");
            bufferedWriter.newLine();
            bufferedWriter.flush(); // 全部写入缓存中的内容
            bufferedWriter.close();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e1) {
            }

        }
    }
}
