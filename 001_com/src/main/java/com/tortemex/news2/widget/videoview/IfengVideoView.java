package com.tortemex.news2.widget.videoview;

/**
 * The app's full-screen video view (VideoDetailPlay's player). Only the page-wide flag that the
 * live page clears on opening stands here: whether the next video surface is laid over the
 * window's content.
 */
public class IfengVideoView {

    /**
     * true while a video surface is to be drawn on top of the other views; the live page
     * (PhotoTextNewActivity) turns it off, its player sits inside the page.
     */
    public static boolean overlayOnTop = false;

    /**
     * Set once a video detail page (VideoDetailNewActivity) has opened: its player sits in the
     * page's header.
     */
    public static boolean fromDetail = false;
}
