package com.tortemex.news2.widget;

/**
 * 可滑动view支持的类型(效果)
 *
 */
public enum BaseSlidingView$OperationType {
    SlideNone,
    SlideRotateSingleCache,     // 单缓存类型旋转
    SlideRotateDoubleCache,     // 双缓存类型旋转
    SlideRotateWidget,          // Widget类型旋转
    SlideHorizonal              // 横向拖动效果
}
