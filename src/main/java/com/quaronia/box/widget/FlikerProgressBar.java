/*
 * Draws a flat bar: a gray background, then a fill from the left whose width is progress percent
 * of the view width, coloured finished, stopped or loading in that order of precedence.
 */
package com.quaronia.box.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 作用： 下载进度条，下载中、暂停、完成各用一种颜色
 */
public class FlikerProgressBar extends View {

    private static final int COLOR_BACKGROUND = Color.parseColor("#E5E5E5");
    private static final int COLOR_LOADING = Color.parseColor("#2F8BFF");
    private static final int COLOR_STOP = Color.parseColor("#FFA726");
    private static final int COLOR_FINISH = Color.parseColor("#3CC35B");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private boolean isStop;
    private boolean isFinish;

    public FlikerProgressBar(Context context) {
        this(context, null);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param progress 0–100
     */
    public void setProgress(float progress) {
        // Values are clamped, so 150 becomes 100 and -5 becomes 0; new progress clears the
        // finished state but leaves the stopped flag.
        this.progress = Math.max(0, Math.min(100, progress));
        this.isFinish = false;
        invalidate();
    }

    public void setStop(boolean stop) {
        this.isStop = stop;
        invalidate();
    }

    public void finishLoad() {
        // In onDraw the finished colour wins over the stop flag, whatever setStop last set.
        this.isFinish = true;
        this.progress = 100;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(COLOR_BACKGROUND);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(isFinish ? COLOR_FINISH : isStop ? COLOR_STOP : COLOR_LOADING);
        // A 300-pixel-wide bar at progress 40 fills 120 pixels.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
