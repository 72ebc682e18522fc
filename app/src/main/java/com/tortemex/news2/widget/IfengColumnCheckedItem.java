/*
 * Provides the same checkable row as IfengCheckedItem but inflates the column subscription item
 * layout. setChecked swaps the followed or follow icon and stores the flag, and toggle goes
 * through it. updateCheckBox passes the icon to SubscriptionManager.showLoadingAnim without
 * changing the flag.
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

public class IfengColumnCheckedItem extends RelativeLayout implements Checkable {

    /**
     * Starts unchecked, but the layout's own icon shows until setChecked first runs.
     */
    private boolean checked = false;
    private ImageView checkBox;
    private View dividerLine;

    public IfengColumnCheckedItem(Context context) {
        super(context);
        inflateLayout();
    }

    public IfengColumnCheckedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * As Checkable, a container managing choices can drive this. The icon changes before the flag
     * is stored.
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
        // Goes through setChecked so the icon always matches the flag.
        if (checked) {
            setChecked(false);
        } else {
            setChecked(true);
        }
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.ifeng_columnsubscription_detail_checkable_item, this);
        findViews();
    }

    /**
     * Only shows the divider; nothing here hides it again.
     */
    public void showDivider() {
        dividerLine.setVisibility(View.VISIBLE);
    }

    private void findViews() {
        checkBox = (ImageView) findViewById(R.id.channel_checkbox);
        dividerLine = findViewById(R.id.divider_line);
    }


    /**
     * Does not touch checked; isChecked still reports the last setChecked value.
     */
    public void updateCheckBox(boolean checked) {
        SubscriptionManager.showLoadingAnim(checkBox, checked);
    }
}
