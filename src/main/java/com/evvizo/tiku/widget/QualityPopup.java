/*
 * Shows the player's quality choices as a focusable popup of three text rows. setUrls hides each
 * row whose key is missing from the url map, and selectQuality paints the row matching a width
 * value blue and the others white. The row click listeners come from the caller, so this class
 * only displays state and does not switch streams itself.
 */
package com.evvizo.tiku.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.widget.tencent.video.LivePlayerActivity;

import java.util.Map;

/**
 * 播放器的清晰度弹窗：高清 1280、清晰 640、急速 320，只显示有地址的清晰度，当前清晰度高亮
 */
public class QualityPopup extends PopupWindow {
    private TextView highView;
    private TextView middleView;
    private TextView lowView;

    public QualityPopup(LivePlayerActivity player) {
        // The content is inflated with a null root, so the layout's own root parameters are
        // ignored and the popup wraps its content; the final true makes the popup focusable.
        super(LayoutInflater.from(player.getActivity()).inflate(R.layout.quality_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        highView = (TextView) getContentView().findViewById(R.id.tv_quality_1280);
        middleView = (TextView) getContentView().findViewById(R.id.tv_quality_640);
        lowView = (TextView) getContentView().findViewById(R.id.tv_quality_320);
        // 有背景时点击弹窗外部才会关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setItemClickListeners(View.OnClickListener highListener, View.OnClickListener middleListener,
                                      View.OnClickListener lowListener) {
        highView.setOnClickListener(highListener);
        middleView.setOnClickListener(middleListener);
        lowView.setOnClickListener(lowListener);
    }

    /**
     * urls 以 "1280"、"640"、"320" 为键
     */
    public void setUrls(Map<String, String> urls) {
        highView.setVisibility(urls.containsKey("1280") ? View.VISIBLE : View.GONE);
        middleView.setVisibility(urls.containsKey("640") ? View.VISIBLE : View.GONE);
        lowView.setVisibility(urls.containsKey("320") ? View.VISIBLE : View.GONE);
    }

    public void selectQuality(int quality) {
        // Any value other than 1280, 640 or 320 leaves all three rows white.
        highView.setTextColor(quality == 1280 ? Color.parseColor("#1E88E5") : Color.WHITE);
        middleView.setTextColor(quality == 640 ? Color.parseColor("#1E88E5") : Color.WHITE);
        lowView.setTextColor(quality == 320 ? Color.parseColor("#1E88E5") : Color.WHITE);
    }
}
