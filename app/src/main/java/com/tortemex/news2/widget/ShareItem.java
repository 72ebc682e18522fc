/*
 * A share button that shows an icon, a label and an optional small badge at its top-right corner.
 * Icon, label and text color come from XML attributes when it is built from a layout. The badge is
 * loaded from a network URL on request and is hidden whenever the icon is dimmed.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

import unnamed.DensityUtil;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;

/**
 * 分享部件
 */

public class ShareItem extends RelativeLayout {

    private String text;
    private int imageResId;
    private int textColor;
    private ImageView shareImage;
    private TextView textView;
    private ImageView hotImage;

    /**
     * Built in code, no attributes are read: the label starts null, the icon id 0 and the text
     * color 0, which is fully transparent; the color has no setter.
     */
    public ShareItem(Context context) {
        super(context);
        initView(context);
    }

    public ShareItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public ShareItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * Values are read by position in R.styleable.ShareItem (0 icon, 1 label, 2 color), so these
     * indices must follow that array's order, and missing attributes give 0. recycle must come
     * after the reads.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShareItem);
        text = typedArray.getString(1);
        imageResId = typedArray.getResourceId(0, 0);
        textColor = typedArray.getColor(2, 0);
        typedArray.recycle();
    }

    private void initView(Context context) {
        inflate(context, R.layout.share_item_layout, this);
        shareImage = (ImageView) findViewById(R.id.share_img);
        textView = (TextView) findViewById(R.id.share_text);
        hotImage = (ImageView) findViewById(R.id.hot_img);
        textView.setText(text);
        textView.setTextColor(textColor);
        shareImage.setImageResource(imageResId);
    }

    /**
     * Only an http or https URL shows the badge, loaded at 20 by 21 dp converted to pixels;
     * anything else, including null, hides it.
     */
    public void setShareRightTopIcon(String icon) {
        if (!TextUtils.isEmpty(icon) && URLUtil.isNetworkUrl(icon)) {
            hotImage.setVisibility(VISIBLE);
            ImageLoader.load(new ImageLoadOption.Builder(hotImage.getContext(), icon)
                    .setOverrideSize(DensityUtil.dp2px(20f), DensityUtil.dp2px(21f))
                    .setImageView(hotImage)
                    .build());
        } else {
            hotImage.setVisibility(GONE);
        }
    }

    public void setImg(int resourceId) {
        shareImage.setImageResource(resourceId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Dimming to 40% opacity also hides the badge, and restoring full opacity does not bring it
     * back, so setShareRightTopIcon must be called again.
     */
    public void setImgAlpha(boolean isLogo) {
        shareImage.setAlpha(isLogo ? 1 : 0.4f);
        if (!isLogo && hotImage.getVisibility() == VISIBLE) {
            hotImage.setVisibility(GONE);
        }
    }
}
