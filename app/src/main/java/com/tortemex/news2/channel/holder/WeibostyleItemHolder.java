/*
 * Holds the many child views of a social-post style list item and relays lifecycle events to an
 * optional LifecycleListener. When the item's exposure starts, the holder calls onAttach and
 * registers an activity lifecycle callback on the Application. That callback forwards onResume and
 * onPause only for the activity that hosts this item's view. When exposure ends, the holder calls
 * onDetach and unregisters the callback. clearClick also unregisters the callback and drops the
 * listener, so a recycled holder no longer reacts to activity events.
 */
package com.tortemex.news2.channel.holder;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeHeartView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.tortemex.news2.widget.WBCommitTitleTextView;

public class WeibostyleItemHolder extends BaseChannelViewHolder {

    public HorizontalScrollView moreImageList;

    public LinearLayout moreImageLayout;

    public UserHeadLayout userHeadLayout;

    public TextView nickName;

    public TextView timeText;

    public TextView introText;

    public WBCommitTitleTextView freshNewsTitle;

    public GalleryListRecyclingImageView singleImage;

    public RecyclerView nineBlockList;

    public TextView followText;

    public LinearLayout summaryLayout;

    public LinearLayout topLabelLayout;

    public ImageView topLabelIcon;

    public TextView topLabelTitle;

    public ImageView topLabelArrow;

    public TextView summaryText;

    public RelativeLayout freshNewsWrapper;

    public ImageView deleteButton;

    public LinearLayout toolsLayout ;

    public LikeHeartView praiseView;

    public View commentLayout;

    public View shareLayout;

    public TextView commentCountText;

    public TextView shareCountText;

    public LinearLayout pkContainer;

    public View bottomDivider;

    public View relateContainer;

    public RelativeLayout relateRightLayout;

    public UserHeadLayout relateUserHead;

    public TextView relateName;

    public GalleryListRecyclingImageView relateImage;

    public AutoSplitTextView relateTitle;

    public LinearLayout relateVideoLabel;

    public TextView relateVideoTime;

    public View topDivider;

    public TextView imageLabel;
    /**
     * Optional receiver of the events below. While it is null, every forwarding point skips the
     * call, so events are dropped rather than failing.
     */
    private LifecycleListener listener;

    /**
     * onAttach and onDetach follow the item's exposure start and end. onResume and onPause follow
     * the hosting activity, and only while the callback below is registered.
     */
    public interface LifecycleListener {
        void onResume();

        void onPause();

        void onDetach();

        void onAttach();
    }

    /**
     * Can be replaced at any time. Callbacks that fire after a replacement reach the new listener,
     * because each one reads the field when it runs.
     */
    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }

    public WeibostyleItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * One callback object per holder, so registering and unregistering it affects only this holder
     * and leaves other items' callbacks in place. Only the resumed and paused events are used; the
     * rest are intentionally empty.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The Application reports every activity in the app. Comparing the item view's context
            // with the reporting activity limits forwarding to the screen that shows this item.
            // For example, a pause of some other activity is ignored.
            if (itemView.getContext() == activity && listener != null) {
                listener.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Uses the same activity filter as onActivityResumed, so pauses of unrelated
            // activities never reach the listener.
            if (itemView.getContext() == activity && listener != null) {
                listener.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Groups the lookups into the header, the tools bar (praise, comment and share), and the
     * related-content block. Fields left unset stay null if the layout lacks an id, and binding
     * code must then check them.
     */
    @Override
    protected void initViews(View itemView) {
        topLabelLayout = itemView.findViewById(R.id.ll_channel_top_label_layout);
        topLabelIcon = itemView.findViewById(R.id.iv_channel_toplabel_icon);
        topLabelTitle = itemView.findViewById(R.id.tv_channel_toplabel_title);
        topLabelArrow = itemView.findViewById(R.id.iv_channel_toplabel_arrow);
        summaryLayout =  itemView.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryText =  itemView.findViewById(R.id.tv_summary_or_comment_text);
        userHeadLayout = (UserHeadLayout) itemView.findViewById(R.id.user_head_layout);
        nickName = (TextView) itemView.findViewById(R.id.user_nick_name);
        timeText = (TextView) itemView.findViewById(R.id.time);
        introText = (TextView) itemView.findViewById(R.id.introduction);
        followText = (TextView) itemView.findViewById(R.id.header_user_follow);
        freshNewsTitle = (WBCommitTitleTextView) itemView.findViewById(R.id.fresh_news_title);
        singleImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.single_img);
        moreImageList = itemView.findViewById(R.id.more_img_list);
        moreImageLayout = itemView.findViewById(R.id.moreimg_layout);
        freshNewsWrapper = (RelativeLayout) itemView.findViewById(R.id.fresh_news_wrapper);
        deleteButton = (ImageView) itemView.findViewById(R.id.delete);

        toolsLayout = itemView.findViewById(R.id.layout_tools);
        praiseView = itemView.findViewById(R.id.tools_layout_praise_trample);
        commentLayout = itemView.findViewById(R.id.tools_layout_comment);
        shareLayout = itemView.findViewById(R.id.tools_layout_share);
        commentCountText =  itemView.findViewById(R.id.tools_txt_comment_count);
        shareCountText =  itemView.findViewById(R.id.tools_txt_share_count);

        pkContainer = (LinearLayout) itemView.findViewById(R.id.pk_layout_container);
        bottomDivider = itemView.findViewById(R.id.bottom_divider_line);
        relateContainer = itemView.findViewById(R.id.relate_container);
        relateUserHead = (UserHeadLayout) itemView.findViewById(R.id.relate_user_head);
        relateName = (TextView) itemView.findViewById(R.id.relate_txt_name);
        relateRightLayout = (RelativeLayout) itemView.findViewById(R.id.rl_right);
        relateImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.relate_news_img);
        relateTitle = (AutoSplitTextView) itemView.findViewById(R.id.relate_news_title);
        relateVideoLabel = (LinearLayout) itemView.findViewById(R.id.relate_ll_video_label);
        relateVideoTime = (TextView) itemView.findViewById(R.id.relate_video_time);
        topDivider = itemView.findViewById(R.id.top_divider_line);
        imageLabel = itemView.findViewById(R.id.txt_image_lable);
        nineBlockList = itemView.findViewById(R.id.rv_nine_block);
    }

    /**
     * Base exposure bookkeeping runs first. onAttach is sent next, and then the callback is
     * registered, so resume and pause events begin only after the listener has been told about the
     * attach.
     */
    @Override
    public void markExposureStart() {
        super.markExposureStart();
        if(listener != null) {
            listener.onAttach();
        }
        // The application context of a view's context is cast to Application here. The
        // registration is undone by markExposureEnd, so the two calls are expected in pairs.
        Application application = (Application) itemView.getContext().getApplicationContext();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Mirrors markExposureStart. onDetach is sent before the callback is removed, and after
     * removal no more resume or pause events reach the listener for this holder.
     */
    @Override
    public void markExposureEnd() {
        super.markExposureEnd();
        Application application = (Application) itemView.getContext().getApplicationContext();
        if(listener != null) {
            listener.onDetach();
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Cleanup for reuse. It removes the item click handler, runs the base cleanup, unregisters the
     * lifecycle callback even if markExposureEnd was not reached, and forgets the listener.
     */
    @Override
    public void clearClick() {
        itemView.setOnClickListener(null);
        super.clearClick();
        // Removes the same callback instance that markExposureStart registered, here through the
        // app singleton rather than through the view's context.
        IfengNewsApp.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        // Cleared last, so a callback that is still registered elsewhere finds null and does
        // nothing. setListener must be called again after reuse.
        listener = null;
    }
}
