package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;

import unnamed.VideoMuteSettings;

/**
 * 详情页播放控制器
 */

public class VideoIfengTvDetailController extends VideoListController {
    public VideoIfengTvDetailController(Context context, AttributeSet attrs) {
        this(context, attrs, false, false);
    }

    public VideoIfengTvDetailController(Context context, boolean isShowAd, boolean isFullScreen) {
        this(context, null, isShowAd, isFullScreen);
    }

    public VideoIfengTvDetailController(Context context, AttributeSet attrs, boolean isShowAd, boolean isFullScreen) {
        super(context, attrs, isShowAd, isFullScreen);
        // The config is read after the super constructor returns, so it replaces any value the
        // superclass set.
        muted = VideoMuteSettings.getInstance().isMuted();
        // This detail controller turns off the bar that the list controller would otherwise show
        // for a while once the video is prepared.
        autoHideControls = false;
    }

    @Override
    protected View getBottomLayout() {
        return inflater.inflate(R.layout.controller_ifengtv_detail_bottom_layout, null);
    }

    @Override
    protected void initLayouts() {
        super.initLayouts();
        // After the superclass has added its layouts, the top bar is removed from layout entirely
        // with GONE (the TV page shows its own title).
        topLayout.setVisibility(View.GONE);
    }
}
