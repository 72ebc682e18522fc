package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper of the finance header: it counts its flips and tells the count on, so its owner
 * can stop it after a number of rounds.
 */
public class FinanceViewFlipper extends ViewFlipper {

    public interface CountCallBack {
        void onCountChanged(int count);
    }

    private CountCallBack countCallBack;
    private int count;

    public FinanceViewFlipper(Context context) {
        super(context);
    }

    public FinanceViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinanceViewFliperCountCallBack(CountCallBack callBack) {
        this.countCallBack = callBack;
    }

    /**
     * Counting starts again.
     */
    public void reset() {
        count = 0;
    }

    @Override
    public void showNext() {
        super.showNext();
        count++;
        if (countCallBack != null) {
            countCallBack.onCountChanged(count);
        }
    }
}
