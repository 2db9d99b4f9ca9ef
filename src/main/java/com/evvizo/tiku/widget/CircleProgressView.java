/*
 * Draws a single white, anti-aliased ring centred in the view.
 */
package com.evvizo.tiku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 视频封面上的圆形播放按钮，大小由 CommonUtil.adjustLayoutSizes 设置
 */
public class CircleProgressView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 圆环线宽为直径的 1/20
        float size = Math.min(getWidth(), getHeight());
        paint.setStrokeWidth(size / 20);
        // The radius subtracts half the stroke width so the whole ring stays inside the view. For
        // example, a 200 px square gives stroke 10 and radius 95, so the outer edge reaches
        // exactly 100.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (size - size / 20) / 2, paint);
    }
}
