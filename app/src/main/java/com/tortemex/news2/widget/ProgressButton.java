package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The download button of app ads: a label, or while downloading the percentage with the button
 * filled up to it. Its state tells what a click does: start (NORMAL, PAUSE_LAST), pause
 * (DOWNLOADING), resume (PAUSE) or install (FINISH).
 */
public class ProgressButton extends TextView {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_FINISH = 3;
    public static final int STATE_PAUSE_LAST = 4;

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_NORMAL;
    private int progress;

    public ProgressButton(Context context) {
        super(context);
        init();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        progressPaint.setColor(0x334A90E2);
    }

    public int getCurrentState() {
        return state;
    }

    public void setNormalState(String text) {
        setState(STATE_NORMAL, text);
    }

    public void setPauseState(String text) {
        setState(STATE_PAUSE, text);
    }

    /**
     * Paused in an earlier run of the app.
     */
    public void setPauseLastState(String text) {
        setState(STATE_PAUSE_LAST, text);
    }

    public void setFinishState(String text) {
        progress = 100;
        setState(STATE_FINISH, text);
    }

    /**
     * Downloading, percent (0 to 100) done.
     */
    public void setProgress(int percent) {
        progress = Math.max(0, Math.min(percent, 100));
        setState(STATE_DOWNLOADING, progress + "%");
    }

    private void setState(int state, String text) {
        this.state = state;
        setText(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if ((state == STATE_DOWNLOADING || state == STATE_PAUSE || state == STATE_PAUSE_LAST) && progress > 0) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
