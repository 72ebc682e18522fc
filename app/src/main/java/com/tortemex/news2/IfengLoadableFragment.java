package com.tortemex.news2;

import android.os.Bundle;

import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;
import com.jaltavia.loader.LoadableFragment;

import java.io.Serializable;

import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.NetworkUtils;
import unnamed.NewsCacheManager;
import unnamed.RefreshCallback;
import unnamed.ToastHelper;

/**
 * 可加载数据的fragment基类，处理返回打点和加载失败提示
 */
public abstract class IfengLoadableFragment<T extends Serializable> extends LoadableFragment<T> {

    protected int pageIndex = 0;
    protected LoadableViewWrapper loadableView;

    /**
     * Told when the user asks the page to load again (as on the list pages); null unless a host
     * sets it.
     */
    public RefreshCallback refreshCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //返回本页面时发送back打点
    @Override
    public void onResume() {
        super.onResume();
        // Only fromUserCenter is checked here, and referrer and sourceTag are not cleared.
        // Resetting the flag sends the back event once per return.
        if (StatisticUtil.fromUserCenter) {
            PageStatisticBean statBean = new PageStatisticBean();
            statBean.setId(StatisticUtil.referrer);
            statBean.setRef("back");
            statBean.setType(StatisticUtil.sourceTag);
            PageStatistic.newPageStatistic()
                    .addPageStatisticBean(statBean)
                    .start();
            StatisticUtil.fromUserCenter = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public CacheLifecycle getLoadableView() {
        // Null until loadableView is assigned.
        return loadableView;
    }

    /**
     * The list's header that keeps its first row below the news tab's top bar; null when the
     * page's list has none.
     */
    public TopBarHidePlaceHolder getTopBarPlaceHolder() {
        return null;
    }

    @Override
    public NewsCacheManager getBeanLoader() {
        return IfengNewsApp.getBeanLoader();
    }

    @Override
    public void loadFail(BeanRequest<?, ?, T> request) {
        super.loadFail(request);
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(getActivity()).showNetworkError();
        }
    }
}
