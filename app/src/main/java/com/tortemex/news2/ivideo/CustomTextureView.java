/*
 * Measures a TextureView so a video keeps its aspect ratio inside the size its parent offers.
 * setVideoSize and setRotation store the new value and request a layout only when it changed.
 * onMeasure then reads videoWidth, videoHeight, rotation and ratioType to choose the measured
 * size. Until both video dimensions are positive, the view takes getDefaultSize's result.
 * setRatioType requests no layout, so a new ratio applies at the next measure pass.
 */
package com.tortemex.news2.ivideo;

import android.content.Context;
import android.os.Build;
import android.view.TextureView;

import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;
import unnamed.VideoUtils;

public class CustomTextureView extends TextureView {

    private int videoHeight;
    private int videoWidth;
    private int ratioType;

    public CustomTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        if (this.videoWidth != width || this.videoHeight != height) {
            this.videoWidth = width;
            this.videoHeight = height;
            this.requestLayout();
        }

    }

    @Override
    public void setRotation(float rotation) {
        if (rotation != this.getRotation()) {
            super.setRotation(rotation);
            this.requestLayout();
        }

    }

    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float rotation = this.getRotation();
        // At 90 or 270 degrees the parent's width limit applies to the video's height, so swapping
        // the specs lets the view measure in the video's own orientation.
        if (rotation == 90.0F || rotation == 270.0F) {
            int temp = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = temp;
        }

        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                int videoWidth = this.videoWidth;
                int videoHeight = this.videoHeight;
                // Aspect ratios are compared by cross-multiplying. Example: a 1920x1080 video in
                // an exact 1080x1920 box gives 1920*1920 > 1080*1080, so width stays 1080 and
                // height becomes 1080*1080/1920 = 607.
                if (videoWidth * heightSpecSize < width * videoHeight) {
                    width = videoWidth * heightSpecSize / videoHeight;
                    height = heightSpecSize;
                } else if (videoWidth * heightSpecSize > width * videoHeight) {
                    height = videoHeight * width / videoWidth;
                } else {
                    height = heightSpecSize;
                }

                // 4: 高度铺满屏幕
                if (ratioType == 4) {
                    IfengLogger.logDebug("CustomTextureView", "mRatioType is TYPE_HEIGHT_FULL");
                    int screenHeight;
                    // From API 17, outside multi-window, the height comes from
                    // getRealScreenHeight, otherwise from getScreenHeight.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !VideoUtils.isInMultiWindow(getContext())) {
                        screenHeight = DeviceInfoUtils.getRealScreenHeight(getContext());
                    } else {
                        screenHeight = DeviceInfoUtils.getScreenHeight(getContext());
                    }

                    IfengLogger.logDebug("CustomTextureView", "screenHeight:" + screenHeight);
                    width = width * screenHeight / height;
                    height = screenHeight;
                }
            } else if (widthSpecMode != MeasureSpec.EXACTLY) {
                int scaledWidth;
                if (heightSpecMode == MeasureSpec.EXACTLY) {
                    int videoWidth = this.videoWidth;
                    int videoHeight = this.videoHeight;
                    scaledWidth = heightSpecSize * videoWidth / videoHeight;
                    // If an AT_MOST width is narrower than the height-derived width, the width
                    // keeps that limit and the height is derived from it.
                    if (widthSpecMode != MeasureSpec.AT_MOST || scaledWidth <= width) {
                        height = heightSpecSize;
                        width = scaledWidth;
                    } else {
                        height = videoHeight * width / videoWidth;
                    }
                } else {
                    // Neither side is exact. The size starts from the video's own size, then
                    // shrinks proportionally to an AT_MOST height, then to an AT_MOST width.
                    scaledWidth = this.videoWidth;
                    height = this.videoHeight;
                    if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                        scaledWidth = scaledWidth * heightSpecSize / height;
                        height = heightSpecSize;
                    }
                    if (widthSpecMode != MeasureSpec.AT_MOST || scaledWidth <= width) {
                        width = scaledWidth;
                    } else {
                        height = this.videoHeight * width / this.videoWidth;
                    }
                }
            } else {
                int videoHeight = this.videoHeight;
                int videoWidth = this.videoWidth;
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    width = videoWidth * heightSpecSize / videoHeight;
                    height = heightSpecSize;
                }
            }
        }

        this.setMeasuredDimension(width, height);
    }
}
