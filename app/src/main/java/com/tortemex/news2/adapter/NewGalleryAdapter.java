/*
 * Binds slide items into R.layout.widget_slide_index rows for a page adapter, showing a title, a
 * time-and-source line, a comment count and a thumbnail. The photo mode is read in the constructor
 * and again on each notifyDataSetChanged, so a mode change reaches the rows only after the data
 * set is refreshed. Child views are cached in a NewGalleryHolder kept as the view tag.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.SlideItem;
import com.tortemex.news2.util.PhotoModeUtil;
import com.jaltavia.form.BasePageAdapter;

import unnamed.TimeUtils;
import unnamed.DrawableLoader;
import unnamed.BeanRequest;

public class NewGalleryAdapter extends BasePageAdapter<SlideItem> {
    /**
     * This cached mode is read by renderConvertView instead of querying the setting for each row.
     */
    private PhotoModeUtil.PhotoMode mode;

    public NewGalleryAdapter(Context ctx) {
        super(ctx);
        mode = PhotoModeUtil.getPhotoMode(ctx);
    }

    @Override
    public void notifyDataSetChanged() {
        mode = PhotoModeUtil.getPhotoMode(ctx);
        super.notifyDataSetChanged();
    }

    @Override
    protected int getResource(int position) {
        return R.layout.widget_slide_index;
    }

    @Override
    protected void renderConvertView(int position, View view) {
        SlideItem item = getItem(position);
        NewGalleryHolder holder = (NewGalleryHolder) view.getTag();
        if (holder == null) {
            holder = new NewGalleryHolder();
            holder.background = (RelativeLayout) view.findViewById(R.id.newgallery_bg);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            holder.source = (TextView) view.findViewById(R.id.source);
            holder.commentsNum = (TextView) view.findViewById(R.id.comments_num);
            holder.defaultThumbnail = (ImageView) view.findViewById(R.id.default_thumbnail);
            // The default thumbnail is made visible once, when the holder is created, and binding
            // never changes it.
            holder.defaultThumbnail.setVisibility(View.VISIBLE);
            view.setTag(holder);
        }
        String title = item.getTitle();
        String source = item.getSource();
        holder.title.setText(title);
        String sourceStr = "";
        // The formatted update time is added only when no relative time exists, and the source is
        // appended with no separator: a formatted time T and source S give "TS". When both are
        // empty the source line is hidden.
        if (TextUtils.isEmpty(TimeUtils.getRelativeTime(item.getUpdateTime()))) {
            sourceStr = sourceStr + TimeUtils.formatTime(item.getUpdateTime());
        }
        if (!TextUtils.isEmpty(source)) {
            sourceStr += item.getSource();
        }
        if (TextUtils.isEmpty(sourceStr)) {
            holder.source.setVisibility(View.GONE);
        } else {
            holder.source.setVisibility(View.VISIBLE);
            holder.source.setText(sourceStr);
        }
        // An empty comments value hides the count; otherwise the text gets one trailing space.
        if (TextUtils.isEmpty(item.getCommentsall())) {
            holder.commentsNum.setVisibility(View.GONE);
        } else {
            holder.commentsNum.setVisibility(View.VISIBLE);
            holder.commentsNum.setText(item.getCommentsall() + " ");
        }
        if (mode == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || DrawableLoader.isLoadable(item.getThumbnail())) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            IfengNewsApp.getImageLoader().display2(new BeanRequest(item.getThumbnail(), holder.thumbnail, Bitmap.class, 258, ctx));
        } else {
            // In this branch the thumbnail is hidden; the other branch makes it visible again
            // when a recycled row is reused.
            holder.thumbnail.setVisibility(View.INVISIBLE);
        }

    }


    static class NewGalleryHolder {
        RelativeLayout background;
        TextView title;
        ImageView thumbnail;
        TextView source;
        TextView commentsNum;
        ImageView defaultThumbnail;
    }
}
