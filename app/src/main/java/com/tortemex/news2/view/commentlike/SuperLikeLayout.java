package com.tortemex.news2.view.commentlike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 超能点赞的动画层：盖在页面内容上（不接收触摸），每次点赞从按钮处向上迸出几个图标并渐隐，
 * 非连击时在按钮旁显示点赞数。
 */
public class SuperLikeLayout extends View {

    /**
     * 迸出的图标
     */
    public interface DrawableProvider {
        Drawable getRandomDrawable();
    }

    private static final long DURATION = 800L;
    private static final int BURST_SIZE = 6;

    private final List<Particle> particles = new ArrayList<>();
    private final Random random = new Random();
    private final Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int iconSize;
    private DrawableProvider provider;
    private int likeCount = 1;

    private int countX, countY, countLocation;
    private long countStart = -1;

    public SuperLikeLayout(Context context) {
        super(context);
        iconSize = dp(24);
        countPaint.setColor(Color.parseColor("#F54343"));
        countPaint.setFakeBoldText(true);
        countPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics()));
        setClickable(false);
        setFocusable(false);
    }

    public void setProvider(DrawableProvider provider) {
        this.provider = provider;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * @param x          按钮中心（屏幕坐标）
     * @param y          按钮中心（相对本层）
     * @param location   点赞数的位置：0 在按钮上方，其他在按钮左侧
     * @param isCombo    连击时只迸出图标，不显示点赞数
     */
    public void startLikeAnimation(int x, int y, int location, boolean isCombo) {
        long now = SystemClock.uptimeMillis();
        if (provider != null) {
            for (int i = 0; i < BURST_SIZE; i++) {
                Drawable drawable = provider.getRandomDrawable();
                if (drawable == null) {
                    continue;
                }
                // A fan upward: angles between 30 and 150 degrees, speeds in px per second.
                double angle = Math.toRadians(30 + random.nextInt(121));
                float speed = dp(220 + random.nextInt(160));
                particles.add(new Particle(drawable.mutate(), x, y,
                        (float) (Math.cos(angle) * speed), (float) (-Math.sin(angle) * speed), now));
            }
        }
        if (!isCombo) {
            countX = x;
            countY = y;
            countLocation = location;
            countStart = now;
        }
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        float gravity = dp(600);
        Iterator<Particle> iterator = particles.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            float t = (now - particle.start) / 1000f;
            if (t * 1000 >= DURATION) {
                iterator.remove();
                continue;
            }
            int px = (int) (particle.x + particle.vx * t);
            int py = (int) (particle.y + particle.vy * t + gravity * t * t / 2);
            int half = iconSize / 2;
            particle.drawable.setBounds(px - half, py - half, px + half, py + half);
            particle.drawable.setAlpha((int) (255 * (1 - t * 1000 / DURATION)));
            particle.drawable.draw(canvas);
        }
        boolean countShown = countStart >= 0 && now - countStart < DURATION;
        if (countShown) {
            String text = String.valueOf(likeCount);
            float width = countPaint.measureText(text);
            float rise = dp(20) * (now - countStart) / (float) DURATION;
            countPaint.setAlpha((int) (255 * (1 - (now - countStart) / (float) DURATION)));
            if (countLocation == 0) {
                canvas.drawText(text, countX - width / 2, countY - iconSize - rise, countPaint);
            } else {
                canvas.drawText(text, countX - iconSize - width, countY - rise, countPaint);
            }
        }
        if (!particles.isEmpty() || countShown) {
            postInvalidateOnAnimation();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static final class Particle {
        final Drawable drawable;
        final float x, y, vx, vy;
        final long start;

        Particle(Drawable drawable, float x, float y, float vx, float vy, long start) {
            this.drawable = drawable;
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.start = start;
        }
    }
}
