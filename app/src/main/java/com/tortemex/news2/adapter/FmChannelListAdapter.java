/*
 * Adapter for a list of FM programs. Each row shows a name, a two-line description and a
 * thumbnail, and records an exposure keyed by the id set through setId. sendShowMessage sends a
 * channel-show record for the same id and does nothing until that id is set.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.FmChannelDataListBean;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.util.PhotoModeUtil;
import com.jaltavia.form.BasePageAdapter;

import unnamed.BeanRequest;
import unnamed.ChannelItemRenderUtil;
import unnamed.DrawableLoader;

public class FmChannelListAdapter extends BasePageAdapter<FmChannelDataListBean> {
    /**
     * Used both as the channel-show id and as the exposure channel statistic; unset until setId is
     * called.
     */
    private String mID;

    @Override
    protected int getResource(int i) {
        return R.layout.fm_channel_list_item;
    }

    /**
     * 频道list
     */
    public FmChannelListAdapter(Context context) {
        super(context);
    }

    public void setId(String id) {
        mID = id;
    }

    public void sendShowMessage() {
        // Records are sent only when the id is set.
        if (!TextUtils.isEmpty(mID)) {
            IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(mID);
        }
    }

    public static class FmChannelListViewHolder {
        public TextView title;
        public TextView description;
        public ImageView thumb;
        public LinearLayout itemView;
    }

    @Override
    protected void renderConvertView(int i, View view) {
        // Finds the row views once and keeps them in the view tag for recycled views.
        FmChannelListViewHolder holder = (FmChannelListViewHolder) view.getTag();
        if (holder == null) {
            holder = new FmChannelListViewHolder();
            holder.description = (TextView) view
                    .findViewById(R.id.fm_channel_des);
            holder.itemView = (LinearLayout) view.findViewById(R.id.fm_item_view);
            holder.thumb = (ImageView) view
                    .findViewById(R.id.fm_channel_thumb);
            holder.title = (TextView) view.findViewById(R.id.fm_channel_title);
            view.setTag(holder);
        }
        FmChannelDataListBean unit = getItem(i);
        // Fixes the description at exactly two lines, whatever its text length.
        holder.description.setLines(2);
        holder.description.setMaxLines(2);
        holder.title.setText(unit.getProgramName());
        holder.description.setText(unit.getProgramDetails());
        ChannelItemRenderUtil.applyImageTheme(holder.thumb);
        // Without an image URL, the default FM thumbnail is shown. With one, the image is cleared
        // instead of loaded when the photo mode is not VISIBLE_PATTERN and
        // DrawableLoader.isLoadable returns false; otherwise the image loader fetches it as a
        // Bitmap.
        if (!TextUtils.isEmpty(unit.getProgramImg())) {
            if (PhotoModeUtil.getPhotoMode(ctx) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN && !DrawableLoader.isLoadable(unit.getProgramImg())) {
                holder.thumb.setImageDrawable(null);
            } else {
                IfengNewsApp
                        .getImageLoader()
                        .startLoading(new BeanRequest(unit.getProgramImg(),
                                holder.thumb, Bitmap.class, 258, ctx));
            }
        } else {
            holder.thumb.setImageDrawable(ctx.getResources().getDrawable(R.drawable.fm_channel_default));
        }
        // An exposure is recorded on every render, so a row scrolled back into view is logged
        // again.
        record(unit, i);
    }

    private void record(FmChannelDataListBean obj, int position) {
        NormalExposure.newNormalExposure().addDocID(obj.getId()).addPosition("" + position).addChannelStatistic(mID)
                .addEditorType("").addRecomToken("").addSimid("").start();
    }
}
