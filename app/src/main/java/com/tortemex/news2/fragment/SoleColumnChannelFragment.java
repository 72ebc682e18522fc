package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelListUnits;

import unnamed.BeanRequest;

/**
 * The list of a single column, shown inside SoleColumnListFragment: a channel list loaded from the
 * column's url, which hands each loaded page's units to the hosting screen for its header.
 */
public class SoleColumnChannelFragment extends NormalChannelFragment {

    /**
     * The hosting screen, told of the units of each loaded page.
     */
    public interface ColumnDataListener {
        void onUnitsLoaded(@NonNull ChannelListUnits units);
    }

    private ColumnDataListener listener;

    public void setListener(ColumnDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The column url given by the host is the address the list loads.
        String columnUrl = getArguments() == null ? null
                : getArguments().getString("com.tortemex.news2.sole.COLUMN_URL");
        if (!TextUtils.isEmpty(columnUrl)) {
            if (channel == null) {
                channel = new Channel();
            }
            channel.setApi(columnUrl);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> request) {
        ChannelListUnits units = request.getResult();
        super.loadComplete(request);
        if (listener != null && units != null && isAdded()) {
            listener.onUnitsLoaded(units);
        }
    }
}
