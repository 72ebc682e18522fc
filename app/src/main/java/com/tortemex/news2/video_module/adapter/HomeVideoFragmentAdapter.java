/*
 * Supplies one pager page per Channel in the list it is given. getItem builds each page fragment
 * through ChannelFragmentFactory and clears recorded exposures first, while getCount and
 * getPageTitle read the same list. getFragment later finds a page in the constructor's fragment
 * manager, using the channel's name as the tag.
 */
package com.tortemex.news2.video_module.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.util.BaseChannelFragmentPagerAdapter;

import java.util.ArrayList;

import unnamed.ChannelFragmentFactory;
import unnamed.ExposureRecorder;

public class HomeVideoFragmentAdapter extends BaseChannelFragmentPagerAdapter {
    private ArrayList<Channel> channels = new ArrayList<>();

    private FragmentManager fragmentManager;
    private Context context;

    public HomeVideoFragmentAdapter(Context context, FragmentManager fm, ArrayList<Channel> channels) {
        super(fm);
        this.context = context;
        fragmentManager = fm;
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list, a position at or past the end, or a null entry all fall through to return
        // null.
        if (!channels.isEmpty() && position < channels.size()) {
            if (channels.get(position) != null) {
                Channel channel = channels.get(position);
                Fragment fragment = createFragment(context, channel);
                // The channel name is the tag here, which is the same key getFragment searches by.
                fragmentManager.beginTransaction().add(fragment, channel.getName());
                return fragment;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getItem, this has no bounds or null check, so position must index a non-null
        // channel.
        return channels.get(position).getName();
    }

    private Fragment createFragment(Context context, Channel channel) {
        // Recorded exposures are cleared every time a page fragment is created, before the factory
        // runs.
        ExposureRecorder.clearExposures();
        return ChannelFragmentFactory.createChannelFragment(context, channel);
    }

    /**
     * 以频道名称作为 TAG 找出对应的 Fragment
     */
    public Fragment getFragment(Channel channel) {
        if(fragmentManager != null && channel != null) {
            return fragmentManager.findFragmentByTag(channel.getName());
        }
        return null;
    }

}
