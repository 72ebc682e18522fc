/*
 * Callbacks for showing an image in an ImageView: before loading, when a BitmapDrawable is ready,
 * and on failure.
 */
package com.tortemex.news2.util;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public interface CaptchaCallbackInterface {

    public void onPreExecute(ImageView imageView);

    public void onDisplay(ImageView imageView, BitmapDrawable drawable);

    public void onFail(ImageView imageView);
}
