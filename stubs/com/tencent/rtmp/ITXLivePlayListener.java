// Stand-in for the Tencent live SDK (LiteAVSDK / rtmp) player listener: play events and network status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    /**
     * event 2004 = play begin, 2005 = progress (EVT_PLAY_PROGRESS / EVT_PLAY_DURATION in seconds),
     * 2006 = play end; param carries EVT_DESCRIPTION
     */
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
