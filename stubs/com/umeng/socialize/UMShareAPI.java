// Stand-in for the Umeng social (友盟分享/第三方登录) API entry: get returns one shared instance and records the context.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI instance;
    public static Context context;

    public static UMShareAPI get(Context ctx) {
        context = ctx;
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }
}
