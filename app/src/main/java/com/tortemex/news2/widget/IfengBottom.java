/*
 * Bottom bar that inflates one of two layouts into itself and exposes the back ImageView found in
 * that layout; getBack and getBackButton return the same view.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;

public class IfengBottom extends RelativeLayout {

    private ImageView backView;

    private View rootView;

    public ImageView getBack() {
        return backView;
    }

    public IfengBottom(Context context, boolean isAdBottom) {
        super(context);
        inflateLayout(false);
    }

    public IfengBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attribute is read with a null namespace, so only an unprefixed is_ad_bottom
        // attribute is matched; it defaults to false when absent.
        inflateLayout(attrs.getAttributeBooleanValue(null, "is_ad_bottom", false));
    }

    public IfengBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(attrs.getAttributeBooleanValue(null, "is_ad_bottom", false));
    }

    private void inflateLayout(boolean isAdBottom) {
        if (isAdBottom) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.ifeng_bottom_for_ad, this);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.ifeng_bottom, this);
        }
        // The inflated layout must hold a view with id back that is an ImageView, or this cast
        // fails; if no such id exists, both getters return null.
        backView = (ImageView) rootView.findViewById(R.id.back);
    }

    /**
     * 返回按钮
     */
    public ImageView getBackButton() {
        return backView;
    }
}
