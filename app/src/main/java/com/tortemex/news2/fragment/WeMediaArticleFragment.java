/*
 * Article tab of a self-media detail page, built on WeMediaBaseFragment. The base calls
 * createLoader with a count to request a page, the response is parsed into a WeMediaPageBean, and
 * results return through loadComplete for ChannelRecyclerAdapter to show.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.bean.WeMediaPageBean;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.jaltavia.form.CommenRecyclerAdapter;

import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.LoadListener;

/**
 * 自媒体号详情页-文章部分
 *
 */
public class WeMediaArticleFragment extends WeMediaBaseFragment<WeMediaPageBean>
        implements LoadListener<WeMediaPageBean>, PageListViewWithHeader.ListViewListener{
    @Override
    public Class<WeMediaPageBean> getGenericType() {
        return WeMediaPageBean.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected CommenRecyclerAdapter createAdapter() {
        return new ChannelRecyclerAdapter(getActivity(), createChannel());
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, WeMediaPageBean> request) {
        // Only a response with a non-null bean and non-null data reaches the base class. Otherwise
        // the result is set to null and the base's loadComplete is not called, so an empty
        // response is never handed on.
        if (request.getResult() != null && request.getResult().getData() != null) {
            super.loadComplete(request);
        } else {
            request.setResult((WeMediaPageBean) null);
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, WeMediaPageBean> request) {
        super.loadFail(request);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, WeMediaPageBean> request) {
        super.postExecut(request);
    }

    @Override
    protected BeanRequest<?, ?, ?> createLoader(int channelCount) {
        // The URL comes from buildPageUrl with the base's count, parsing uses
        // ApiUrls.weMediaPageParser, and cacheFirst is read from the base class.
        return new BeanRequest<>(buildPageUrl(channelCount), this, WeMediaPageBean.class, ApiUrls.weMediaPageParser(), cacheFirst,
                258);
    }
}
