/*
 * Provides a checkable row that inflates its own layout, shows a followed or follow icon for its
 * checked state, and can show a divider. setChecked changes the flag and the icon together, and
 * toggle goes through it. updateCheckBox hands the icon view to
 * SubscriptionManager.showLoadingAnim without touching the flag.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;

import unnamed.SubscriptionManager;

public class IfengCheckedItem extends RelativeLayout implements Checkable {

    /**
     * Starts unchecked, but no icon is set until the first setChecked, so the layout's own
     * drawable shows until then.
     */
    private boolean checked = false;
    private ImageView checkBox;
    private View dividerLine;

    public IfengCheckedItem(Context context) {
        super(context);
        inflateLayout();
    }

    public IfengCheckedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Implements Checkable so that a container managing choices can check the row. The icon is
     * swapped before the flag is stored.
     */
    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            checkBox.setImageResource(R.drawable.icon_followed_normal);
        } else {
            checkBox.setImageResource(R.drawable.icon_follow_normal);
        }
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Routes through setChecked so the icon follows the flag.
        if (checked) {
            setChecked(false);
        } else {
            setChecked(true);
        }
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.ifeng_subscription_detail_checkable_item, this);
        findViews();
    }

    /**
     * Only makes the divider visible; nothing here hides it again.
     */
    public void showDivider() {
        dividerLine.setVisibility(View.VISIBLE);
    }

    private void findViews() {
        checkBox = (ImageView) findViewById(R.id.channel_checkbox);
        dividerLine = findViewById(R.id.divider_line);
    }


    /**
     * Leaves the checked flag as it is; only setChecked updates it.
     */
    public void updateCheckBox(boolean checked) {
        SubscriptionManager.showLoadingAnim(checkBox, checked);
    }
}
