/*
 * Static helpers shared across screens: screen-size queries and view resizing scaled to the
 * display width, toolbar and status-bar setup, a global click throttle, conversions between text
 * and Unicode escapes, URL and query parsing, MD5-based signing, WebView setup, and file and
 * service cleanup. Most methods stand alone. fitImageHeight and adjustLayoutSizes build on
 * getScreenWidth, setStatusBarColor on createStatusBarView, parseQueryParams on extractQuery, and
 * makeSign on md5Hex. The only mutable state is lastClickTime, which every caller of isClickValid
 * shares. getScreenWidth, getScreenHeight and setTransparentStatusBar cast their Context to
 * Activity, so they need an Activity.
 */
package com.evvizo.tiku.until;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.widget.CircleProgressView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonUtil {

    /**
     * Returns true for large and xlarge layouts. The size bits are masked out and compared with
     * SCREENLAYOUT_SIZE_LARGE, so small, normal and undefined sizes return false.
     */
    public static boolean isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * Logs info joined by '_' to the class name of the top activity in the most recent task. If no
     * task is returned, nothing is logged.
     */
    public static void logRunningActivity(Context context,String info) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningTasks(1).size() > 0) {
            Log.i("ImplementActivity",info+"_"+am.getRunningTasks(1).get(0).topActivity.getClassName());
        }
    }

    /**
     * The Context must be an Activity or the cast throws ClassCastException. The width is the
     * default display's width in pixels, and it is also logged.
     */
    public static int getScreenWidth(Context activityContext) {
        int width =  ((Activity)activityContext).getWindowManager().getDefaultDisplay().getWidth();
        Log.e("width",String.valueOf(width));
        return width;
    }

    /**
     * Has the same Activity precondition as getScreenWidth and returns the default display's
     * height in pixels.
     */
    public static int getScreenHeight(Context activityContext) {
        return ((Activity)activityContext).getWindowManager().getDefaultDisplay().getHeight();
    }
    /**
     * Description: 设置有工具栏的toolbar标题
     */
    public static void setupToolbar(View rootView, String title) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // The native title is blanked so that only the TextView tv_toolbar shows the text. The
        // layout must contain both ids, or findViewById returns null and the next call throws.
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        TextView tvToolbar = rootView.findViewById(R.id.tv_toolbar);
        tvToolbar.setVisibility(View.VISIBLE);
        tvToolbar.setText(title);
    }

    public int getActivityWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    public int getActivityHeight(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Description: 设置透明状态栏
     */
    public static void setTransparentStatusBar(Context context) {
        Activity activity = (Activity)context;
        // Acts only from KitKat on; older versions leave the window unchanged. Both the status bar
        // and the navigation bar become translucent, so content can draw behind them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    public static void setStatusBarColor(Activity activity, int statusColor) {
        //5.0及以上
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Acts only from Lollipop on. A translucent status bar lets the window extend under
            // it, which is where the tint view added below sits.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //获取要添加布局的父控件
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            //创建一个和statusBar同高同色的view
            View statusBarTintView = createStatusBarView(activity, statusColor);
            //添加view到window里，这样statusBar就会变色
            decorView.addView(statusBarTintView);
            //设置childView的状态栏填充属性，使其出现在状态栏下
            ViewGroup childView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

            // fitsSystemWindows pads the first child of the content frame by the status bar
            // height, so it starts below the tint view. clipToPadding keeps its drawing inside
            // that padding. The content view must already be set, and its root must be a
            // ViewGroup.
            childView.setFitsSystemWindows(true);
            childView.setClipToPadding(true);
        }
    }



    private static View createStatusBarView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height is the platform dimension status_bar_height in pixels, and the width fills
        // the parent.
        int height =  activity.getResources().getDimensionPixelSize(identifier);
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        statusBarView.setLayoutParams(params);
        // color goes to setBackgroundResource, so it must be a resource id such as a colour or
        // drawable resource, not an ARGB value.
        statusBarView.setBackgroundResource(color);

       return statusBarView;
    }

    /**
     * Description: 检测是否点击过快,如点击过快不响应
     *
     */
    public static boolean isClickValid(Context context) {
        boolean isValid = true;

        long curClickTimeMs = System.currentTimeMillis();
        long diffMs;
        /**
         //点击过快，不响应
         */
        if (lastClickTime != 0) {
            diffMs = curClickTimeMs - lastClickTime;
            if (diffMs < CLICK_INTERVAL_MS) {
                isValid = false;
                lastClickTime = curClickTimeMs;
                ToastUtil.showToast(context, "点击频率过快，请稍后！");
                return isValid;
            }
        }

        lastClickTime = curClickTimeMs;
        return isValid;
    }


    /**
     * Minimum gap in milliseconds between two accepted clicks.
     */
    public static final long CLICK_INTERVAL_MS = 500L;

    /**
     * Static, so a single throttle covers every caller in the process; 0 means no click has been
     * seen yet.
     */
    private static long lastClickTime = 0;


    public static  void fitImageHeight(Context context, ImageView imageview,int sourceID){
        int screenWidth = getScreenWidth(context);
        // Decodes the whole bitmap only to read its size. sourceID must be a decodable bitmap
        // resource, otherwise decodeResource returns null and getWidth throws.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),sourceID);
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        Log.e("====",originWidth+" "+originHeight+" "+screenWidth);
        // Keeps the image's aspect ratio at full screen width: a 540x270 image on a 1080-px screen
        // gets 1080*270/540 = 540 px. Multiplying before dividing keeps precision in integer math.
        int realHeightToSet = (screenWidth*originHeight)/originWidth;
        ViewGroup.LayoutParams rl_paramsImage = imageview.getLayoutParams(); //获取该控件最基本的属性集合
        rl_paramsImage.height = realHeightToSet;
        imageview.setLayoutParams(rl_paramsImage);
    }

    public static int dipToPx(Context context, float dipValue) {
        float scale=context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return((int)(dipValue*scale+0.5f));
    }




    public static void adjustLayoutSizes(Context context, RelativeLayout rlVideo, CircleProgressView cpvPlayVideo,RelativeLayout rlBottom) {
        int screenWidth = getScreenWidth(context);
        int width = 1920;
        int height = 1080;
        // Sizes a 1920x1080 (16:9) box to the screen width. On a 1080-px screen that is
        // 1080*1080/1920 = 607 after integer division.
        int finalHeight = (height * screenWidth) / width;
        ViewGroup.LayoutParams rlVideoParams = rlVideo.getLayoutParams();
        rlVideoParams.height = finalHeight;
        rlVideo.setLayoutParams(rlVideoParams);

        // The play circle becomes a square a quarter of that height (151 px in the example), and
        // rlBottom gets the same height. Both views need RelativeLayout.LayoutParams or the casts
        // throw.
        RelativeLayout.LayoutParams cpvParams = (RelativeLayout.LayoutParams)cpvPlayVideo.getLayoutParams();
        cpvParams.height = finalHeight/4;
        cpvParams.width = finalHeight/4;
        cpvPlayVideo.setLayoutParams(cpvParams);

        RelativeLayout.LayoutParams rlBottomParams = (RelativeLayout.LayoutParams)rlBottom.getLayoutParams();
        rlBottomParams.height = finalHeight/4;
        rlBottom.setLayoutParams(rlBottomParams);
    }

    public static boolean isValidPhone(String phoneStr) {
        // matches must cover the whole string. It accepts 11-digit mobile numbers starting 13, 15
        // or 18. It also accepts landlines: a three-character area code starting 0 followed by 8
        // digits, or a four-digit area code starting 0 then 3-9 followed by 7 or 8 digits, with an
        // optional hyphen after the code and an optional '-' plus 1 to 4 extension digits. A null
        // phoneStr throws.
        String telRegex = "((^(13|15|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))";
        return phoneStr.matches(telRegex);
    }

    public static String decodeUnicodeEscapes(String str) {

        StringBuffer sb = new StringBuffer();

        String[] parts = str.split("\\\\u");
        if (str.length() > 0 && parts.length == 1) {
            return str;
        }
        // Text before the first escape is copied as it is.
        sb.append(parts[0]);
        try {
            //从第1个开始转换；
            for (int i = 1; i < parts.length; i++) {
                try {
                    if (parts[i].length() > 4) {
                        sb.append((char) Integer.parseInt(parts[i].substring(0, 4), 16));
                        sb.append(parts[i].substring(4, parts[i].length()));
                    } else {
                        sb.append((char) Integer.parseInt(parts[i], 16));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 逐步缩短前缀，直到能按十六进制解析
                    for (int j = parts[i].length() - 1; j > 1; j--) {
                        try {
                            int code = Integer.parseInt(parts[i].substring(0, j), 16);
                            String rest = parts[i].substring(j, parts[i].length());
                            sb.append((char) code);
                            sb.append(rest);
                            j = 0;
                        } catch (Exception e2) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback if anything outside the per-part handling throws. Doubled backslashes are
            // collapsed, the text is split again, and each piece after the first is parsed whole
            // as hex; the text before the first escape is not kept.
            String unescaped = str.replace("\\\\", "\\");

            StringBuffer sb2 = new StringBuffer();
            String[] unescapedParts = unescaped.split("\\\\u");
            //从第1个开始转换；
            for (int i = 1; i < parts.length; i++) {
                sb2.append((char) Integer.parseInt(unescapedParts[i], 16));
            }
            return sb2.toString();
        }

    }


    /**
     * 返回URL中最后一段路径 (比如：http://www.baidu.com/first/second/last.jpg  将返回last.jpg)
     * @param url
     * @return
     */
    public static String getLastPathSegment(String url) {
        // String.split drops trailing empty strings, so "a/b/" gives "b". A URL with no slash is
        // returned whole. One made only of slashes leaves an empty array and throws.
        String[] segments = url.split("/");
        return segments[segments.length-1];
    }

    /**
     * 将Unicode转成汉字字符串
     *
     * @param str
     * @return String
     */
    public static String unescapeUnicode(String str) {

        char aChar;
        int len = str.length();
        StringBuffer outBuffer = new StringBuffer(len);
        for (int x = 0; x < len;) {
            aChar = str.charAt(x++);
            if (aChar == '\\') {
                aChar = str.charAt(x++);
                if (aChar == 'u') {
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = str.charAt(x++);
                        Log.e("aChar",String.valueOf(aChar));
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // Each digit shifts the value left four bits: "4e2d" goes 4, 78,
                                // 1250, 20013, which is U+4E2D.
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            // A non-hex digit throws IllegalArgumentException. An escape cut off
                            // by the end of the string throws StringIndexOutOfBoundsException from
                            // charAt instead.
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }
                    }
                    outBuffer.append((char) value);
                } else {
                    if (aChar == 't')
                        aChar = '\t';
                    else if (aChar == 'r')
                        aChar = '\r';
                    else if (aChar == 'n')
                        aChar = '\n';
                    else if (aChar == 'f')
                        aChar = '\f';
                    outBuffer.append(aChar);
                }
            } else
                outBuffer.append(aChar);
        }
        return outBuffer.toString();
    }


    public static String normalizeUtf8(String orgString) {
        // Encodes to UTF-8 and decodes back, printing the result. For ordinary text the output
        // equals the input, and if either step throws the method returns an empty string.
        String utf8String = "";
        try {
            byte[] utf8Buff = orgString.getBytes("UTF-8"); // 编码
            utf8String = new String(utf8Buff, "UTF-8");
            System.out.println(utf8String);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utf8String;

    }


    public static String toUnicodeEscapes(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            sb.append("\\u" + Integer.toHexString(s.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * Description: 设置有返回按钮的toolbar标题
     */
    public static void setupToolbarWithBack(View rootView, String title,String tag) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        TextView tvToolbar = rootView.findViewById(R.id.tv_toolbar);
        tvToolbar.setVisibility(View.VISIBLE);
        tvToolbar.setText(title);
        // Does the same as setupToolbar and also shows img_back; only its visibility is set here,
        // with no click listener.
        ImageView imgBack = rootView.findViewById(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
    }

    public static void configureWebView(WebView webView) {
            // Turns on JavaScript, DOM storage and the database API. LOAD_DEFAULT uses cached
            // pages while they are valid and the network otherwise, and SINGLE_COLUMN with
            // overview mode fits content to the view width.
            webView.getSettings().setJavaScriptEnabled(true);//是否启用Js
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//设置优先加载级别
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // 开启 database storage API 功能
            webView.getSettings().setDatabaseEnabled(true);
            //初始化webview的时候可以获得一个path
            String cacheDirPath = Constant.Global_Context.getFilesDir().getAbsolutePath() + WEB_CACHE_DIR;
            Log.i("initWebView.getPath()", "cacheDirPath=" + cacheDirPath);
            webView.getSettings().setDatabasePath(cacheDirPath);
            webView.getSettings().setAppCachePath(cacheDirPath);
            webView.getSettings().setAppCacheEnabled(true);
    }

    public static final String WEB_CACHE_DIR = "/webcache";

    public static void printStorageDirs() {
    File sdcardDir, internalDir, rootDir;
    // The data and root directories are read only when external storage is mounted; otherwise all
    // three print as null.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        sdcardDir = Environment.getExternalStorageDirectory();
        internalDir = Environment.getDataDirectory();
        rootDir = Environment.getRootDirectory();
    } else {
        sdcardDir = null;
        internalDir = null;
        rootDir = null;
    }


    System.out.println("getExternalStorageDirectory(): "
            + String.valueOf(sdcardDir));
    System.out.println("getDataDirectory(): " + String.valueOf(internalDir));
    System.out.println("getRootDirectory(): " + String.valueOf(rootDir));
}
    
    /**
     * Description: 删除文件,删除文件夹（删除文件目录下的所有文件),删除单个文件
     *
     */
    public static void deleteRecursively(File path) {
        // Works depth-first, deleting each child before its directory, because a directory is
        // removed only once it is empty. A path that does not exist is only logged.
        Log.i("deleteFile","delete file path="+path.getAbsolutePath());
        if (path.exists()) {
            if (path.isFile()) {
                path.delete();
            } else if (path.isDirectory()) {
                File files[] = path.listFiles();
                for (int i = 0; i < files.length; ++i) {
                    File subPath = files[i];
                    deleteRecursively(subPath);
                }
            }
            // Also runs for files, after their own delete; for a directory this is the removal
            // once its children are gone. Return values of delete are ignored.
            path.delete();

        }else {
            Log.e("deleteFile","delete file no exists "+path.getAbsolutePath());
        }
    }


    private static String extractQuery(String url) {
        // Trims the URL, splits it on '?' and returns the second piece: the text after the first
        // '?' up to any later '?'. Returns null when there is none, and "abc?" also gives null
        // because split drops the trailing empty piece.
        url = url.trim();
        String[] arrurl = url.split("[?]");
        return arrurl.length > 1 ? arrurl[1] : null;
    }

    /**
     * 从URL中解析参数列表.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params;
        try {
            params = new HashMap<>();
            String query = extractQuery(url);
            if (query != null) {
                String[] arrsplit = query.split("[&]");
                for (int i=0; i<arrsplit.length; i++) {
                    Log.e("arrsplit",arrsplit[i]);
                }
                for (String strSplit : arrsplit) {
                    String[] arrSplitEqual = strSplit.split("[=]");

                    if (arrSplitEqual.length > 1) {
                        Log.e(arrSplitEqual[0],arrSplitEqual[1]);
                        params.put(arrSplitEqual[0], arrSplitEqual[1]);
                    } else {
                        if (!"".equals(arrSplitEqual[0]))
                            params.put(arrSplitEqual[0], "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            params = new HashMap<>();
        }
        return params;
    }


    public static String md5Hex(final String message) {
        byte[] bytes;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            bytes = md.digest(message.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // Both failures are rethrown unchecked because MD5 and UTF-8 are required on every
            // Java platform.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (final byte b : bytes) {
            // Each digest byte becomes two lowercase hex characters, with a leading 0 below 0x10
            // (0x0a gives "0a"), so the 16-byte digest always gives 32 characters.
            if ((b & 0xff) < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(b & 0xff));
        }
        return sb.toString();
    }

    //签名算法
    public static String makeSign(long timestamp, String accountkey) {
        // Hashes the decimal string of 23 + 2 * timestamp followed by accountkey; timestamp 100
        // gives md5Hex("223" + accountkey).
        return md5Hex((String.valueOf(23 + 2 * timestamp))
                + accountkey);
    }

    public static void stopServiceIfRunning(Context context,Class serviceClass,String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices promises only a List
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(30);
        for (int i = 0; i < serviceList.size(); i++) {
            // Checks at most 30 running services. A class name equal to serviceName triggers a
            // stop through an Intent for serviceClass, so the two must name the same class, and
            // each match calls stopService again.
            if (serviceList.get(i).service.getClassName().equals(serviceName)) {
                context.stopService(new Intent(context, serviceClass));
            }
        }
    }

}
