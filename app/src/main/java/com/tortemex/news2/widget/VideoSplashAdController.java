/*
 * Controls for a splash ad video: it supplies no layouts of any kind and keeps the sound off. The
 * constructor sets muted, and syncVolume forces muted back to true before applying the volume, so
 * a volume sync can never unmute it.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 客户端统一的开屏贴片广告播放控制view
 */
public class VideoSplashAdController extends BaseMediaController {
    public VideoSplashAdController(Context context) {
        this(context, null);
    }

    public VideoSplashAdController(Context context, AttributeSet attrs) {
        super(context, attrs);
        muted = true;
    }
	@Override
	protected View getBottomLayout() {
		return null;
	}

	@Override
	protected View getErrorLayout() {
		return null;
	}

	@Override
	protected View getLoadingLayout() {
		return null;
	}

	@Override
	protected View getNormalLayout() {
		return null;
	}

	@Override
	protected View getTopLayout() {
		return null;
	}

    @Override
    public void syncVolume() {
        muted = true;
        applyVolume();
    }

}
