/*
 * Binds a horizontal strip of thumbnail URLs into recycled image rows and, on a tap, starts
 * DetailPopupLightbox with the tapped index, a preview URL list and tracking extras taken from one
 * feed item. The owner creates it with the thumbnail list and then calls setPreviewUrls and
 * setItemData. The item, ref, src and row position stored by setItemData are read only when a
 * thumbnail is tapped, so they must be set before the user can tap.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.List;

import unnamed.ChannelItemRenderUtil;
import unnamed.InfoFlowRecorder;

public class SlideImgAdapter extends RecyclerView.Adapter<SlideImgAdapter.ImageViewHolder> {
    /**
     * Thumbnails to show, one row each; getItemCount treats a null list as empty.
     */
    private List<String> imageUrls;
    /**
     * Row position of the owning feed item, not a thumbnail index; it is sent to the lightbox as a
     * string.
     */
    private int position;
    private Context context;
    private String src;
    private String ref;
    private ChannelItemBean item;

    /**
     * Larger URLs handed to the lightbox; this list can be longer than imageUrls, and when it is
     * null the imgUrls extra is left out.
     */
    private List<String> previewUrls;

    public SlideImgAdapter(Context context, List<String> imageUrls) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    /**
     * Triggers a full rebind, although taps read this field at click time rather than at bind
     * time.
     */
    public void setPreviewUrls(List<String> previewUrls) {
        this.previewUrls = previewUrls;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the RecyclerView, so it keeps its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slideimg_scroll_item_layout, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder viewHolder, int position) {
        bindImage(viewHolder, position);
    }

    /**
     * The click listener captures the position from this bind, so a recycled row opens the
     * lightbox at the index it was last bound to.
     */
    public void bindImage(@NonNull ImageViewHolder viewHolder, int position) {
        // 获取指定位置的图片URL
        String imageUrl = imageUrls.get(position);

        // 设置图片
        ChannelItemRenderUtil.applyImageThemeWithContext(viewHolder.imageView.getContext(), viewHolder.imageView);
        viewHolder.imageView.setImageUrl(imageUrl);
        viewHolder.imageView.setOnClickListener((v) -> {
            openLightbox(position, v);
        });
    }

    /**
     * Reads item and the other setItemData fields at tap time, so setItemData must have run before
     * the first tap.
     */
    private void openLightbox(int position, View v) {
        Intent intent = new Intent(context, DetailPopupLightbox.class);
        intent.putExtra("docId", item.getDocumentId());
        if (previewUrls != null) {
            String[] imgUrls = previewUrls.toArray(new String[previewUrls.size()]);
            intent.putExtra("imgUrls", imgUrls);
        }
        // Example: tapping the third thumbnail of the feed item in row 4 sends curerntPosition 2
        // here and the position string "4" below.
        intent.putExtra("curerntPosition", position);
        intent.putExtra("ifeng.page.attribute.ref", ref);
        // src arrives already URL-encoded from the handler and is passed on as it is.
        intent.putExtra("ifeng.page.attribute.src", src);
        intent.putExtra("extra.item.simid", item.getSimId());
        intent.putExtra("extra.com.ifeng.news.position", this.position + "");
        intent.putExtra("extra.com.ifeng.news2.ref_type", item.getReftype());
        intent.putExtra("extra.com.ifeng.news2.recom_Token", item.getRecomToken());
        intent.putExtra("extra.com.ifeng.news2.xtoken", item.getXtoken());
        intent.putExtra("extra.com.ifeng.news2.payload", item.getPayload());
        intent.putExtra("extra.com.ifeng.news.showtype", InfoFlowRecorder.getPicMode(item));


        context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        // 返回图片的数量
        return imageUrls != null ? imageUrls.size() : 0;
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        GalleryListRecyclingImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.deep_read_item_img);
        }
    }

    /**
     * Stores the feed context used by openLightbox; the handler passes the channel id as ref and
     * an encoded subscription category or an empty string as src.
     */
    public void setItemData(int position, String ref, String src, ChannelItemBean item) {
        this.position = position;
        this.src = src;
        this.ref = ref;
        this.item = item;
    }
}
