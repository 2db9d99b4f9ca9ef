// Stand-in for the Tencent live SDK (LiteAVSDK / rtmp) base singleton: holds the log listener; the stand-in never logs.
package com.tencent.rtmp;

public class TXLiveBase {
    private static final TXLiveBase instance = new TXLiveBase();

    public ITXLiveBaseListener listener;

    public static TXLiveBase getInstance() {
        return instance;
    }
}
