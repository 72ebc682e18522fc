package com.tortemex.news2.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.bean.WeMediaPageBean;
import com.tortemex.news2.widget.PageListViewWithHeader;

import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.DataCallback;
import unnamed.PageAdapter;
import unnamed.WeMediaArticleAdapter;

/**
 * 自媒体号详情页-文章部分
 *
 */
public class WeMediaArticleFragment extends WeMediaBaseFragment<WeMediaPageBean>
        implements DataCallback, PageListViewWithHeader.ListViewListener{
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
    protected PageAdapter createAdapter() {
        return new WeMediaArticleAdapter(getActivity(), getDataList(), getListView());
    }

    @Override
    public void onLoadComplete(BeanRequest<?, ?, WeMediaPageBean> request) {
        if (request.getResult() != null && request.getResult().getData() != null) {
            super.onLoadComplete(request);
        } else {
            request.setResult((WeMediaPageBean) null);
        }
    }

    @Override
    public void onLoadFail(BeanRequest<?, ?, WeMediaPageBean> request) {
        super.onLoadFail(request);
    }

    @Override
    public void onPostExecute(BeanRequest<?, ?, WeMediaPageBean> request) {
        super.onPostExecute(request);
    }

    @Override
    protected BeanRequest<?, ?, ?> createRequest(int channelCount) {
        return new BeanRequest<>(getPageUrl(channelCount), this, WeMediaPageBean.class, ApiUrls.weMediaParser(), useCache,
                258);
    }
}
