/*
 * Caches the views of a sports match row: a channel label, the sport type, a loading image and a
 * status, then each side's thumbnail, name and score, plus a score status and a live-match divider
 * and image. initViews finds each view by id once and also resets the score status typeface, so
 * binders only need to set content.
 */
package com.tortemex.news2.channel.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 体育 视图缓存
 */
public class SportChannelViewHolder extends BaseChannelViewHolder {
    public TextView channelLeftText;
    public TextView sportsTypeText;
    public ImageView loadingGif;
    public TextView statusText;
    public ImageView thumbnailLeft;
    public ImageView thumbnailRight;
    public TextView nameLeft;
    public TextView nameRight;
    public TextView scoreLeft;
    public TextView scoreRight;
    public TextView scoreStatus;
    // 比赛直播
    public TextView liveDivideText; // 分割线
    public GalleryListRecyclingImageView matchImage; // 左右比赛图片

    public SportChannelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        channelLeftText = (TextView) itemView.findViewById(R.id.channel_left_text);
        sportsTypeText = (TextView) itemView.findViewById(R.id.sports_type);
        loadingGif = (ImageView) itemView.findViewById(R.id.loadding_gif);
        statusText = (TextView) itemView.findViewById(R.id.status);
        thumbnailLeft = (ImageView) itemView.findViewById(R.id.thumbnail_left);
        thumbnailRight = (ImageView) itemView.findViewById(R.id.thumbnail_right);
        nameLeft = (TextView) itemView.findViewById(R.id.name_left);
        nameRight = (TextView) itemView.findViewById(R.id.name_right);
        scoreLeft = (TextView) itemView.findViewById(R.id.score_left);
        scoreRight = (TextView) itemView.findViewById(R.id.score_right);
        scoreStatus = (TextView) itemView.findViewById(R.id.score_status);
        // Sets sans-serif normal in code, which overrides any typeface the layout gives this view.
        // If the score_status lookup above finds nothing, this call throws a NullPointerException.
        scoreStatus.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        liveDivideText = (TextView) itemView.findViewById(R.id.tv_sport_live_divide);
        matchImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.griv_sport_live_matchimg);
    }

}
