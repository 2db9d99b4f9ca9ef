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
        File f1 = new File(logDir.getPath());
        if (!f1.exists()){
            try{ //根据指定的文件名创建文件夹
                f1.mkdirs();
            } catch(Exception e) {
                Log.e("创建文件夹",e+"");
            }
        }
        File f = new File(logFilePath);
        if (!f.exists()){ //如果文件不存在则新建文件
            try { f.createNewFile();
            } catch(Exception e) {
                Log.e("创建文件",e+"");
            }
        }

    }

    public void writeLog(String s){
        FileWriter writer = null;
        BufferedWriter fw = null;
        try {
            // "hh" is the 12-hour clock without AM/PM, so morning and evening entries look alike.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String date = sdf.format(new Date()).toString();
            // Opened in append mode on every call, so lines build up in one file per instance.
            writer = new FileWriter(logFilePath, true);
            fw = new BufferedWriter(writer);
            s = date+"[]"+s;
            // Each entry ends with "\n" and then newLine, leaving a blank line between entries.
            fw.write(s+"\n");
            fw.newLine();
            fw.flush(); // 全部写入缓存中的内容
            fw.close();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (fw != null) {
                    fw.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e1) {
            }

        }
    }
}
