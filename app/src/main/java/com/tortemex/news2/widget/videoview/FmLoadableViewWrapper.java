/*
 * Variant of LoadableViewWrapper whose retry view is the fm_history_load_fail layout; the
 * constructors pass XML attributes or a content view through to the base.
 */
package com.tortemex.news2.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.LoadableViewWrapper;

public class FmLoadableViewWrapper extends LoadableViewWrapper{
    public FmLoadableViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FmLoadableViewWrapper(Context context, View contentView) {
        super(context, contentView, null, null);
    }

    @Override
    public View createRetryView() {
        // Inflated with no parent, so the layout's root layout_* attributes are not applied here.
        return LayoutInflater.from(getContext()).inflate(R.layout.fm_history_load_fail,null);

    }
}
