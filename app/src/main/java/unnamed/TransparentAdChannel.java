/*
 * Renders a feed row for a pass-through ad whose thumbnail shows through a fixed-height window as
 * the list scrolls. A bind with a thumbnail sizes the wrapper, loads the bitmap with Glide, binds
 * the ad click and PV report, and after layout attaches a scroll listener. The holder keeps the
 * pending Glide target and the scroll listener between binds, so each rebind first cancels the old
 * load and detaches the old listener. Without a thumbnail, or when the load fails, the row
 * collapses instead.
 */
package unnamed;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.transition.Transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.TransparentAdViewHolder;

/**
 * 透传广告
 */

public class TransparentAdChannel extends ChannelRenderHandler{

    /**
     * Expanded wrapper height in dp, converted to pixels in setFullHeight.
     */
    private final int defaultHeight = 180;

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object event, Channel channel) {
        // The cast throws ClassCastException unless the holder was made by findHeaderLayout.
        TransparentAdViewHolder adHolder = (TransparentAdViewHolder)holder;
        bindTransparentAd(context, convertView, adHolder,position, event, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    @Override
    public int getViewType() {
        return com.tortemex.news2.R.layout.transparent_ad_layout;
    }

    public TransparentAdViewHolder findHeaderLayout(View v){
        return new TransparentAdViewHolder(v);
    }

    /**
     * An empty thumbnail, or a failed image load, collapses the ad to 1 px. Otherwise the wrapper
     * is set to 180dp and the click and PV are bound.
     */
    public void bindTransparentAd(final Context context, final View convertView, final TransparentAdViewHolder holder, final int position, Object event, final Channel channel){
        // Any other event, including null, leaves the holder as a previous bind left it, with any
        // old load and scroll listener still attached.
        if(event instanceof  ChannelItemBean){
            final ChannelItemBean ChannelItemBean = (ChannelItemBean)event;
            final String thumbnailUrl = ChannelItemBean.getThumbnail();
            // A new handler is made per bind, so the pending load and scroll listener live on the holder.
            if (holder.pendingTarget != null) {
                // Clearing the previous target first keeps a late result from an earlier bind from
                // setting this row's image or collapsing it after it has been reused.
                Glide.with(context).clear(holder.pendingTarget);
                holder.pendingTarget = null;
            }

            if(ChannelItemBean != null) {
                ChannelItemRenderUtil.renderAdIcon(holder.adIcon, ChannelItemBean.getIcon());
            }

            if (TextUtils.isEmpty(thumbnailUrl)) {
                collapseAd(context, holder);
            }else {
                // Made visible again because a collapse from a previous bind on this holder may
                // have hidden it.
                holder.scrollView.setVisibility(View.VISIBLE);
                setFullHeight(context, holder);
                CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        holder.transparentImage.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Runs after the wrapper was already set to full height, so a failed URL
                        // shrinks the row back to 1 px.
                        collapseAd(context, holder);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                        // Glide's contract says the bitmap must not be kept after clearing, so the
                        // view is switched to the given placeholder, which may be null.
                        holder.transparentImage.setImageDrawable(drawable);
                    }
                };
                ChannelItemRenderUtil.applyImageTheme(holder.transparentImage);
                // Stored before into() starts, so a rebind can cancel the request even if it has
                // not finished.
                holder.pendingTarget = target;
                Glide.with(context).asBitmap().load(thumbnailUrl).into(target);
                // No left-text view is passed, so the image itself carries the ad click.
                ChannelItemRenderUtil.bindAdClick(context, event,null, channel, holder.transparentImage, position);
                ChannelItemRenderUtil.reportAdPv(event, channel);
                // After layout, the image is stretched to the parent's height. On every scroll the
                // inner scroll view is moved by the row's own x/y, so the image stays aligned with
                // the parent and the row acts as a window onto it.
                LayoutCallbacks.runAfterLayout(convertView, new Runnable() {
                    @Override
                    public void run() {
                        if (convertView.getParent() != null && convertView.getParent() instanceof View){
                            ViewGroup.LayoutParams params = holder.transparentImage.getLayoutParams();
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            // The image becomes as tall as the list, for example 1920 px inside a
                            // 180dp wrapper, so the row can show any slice of it.
                            params.height = ((View)convertView.getParent()).getHeight();
                            holder.transparentImage.setLayoutParams(params);
                        }
                        ViewTreeObserver observer = convertView.getViewTreeObserver();
                        if (holder.scrollListener != null) {
                            // Without this removal, every rebind would add one more listener
                            // scrolling the same view.
                            observer.removeOnScrollChangedListener(holder.scrollListener);
                        }
                        ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
                            @Override
                            public void onScrollChanged() {
                                // A row whose top sits at y = 600 in the parent scrolls the inner
                                // view down 600 px, so it shows the part of the image level with
                                // the row and the picture appears fixed while the row moves.
                                int top = (int)convertView.getY();
                                int left = (int)convertView.getX();
                                holder.scrollView.scrollTo(left,top);
                            }
                        };
                        holder.scrollListener = listener;
                        observer.addOnScrollChangedListener(listener);
                    }
                });
            }
        }
    }

    /**
     * Full width; height 180dp converted to pixels.
     */
    private void setFullHeight(Context context, TransparentAdViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.advWrapper.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The 180dp value comes from defaultHeight, and the conversion uses the device density.
        layoutParams.height = DensityUtil.dpToPx(defaultHeight);
        holder.advWrapper.setLayoutParams(layoutParams);
    }

    /**
     * The height is set to 1 px rather than 0, and the inner scroll view is hidden.
     */
    private void collapseAd(Context context, TransparentAdViewHolder holder) {
        holder.scrollView.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = holder.advWrapper.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = 1;
        holder.advWrapper.setLayoutParams(layoutParams);
    }

}
