// Stand-in for DanmakuFlameMaster (scrolling comments over a video), a working replacement: the
// view. Each danmaku enters at the right edge at its time on the view's clock and crosses to the
// left in a few seconds, on the first line that has room; the clock stops while paused.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.DanmakuFactory;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {

    /** The time a danmaku takes to cross the screen at speed factor 1. */
    private static final long CROSS_MILLIS = 4000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final List<BaseDanmaku> shownOnce = new ArrayList<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private DanmakuContext context;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean visible = true;
    /** Uptime at which the clock read 0, moved on by every pause. */
    private long clockBase;
    private long pausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        this.context = context;
        prepared = true;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (prepared && callback != null) {
                        callback.prepared();
                    }
                }
            });
        }
    }

    /** Drawing goes through the view's own canvas in this replacement; the setting is kept. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        started = true;
        paused = false;
        clockBase = SystemClock.uptimeMillis();
        invalidate();
    }

    /** The view's clock in milliseconds: 0 at start, stopped while paused. */
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - clockBase;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        synchronized (danmakus) {
            danmakus.add(danmaku);
        }
        postInvalidate();
    }

    public void show() {
        visible = true;
        invalidate();
    }

    public void hide() {
        visible = false;
        invalidate();
    }

    @Override
    public boolean isShown() {
        return visible && super.isShown();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    public void resume() {
        if (started && paused) {
            clockBase += SystemClock.uptimeMillis() - pausedAt;
            paused = false;
            invalidate();
        }
    }

    public void release() {
        prepared = false;
        started = false;
        synchronized (danmakus) {
            danmakus.clear();
        }
        shownOnce.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || !visible || context == null) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) {
            callback.updateTimer(timer);
        }
        long crossMillis = (long) (CROSS_MILLIS * context.scrollSpeedFactor());
        int width = getWidth();
        List<float[]> lineEnds = new ArrayList<>();
        boolean pending = false;
        List<BaseDanmaku> snapshot;
        synchronized (danmakus) {
            danmakus.removeIf(d -> now - d.getTime() > crossMillis);
            snapshot = new ArrayList<>(danmakus);
        }
        for (BaseDanmaku danmaku : snapshot) {
            long elapsed = now - danmaku.getTime();
            if (elapsed < 0) {
                pending = true;
                continue;
            }
            paint.setTextSize(Math.max(1f, danmaku.j) * context.textScale());
            paint.setColor(Color.alpha(danmaku.e) == 0 ? (danmaku.e | 0xff000000) : danmaku.e);
            String text = danmaku.b == null ? "" : danmaku.b.toString();
            float textWidth = paint.measureText(text);
            float x = width - (width + textWidth) * elapsed / (float) crossMillis;
            float lineHeight = paint.getFontSpacing() + 2 * danmaku.l;
            int line = pickLine(lineEnds, x, textWidth, lineHeight, danmaku.m > 0);
            if (line < 0) {
                continue;
            }
            float y = line * lineHeight + danmaku.l - paint.ascent();
            canvas.drawText(text, x, y, paint);
            if (callback != null && !shownOnce.contains(danmaku)) {
                shownOnce.add(danmaku);
                callback.danmakuShown(danmaku);
            }
            pending = true;
        }
        if (pending && !paused) {
            postInvalidateOnAnimation();
        } else if (callback != null) {
            callback.drawingFinished();
        }
    }

    /** The first line whose last danmaku has moved clear of x, or -1 when none has room. */
    private int pickLine(List<float[]> lineEnds, float x, float textWidth, float lineHeight, boolean priority) {
        Integer limit = context.maximumLines().get(DanmakuFactory.TYPE_SCROLL_RL);
        int maxLines = Math.max(1, (int) (getHeight() / Math.max(1f, lineHeight)));
        if (limit != null && limit > 0) {
            maxLines = Math.min(maxLines, limit);
        }
        Boolean keepApart = context.preventOverlapping().get(DanmakuFactory.TYPE_SCROLL_RL);
        for (int i = 0; i < maxLines; i++) {
            if (i == lineEnds.size()) {
                lineEnds.add(new float[]{x + textWidth});
                return i;
            }
            if (lineEnds.get(i)[0] < x || !Boolean.TRUE.equals(keepApart)) {
                lineEnds.get(i)[0] = Math.max(lineEnds.get(i)[0], x + textWidth);
                return i;
            }
        }
        return priority ? 0 : -1;
    }
}
