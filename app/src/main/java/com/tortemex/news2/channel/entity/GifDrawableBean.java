/*
 * Pairs a Glide GifDrawable with the TextView it belongs to, as two public fields set in the
 * constructor that callers can read or replace directly.
 */
package com.tortemex.news2.channel.entity;

import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Gif文件展示辅助类
 */
public class GifDrawableBean {

    public GifDrawable gifDrawable;
    public TextView textView;

    public GifDrawableBean(GifDrawable gifDrawable, TextView textView) {
        this.gifDrawable = gifDrawable;
        this.textView = textView;
    }
}
