package com.tortemex.news2.usercenter.view.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.tortemex.news2.widget.IfengViewPager;

/**
 * The pager of BannerView (layout banner): a ViewPager whose swiping can be switched off, as the
 * banner does when it holds a single page. The switching off is IfengViewPager's.
 */
public class BannerViewPager extends IfengViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        setNoScroll(!scrollable);
    }
}
