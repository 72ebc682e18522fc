package com.jaltavia.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ImageLoadOption;
import unnamed.ImageLoader;

/**
 * An image view that shows the image of a URL. A view reused for another row loads the new URL;
 * the same URL again is not reloaded unless forceRefresh is set, which also clears the image
 * shown before the new one arrives.
 */
public class RecyclingImageView extends ImageView {

    /**
     * Set before a load that must replace whatever the view shows; cleared by that load.
     */
    public boolean forceRefresh = false;

    private String imageUrl;

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            imageUrl = null;
            setImageDrawable(null);
            return;
        }
        if (url.equals(imageUrl) && !forceRefresh) {
            return;
        }
        if (forceRefresh) {
            setImageDrawable(null);
            forceRefresh = false;
        }
        imageUrl = url;
        ImageLoader.load(new ImageLoadOption.Builder(getContext(), url).setImageView(this).build());
    }
}
