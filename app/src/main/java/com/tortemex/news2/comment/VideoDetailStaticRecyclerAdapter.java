/*
 * Comment adapter that can reserve a number of leading header rows. When that count is positive,
 * items are still fetched by adapter position, but they are rendered with a position shifted past
 * the headers.
 */
package com.tortemex.news2.comment;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

import unnamed.BaseChannelItem2;

public class VideoDetailStaticRecyclerAdapter extends CommentRecyclerAdapter {

    public VideoDetailStaticRecyclerAdapter(@NonNull Context context) {
        super(context);
    }

    private int headerCount = 0;

    @Override
    public void fillItemView(View view, BaseChannelViewHolder holder, int position) {
        // Example with headerCount 2: position 5 renders with index 3, while positions 0 and 1
        // keep their values. A count of 0 takes the parent's path, which also skips null items.
        if (headerCount > 0) {
            ((BaseChannelItem2) getItem(position)).renderConvertView(getContext(), view, holder, toDataIndex(position), pageTag);
            ((BaseChannelItem2) getItem(position)).setConvertViewClickListener(convertViewClickListener);
        } else {
            super.fillItemView(view, holder, position);
        }
    }

    private int toDataIndex(int position) {
        if (position >= headerCount) {
            return position - headerCount;
        }
        return position;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public int getHeaderCount() {
        return headerCount;
    }
}
