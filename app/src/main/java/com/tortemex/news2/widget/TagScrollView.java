package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.bean.BeautyTagBean;

import java.util.List;

/**
 * A row of tags that scrolls sideways (the tags of the beauty channel); a tap on a tag tells its
 * name and type.
 */
public class TagScrollView<T extends BeautyTagBean> extends HorizontalScrollView {

    public interface OnTagClickListener {
        void onTagClick(View v, String name, String type);
    }

    private final LinearLayout tagRow;
    private OnTagClickListener listener;

    public TagScrollView(Context context) {
        this(context, null);
    }

    public TagScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tagRow = new LinearLayout(context);
        tagRow.setOrientation(LinearLayout.HORIZONTAL);
        tagRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(tagRow);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<T> tags) {
        tagRow.removeAllViews();
        if (tags == null) {
            return;
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (final T tag : tags) {
            if (tag == null) {
                continue;
            }
            TextView tagView = new TextView(getContext());
            tagView.setText(tag.getName());
            tagView.setPadding(padding, padding / 2, padding, padding / 2);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTagClick(v, tag.getName(), tag.getType());
                    }
                }
            });
            tagRow.addView(tagView);
        }
    }
}
