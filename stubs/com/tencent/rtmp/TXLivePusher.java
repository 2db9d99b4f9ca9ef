// Stand-in for the Tencent live SDK (LiteAVSDK / rtmp) pusher: only the SDK version query is used.
package com.tencent.rtmp;

public class TXLivePusher {
    public static int[] getSDKVersion() {
        return TXLivePlayer.getSDKVersion();
    }
}
