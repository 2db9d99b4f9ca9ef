// Stand-in for the Tencent live SDK (LiteAVSDK / rtmp) player: the real one decodes and renders natively.
// This one shows nothing; it treats every URL as a clip of DURATION (60) seconds and, while "playing",
// reports play begin (2004) once, then progress (2005, EVT_PLAY_PROGRESS / EVT_PLAY_DURATION in seconds)
// every second on the main thread, and play end (2006) when the position reaches DURATION.
// pause stops the ticks, resume restarts them, seek moves the position, stopPlay ends playback.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private static final int DURATION = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private boolean playing = false;
    private int position = 0;

    private final Runnable begin = new Runnable() {
        @Override
        public void run() {
            notifyEvent(2004, new Bundle());
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(position + 1, DURATION);
            Bundle param = new Bundle();
            param.putInt("EVT_PLAY_PROGRESS", position);
            param.putInt("EVT_PLAY_DURATION", DURATION);
            notifyEvent(2005, param);
            if (position >= DURATION) {
                playing = false;
                notifyEvent(2006, new Bundle());
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TXLivePlayer(Context context) {
    }

    /**
     * Always 0.0.0 here, unlike the real SDK's version.
     */
    public static int[] getSDKVersion() {
        return new int[]{0, 0, 0};
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    /**
     * 返回0表示成功；播放开始(2004)在下一轮主线程消息中上报
     */
    public int startPlay(String playUrl, int playType) {
        // Any URL or play type gives 0 here; the real player returns a negative code for one it
        // cannot play.
        handler.removeCallbacks(begin);
        handler.removeCallbacks(tick);
        playing = true;
        position = 0;
        handler.post(begin);
        handler.postDelayed(tick, 1000);
        return 0;
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    public void resume() {
        handler.removeCallbacks(tick);
        if (playing) {
            handler.postDelayed(tick, 1000);
        }
    }

    public void seek(int time) {
        position = Math.max(0, Math.min(time, DURATION));
    }

    public void stopPlay(boolean clearLastFrame) {
        playing = false;
        position = 0;
        handler.removeCallbacks(begin);
        handler.removeCallbacks(tick);
    }

    private void notifyEvent(int event, Bundle param) {
        param.putString("EVT_DESCRIPTION", "event " + event);
        if (listener != null) {
            listener.onPlayEvent(event, param);
        }
    }
}
