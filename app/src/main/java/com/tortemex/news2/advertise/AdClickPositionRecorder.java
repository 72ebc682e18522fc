/*
 * Records where a touch went down and came up on one ad view and puts those coordinates into
 * click-report URLs. recordTouchXY installs a touch listener that fills the fields,
 * parseAdExtension attaches this recorder to an Extension, and parseAdUrl later reads the fields.
 * Until a touch is seen the coordinates stay at -999.
 */
package com.tortemex.news2.advertise;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

import unnamed.IfengLogger;

/**
 * 功能阐述：这个类用于记录点击广告位置,每个广告一个对象
 */
public class AdClickPositionRecorder implements Serializable {
    /**
     * -999 means no touch recorded yet, and it is the value substituted if a URL is built before
     * any touch.
     */
    private int onItemTouchDownX = -999;
    private int onItemTouchDownY = -999;
    private int onItemTouchUpX = -999;
    private int onItemTouchUpY = -999;
    private int adViewWidth = 0;
    private int adViewHeight = 0;

    public void recordTouchXY(final View rootView){
        if (rootView != null) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            //按下时的位置
                            captureViewSize(rootView);
                            // Coordinates are relative to rootView and truncated to int.
                            onItemTouchDownX = (int) event.getX();
                            onItemTouchDownY = (int) event.getY();
                        }
                        break;
                        // A cancel is treated like an up, so a gesture taken over by scrolling
                        // still records an end point.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            //抬起的位置
                            onItemTouchUpX = (int) event.getX();
                            onItemTouchUpY = (int) event.getY();
                        }
                        break;
                    }
                    // Returning false leaves the event unconsumed, so the view's normal click
                    // handling still runs.
                    return false;
                }
            });
        }
    }
    private void captureViewSize(View view) {
        if (view != null) {
            this.adViewWidth = view.getWidth();
            this.adViewHeight = view.getHeight();
        }
    }

    /**
     * 用于将Extension转换包含当前类
     */
    public Extension parseAdExtension(Extension extension){
        if (extension == null)return null;
        extension.setAdClickPositionRecorder(this);
        return extension;
    }

    /**
     * 用于在请求上报时转换url，点击上报的url包含 模版变量 __DOWN_X__, __UP_X__
     * @param oriUrl 点击上报的原url
     */
    public String parseAdUrl(String oriUrl){
        // The check for down_x ignores case but the replacements match case. Example:
        // "...?dx=__DOWN_X__&uy=__UP_Y__" with a down at (10,20) and an up at (12,22) becomes
        // "...?dx=10&uy=22"; URLs without down_x come back unchanged.
        if (!TextUtils.isEmpty(oriUrl) && oriUrl.toLowerCase().contains("down_x")){
            oriUrl = oriUrl.replace("__DOWN_X__", String.valueOf(onItemTouchDownX))
                    .replace("__DOWN_Y__", String.valueOf(onItemTouchDownY))
                    .replace("__UP_X__", String.valueOf(onItemTouchUpX))
                    .replace("__UP_Y__", String.valueOf(onItemTouchUpY));
            IfengLogger.logDebug("onAdClick ", "downX:" + onItemTouchDownX + ",downY:" + onItemTouchDownY +
                    ",upX:" + onItemTouchUpX + ",upY:" + onItemTouchUpY +
                    ",adViewWidth:" + adViewWidth + ",adViewHeight:" + adViewHeight);
        }
        return oriUrl;
    }
}
