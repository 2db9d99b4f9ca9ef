/*
 * Wraps one private SharedPreferences file as a process-wide singleton. init stores the Context
 * once, and the string and int accessors read and write through it. The object accessors take a
 * Context on each call and store Java-serialized objects as Base64 text. Writes use apply, so they
 * return before reaching disk but are visible to later reads at once.
 */
package com.evvizo.tiku.until;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地数据存储，保存在SharedPreferences中；对象序列化后以Base64字符串保存。
 * getInstance 返回唯一的实例，init 之前取得的引用在 init 之后同样可用。
 */
public class CacheManager {

    private static final String PREFS_NAME = "tiku_cache";

    private static final CacheManager instance = new CacheManager();

    /**
     * Set only by init; the string and int methods depend on it, while the object methods use the
     * Context they are given.
     */
    private Context context;

    private CacheManager() {
    }

    public static void init(Context context) {
        instance.context = context;
    }

    public static CacheManager getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过的key返回""
     */
    public String getString(String key) {
        return getPreferences(context).getString(key, "");
    }

    public void putString(String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * 保存对象（序列化后转成Base64字符串）
     */
    public void putObject(Context context, String key, Serializable object) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing before toByteArray flushes the serialized data into bos; encoding earlier
            // could store a truncated object.
            oos.close();
            getPreferences(context).edit()
                    .putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).apply();
        } catch (IOException e) {
            // If serialization fails, for example on a field that is not serializable, the stack
            // trace is printed and nothing is stored, so any earlier value under the key stays.
            e.printStackTrace();
        }
    }

    /**
     * 读取对象，没有保存过或读取失败时返回null
     */
    public Object getObject(Context context, String key) {
        String data = getPreferences(context).getString(key, "");
        if (data.equals("")) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
