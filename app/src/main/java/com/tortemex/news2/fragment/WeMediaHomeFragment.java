/*
 * Loads pages of fresh-news feeds into a recycler list on a subscription detail screen, on top of
 * the generic paging base fragment. createLoader builds one BeanRequest per page, with this
 * fragment as its listener. postExecut discards results that lack fresh-news data. loadComplete
 * then forwards the article total to a hosting SubscriptionDetailNewActivity, copies the
 * subscription's identity onto the loaded feeds and passes the result to the base class.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.bean.FreshNewsBean;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.WeMediaUserInfoBean;
import com.tortemex.news2.widget.PageListViewWithHeader;

import com.jaltavia.form.CommenRecyclerAdapter;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.ApiUrls;
import unnamed.FreshListAdapter;

public class WeMediaHomeFragment extends WeMediaBaseFragment<FreshNewsBean> implements LoadListener<FreshNewsBean>,
        PageListViewWithHeader.ListViewListener {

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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected CommenRecyclerAdapter createAdapter() {
        // The adapter gets a fixed statistics tag and the fragment's channel, so every row it
        // creates shares them.
        FreshListAdapter adapter = new FreshListAdapter(getActivity(), 2, getChannelId());
        adapter.setStatisticTag("freshl");
        adapter.setChannel(getChannel());
        return adapter;
    }

    @Override
    protected BeanRequest<?, ?, ?> createLoader(int loadOption) {
        // Option 1 clears the rows before the new request is built, so the first page fills an
        // empty list.
        if (loadOption == 1 && adapter != null) {
            adapter.removeAllItems();
        }
        // Because the fragment is the listener, postExecut, loadComplete and loadFail below
        // receive this request. The response is parsed with Gson into FreshNewsBean, and the
        // cacheFirst flag is not set in this class.
        return new BeanRequest<>(buildPageUrl(loadOption), this, FreshNewsBean.class, new ApiUrls.GsonBeanParser<>(FreshNewsBean.class), cacheFirst,
                258);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, FreshNewsBean> loader) {
        // A result without fresh-news data is replaced by null here, so loadComplete returns
        // early for it instead of reaching the base class.
        if (loader.getResult() != null && loader.getResult().getFreshNewsData() != null) {
            super.postExecut(loader);
        } else {
            loader.setResult((FreshNewsBean) null);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, FreshNewsBean> loader) {
        // The order matters: the article total and the subscription fields are handled before
        // super.loadComplete, so the base class already sees feeds with sub_id, sub_name and
        // sub_type filled in.
        FreshNewsBean fnews = loader.getResult();
        // Null covers both an empty load and a result that postExecut cleared.
        if (fnews == null) {
            return;
        }
        //文章数量
        if (getActivity() != null && getActivity() instanceof SubscriptionDetailNewActivity) {
            SubscriptionDetailNewActivity act = (SubscriptionDetailNewActivity) getActivity();
            // The total is only forwarded when navTag is "article" and the feeds object exists. A
            // detached fragment has a null activity, and a different host activity is skipped as
            // well.
            if ("article".equals(navTag) && fnews.getFreshNewsData() != null && fnews.getFreshNewsData().getFeeds() != null) {
                act.setArticleTotal(fnews.getFreshNewsData().getFeeds().getTotal());
            }
        }
        fillSubscriptionInfo(fnews);

        super.loadComplete(loader);
    }

    /**
     * Copies sub_id, sub_name and sub_type from the response's user info onto each feed's data.
     * Nothing happens unless the fresh-news data, its user info and the feed list are all
     * non-null. Example: three feeds, one with null data, leaves two stamped.
     */
    private void fillSubscriptionInfo(FreshNewsBean fnews) {
        if (fnews.getFreshNewsData() != null &&
                fnews.getFreshNewsData().getUserInfo() != null &&
                fnews.getData() != null) {
            WeMediaUserInfoBean userInfo = fnews.getFreshNewsData().getUserInfo();
            String id = userInfo.getSub_id();
            String name = userInfo.getSub_name();
            String type = userInfo.getSub_type();

            for (FreshNewsFeed freshNewsFeed : fnews.getData()) {
                if (freshNewsFeed.getData() != null) {
                    freshNewsFeed.getData().setSub_id(id);
                    freshNewsFeed.getData().setSub_name(name);
                    freshNewsFeed.getData().setSub_type(type);
                }
            }

        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, FreshNewsBean> loader) {
        // Only delegates, so failure handling is the base class's.
        super.loadFail(loader);
    }


}
