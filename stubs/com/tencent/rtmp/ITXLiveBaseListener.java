// Stand-in for the Tencent live SDK (LiteAVSDK / rtmp) log listener: receives the SDK's log lines.
package com.tencent.rtmp;

public interface ITXLiveBaseListener {
    /**
     * level 1..4 = error, warn, info, debug
     */
    void OnLog(int level, String tag, String log);
}
