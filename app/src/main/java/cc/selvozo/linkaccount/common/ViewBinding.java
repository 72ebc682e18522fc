/*
 * Pairs a custom view with the click listener meant for it. Both fields start null and are set and
 * read through plain accessors with no checks.
 */
package cc.selvozo.linkaccount.common;

import android.view.View;

/**
 * Desc: 自定义View跟点击事件
 */
public class ViewBinding {
    private View view;
    private View.OnClickListener clickListener;

    public View getView() {
        return view;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
