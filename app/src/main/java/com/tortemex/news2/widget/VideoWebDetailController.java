/*
 * Video controller for a web detail page that keeps its controls on screen and moves the title row
 * depending on whether video is playing. Everything else comes from the list controller it
 * extends.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tortemex.news2.R;

public class VideoWebDetailController extends VideoListController {

    public VideoWebDetailController(Context context, AttributeSet attrs) {
        this(context, attrs, false, false);
    }


    public VideoWebDetailController(Context context, boolean singleMode, boolean localPlay) {
        this(context, null, singleMode, localPlay);
    }

    public VideoWebDetailController(Context context, AttributeSet attrs, boolean singleMode, boolean localPlay) {
        super(context, attrs, singleMode, localPlay);
        // Turns off the inherited auto-hide so the controls stay shown.
        autoHideControls = false;
    }


    @Override
    public void updateFullscreenIcon(ImageView fullscreen) {
        super.updateFullscreenIcon(fullscreen);
        adjustTitlePadding();
    }


    /**
     * While playing, the title starts flush left; otherwise it is indented by the
     * video_title_left_big dimension. The padding is recomputed after every fullscreen icon
     * update.
     */
    private void adjustTitlePadding() {
        if (titleLayout != null) {
            int space = playing ? 0 : getResources().getDimensionPixelOffset(R.dimen.video_title_left_big);
            titleLayout.setPadding(space, 0, 0, 0);
        }
    }


}
