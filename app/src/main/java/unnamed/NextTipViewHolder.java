/*
 * Holds the player and next-video tip views that are bound from one inflated layout.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;

/**
 * 视频"即将播放"提示视图
 */
public class NextTipViewHolder {
    public MediaPlayerFrameLayout videoTarget;      //播放器
    public RelativeLayout nextTipWrap;              //即将播放主容器
    public ImageView nextCancel;                    //取消播放

    public LinearLayout allTipLayout;               //全屏下即将播放

    /**
     * Looks up the four views by id and returns this for chaining; an id missing from view leaves
     * its field null.
     */
    public NextTipViewHolder bindViews(View view) {
        this.videoTarget = (MediaPlayerFrameLayout) view.findViewById(R.id.video_target);
        this.nextTipWrap = (RelativeLayout) view.findViewById(R.id.video_next_tip_wrap);
        this.nextCancel = (ImageView) view.findViewById(R.id.video_next_cancel);
        this.allTipLayout = (LinearLayout) view.findViewById(R.id.alltip_layout);
        return this;
    }

    /**
     * Releases only the player and the tip container; nextCancel and allTipLayout keep their
     * views.
     */
    public void clearViews() {
        videoTarget = null;
        nextTipWrap = null;
    }

}
