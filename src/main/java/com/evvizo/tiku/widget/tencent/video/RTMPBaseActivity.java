/*
 * Gives player fragments shared helpers. initBaseViews must run first to find the status, log and
 * cache strategy views. After that, events are timestamped into logBuffer, network status bundles
 * become text, and the log can be cleared or scrolled.
 */
package com.evvizo.tiku.widget.tencent.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvizo.tiku.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 播放页的基类：状态栏、事件日志，以及播放类型（2 直播，3 点播）
 */
public class RTMPBaseActivity extends Fragment {

    protected TextView logText;
    protected TextView statusText;
    protected StringBuffer logBuffer = new StringBuffer();
    protected int activityType;
    /**
     * 缓存策略只在开始播放前交给播放器，所以只在空闲时可点
     */
    private View cacheStrategyButton;

    protected void initBaseViews(View rootView) {
        statusText = (TextView) rootView.findViewById(R.id.statusview);
        logText = (TextView) rootView.findViewById(R.id.logview);
        cacheStrategyButton = rootView.findViewById(R.id.btnCacheStrategy);
    }

    /**
     * 记一条事件日志，例如 "[12:30:01.250] 2004 视频播放开始"
     */
    protected void showLog(int event, String msg) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        // Appends to the buffer only; logText is not updated here.
        logBuffer.append("[").append(time).append("] ").append(event).append(" ").append(msg).append("\n");
    }

    protected void clearLog() {
        logBuffer.setLength(0);
        logText.setText("");
        statusText.setText("");
    }

    /**
     * 播放器回调的网络状态，每项一行
     */
    protected String getNetStatusString(Bundle status) {
        // Missing int keys read as 0 and a missing CPU_USAGE string reads as null, since those are
        // Bundle's defaults.
        return "CPU:" + status.getString("CPU_USAGE")
                + "\nRES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT")
                + "\nSPD:" + status.getInt("NET_SPEED") + "Kbps"
                + "\nFPS:" + status.getInt("VIDEO_FPS")
                + "\nARA:" + status.getInt("AUDIO_BITRATE") + "Kbps"
                + "\nVRA:" + status.getInt("VIDEO_BITRATE") + "Kbps";
    }

    protected void enableIdleButtons(boolean enable) {
        // The field is null if initBaseViews has not run or the layout has no such button, and
        // then nothing happens.
        if (cacheStrategyButton != null) {
            cacheStrategyButton.setEnabled(enable);
        }
    }

    /**
     * 滚到日志末尾；放到消息队列里，等文字排版之后再量高度
     */
    public static void scrollToBottom(final ScrollView scrollView, final TextView textView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int offset = textView.getMeasuredHeight() - scrollView.getHeight();
                // Clamps to 0 when the text is shorter than the scroll view, e.g. 300 px of text
                // in a 500 px view.
                scrollView.scrollTo(0, offset > 0 ? offset : 0);
            }
        });
    }
}
