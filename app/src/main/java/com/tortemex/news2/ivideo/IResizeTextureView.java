/*
 * Measures a TextureView to a video's aspect ratio and can then stretch it to the screen according
 * to a ratio mode. setVideoSize, setVideoRatio and setRotation each request a layout only when the
 * value changes. onMeasure combines the parent's specs with videoSize, videoRatio, rotation and
 * the screen size from DeviceInfoUtils. Every getBitmap overload returns null while textureReady
 * is false, so callers must handle a null frame.
 */
package com.tortemex.news2.ivideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.TextureView;

import unnamed.AppConfig;
import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;

public class IResizeTextureView extends TextureView {
    /**
     * This class never assigns this gate, so it stays false unless a subclass or code in the same
     * package sets it.
     */
    protected boolean textureReady;

    /**
     * Ratio mode for onMeasure: 0 and unknown values keep the fitted size. 1 scales to cover the
     * screen and keeps the ratio. 2 takes the exact screen size, but only in landscape. 3 matches
     * the screen height.
     */
    protected int videoRatio = 0;
    /**
     * Starts as (0,0), so onMeasure falls back to getDefaultSize and the equals check in
     * setVideoSize never meets null.
     */
    protected Point videoSize;

    public IResizeTextureView(Context context) {
        super(context);
        initVideoSize();
    }

    public IResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoSize();
    }

    @Override
    public Bitmap getBitmap() {
        if (textureReady) {
            return super.getBitmap();
        }

        return null;
    }

    @Override
    public Bitmap getBitmap(int width, int height) {
        if (textureReady){
            return super.getBitmap(width, height);
        }

        return null;
    }

    @Override
    public Bitmap getBitmap(Bitmap bitmap) {
        if (textureReady){
            return super.getBitmap(bitmap);
        }

        return null;
    }

    private void initVideoSize() {
        videoSize = new Point(0,0);
    }

    /**
     * Null is ignored. The given Point itself is stored, so changing it later alters the next
     * measure without requesting a layout.
     */
    public void setVideoSize(Point size) {
        if (size != null && !this.videoSize.equals(size)) {
            this.videoSize = size;
            requestLayout();
        }
    }

    public void setVideoRatio(int ratio) {
        if (this.videoRatio != ratio) {
            this.videoRatio = ratio;
            requestLayout();
        }
    }

    public int getVideoRatio() {
        return videoRatio;
    }

    @Override
    public void setRotation(float rotation) {
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cast truncates, so 90.5 also counts as 90. At 90 or 270 the specs are swapped so the
        // view measures in the video's orientation.
        int rotation = (int)getRotation();
        if (rotation == 90 || rotation == 270) {
            int tempWidthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = tempWidthMeasureSpec;
        }

        int videoWidth = videoSize.x;
        int videoHeight = videoSize.y;
        // With no video size these are the final values: the spec size for EXACTLY and AT_MOST,
        // and 0 for UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {

                // for compatibility, we adjust size based on aspect ratio
                int scaledWidth = videoWidth * heightSpecSize;
                int scaledHeight = width * videoHeight;
                // These are cross products, not sizes. Example: a 1920x1080 video in an exact
                // 1080x1920 box gives 3,686,400 > 1,166,400, so heightSpecSize becomes 607 and
                // width stays 1080. From here on, heightSpecSize holds the fitted height.
                if (scaledWidth < scaledHeight) {
                    width = scaledWidth / videoHeight;
                } else if (scaledWidth > scaledHeight) {
                    heightSpecSize = scaledHeight / videoWidth;
                }

                int screenHeight = DeviceInfoUtils.getScreenHeight(getContext());
                int screenWidth = DeviceInfoUtils.getScreenWidth(getContext());
                if (AppConfig.DEBUG) {
                    IfengLogger.logInfo("JCResizeTextureView", "MeasureSpec.EXACTLY all screenWidth = " + screenWidth + "; screenHeight = " + screenHeight);
                }
                switch (videoRatio) {
                    case 0:
                        height = heightSpecSize;
                        break;
                    case 1:
                        // Video and screen ratios are compared by cross-multiplying. In the
                        // example above on a 1080x2340 screen, 1920*2340 > 1080*1080, so width
                        // becomes 1080*2340/607 = 4163 and height becomes 2340. A video narrower
                        // than the screen instead takes the screen width and a taller height.
                        if (videoWidth * screenHeight < videoHeight * screenWidth) {
                            height = heightSpecSize * screenWidth / width;
                            width = screenWidth;
                        } else if (videoWidth * screenHeight == videoHeight * screenWidth) {
                            height = heightSpecSize;
                        } else {
                            width = width * screenHeight / heightSpecSize;
                            height = screenHeight;
                        }
                        break;
                    case 2:
                        // Portrait screens keep the fitted size. Landscape screens take the exact
                        // screen size and ignore the video ratio.
                        if (screenWidth <= screenHeight) {
                            height = heightSpecSize;
                        } else {
                            width = screenWidth;
                            height = screenHeight;
                        }
                        break;
                    case 3:
                        width = width * screenHeight / heightSpecSize;
                        height = screenHeight;
                        break;
                    default:
                        height = heightSpecSize;
                        break;
                }

            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    width = videoWidth * heightSpecSize / videoHeight;
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                int scaledWidth = heightSpecSize * videoWidth / videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && scaledWidth > width) {
                    // couldn't match aspect ratio within the constraints
                    height = videoHeight * width / videoWidth;
                } else {
                    width = scaledWidth;
                    height = heightSpecSize;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                int scaledWidth;
                // When the video fits the AT_MOST height, heightSpecSize is replaced by the video
                // height, so the final branch can use it as the height in both cases.
                if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > heightSpecSize) {
                    // too tall, decrease both width and height
                    scaledWidth = heightSpecSize * videoWidth / videoHeight;
                } else {
                    scaledWidth = videoWidth;
                    heightSpecSize = videoHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && scaledWidth > width) {
                    // too wide, decrease both width and height
                    height = videoHeight * width / videoWidth;
                } else {
                    width = scaledWidth;
                    height = heightSpecSize;
                }
            }
        }
        setMeasuredDimension(width, height);
    }
}
