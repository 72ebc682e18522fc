package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.ParentComment;

import java.util.List;

/**
 * The "floors" of a reply: the comments it answers, oldest first, each as "n楼 name: text"
 * stacked above the reply. Without parents it is hidden.
 */
public class FloorView extends LinearLayout {

    public FloorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setComment(Comment comment) {
        removeAllViews();
        List<ParentComment> parents = comment != null ? comment.getParent() : null;
        if (parents == null || parents.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < parents.size(); i++) {
            ParentComment parent = parents.get(i);
            if (parent == null) {
                continue;
            }
            TextView floor = new TextView(getContext());
            floor.setPadding(padding, padding / 2, padding, padding / 2);
            floor.setTextColor(Color.DKGRAY);
            String name = TextUtils.isEmpty(parent.getUname()) ? "" : parent.getUname();
            floor.setText((i + 1) + "楼 " + name + "：" + (parent.getComment_contents() == null ? "" : parent.getComment_contents()));
            addView(floor);
        }
    }
}
