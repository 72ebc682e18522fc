package com.tortemex.news2.usercenter.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tortemex.news2.widget.LoadableViewWrapper;

public class RecordShoppingFragment$DetailLoadableWrapper extends LoadableViewWrapper {

    final RecordShoppingFragment fragment;

    public RecordShoppingFragment$DetailLoadableWrapper(RecordShoppingFragment fragment, Context context, View target) {
        super(context, target);
        this.fragment = fragment;
    }

    @Override
    protected final View createLoadingView() {
        return LayoutInflater.from(getContext()).inflate(2130903143, null);
    }

    @Override
    protected final View createErrorView() {
        return LayoutInflater.from(getContext()).inflate(2130903139, null);
    }

}
