/*
 * Loadable view wrapper whose retry view comes from wemedia_load_fail_detail, with its back button
 * pushed below the status bar. It stores the retry container and back image in the inherited
 * fields, so the padding and spacer helpers can reach them.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

import unnamed.DeviceInfoUtils;

/**
 * 使用 wemedia_load_fail_detail 作为重试布局的加载封装
 */
public class WeMediaWrapper extends LoadableViewWrapper {


    public WeMediaWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeMediaWrapper(Context context, View target) {
        super(context, target);
    }

    /**
     * 创建加载失败时的重试视图
     */
    @Override
    protected View createRetryView() {
        // Inflated without a parent, so the root's layout params are left to whatever attaches the
        // view.
        View retryView = LayoutInflater.from(getContext()).inflate(R.layout.wemedia_load_fail_detail, null);
        retryWrapper = (RelativeLayout) retryView.findViewById(R.id.rl_retry_wrapper);
        RelativeLayout backRlv = (RelativeLayout) retryView.findViewById(R.id.image_back_rlv);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backRlv.getLayoutParams();
        // A top margin equal to the status bar height keeps the back button out from under the
        // status bar. The cast requires the wrapper's context to be an Activity.
        layoutParams.topMargin = DeviceInfoUtils.getStatusBarHeight(((Activity) getContext()));
        backImage = (ImageView) retryView.findViewById(R.id.image_back);
        return retryView;

    }


    public void setWrapperPadding(int left, int top, int right, int bottom) {
        // Does nothing until both the loading wrapper and the retry wrapper exist.
        if (getLoadingWrapper() == null || getRetryWrapper() == null) {
            return;
        }
        getLoadingWrapper().setPadding(left, top, right, bottom);
        getRetryWrapper().setPadding(left, top, right, bottom);
    }

    public void updateRetryBackground() {
        if (retryWrapper == null) {
            return;
        }
        TextView blankTitle = (TextView) retryWrapper.findViewById(R.id.space_item_tv_space);
        if (blankTitle == null) {
            return;
        }
        ViewGroup.LayoutParams params = blankTitle.getLayoutParams();
        // The height is in raw pixels, not dp, so the visible gap changes with screen density.
        params.height = 40;
        blankTitle.setLayoutParams(params);
    }

}
