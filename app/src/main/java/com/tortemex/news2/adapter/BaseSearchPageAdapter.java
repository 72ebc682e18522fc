/*
 * Page adapter base for search views: subclasses must implement clear, and may override the empty
 * resetSubscriptionStatus hook.
 */
package com.tortemex.news2.adapter;

import android.content.Context;

import com.jaltavia.form.BasePageAdapter;

public abstract class BaseSearchPageAdapter<T> extends BasePageAdapter<T> {

    public BaseSearchPageAdapter(Context context) {
        super(context);
    }

    public abstract void clear ();

    /**
     * 重置当前视图中的频道订阅状态。
     *
     * <p/>如果当前视图不需要管理频道订阅状态，那么这个函数可以不用重写。
     */
    public void resetSubscriptionStatus() {
    }
}
