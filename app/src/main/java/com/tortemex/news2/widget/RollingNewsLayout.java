package com.tortemex.news2.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The news ticker of the fast-message row: its rows roll up one after the other while it runs.
 */
public class RollingNewsLayout extends ViewFlipper {

    private static final int ROLL_INTERVAL = 3000;

    public RollingNewsLayout(Context context) {
        this(context, null);
    }

    public RollingNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(ROLL_INTERVAL);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    /**
     * One row per title of the item's marquee list (the item's own title when it has none); a
     * running ticker goes on rolling over the new rows.
     */
    public void bindData(ChannelItemBean bean) {
        boolean running = isFlipping();
        stopScrolling();
        removeAllViews();
        if (bean == null) {
            return;
        }
        List<ChannelItemBean> items = bean.getMarqueeList();
        if (items == null || items.isEmpty()) {
            items = new ArrayList<>();
            items.add(bean);
        }
        for (ChannelItemBean item : items) {
            if (item == null || TextUtils.isEmpty(item.getTitle())) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(ContextCompat.getColor(getContext(), R.color.day_212223_night_CFCFD1));
            row.setText(item.getTitle());
            addView(row);
        }
        if (running) {
            startScrolling();
        }
    }

    /**
     * Rolls on every few seconds, when there is more than one row.
     */
    public void startScrolling() {
        if (getChildCount() > 1 && !isFlipping()) {
            startFlipping();
        }
    }

    public void stopScrolling() {
        if (isFlipping()) {
            stopFlipping();
        }
    }
}
