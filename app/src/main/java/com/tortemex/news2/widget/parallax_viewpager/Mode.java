package com.tortemex.news2.widget.parallax_viewpager;

/**
 * How the pages of a ParallaxViewPager move over each other while it pages: not at all (both
 * slide), the incoming page lying over the outgoing one from the left, or from the right.
 */
public enum Mode {
    NONE,
    LEFT_OVERLAY,
    RIGHT_OVERLAY
}
