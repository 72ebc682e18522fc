/*
 * A fragment that shows a paged list of channel items in a ChannelRecyclerAdapter and fills it
 * through BeanRequest loads. It keeps the channel id across state saves, and it sends a
 * channel-show record when that id is restored. Responses with no inner data are cleared to null
 * in postExecut. When a page arrives, loadComplete passes the feed total to a hosting
 * SubscriptionDetailNewActivity before the base class handles the page. Lifecycle overrides wrap
 * their super calls in instrumentation session begin and end calls.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.bean.WeMediaPageBean;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.form.CommenRecyclerAdapter;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import unnamed.ApiUrls;
import unnamed.BeanRequest;

@NBSInstrumented
public class WeMediaListFragment extends WeMediaBaseFragment<WeMediaPageBean> implements PullRefreshRecyclerView.OnRefreshListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end mark comes after it, so the base
        // class's creation work falls inside the traced span.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.WeMediaListFragment", container);
        View  view= super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.WeMediaListFragment");
        return  view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected CommenRecyclerAdapter<ChannelItemBean> createAdapter() {
        // The adapter is built from the channel that the base class's createChannel() returns, so
        // it is bound to this fragment's channel from the start.
        return new ChannelRecyclerAdapter(getActivity(), createChannel());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The id goes into the bundle before the base class saves its own state;
        // onViewStateRestored reads it back under the same "id" key.
        savedInstanceState.putString("id", channelId);
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The saved id is restored only when the field is still empty, so an id that is already
        // set always wins. Because of that guard, the channel-show record is sent only when the id
        // really comes from saved state.
        if (TextUtils.isEmpty(channelId) && savedInstanceState != null) {
            channelId = savedInstanceState.getString("id");
            IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(channelId);
        }
    }

    @Override
    protected BeanRequest<?, ?, ?> createLoader(int requestCode) {
        // Request code 1 empties the adapter before the request is built, so that load replaces
        // the list; any other code leaves the current items in place.
        if(requestCode==1&&adapter!=null){
            adapter.removeAllItems();
        }
        // Every page is requested with the same tag, 258, and with the fragment's current
        // cacheFirst flag.
        return new BeanRequest<>(buildPageUrl(requestCode), this,
                WeMediaPageBean.class, ApiUrls.weMediaPageParser(),
                cacheFirst, 258);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, WeMediaPageBean> request) {
        WeMediaPageBean unit = request.getData();
        // A null bean returns early, which skips both the follow-count update and the base
        // completion handling.
        if (unit == null) return;

        if (getActivity() != null && getActivity() instanceof SubscriptionDetailNewActivity) {
            SubscriptionDetailNewActivity activity = (SubscriptionDetailNewActivity) getActivity();
            // The follow count is updated only for the "article" tab, and only when the root data
            // and its feeds are both present.
            if ("article".equals(navTag)&&unit.getRootData()!=null&&unit.getRootData().getFeeds()!=null) {
                activity.setFollowNum(unit.getRootData().getFeeds().getTotal());
            }
        }
        super.loadComplete(request);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, WeMediaPageBean> request) {
        super.loadFail(request);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, WeMediaPageBean> request) {
        // A response whose bean or inner data is missing is set to null and kept from the base
        // class, so loadComplete stops at its null check if it runs for this request.
        if (request.getData()==null||request.getData().getData()==null) {
            request.setData((WeMediaPageBean)null);
            return;
        }
        super.postExecut(request);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.fragment.WeMediaListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.WeMediaListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.WeMediaListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.WeMediaListFragment");
    }
}
