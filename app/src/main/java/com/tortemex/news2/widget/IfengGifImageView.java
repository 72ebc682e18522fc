/*
 * Draws GIF or bitmap content while recovering from recycled images. Before drawing, onDraw checks
 * whether the current bitmap or GifDrawable has been recycled. If it has, onDraw reloads it from
 * the url stored in the view's tag instead of drawing. setImageDrawable marks the new drawable as
 * displayed and the previous one as not displayed when they are RecyclingDrawables.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tortemex.news2.IfengNewsApp;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import unnamed.DrawableLoader;
import unnamed.GifTag;
import com.jaltavia.loader.ImageLoader.ImageTag;
import unnamed.BeanRequest;
import unnamed.RecyclingDrawable;

public class IfengGifImageView extends GifImageView {
    /**
     * Kept so DrawableLoader has a context when a recycled GIF is reloaded inside onDraw.
     */
    private Context context;

    public IfengGifImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public IfengGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public IfengGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public IfengGifImageView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A recycled bitmap is never drawn. A reload starts only when the tag is an ImageTag; with
        // any other tag, this pass draws nothing.
        if (getDrawable() instanceof BitmapDrawable){
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()){
                super.onDraw(canvas);
            }else if (getTag() instanceof ImageTag){
                // Bitmap 被回收了，按 Bitmap 重新加载
                IfengNewsApp.getImageLoader().startLoading(
                        new BeanRequest(((ImageTag) getTag()).getUrl(), this, Bitmap.class,
                                258));
            }
        }else if (getDrawable() instanceof GifDrawable){
            if (!((GifDrawable) getDrawable()).isRecycled()) {
                super.onDraw(canvas);
            }else if (getTag() instanceof GifTag){
                // GifDrawable 被回收了，重新加载成 GifDrawable
                GifTag gifTag = (GifTag) getTag();
                // The reloaded GIF uses the width and height stored in the tag and goes through
                // setImageDrawable, so the displayed flags are updated as well.
                setImageDrawable(new DrawableLoader().loadDrawable(context, gifTag.getUrl(), gifTag.getWidth(), gifTag.getHeight()));
            }
        }else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The old drawable is captured before it is replaced, so it can be flagged as not
        // displayed after the new one has been flagged as displayed.
        Drawable oldDrawable = getDrawable();
        super.setImageDrawable(drawable);

        setDrawableRunning(drawable, true);
        setDrawableRunning(oldDrawable, false);
    }

    /**
     * Only RecyclingDrawable instances are affected; null and all other drawables pass through
     * unchanged.
     */
    private static void setDrawableRunning(Drawable drawable, boolean isRunning){
        if (drawable instanceof RecyclingDrawable){
            ((RecyclingDrawable) drawable).setIsDisplayed(isRunning);
        }else if (drawable instanceof GifDrawable){

        }
    }
}
