/*
 * Extends the small-window controller for in-feed ad videos with a completion panel that holds a
 * detail button and a replay area. When playback reaches its end and showThumb runs, the panel
 * appears, the start button hides and touch gestures are removed. Replay hides the panel, seeks to
 * zero, reinstalls gestures and sets isReplaying, so later ends loop back to the start instead of
 * showing the panel again. Clicks are handled here first and then passed on to the parent's
 * onClick.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 客户端统一的小窗贴片广告播放控制view
 */
@NBSInstrumented
public class VideoSmallAdController extends VideoSmallController {

	protected View adCompleteLayout;
    protected View checkLayout;
    protected TextView checkBtn;
    protected View replayLayout;
    /**
     * Once set by replay it is never cleared here, so every later showThumb seeks to 0.
     */
    protected boolean isReplaying;

	public VideoSmallAdController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoSmallAdController(Context context, boolean isDetail) {
		super(context, isDetail);
	}

	@Override
    protected View getNormalLayout() {
        return inflater.inflate(R.layout.controller_small_video_ad_normal_layout, null);
    }

    @Override
    protected void initLayouts() {
        super.initLayouts();
        adCompleteLayout = findViewById(R.id.ad_complete_layout);
        checkLayout = findViewById(R.id.check_layout);
        checkBtn = (TextView) findViewById(R.id.check_btn);
        replayLayout = findViewById(R.id.replay_layout);
    }

    @Override
    protected void setupClickListener() {
        super.setupClickListener();
        checkLayout.setOnClickListener(this);
        replayLayout.setOnClickListener(this);
    }

    @Override
	public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
            case R.id.check_layout:
                if (null != listener && null != videoInfo) {
                    // Sends the ad's click data only when both a listener and video info exist.
                    listener.onAdDetailClick(videoInfo.getAdClick());
                }
                break;
            case R.id.replay_layout:
                isReplaying = true;
                seekTo(0);
                // Gestures are reinstalled because showThumb removed the touch listener.
                setupGestures();
                adCompleteLayout.setVisibility(View.GONE);
                if (null != listener) {
                    listener.onReplay();
                }
                break;
		}
		// The parent handles the start and retry ids; it ignores the ids handled above.
		super.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
	}

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);
        // The detail button label comes from the ad's video info.
        checkBtn.setText(videoInfo.getAdBtn());
    }

    @Override
    public void showThumb() {
        if (isReplaying) {
            seekTo(0);
        } else {
            // Removing the touch listener stops taps on the finished panel from restarting or
            // toggling playback.
            setOnTouchListener(null);
            if (null != thumbView && thumbView.getVisibility() == View.GONE) {
                thumbView.setVisibility(View.VISIBLE);
            }
            adCompleteLayout.setVisibility(View.VISIBLE);
            // Hides the start button so only the panel's detail and replay actions remain.
            startBtn.setVisibility(View.GONE);
        }
    }

}
