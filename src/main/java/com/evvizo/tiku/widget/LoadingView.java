/*
 * Covers a parent RelativeLayout with a full-size layer that absorbs clicks and shows a message.
 * The constructor inflates the layout and attaches itself at once through show. hide keeps it
 * attached but gone, dismiss detaches it, and both then run the optional ActionListener. Because
 * show adds the view only when it has no parent, it can bring back a hidden or a dismissed
 * instance without adding it twice.
 */
package com.evvizo.tiku.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.callback.ActionListener;

/**
 * “请稍候”遮罩：创建时铺满 parentLayout 并显示 message，挡住下面的控件。
 * hide 只隐藏，dismiss 从 parentLayout 移除；两者都回调 ActionListener.onComplete，show 可以再次显示。
 */
public class LoadingView extends RelativeLayout {
    /**
     * The layout this overlay attaches to; it is fixed at construction, so show always returns the
     * overlay there.
     */
    private RelativeLayout parentLayout;
    private ActionListener listener;

    /**
     * @param cancelable 为 true 时点击遮罩即关闭
     */
    public LoadingView(RelativeLayout parentLayout, Context context, String message, boolean cancelable) {
        super(context);
        this.parentLayout = parentLayout;
        LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
        ((TextView) findViewById(R.id.tv_loading_message)).setText(message);
        // 遮罩自己消费点击，下面的控件收不到
        setClickable(true);
        if (cancelable) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a cancelable overlay detaches it rather than hiding it.
                    dismiss();
                }
            });
        }
        show();
    }

    public void show() {
        if (getParent() == null) {
            parentLayout.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVisibility(VISIBLE);
        // Taking focus lets the back-key listener from setMyOnKeyListener receive key events while
        // the overlay is shown.
        requestFocus();
    }

    public void hide() {
        setVisibility(GONE);
        onClosed();
    }

    public void dismiss() {
        parentLayout.removeView(this);
        // Removing a view that is not a child does nothing, so a second dismiss only runs the
        // listener again.
        onClosed();
    }

    private void onClosed() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * 为 true 时返回键关闭遮罩（遮罩显示时获得焦点）
     */
    public void setMyOnKeyListener(boolean closeOnBack) {
        if (!closeOnBack) {
            return;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    hide();
                }
                // Other keys pass through. Back is consumed on both down and up, and only the up
                // event hides, so one press closes the overlay once.
                return true;
            }
        });
    }

    public void setStringTag(String stringTag) {
        setTag(stringTag);
    }
}
