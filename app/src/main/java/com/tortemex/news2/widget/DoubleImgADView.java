/*
 * Draws an ad from one or two downloaded images. When both are present, it reveals one image
 * through the other with a circle whose radius follows the view's screen position as the list
 * scrolls. showUrls sets adType from which URLs are non-empty and starts the downloads; each
 * finished download stores its bitmap and path, recomputes adType from the bitmaps and
 * invalidates. onDraw reloads missing bitmaps from BitmapCache or file, composites them through an
 * offscreen mask, and adds a shared dark overlay in night mode. Scroll tracking is registered in
 * onAttachedToWindow only when adType is already 4, so showUrls has to come before attach; release
 * removes the scroll listener.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import unnamed.ChannelItemRenderUtil;
import unnamed.BitmapCache;
import unnamed.BitmapSizeUtils;
import unnamed.DensityUtil;
import unnamed.ImageDownloadCallback;
import unnamed.ImageLoader;
import unnamed.IfengLogger;

/**
 * 双图广告View
 */
@NBSInstrumented
public class DoubleImgADView extends GalleryListRecyclingImageView {
    // 广告类型：0无图，1仅上图，2仅下图，4双图
    private int adType;
    /**
     * 101 masks the top image with a circle growing from the bottom-right corner, and 102 masks
     * the bottom image with one growing from the top-left; getLocation switches between them.
     */
    private int drawDirection = 101;
    private ViewTreeObserver observer;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * bottomLine, topThreshold and scrollRange are screen y values fixed on the first in-range
     * getLocation call, and the radius scales over scrollRange pixels of travel.
     */
    private float bottomLine;
    private float topThreshold;
    private float scrollRange;
    private int screenHeight;
    /**
     * Length of the view's diagonal in px and the largest radius used; a circle this size from one
     * corner covers the whole view.
     */
    private int diagonal;
    private int topBarHeight;
    private int itemPadding;
    private int smallHeight;
    private int channelMenuHeight;
    private Bitmap topImage = null;
    private Bitmap bottomImage = null;
    private String topUrl = null;
    private String bottomUrl = null;
    /**
     * Both are 0, so the circles are centered exactly on the bottom-right and top-left corners.
     */
    private float circleX;
    private float circleY;
    /**
     * Current circle radii in px for directions 102 and 101; a radius of 0 cuts no hole.
     */
    private int topOffset = 0;
    private int bottomOffset = 0;
    /**
     * Offscreen layer that the masked image is drawn into before it is laid over the other image.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private RectF drawRect;
    private float aspectRatio;
    private boolean positionsComputed = false;
    private boolean bitmapsLocked;
    private boolean disabled = false;
    private Bitmap nightMask;
    public DoubleImgADView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleImgADView(Context context) {
        this(context, null);
    }

    public DoubleImgADView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Reads the screen height and the bar and padding sizes that getLocation uses, and sets up the
     * erasing paint and the aspect ratio.
     */
    public void initView(Context context, AttributeSet attrs) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;

        topBarHeight = getResources().getDimensionPixelSize(R.dimen.tab_menu_part_height);
        itemPadding = getResources().getDimensionPixelSize(R.dimen.channel_list_new_item_padding_top_bottom);
        smallHeight = getResources().getDimensionPixelSize(R.dimen.twentyfour_height);
        channelMenuHeight = getResources().getDimensionPixelSize(R.dimen.channel_menu_height);

        circleX = DensityUtil.dpToPx(0);
        circleY = DensityUtil.dpToPx(0);

        // With SRC_IN the result is the source colour scaled by the destination alpha, and a
        // source alpha of 0 makes every covered pixel transparent, so drawCircle with this paint
        // cuts a clear hole into the mask.
        paint = new Paint();
        paint.setAlpha(0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        bitmapsLocked = false;

        // Index 2 of the styleable, defaulting to 0.75; a negative value keeps the spec height
        // instead of deriving it from the width.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChannelListImageViewIndicator);
        aspectRatio = a.getFloat(2, 0.75f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A disabled view measures and draws only as its superclass does.
        if (disabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (aspectRatio < 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Height follows width: 480 px wide at 0.75 gives 360 px.
            viewHeight = (int) (viewWidth * aspectRatio);
            setMeasuredDimension(viewWidth, viewHeight);
        }

        // drawRect, maskBitmap and maskCanvas are each created once, sized by the first measure
        // pass that reaches here.
        if (drawRect == null) {
            drawRect = new RectF(0, 0, viewWidth, viewHeight);
        }

        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                    Bitmap.Config.ARGB_4444);
        }
        if (maskCanvas == null) {
            maskCanvas = new Canvas(maskBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (disabled) {
            return;
        }
        // Reloading first lets images dropped by release come back from BitmapCache or their file.
        if (!bitmapsLocked) {
            loadBitmapsForType(adType);

            switch (adType) {
                case 1:
                    if (topImage != null) {
                        canvas.drawBitmap(topImage, null, drawRect, null);
                    }
                    break;
                case 2:
                    if (bottomImage != null) {
                        canvas.drawBitmap(bottomImage, null, drawRect, null);
                    }
                    break;
                case 4:
                    if (maskCanvas != null && topImage != null && bottomImage != null) {
                        // Draws the top image into the mask, cuts a circle of radius bottomOffset
                        // at the bottom-right corner, then lays the mask over the bottom image so
                        // the bottom image shows inside the circle; the else branch mirrors this
                        // from the top-left with topOffset.
                        if (drawDirection == 101) {
                            maskCanvas.drawBitmap(topImage, null, drawRect, null);
                            maskCanvas.drawCircle(viewWidth - circleX, viewHeight
                                    - circleY, bottomOffset, paint);
                            canvas.drawBitmap(bottomImage, null, drawRect, null);
                            canvas.drawBitmap(maskBitmap, null, drawRect, null);
                        } else {
                            maskCanvas.drawBitmap(bottomImage, null, drawRect, null);
                            maskCanvas.drawCircle(circleX, circleY, topOffset, paint);
                            canvas.drawBitmap(topImage, null, drawRect, null);
                            canvas.drawBitmap(maskBitmap, null, drawRect, null);
                        }
                    }
                    break;
            }
        }

        // The overlay bitmap is shared through BitmapCache under one key, so it is created at the
        // size of the first view that needs it and stretched into drawRect for the rest.
        if (ChannelItemRenderUtil.isNightMode()) {
            if (nightMask == null) {
                nightMask = BitmapCache.getInstance().get("night_mask");
                if (nightMask == null) {
                    nightMask = Bitmap.createBitmap(viewWidth, viewHeight,
                            Bitmap.Config.ARGB_4444);
                    nightMask.eraseColor(0x99000000);
                    BitmapCache.getInstance().put("night_mask", nightMask);
                }
            }
            canvas.drawBitmap(nightMask, null, drawRect, null);
        }

    }

    /**
     * Takes effect at the next measure, draw or attach; it does not remove listeners already
     * added.
     */
    public void disable() {
        disabled = true;
    }

    /**
     * After setUrls, two empty URLs leave adType at 0 and nothing is downloaded.
     */
    public void showUrls(String topUrl, String bottomUrl) {
        if (bitmapsLocked) {
            return;
        }

        if (!setUrls(topUrl, bottomUrl)) {
            IfengLogger.logError("hansion", "ad show error,urls is null");
            return;
        }

        switch (adType) {
            case 1:
                downloadImage(topUrl, true);
                break;
            case 2:
                downloadImage(bottomUrl, false);
                break;
            case 4:
                downloadImage(topUrl, true);
                downloadImage(bottomUrl, false);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (disabled) {
            return;
        }

        if (adType == 4 && !bitmapsLocked) {
            observer = getViewTreeObserver();
            // The layout listener removes itself after one position read, while the scroll
            // listener stays until release.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    observer.removeGlobalOnLayoutListener(this);
                    getLocation();
                }
            });
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    getLocation();
                }
            };
            observer.addOnScrollChangedListener(scrollListener);
        }
    }

    /**
     * Updates the circle radius from the view's y on screen. Example: with a screen 2000 high, a
     * top bar of 150 and a view 400 high, bottomLine is 1450; with topThreshold 222 the range is
     * 1228; a 533 by 400 view has diagonal 666, so at y 836 bottomOffset is 666 * 614 / 1228 =
     * 333.
     */
    private void getLocation() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int y = location[1];
        // Skips positions where the view lies wholly above the screen top or below its bottom
        // edge.
        if (y < -viewHeight || y > screenHeight) {
            return;
        }

        if (!positionsComputed) {
            bottomLine = screenHeight - topBarHeight - viewHeight;
            // getTop is read only once here, so later moves within the parent do not shift the
            // threshold.
            topThreshold = smallHeight + channelMenuHeight + getTop() + itemPadding;
            scrollRange = bottomLine - topThreshold;
            diagonal = (int) Math.sqrt((viewWidth * viewWidth + viewHeight * viewHeight));

            // A view first seen at or above the threshold starts in direction 102.
            if (y <= topThreshold) {
                drawDirection = 102;
            }

            positionsComputed = true;
        }

        if (drawDirection == 101) {
            if (y <= bottomLine) {
                bottomOffset = (int) (diagonal * (bottomLine - y) / scrollRange);
                // bottomOffset exceeds diagonal only once y is above topThreshold, so topOffset is
                // then zero or less and the direction flips to 102 with no hole.
                if (bottomOffset > diagonal) {
                    topOffset = (int) (diagonal * (y - topThreshold) / scrollRange);
                    if (topOffset <= 0) {
                        bottomOffset = 0;
                        drawDirection = 102;
                    }
                }
                invalidate();
            } else if (bottomOffset != 0) {
                bottomOffset = 0;
                invalidate();
            }
        } else {
            // Mirror of the 101 branch: the radius grows as y moves down from topThreshold, and
            // the direction flips back to 101 once y passes below bottomLine.
            if (y >= topThreshold) {
                topOffset = (int) (diagonal * (y - topThreshold) / scrollRange);
                if (topOffset > diagonal) {
                    bottomOffset = (int) (diagonal * (bottomLine - y) / scrollRange);
                    if (bottomOffset <= 0) {
                        topOffset = 0;
                        drawDirection = 101;
                    }
                }
                invalidate();
            } else if (topOffset != 0) {
                topOffset = 0;
                invalidate();
            }
        }
    }

    /**
     * Example: an empty top and a non-empty bottom give 2, and two non-empty URLs give 4; the
     * method returns false only for 0.
     */
    private boolean setUrls(String topUrl, String bottomUrl) {
        adType = 0;
        if (!TextUtils.isEmpty(topUrl)) {
            adType = 1;
        }
        if (!TextUtils.isEmpty(bottomUrl)) {
            if (adType == 0) { // 单图
                adType = 2;
            } else { // 双图
                adType = 4;
            }
        }
        return adType != 0;
    }

    /**
     * Rebuilt from the bitmaps actually held, so a download that decodes to null drops its half: 4
     * becomes 1 or 2.
     */
    private void updateAdType() {
        if (topImage == null) { // 置顶图为null
            if (bottomImage == null) {
                adType = 0;
            } else {
                adType = 2;
            }
        } else {
            if (bottomImage == null) {
                adType = 1;
            } else {
                adType = 4;
            }
        }
    }

    private void downloadImage(final String url, final boolean isTop) {
        ImageLoader.downloadToFile(url, new ImageDownloadCallback() {
            @Override
            public void onFailure() {
                IfengLogger.logError("hansion", "download img fail");
            }

            @Override
            public void onSuccess(String url) {
                // The url parameter here shadows the method argument; the value stored as topUrl
                // or bottomUrl is the one onSuccess receives, which loadBitmapsForType later uses
                // as both cache key and file path.
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(url)) {
                    bitmap = loadBitmapFromFile(url);
                }
                if (isTop) {
                    topImage = bitmap;
                    topUrl = url;
                } else {
                    bottomImage = bitmap;
                    bottomUrl = url;
                }
                updateAdType();

                invalidate();
            }
        });
    }

    /**
     * Re-encodes as JPEG, lowering quality by 10 per pass until the output is at most 100 KB by
     * integer division (under 103424 bytes) or quality reaches 0, then decodes the last output.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        while (quality > 0 && baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        return NBSBitmapFactoryInstrumentation.decodeStream(bais, null, null);
    }

    /**
     * The dropped bitmaps stay in BitmapCache, so a later onDraw with the same adType can restore
     * them.
     */
    public void release() {
        if (observer != null) {
            observer.removeOnScrollChangedListener(scrollListener);
        }
        topImage = null;
        bottomImage = null;
    }

    /**
     * Type 1 loads only the top image, 2 only the bottom, and 4 both; each missing image is looked
     * up in BitmapCache by its path first, then decoded from the file.
     */
    public void loadBitmapsForType(int type) {
        if (topImage == null && (type == 1
                || type == 4)) {
            topImage = BitmapCache.getInstance().get(topUrl);
            if (topImage == null) {
                topImage = loadBitmapFromFile(topUrl);
            }
        }
        if (bottomImage == null && (type == 2
                || type == 4)) {
            bottomImage = BitmapCache.getInstance().get(bottomUrl);
            if (bottomImage == null) {
                bottomImage = loadBitmapFromFile(bottomUrl);
            }
        }
    }

    /**
     * Decodes the path as a file, recompresses when BitmapSizeUtils reports more than 10000 bytes,
     * and caches any non-null result under the path.
     */
    private Bitmap loadBitmapFromFile(String url) {
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(url);
        if (BitmapSizeUtils.getByteCount(bitmap) > 10000) {
            bitmap = compressBitmap(bitmap);
        }
        if (bitmap != null) {
            BitmapCache.getInstance().put(url, bitmap);
        }

        return bitmap;
    }
}
