/*
 * Holds a single text view for a check-more row, found once in initViews; it stays null if the
 * layout has no txt id.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

public class CheckMoreViewHolder extends BaseChannelViewHolder {

    public TextView text;

    public CheckMoreViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        if (itemView != null) {
            text = (TextView) itemView.findViewById(R.id.txt);
        }
    }
}
