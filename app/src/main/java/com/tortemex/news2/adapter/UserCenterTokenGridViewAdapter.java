/*
 * Shows a grid of token images, one cell per entry of picInfos, where cell position p reads the
 * map key String.valueOf(p + 1). Each cell chooses the red or gray image URL depending on whether
 * redCounts holds a positive count for the same key, shows that count as a badge, and uses a
 * matching loading placeholder before the load and a matching failure image if it fails.
 * setRedCounts stores counts without refreshing, while setPicInfos calls notifyDataSetChanged, so
 * setting counts first lets the single refresh from setPicInfos show both.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.IfengTokenPicInfo;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class UserCenterTokenGridViewAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Badge counts keyed like picInfos; the setter replaces null with an empty map.
     */
    private Map<String, Integer> redCounts = new HashMap<>();
    /**
     * Image info per key; getItemCount is its size, so the keys are read as "1" up to the map
     * size.
     */
    private Map<String, IfengTokenPicInfo> picInfos = new HashMap<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((TokenViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTokenViewHolder(parent, viewType);
    }

    public UserCenterTokenGridViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * No notifyDataSetChanged here, so new counts appear only on the next rebind, such as the one
     * setPicInfos triggers.
     */
    public void setRedCounts(Map<String, Integer> data) {
        if (data == null) {
            data = new HashMap<>();
        }
        redCounts = data;
    }

    public void setPicInfos(Map<String, IfengTokenPicInfo> data) {
        picInfos = data;
        if (picInfos == null) {
            picInfos = new HashMap<>();
        }
        // Refreshes every cell, which also picks up counts set earlier through setRedCounts.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return picInfos.size();
    }


    public TokenViewHolder createTokenViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the grid.
        View view = View.inflate(context, R.layout.user_center_ifeng_token_gridview_item, null);
        return new TokenViewHolder(view);
    }

    public void bindItem(final TokenViewHolder holder, final int position){
        // The badge starts hidden so a recycled cell never keeps a previous count.
        holder.numView.setVisibility(View.INVISIBLE);
        int count = 0;
        // Keys are 1-based: position 0 reads key "1", position 4 reads key "5".
        String key = String.valueOf(position + 1);
        if (redCounts != null && redCounts.get(key) != null) {
            count = redCounts.get(key);
        }
        IfengTokenPicInfo tokenPicInfo = picInfos.get(key);
        String url;
        // Example: a count of 3 selects the red URL and shows "3" in the badge; a missing key or a
        // count of 0 selects the gray URL and keeps the badge hidden.
        final boolean isRed = count > 0;
        if (isRed) {
            url = tokenPicInfo.getRed();
            holder.numView.setVisibility(View.VISIBLE);
            holder.numView.setText(String.valueOf(count));
        } else {
            url = tokenPicInfo.getGray();
            holder.numView.setVisibility(View.INVISIBLE);
        }
        // The placeholder is set before the load starts so a recycled cell does not show its old
        // image while the new one loads.
        if (isRed) {
            holder.imageView.setImageResource(R.drawable.tag_token_state_loading_red);
        } else {
            holder.imageView.setImageResource(R.drawable.tag_token_state_loading_gray);
        }

        // The listener captures holder and isRed, so a failure picks the failure image of the same
        // color as the requested URL.
        holder.imageView.loadImage(url, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (isRed) {
                    holder.imageView.setImageResource(R.drawable.tag_token_state_fail_red);
                } else {
                    holder.imageView.setImageResource(R.drawable.tag_token_state_fail_gray);
                }
                // Returning false lets Glide continue with its normal failure handling on the
                // target after the image is swapped.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false leaves setting the loaded drawable on the view to Glide.
                return false;
            }
        });
    }

    static class TokenViewHolder extends RecyclerView.ViewHolder {
        TextView numView;
        GalleryListRecyclingImageView imageView;

        public TokenViewHolder(@NonNull View itemView) {
            super(itemView);
            numView = itemView.findViewById(R.id.im_ifeng_token_num_user_center);
            imageView = itemView.findViewById(R.id.im_ifeng_token_user_center);
        }
    }

}
