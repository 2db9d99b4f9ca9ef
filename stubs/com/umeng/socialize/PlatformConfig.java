// Stand-in for the Umeng social (友盟分享) platform key registry: only records the last keys given per platform.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId, weixinSecret;
    public static String qqZoneId, qqZoneKey;
    public static String sinaWeiboKey, sinaWeiboSecret, sinaWeiboRedirectUrl;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        sinaWeiboKey = key;
        sinaWeiboSecret = secret;
        sinaWeiboRedirectUrl = redirectUrl;
    }
}
