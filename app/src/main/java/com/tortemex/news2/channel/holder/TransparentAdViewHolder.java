/*
 * Caches the views of a transparent ad item: a wrapper layout, the ad image inside a ScrollView,
 * and an ad icon label. It also exposes two slots, a Glide target and a scroll-changed listener,
 * that initViews does not fill. clearClick adds an ImageLoader clear on the image after the base
 * reset.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortemex.news2.R;

import unnamed.ImageLoader;

public class TransparentAdViewHolder extends BaseChannelViewHolder {
    public RelativeLayout advWrapper;
    public ImageView transparentImage;
    public ScrollView scrollView;
    public TextView adIcon;
    /**
     * Neither this field nor scrollListener is ever assigned in this class, so both start null.
     */
    public com.bumptech.glide.request.target.Target<?> pendingTarget;
    public android.view.ViewTreeObserver.OnScrollChangedListener scrollListener;

    public TransparentAdViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    protected void initViews(View itemView) {
        advWrapper = (RelativeLayout) itemView.findViewById(R.id.layout_adv_wraper);
        transparentImage = (ImageView) itemView.findViewById(R.id.transparent_image);
        scrollView = (ScrollView) itemView.findViewById(R.id.scroll_view);
        adIcon = (TextView) itemView.findViewById(R.id.ad_icon);
    }

    @Override
    public void clearClick() {
        super.clearClick();
        ImageLoader.clear(transparentImage.getContext(), transparentImage);
    }
}
