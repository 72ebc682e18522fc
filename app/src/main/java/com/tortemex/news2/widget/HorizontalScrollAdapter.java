/*
 * Adapts an array of image URLs to a horizontal strip of slide thumbnails, each row inflated from
 * a layout and cached through an ItemHolder tag. setArrItems supplies the URLs, and while that
 * array is non-null it overrides the parent adapter's list for both the count and item lookup.
 * getView loads each non-empty URL through the app image loader unless the photo mode and loader
 * checks say to skip it. It shows a divider only on the first item and forwards thumbnail clicks,
 * with their position, to the registered listener.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.haarman.listviewanimations.ArrayAdapter;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import unnamed.ChannelItemRenderUtil;
import com.tortemex.news2.util.PhotoModeUtil;

import unnamed.BeanRequest;
import unnamed.DrawableLoader;

public class HorizontalScrollAdapter extends ArrayAdapter<String> {
    private Context mContext;
    /**
     * Replaced wholesale by setArrItems; while it is null, count and item lookup fall back to the
     * parent list.
     */
    public String[] mSLideUrlThumbnails;
    private onItemClickListener mListener;

    public HorizontalScrollAdapter(Context context) {
        mContext = context;
    }

    public void setArrItems(String[] items) {
        mSLideUrlThumbnails = items;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // With the array set, its length wins even when the parent list holds items, so an empty
        // array gives a count of 0.
        return (mSLideUrlThumbnails != null) ? mSLideUrlThumbnails.length : super.getCount();
    }

    @Override
    public String getItem(int position) {
        // Positions past the end of the array fall through to the parent list instead of indexing
        // out of bounds here.
        return (mSLideUrlThumbnails != null && mSLideUrlThumbnails.length > position) ? mSLideUrlThumbnails[position] : super.getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Recycled rows already carry the holder set by setTag in the else branch, so both
        // branches must stay paired for reuse to work.
        if (convertView != null) {
            holder = (ItemHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.tag_item_slide, null);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        }
        ChannelItemRenderUtil.applyImageTheme(holder.slideImage);
        String imageUrl = getItem(position);
        // The else branch matters because a recycled view may come from position 0 with its
        // divider still showing.
        if (position == 0) {
            holder.divideImage.setVisibility(View.VISIBLE);
        } else {
            holder.divideImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // The image is cleared only when the photo mode is not VISIBLE_PATTERN and the loader
            // reports the URL as not loadable; in every other case a Bitmap request is queued for
            // this row's ImageView.
            if (PhotoModeUtil.getPhotoMode(mContext) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN && !DrawableLoader.isLoadable(imageUrl)) {
                holder.slideImage.setImageDrawable(null);
            } else {
                BeanRequest request = new BeanRequest(imageUrl, holder.slideImage,
                        Bitmap.class,
                        258, mContext);
                IfengNewsApp.getImageLoader().display2(request);
            }
        }
        // A fresh listener is set on each bind so the captured position matches the current row,
        // and mListener is read at click time, so a listener registered later still receives
        // clicks.
        holder.slideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onItemClick(v, position);
            }
        });
        return convertView;
    }

    class ItemHolder {
        ImageView slideImage;
        ImageView divideImage;

        public ItemHolder(View view) {
            initViews(view);
        }

        private void initViews(View view) {
            slideImage = (ImageView) view.findViewById(R.id.img_slide_item);
            divideImage = (ImageView) view.findViewById(R.id.img_divide);
        }
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }
}
