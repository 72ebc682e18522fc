/*
 * Loads pages of a user's FreshNewsBean list and shows them through a fresh-list adapter. Requests
 * are built per page, and the fragment is their load listener. postExecut screens each result
 * first, then loadComplete or loadFail hands it on to the base class. On the first page, the
 * fragment also pushes the fresh news data to the hosting UserMainActivity.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.FreshNewsBean;
import com.tortemex.news2.widget.PageListViewWithHeader;

import unnamed.BeanRequest;
import com.jaltavia.form.CommenRecyclerAdapter;
import unnamed.FreshListAdapter;
import unnamed.LoadListener;
import unnamed.ApiUrls;

public class UserMainOriginalFragment extends UserMainBaseFragment<FreshNewsBean> implements LoadListener<FreshNewsBean>,PageListViewWithHeader.ListViewListener{
    @Override
    public Class<FreshNewsBean> getBeanClass() {
        return FreshNewsBean.class;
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
        // A new adapter is built on each call and given its statistic tag and the arguments from
        // createArgs before the base class receives it.
        FreshListAdapter adapter = new FreshListAdapter(getActivity(),1,getChannelId());
        adapter.setStatisticTag("freshl");
        adapter.setArgs(createArgs());
        return adapter;
    }
    @Override
    protected BeanRequest<?, ?, ?> createLoader(int page) {
        // firstLoad and mPageSize are read each time a request is built, so a later change to
        // mPageSize only affects requests built afterwards.
        return new BeanRequest<>(buildUrl(page), this, FreshNewsBean.class, new ApiUrls.GsonBeanParser<>(FreshNewsBean.class), firstLoad,
                mPageSize);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, FreshNewsBean> loader) {
        // A missing bean or missing fresh news data sets the result to null and skips the base
        // handling, so loadComplete later sees a null bean.
        if(loader.getResult()==null|| loader.getResult().getFreshNewsData()==null){
            loader.setResult((FreshNewsBean) null);
        }else{
            super.postExecut(loader);
        }

    }

    @Override
    public void loadComplete(BeanRequest<?, ?, FreshNewsBean> loader) {
        // A null loader reports nothing, neither completion nor failure.
        if(loader!=null) {
            FreshNewsBean bean = loader.getResult();
            // Only page one forwards fresh news data; a null bean or a later page goes straight to
            // the base completion.
            if(bean!=null&&bean.getFreshNewsData()!=null&& mCurrentPage == 1){
                // The update is skipped when there is no host activity or the host is a different
                // activity type.
                if(getActivity()!=null && getActivity() instanceof UserMainActivity){
                    ((UserMainActivity) getActivity()).updateFreshNewsData(bean.getFreshNewsData());
                }
                // An empty first page is reported as a failure
                if(bean.getData()==null||bean.getData().size()<=0){
                    super.loadFail(loader);
                    return;
                }
            }
            // Set before super.loadComplete so the next loader built by createLoader picks up 258
            // as its load flag; the empty-first-page path returns earlier and leaves mPageSize
            // unchanged.
            mPageSize = 258;
            super.loadComplete(loader);
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, FreshNewsBean> result) {
        // Delegates unchanged; the empty-first-page path above calls the base version directly.
        super.loadFail(result);
    }



}
