/*
 * Binds AdDataBean entries to image rows in a RecyclerView. onCreateViewHolder inflates a row that
 * holds one image view, and onBindViewHolder loads the entry's icon URL into that view. A tap on a
 * row is passed to the registered listener. onBindViewHolder reads the list without a null check,
 * but getItemCount reports zero while the list is unset, so no bind runs before setAds.
 */
package com.tortemex.news2.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.bean.AdDataBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.List;

import unnamed.ImageLoader;

/**
 * Shows one image per activity entry; the list is kept by reference and needs notifyDataSetChanged
 * after setAds.
 */
public class MineActivityAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AdDataBean> ads;
    private OnItemClickListener listener;

    // 定义点击事件的接口
    public interface OnItemClickListener {
        void onItemClick(AdDataBean ad);
    }

    public MineActivityAdapter(Context context) {
        this.context = context;
    }

    public void setAds(List<AdDataBean> ads) {
        this.ads = ads;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itme_mine_activity, parent, false);
        return new ActivityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The framework calls this untyped overload. The cast holds because onCreateViewHolder
        // only creates ActivityViewHolder.
        onBindViewHolder((ActivityViewHolder) holder, position);
    }

    /**
     * The image is cleared before the new URL is set, so a recycled row does not keep the previous
     * entry's picture while loading.
     */
    public void onBindViewHolder(@NonNull ActivityViewHolder holder, int position) {
        // 1.从数据集合中获取当前项的数据
        AdDataBean ad = ads.get(position);
        // A null entry leaves the recycled view as it was, including its old click listener.
        if (ad == null) return;
        // 3.设置数据到项布局中的视图
        ImageLoader.clear(context, holder.imageView);
        holder.imageView.setImageUrl(ad.getAct_icon());
        // 4.为项视图设置点击事件监听器
        holder.itemView.setOnClickListener(view -> notifyItemClick(ad, view));
    }

    // 6.定义通知点击事件的方法，调用接口的方法
    private void notifyItemClick(AdDataBean adDataBean, View view) {
        // Taps are dropped when no listener has been set.
        if (listener != null) {
            listener.onItemClick(adDataBean);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound until setAds supplies one.
        return (ads != null) ? ads.size() : 0;
    }

    class ActivityViewHolder extends RecyclerView.ViewHolder {
        // 2.定义itemView中相应的视图
        private GalleryListRecyclingImageView imageView;

        ActivityViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_activity);
        }
    }
}
