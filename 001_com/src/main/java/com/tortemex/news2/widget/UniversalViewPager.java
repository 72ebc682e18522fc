package com.tortemex.news2.widget;

public class UniversalViewPager extends androidx.viewpager.widget.ViewPager {
}
