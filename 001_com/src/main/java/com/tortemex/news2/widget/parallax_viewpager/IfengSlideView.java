package com.tortemex.news2.widget.parallax_viewpager;

public class IfengSlideView extends android.widget.FrameLayout {
}
