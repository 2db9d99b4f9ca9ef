/*
 * The Application subclass. In onCreate it hands itself to AppHelper, stores the application
 * context in Constant and starts the share, crash-report, push and live-video SDKs before
 * publishing itself as the instance. It lazily builds one Volley RequestQueue, and both
 * ImageLoaders use that queue: one with a disk cache and one with a memory cache. Requests are
 * tagged so a caller can cancel a whole group with one tag. Log callbacks from the live SDK are
 * routed to android.util.Log by level.
 */
package com.evvizo.tiku;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.rtmp.ITXLiveBaseListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePusher;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.Question;
import com.evvizo.tiku.until.DiskImageCache;
import com.evvizo.tiku.until.MemoryImageCache;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TiKu extends MultiDexApplication implements ITXLiveBaseListener {
    public static final String TAG = TiKu.class.getSimpleName();

    private RequestQueue requestQueue;
    private ImageLoader diskImageLoader;
    private ImageLoader memoryImageLoader;
    public static boolean advertisementShown = false;
    private static TiKu instance;
    private static AtomicInteger requestCounter = new AtomicInteger();
    private static AtomicInteger activeCounter = new AtomicInteger();
    public static Map<Integer, List<Question>> questionMap;
    {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET","http://sns.whalecloud.com");
    }

    public static TiKu getInstance() {
        return instance;
    }

    /**
     * 重写onCreate
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //配置类初始化
        AppHelper.init(TiKu.this);
        //全局变量初始化
        Constant.Global_Context = getApplicationContext();
        //第三方分享集成初始化
        UMShareAPI.get(this);
        //Bug收集平台初始化
        CrashReport.initCrashReport(TiKu.this, "YOUR_BUGLY_APP_ID", false);
        //极光推送初始化
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // The instance is assigned only after all SDK setup above. Code run during those calls
        // that asks for getInstance() gets null.
        instance = this;

        // Registering this object as the listener sends the SDK's log lines to OnLog below.
        TXLiveBase.getInstance().listener = this;//接收直播SDK的日志回调
        TXLivePusher.getSDKVersion();//获取腾讯直播SDK版本
    }

    public static AtomicInteger getRequestCounter() {
        return requestCounter;
    }

    public static AtomicInteger getActiveCounter() {
        return activeCounter;
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }



    /**
     * The queue is created on first use, and every later call returns that same queue. Until then
     * cancelRequests has nothing to cancel.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Returns the shared ImageLoader backed by {@link DiskImageCache}.
     */
    public ImageLoader getDiskImageLoader() {
        // This call is made only for its side effect. It makes sure the requestQueue field is
        // non-null before it is passed to the ImageLoader.
        getRequestQueue();
        if (diskImageLoader == null) {
            // The disk cache is built from Constant.Global_Context. That field is set in onCreate,
            // so this loader should first be requested after onCreate has run.
            diskImageLoader = new ImageLoader(requestQueue, new DiskImageCache(Constant.Global_Context));
        }
        return this.diskImageLoader;
    }


    /**
     * Returns the shared ImageLoader backed by {@link MemoryImageCache}.
     */
    public ImageLoader getMemoryImageLoader() {
        getRequestQueue();
        if (memoryImageLoader == null) {
            memoryImageLoader = new ImageLoader(requestQueue, new MemoryImageCache());
        }
        return this.memoryImageLoader;
    }

    public <T> void addRequest(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG. For example, addRequest(req, "") and
        // addRequest(req) both file under TAG and are cancelled together by cancelRequests(TAG).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addRequest(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * cancellation
     *
     * @param tag
     */
    public void cancelRequests(Object tag) {
        // While the queue is still null, no request has ever been added, so there is nothing to
        // cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    //获取当前进程名
    private static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    //根据pid获取的是应用名和包名
    private String getProcessNameByPid(int pid) {
        String processName = "";
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        Iterator<ActivityManager.RunningAppProcessInfo> processInfoIterator = manager.getRunningAppProcesses().iterator();
        PackageManager packageManager = this.getPackageManager();
        while (processInfoIterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = processInfoIterator.next();
            try {
                if (processInfo.pid == pid) {
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(processInfo.processName, PackageManager.GET_META_DATA));
                    processName = processInfo.processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    @Override
    public void OnLog(int level, String tag, String log) {
        // Levels 1 to 4 map to error, warn, info and debug. Any other value, such as 0 or 5, is
        // also logged as debug.
        switch (level) {
            case 1:
                Log.e(tag, log);
                break;
            case 2:
                Log.w(tag, log);
                break;
            case 3:
                Log.i(tag, log);
                break;
            case 4:
                Log.d(tag, log);
                break;
            default:
                Log.d(tag, log);
                break;
        }
    }
}
