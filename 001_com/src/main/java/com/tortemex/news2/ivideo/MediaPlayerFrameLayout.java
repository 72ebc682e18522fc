package com.tortemex.news2.ivideo;

public class MediaPlayerFrameLayout extends android.widget.FrameLayout {
}
