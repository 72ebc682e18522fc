package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jaltavia.loader.ImageLoader.ImageDisplayer;

import unnamed.ImageLoadOption;
import unnamed.ImageLoader;

/**
 * The image view of list items: shows the picture at a url (loaded through the app's image
 * loader), optionally as a circle or with rounded corners, and keeps a given height/width ratio.
 * A view reused for another item gets the new url; a null or empty url clears the old picture.
 * An optional stroke color draws a one pixel border along the shape.
 */
public class GalleryListRecyclingImageView extends ImageView {

    private String imageUrl;
    private boolean isCircle;
    /**
     * Eight values, two per corner, clockwise from the top left, as Path.addRoundRect takes them.
     */
    private float[] radii;
    /**
     * Height divided by width; 0 or less measures the view as ImageView does.
     */
    private float radio;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private Paint strokePaint;
    /**
     * Shown while the picture loads and when there is none; 0 for nothing.
     */
    private int defaultImageResId;

    public GalleryListRecyclingImageView(Context context) {
        super(context);
    }

    public GalleryListRecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryListRecyclingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
        if (TextUtils.isEmpty(url)) {
            if (defaultImageResId != 0) {
                setImageResource(defaultImageResId);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        ImageLoader.load(new ImageLoadOption.Builder(getContext(), url).setImageView(this)
                .setPlaceholderResId(defaultImageResId).build());
    }

    public void setDefaultImage(int resId) {
        this.defaultImageResId = resId;
    }

    /**
     * Loads the picture at url and tells the listener when it is ready or failed.
     */
    public void loadImage(String url, RequestListener<Drawable> listener) {
        this.imageUrl = url;
        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext()).clear(this);
            setImageDrawable(null);
            return;
        }
        Glide.with(getContext()).load(url).listener(listener).into(this);
    }

    /**
     * Loads the picture at url and lets the displayer show it (or tell that it failed).
     */
    public void setImageUrl(final String url, final ImageDisplayer displayer) {
        this.imageUrl = url;
        if (displayer == null) {
            setImageUrl(url);
            return;
        }
        displayer.prepare(this);
        if (TextUtils.isEmpty(url)) {
            displayer.fail(this);
            return;
        }
        Glide.with(getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (!TextUtils.equals(url, imageUrl)) {
                    return;
                }
                displayer.display(GalleryListRecyclingImageView.this,
                        new BitmapDrawable(getResources(), resource), getContext());
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (!TextUtils.equals(url, imageUrl)) {
                    return;
                }
                displayer.fail(GalleryListRecyclingImageView.this);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public void loadImageUrl(String url, RequestListener<Drawable> listener) {
        loadImage(url, listener);
    }

    /**
     * Loads the picture at url and leaves it to the callback: told when the load starts, handed
     * the picture to show, or told that it failed (also for an empty url).
     */
    public void loadImageUrl(final String url, final ImageLoader.Callback callback) {
        this.imageUrl = url;
        callback.onLoadStart(this);
        if (TextUtils.isEmpty(url)) {
            callback.onLoadFailed(this);
            return;
        }
        Glide.with(getContext()).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (!TextUtils.equals(url, imageUrl)) {
                    return;
                }
                callback.onLoadSuccess(GalleryListRecyclingImageView.this, resource, getContext());
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (!TextUtils.equals(url, imageUrl)) {
                    return;
                }
                callback.onLoadFailed(GalleryListRecyclingImageView.this);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public void setStrokeColor(int color) {
        if (strokePaint == null) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1f);
        }
        strokePaint.setColor(color);
        invalidate();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setIsCircle(boolean isCircle) {
        this.isCircle = isCircle;
        invalidate();
    }

    public void setRadius(int radius) {
        float[] all = new float[8];
        for (int i = 0; i < all.length; i++) {
            all[i] = radius;
        }
        setRadius(all);
    }

    public void setRadius(float[] radii) {
        this.radii = radii == null || radii.length < 8 ? null : radii.clone();
        invalidate();
    }

    public void setRadio(float radio) {
        if (this.radio != radio) {
            this.radio = radio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (radio <= 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width * radio));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isCircle && radii == null) {
            super.onDraw(canvas);
            if (strokePaint != null) {
                canvas.drawRect(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f, strokePaint);
            }
            return;
        }
        clipPath.reset();
        clipRect.set(0, 0, getWidth(), getHeight());
        if (isCircle) {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(clipRect, radii, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (strokePaint != null) {
            canvas.drawPath(clipPath, strokePaint);
        }
    }
}
