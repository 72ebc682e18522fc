/*
 * Renders a non-clickable header row in a video list, showing a type name and a "more" link that
 * opens the full list for that type id. The two text views are cached in a holder stored as the
 * row's tag, so recycled rows skip the lookups.
 */
package com.tortemex.news2.channel.entity.video;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.VideoListActivity;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.AbsVideoListItem;

import unnamed.VideoDisplayUtils;

public class VideoTypeItem extends AbsVideoListItem<VideoInfo> {

    String mTypeName;
    int typeId;

    public VideoTypeItem(VideoInfo obj, String typeName, int typeId) {
        super(obj);
        this.typeId = typeId;
        mTypeName = typeName;
    }

    @Override
    public int getResource() {
        return R.layout.video_type_item;
    }

    @Override
    public int getItemViewType() {
        // Recycled rows are matched by this type, so 5 must map only to this layout.
        return 5;
    }

    @Override
    public int getModuleID() {
        return 100;
    }

    @Override
    public void renderConvertView(View convertView, VideoDisplayUtils holder, int position, String dtl) {

        // A null tag means a freshly inflated row; otherwise the earlier holder is reused and only
        // text and listener are rebound.
        ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
        if (mViewHolder == null) {
            mViewHolder = new ViewHolder();
            mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            mViewHolder.more = (TextView) convertView.findViewById(R.id.videolist_more);
            convertView.setTag(mViewHolder);
        }

        VideoInfo mVideo = getData();
        mViewHolder.title.setText(mTypeName);
        // "More" opens the full video list for this type
        mViewHolder.more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The id is passed as text, so type 7 becomes "7".
                VideoListActivity.start(view.getContext(),typeId+"",mTypeName);
            }
        });

    }
    /**
     * Disabling the row leaves the "more" link as its only click target.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    static class ViewHolder {
        TextView title;
        TextView more;
    }

}
