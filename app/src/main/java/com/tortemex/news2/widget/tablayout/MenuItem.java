/*
 * A tab-strip entry that inflates a layout holding a title text, a title image and a point image.
 * bindItem fills it from a TabItem: it cuts the title to the item's maximum length and, when the
 * item has an image URL, loads that image in the background so that a successful load swaps the
 * text for the image. applySelectedState switches colour, size and fake bold between the two
 * styles stored by setTextColors and setTextSizes, so those setters should run first; until then
 * both colours are 0 (transparent) and sizes stay untouched. getTextWidth measures the current
 * title with a reused Paint.
 */
package com.tortemex.news2.widget.tablayout;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ChannelItemRenderUtil;
import unnamed.DensityUtil;
import unnamed.DeviceInfoUtils;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import com.bumptech.glide.request.RequestListener;
import unnamed.ImageScaleType;
import com.bumptech.glide.request.target.Target;
import unnamed.TabItem;

/**
 * 自定义TabLayout中菜单item
 */

public class MenuItem extends RelativeLayout {

    private TextView titleTextView;
    private GalleryListRecyclingImageView titleImageView; // title文字替换为图片
    /**
     * Shown by bindItem when the TabItem gives a resource id above zero; hidden on selection.
     */
    private ImageView pointImageView;
    private View rootView;

    /**
     * UI Style
     */
    private int normalTextColor;
    /**
     * Text sizes are in pixels; a value of zero or below leaves the TextView's current size in
     * place.
     */
    private int selectedTextColor;
    private float normalTextSize;
    private float selectedTextSize;

    /**
     * Created on first use in getTextWidth and reused by later calls.
     */
    private Paint textPaint;

    public MenuItem(Context context) {
        this(context, null);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * 按是否选中切换文字颜色、大小和粗细
     *
     * @param selected 是否选中
     */
    public void applySelectedState(boolean selected) {
        // Selecting hides the point, but unselecting does not show it again; only a later bindItem
        // can bring it back.
        if (selected) {
            pointImageView.setVisibility(GONE);
            titleTextView.setTextColor(selectedTextColor);
            if (selectedTextSize > 0) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            }
            titleTextView.getPaint().setFakeBoldText(true);
        } else {
            titleTextView.setTextColor(normalTextColor);
            if (normalTextSize > 0) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
            titleTextView.getPaint().setFakeBoldText(false);
        }
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        rootView = View.inflate(context, R.layout.widget_channel_menu_item, this);
        bindViews();
    }

    private void bindViews() {
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        titleImageView = (GalleryListRecyclingImageView) findViewById(R.id.title_image_view);
        pointImageView = (ImageView) findViewById(R.id.title_point);
    }

    /**
     * Uses a separate Paint with only the text size copied, so the fake bold set by
     * applySelectedState is not part of the measured width.
     */
    public float getTextWidth() {
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // Synced on every call because applySelectedState may have changed the size since the last
        // measurement.
        textPaint.setTextSize(titleTextView.getTextSize());
        return textPaint.measureText(titleTextView.getText().toString());
    }

    /**
     * Only stores the colours; they take effect on the next applySelectedState.
     */
    public void setTextColors(int normalTextColor, int selectedTextColor) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
    }

    public void setTextSizes(float normalTextSize, float selectedTextSize) {
        this.normalTextSize = normalTextSize;
        this.selectedTextSize = selectedTextSize;
    }

    /**
     * Returns false and leaves the child views as they were, apart from the text size, when
     * tabItem is null.
     */
    public boolean bindItem(TabItem tabItem) {
        boolean bound = false;
        // Resets a reused item to the unselected size before new content is bound.
        if (normalTextSize > 0) {
            //初始文字大小和点击后不一样
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        }
        if (tabItem != null) {
            titleTextView.setVisibility(VISIBLE);
            // 按指定长度截取导航名
            String navigationName = tabItem.getTitleMaxLength() > 0 ? StringUtil.subString(tabItem.getTitle(), 0, tabItem.getTitleMaxLength()) : tabItem.getTitle();
            titleTextView.setText(navigationName);
            // 文字替换图片
            final Context context = titleImageView.getContext();
            String navigationPictureUrl = tabItem.getTitleImageUrl();
            // With no context or an empty URL the image stays hidden and the text stays on screen.
            if (context != null && !TextUtils.isEmpty(navigationPictureUrl)) {
                // Hidden until the load succeeds, so the text title shows meanwhile.
                titleImageView.setVisibility(GONE);
                ChannelItemRenderUtil.applyImageThemeWithContext(getContext(), titleImageView);
                ImageLoadOption imageLoadOption = new ImageLoadOption.Builder(context, navigationPictureUrl)
                        .setPriority(Priority.IMMEDIATE)
                        .setOverrideSize(Integer.MIN_VALUE, DensityUtil.dpToPx(36.0f))
                        .setImageView(titleImageView)
                        .setDiskCacheStrategy(ImageScaleType.CACHE_STRATEGY)
                        .build();
                RequestListener<Drawable> loadListener2 = new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the text remains; returning false lets Glide go on with its
                        // own failure handling.
                        titleImageView.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        int width = resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicHeight();
                        if (width > 0 && height > 0) {
                            // Scales the intrinsic size to a 1080-pixel-wide screen. Example: on a
                            // 720-pixel screen proportion is about 0.667, so a 300x90 image
                            // becomes 200x60; if 36 dp is 72 pixels, 60 < 72 and the layout params
                            // become 200x60, otherwise the layout's own size is kept.
                            float proportion = 1.0f * DeviceInfoUtils.getScreenWidth(context) / 1080;
                            int dpTo36 = DensityUtil.dpToPx(36.0f);
                            int adjustWidth = (int) (width * proportion);
                            int adjustHeight = (int) (height * proportion);
                            if (adjustHeight < dpTo36) {
                                ViewGroup.LayoutParams layoutParams = titleImageView.getLayoutParams();
                                layoutParams.width = adjustWidth;
                                layoutParams.height = adjustHeight;
                                titleImageView.setLayoutParams(layoutParams);
                            }
                            // GIFs that are not already running are set to loop forever and
                            // started.
                            if (resource instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                if (!gifDrawable.isRunning()) {
                                    gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
                                    gifDrawable.start();
                                }
                            }
                            // The text is swapped for the image only when the drawable has
                            // positive dimensions.
                            titleTextView.setVisibility(GONE);
                            titleImageView.setVisibility(VISIBLE);
                            titleImageView.setAdjustViewBounds(true);
                        }
                        // Returning false lets Glide still put the resource into the target view.
                        return false;
                    }
                };
                ImageLoader.load(imageLoadOption, loadListener2);
            } else {
                titleImageView.setVisibility(GONE);
            }

            if (tabItem.getPointResId() > 0) {
                pointImageView.setVisibility(VISIBLE);
                pointImageView.setImageResource(tabItem.getPointResId());
            } else {
                pointImageView.setVisibility(GONE);
            }
            bound = true;
        }
        return bound;
    }

}
