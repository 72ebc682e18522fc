/*
 * Shows the signed-in user's system notice messages as a paged list inside a wrapper that has
 * loading and empty states. onCreate reads the uid and token from account prefs and builds the
 * list, wrapper and adapter before any view is requested, so onCreateView only detaches that
 * prebuilt wrapper from an old parent and returns it. Requests start in onLoadMore, which does
 * nothing until onRetry or refreshData sets loadEnabled. Results come back through postExecut,
 * loadComplete or loadFail, which switch the wrapper's loading and empty states. The shared items
 * list backs the adapter, and tapping a row opens its item's link.
 */
package com.tortemex.news2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.UserCommentMsgBeanItem;
import com.tortemex.news2.bean.UserCommentsMsgBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.view.PageListView;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.ActivityRouter;
import unnamed.UrlUtil;
import unnamed.ImageOverlayUtil;
import unnamed.TimeUtils;
import unnamed.UserAccountPrefs;
import unnamed.BaseListAdapter;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;

@NBSInstrumented
public class UserSysMsgFragment extends IfengListLoadableFragment<UserCommentsMsgBean> implements PageListViewWithHeader.OnEmptyClickListener {

    /**
     * Built once in initViews during onCreate and returned again on every onCreateView, so it
     * outlives view destruction.
     */
    private LoadableViewWrapper loadableWrapper;
    private PageListView pageListView;
    private MsgAdapter adapter;
    /**
     * Handed to the adapter in setupList and again on the first loadComplete; refreshData empties
     * it.
     */
    private ArrayList<UserCommentMsgBeanItem> items = new ArrayList();
    private String guid;
    private String noticeType;
    /**
     * Stays false until onRetry or refreshData runs, so pager-driven onLoadMore calls before that
     * send no request.
     */
    private boolean loadEnabled = false;
    private String token;

    /**
     * Caches a row's subviews; bindView creates one on the first bind of a view and keeps it in
     * the view's tag.
     */
    static class ViewHolder {

        TextView nameText;
        TextView contentText;
        TextView timeText;
        GalleryListRecyclingImageView headImage;

        public ViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.txt_user_name);
            contentText = (TextView) view.findViewById(R.id.txt_content);
            timeText = (TextView) view.findViewById(R.id.txt_time);
            headImage = (GalleryListRecyclingImageView) view.findViewById(R.id.img_head);

        }
    }

    class MsgAdapter extends BaseListAdapter<UserCommentMsgBeanItem> {

        MsgAdapter(Context context) {
            super(context);
        }

        /**
         * Skips the clear and the redraw when there is nothing to remove.
         */
        public void clearItems() {
            if (getItems() != null && !getItems().isEmpty()) {
                getItems().clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public void bindView(int position, View convertView) {
            // The tag is null on a freshly inflated row and holds the earlier holder on a recycled
            // one.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            bindItem(holder, position, convertView);
        }

        private void bindItem(ViewHolder holder, int position, View convertView) {
            UserCommentMsgBeanItem item = getItem(position);
            loadAvatar(item.getUserimg(), holder.headImage);
            String nickname = item.getNickname();
            // A null or empty nickname falls back to the "unknown" string resource.
            if (TextUtils.isEmpty(nickname)) {
                nickname = getResources().getString(R.string.unknown);
            }
            holder.nameText.setText(nickname);
            holder.contentText.setText(item.getContent());
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.day_212223_night_CFCFD1));
            holder.timeText.setText(TimeUtils.formatTime(item.getCtime()));

            // Set on every bind so that a recycled row opens the link of the item it now shows,
            // not the one it showed before.
            convertView.setOnClickListener(view -> openLink(item, view));
        }

        /**
         * Items without a link ignore the tap.
         */
        private void openLink(UserCommentMsgBeanItem item, View view) {
            if (item.getLink() != null) {
                ActivityRouter.openExtension(context, item.getLink());
            }
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.user_sys_msg_list_item;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Credentials are read before the views are built; building views here rather than in
        // onCreateView keeps one wrapper and list for the fragment's whole life.
        loadUserInfo();
        initViews();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.UserSysMsgFragment", container);
        // A view can have only one parent, so the reused wrapper must leave its previous container
        // before it is returned again.
        if (loadableWrapper.getParent() != null) {
            ViewGroup parent = (ViewGroup) loadableWrapper.getParent();
            parent.removeView(loadableWrapper);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.UserSysMsgFragment");
        return loadableWrapper;
    }

    @Override
    public void initViews() {
        pageListView = new PageListView(getActivity());
        loadableWrapper = new LoadableViewWrapper(getActivity(), pageListView);
        // Retry taps come back to onRetry, which turns loading on and fetches page 1.
        loadableWrapper.setOnRetryListener(this);
        loadableWrapper.showLoading();
        loadableWrapper.setEmptyImg(ContextCompat.getDrawable(getActivity(), R.drawable.user_empty_msg));
        loadableWrapper.setEmptyMsg(getActivity().getString(R.string.msg_no_msg));
        loadableWrapper.setEmptyMsgViewPadding(20);
        setupList();
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        loadEnabled = true;
        loadableWrapper.showLoading();
        onLoadMore(1, this.pageSize);
    }

    /**
     * Resets all paging state (items, currentPage, adapter rows, firstLoad) before fetching page
     * 1, so loadComplete treats the response as a first load and reattaches the adapter.
     */
    public void refreshData() {
        loadEnabled = true;
        items.clear();
        currentPage = 0;
        adapter.clearItems();
        firstLoad = true;
        onLoadMore(1, this.pageSize);
    }

    private void setupList() {
        pageListView.setDivider(null);
        pageListView.setFooterDividersEnabled(false);
        adapter = new MsgAdapter(getActivity());
        adapter.setItems(items);
        pageListView.setAdapter(adapter);
        // Lets the base class pager call onLoadMore as the list scrolls.
        pageListView.bindPager(getPager());
    }

    private void loadUserInfo() {
        noticeType = StatisticUtil.StatisticPageType.notice.toString();
        // Read once; a later account change is not picked up until the fragment is created again.
        guid = UserAccountPrefs.getInstance().getString("uid");
        token = UserAccountPrefs.getInstance().getString("token");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.fragment.UserSysMsgFragment");
        // Sets the shared statistic referrer and source tag before the base resume runs.
        StatisticUtil.referrer = noticeType;
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.ph.toString();
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.UserSysMsgFragment");
    }

    @Override
    public boolean onLoadMore(int pageNo, int pageSize) {
        if (loadEnabled) {
            String url = buildUrl(pageNo);
            IfengNewsApp.getBeanLoader().startLoading(
                    (new BeanRequest(url, this, UserCommentsMsgBean.class, ApiUrls.userCommentsMsgParser(),
                            this.firstLoad, 259)));
        }
        return false;
    }

    private String buildUrl(int pageNum) {
        String url = UrlUtil.formatUrl(getContext(), AppConfig.userSysMsgUrl);
        // The page size sent is always 10, whatever pageSize the caller passed; for page 2 the
        // query ends "&page=2&per_page=10".
        url += "&guid=" + guid + "&token=" + token + "&page=" + pageNum + "&per_page=" + 10;
        return url;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, UserCommentsMsgBean> request) {
        // Any response code other than 200 replaces the result with null, so the later steps see
        // no data.
        if (request.getResult().code != 200) {
            request.setResult((UserCommentsMsgBean) null);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, UserCommentsMsgBean> request) {
        if (firstLoad) {
            adapter.setItems(items);
            pageListView.setAdapter(adapter);
        }
        loadableWrapper.hideLoading();
        UserCommentsMsgBean bean = request.getResult();
        super.loadComplete(request);
        // The empty view is shown only when the server sent an empty data list and the adapter
        // holds no rows; the size check against pageSize is already implied by the zero check.
        if (pageListView != null && bean != null && bean.getData() != null && bean.getData().size() < this.pageSize && request.getResult().getData().size() == 0) {
            if (adapter.getCount() == 0 && getLoadableView() != null) {
                getLoadableView().showNoData();
                loadableWrapper.setEmptyMsgView(0);
            }
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, UserCommentsMsgBean> request) {
        super.loadFail(request);
        // The base handling still runs, but no UI is touched once the activity is gone or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (firstLoad) {
            loadableWrapper.setEmptyMsgView(0);
        }
    }

    private void loadAvatar(String url, GalleryListRecyclingImageView view) {
        // The mask is applied in both cases; an empty URL shows the default notice icon instead of
        // a network image.
        ImageOverlayUtil.setMask(view);
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.user_sys_msg_default_icon);
        } else {
            view.setImageUrl(url);
        }
    }

    /**
     * Records a my_message page view whose ref is the caller's channel and whose type is "other".
     */
    public void sendStatistic(String channelp) {
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(StatisticUtil.SpecialPageId.my_message.toString());
        bean.setRef(channelp);
        bean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.Builder p = PageStatistic.newPageStatistic().addPageStatisticBean(bean);
        p.start();
    }

    @Override
    public void onEmptyClick() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the retry callback so the wrapper no longer calls into this fragment.
        if (loadableWrapper != null) {
            loadableWrapper.setOnRetryListener(null);
        }
    }

    @Override
    public LoadableViewWrapper getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.UserSysMsgFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.UserSysMsgFragment");
    }

}
