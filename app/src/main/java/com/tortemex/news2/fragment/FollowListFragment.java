/*
 * Shows one user's follow list or fan list as a paged list, chosen by the fragment index from
 * newInstance: 0 means follow, anything else means fans. The pager bound in onViewCreated calls
 * loadPage(pageIndex, pageSize), which builds the URL for that tab and sends a BeanRequest with
 * this fragment as its callback. postExecut drops empty responses before the base class sees them,
 * and loadComplete tags each item with "follow" or "fans" for the adapter. onCreate must read the
 * arguments before onCreateView, because the empty-state image and message depend on the tab and
 * on whether the profile belongs to the signed-in user.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AddFriendsActivity;
import com.tortemex.news2.activity.SubscriptionsListActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.FollowAndFansChannelInfo;
import com.tortemex.news2.bean.FollowItemBean;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ActivityRouter;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.FollowListAdapter;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;

/**
 * 关注列表fragment
 */
@NBSInstrumented
public class FollowListFragment extends IfengListLoadableFragment<FollowAndFansChannelInfo> implements
        AdapterView.OnItemClickListener, PageListViewWithHeader.ListViewListener {

    /**
     * Item type strings matched in onItemClick; each one picks a different way to open the tapped
     * item.
     */
    private static final String FOLLOW_NEWS_TYPE = "source";
    private static final String FM_NEWS_TYPE = "fm";
    private static final String SELF_NEWS_TYPE = "weMedia";
    private static final String USER_NEWS_TYPE = "user";
    private static final String GREG_NEWS_TYPE = "gregnewslist";
    private static final String HOTSPOTLIST = "hotspotlist";
    private static final String SOLE_NEWS_TYPE = "solo";
    private static final String SOLES_NEWS_TYPE = "solenewslist";


    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String BUNDLE_LOGIN_ID = "author_login_id";
    private static final String BUNDLE_FOLLOW_ID = "follow_id";
    private FollowListAdapter adapter;
    private LoadableViewWrapper loadableView;
    private ChannelList channelList;
    /**
     * List instance handed to the adapter in onViewCreated, so the adapter and this fragment share
     * one list.
     */
    private ArrayList<FollowItemBean> items = new ArrayList<>();
    private String authorLoginId;
    private String followId;
    /**
     * Passed unchanged to every ActivityRouter.startExtension call in onItemClick.
     */
    private int sourceType = 1;
    // 打开用户主页时传入的标记
    public int userFlag = 2;

    // 当前fragment对应页面index
    private int fragmentIndex = -1;

    /**
     * Follow tab uses authorLoginId and fans tab uses followId, both URL-encoded; page size is
     * fixed at 20, so page 2 ends in "&page=2&pagesize=20" before UrlUtil.resolve.
     */
    private String buildUrl(int page) {
        String url;
        if (isFollowTab()) {
            url = AppConfig.FOLLOW_LIST_URL + encodeUrl(authorLoginId) + "&page=" + page + "&pagesize=" + 20;
        } else {
            url = AppConfig.FANS_LIST_URL + encodeUrl(followId) + "&page=" + page + "&pagesize=" + 20;
        }
        return UrlUtil.resolve(url);
    }

    /**
     * If encoding throws, the exception is swallowed and the input is returned unchanged.
     */
    private String encodeUrl(String url) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            // ignore
        }
        return url;
    }

    /**
     * A response with no data is turned into a null result in two cases: during a refresh, or when
     * the adapter has no items yet. When not refreshing and items are already shown, it still goes
     * to super, so the base class decides what happens.
     */
    @Override
    public void postExecut(BeanRequest<?, ?, FollowAndFansChannelInfo> request) {
        if (request.getResponse() == null || request.getResponse().getData() == null) {
            if (!refreshing) {
                if (adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty()) {
                    request.setResult(null);
                    return;
                }
            } else {
                request.setResult(null);
                return;
            }
        }
        super.postExecut(request);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void loadComplete(BeanRequest<?, ?, FollowAndFansChannelInfo> request) {
        // The parsed data is cast to a list of FollowItemBean before the base class gets the
        // request, so items are tagged before they reach the adapter.
        ArrayList<FollowItemBean> followItemBeans = (ArrayList<FollowItemBean>) request.getResponse().getData();
        if (isFollowTab()) {
            setAdapterTypes(followItemBeans, "follow");
        } else {
            setAdapterTypes(followItemBeans, "fans");
        }

        super.loadComplete(request);

    }

    /**
     * Every item gets the same adapter type; a null list is skipped.
     */
    private void setAdapterTypes(ArrayList<FollowItemBean> followItemBeans, String adapterType) {
        if (followItemBeans == null) {
            return;
        }
        for (FollowItemBean itemBean : followItemBeans) {
            itemBean.setAdapterType(adapterType);
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, FollowAndFansChannelInfo> request) {
        super.loadFail(request);
    }

    /**
     * The index is stored under the key onCreate reads, and that index decides isFollowTab.
     */
    public static Fragment newInstance(int fragmentIndex, String authorLoginId, String followId) {
        FollowListFragment fragment = new FollowListFragment();
        Bundle data = new Bundle();
        data.putString(BUNDLE_LOGIN_ID, authorLoginId);
        data.putString(BUNDLE_FOLLOW_ID, followId);
        data.putInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", fragmentIndex);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            authorLoginId = data.getString(BUNDLE_LOGIN_ID);
            followId = data.getString(BUNDLE_FOLLOW_ID);
            // A missing index key gives 0, which means the follow tab; with no arguments at all
            // the field stays -1, which means fans.
            fragmentIndex = data.getInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", 0);
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.fragment.FollowListFragment", container);
        // The list is wrapped so the wrapper can switch between loading, empty, error and content
        // states; the wrapper is what the fragment returns as its view.
        channelList = new ChannelList(getActivity());
        loadableView = new LoadableViewWrapper(getActivity(), channelList);
        loadableView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadableView.setOnRetryListener(this);

        // Four empty images: own or other profile, times follow or fans tab. Only an own profile
        // also gets the clickable prompt that leads to another page.
        int imgId;
        if (isOwnProfile(authorLoginId)) {
            if (isFollowTab()) {
                imgId = R.drawable.icon_nofollow_empty_view;
            } else {
                imgId = R.drawable.icon_nofans_empty_view;
            }
            loadableView.setEmptyMsgForJumpOtherPage(getEmptyMessage());
        } else {
            if (isFollowTab()) {
                imgId = R.drawable.icon_nofollow_empty_view_other;
            } else {
                imgId = R.drawable.icon_nofans_empty_view_other;
            }
        }
        final Drawable emptyDrawable = ContextCompat.getDrawable(getActivity(), imgId);
        loadableView.setEmptyImg(emptyDrawable);
        View view = loadableView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.tortemex.news2.fragment.FollowListFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on onCreateView having created channelList. Pull-to-refresh is off, so new pages
        // come only from the bound pager calling loadPage.
        channelList.setBackgroundColor(getResources().getColor(R.color.transparent));
        adapter = new FollowListAdapter(getActivity());
        adapter.setItems(items);
        channelList.setAdapter(adapter);
        channelList.setOnItemClickListener(this);
        channelList.setPullRefreshEnable(false);
        channelList.setHeaderCount(headerCount);
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);
        // The pager drives paging by calling loadPage(pageIndex, pageSize) on this fragment.
        channelList.bindPager(getPager());
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Each return path calls onItemClickExit so that it is paired with this enter call.
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        final FollowItemBean item = (FollowItemBean) parent.getAdapter().getItem(position);
        if (item == null) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        final PageStatisticBean mPageBean = new PageStatisticBean();
        final Extension extension = new Extension();
        extension.setType(item.getType());
        final Bundle bundle = new Bundle();
        // Routes on the item's type. Most types pass id, name or follow URL in the bundle to
        // ActivityRouter. User items open the user's home page with userFlag. Unknown types do
        // nothing.
        switch (item.getType()) {
            case FOLLOW_NEWS_TYPE:
                extension.setType(item.getType());
                extension.getPageStatisticBean().setRef(StatisticUtil.StatisticPageType.other.toString());
                bundle.putString("ifeng.we.media.type", item.getType());
                bundle.putString("ifeng.we.media.cid", item.getId());
                bundle.putString("ifeng.we.media.name", item.getName());
                ActivityRouter.startExtension(getActivity(), extension, 1, null, sourceType, bundle, -1, null);
                break;
            case FM_NEWS_TYPE:
                bundle.putString("pid", item.getId());
                ActivityRouter.startExtension(getActivity(), extension, 1, null, sourceType, bundle, -1, null);
                break;
            case SELF_NEWS_TYPE:
                mPageBean.setRef(StatisticUtil.StatisticPageType.other.toString());
                mPageBean.setSrc(item.getId());
                bundle.putString("ifeng.we.media.cid", item.getId());
                bundle.putString("bannerName", item.getName());
                bundle.putString("ifeng.we.media.name", item.getName());
                bundle.putString("ifeng.we.media.desc", item.getDesc());
                ActivityRouter.startExtension(getActivity(), extension, 13, null, sourceType, bundle, -1, null);
                break;
            case USER_NEWS_TYPE:
                UserMainActivity.openUserMainWithPosition(getActivity(), item.getId(), StatisticUtil.StatisticPageType.other.toString(), userFlag);
                break;
            case HOTSPOTLIST:
                bundle.putString("extra.com.ifeng.news2.url", item.getFollow_url());
                if (!TextUtils.isEmpty(item.getLink().getType())) {
                    mPageBean.setShowtype(item.getLink().getType());
                }
                mPageBean.setRef(StatisticUtil.StatisticPageType.other.toString());
                ActivityRouter.startExtension(getActivity(), extension, 1, null, sourceType, bundle, -1, null);
                break;
            case GREG_NEWS_TYPE:
                // No activity means the fragment is detached, so nothing can be opened.
                if (getActivity() == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                bundle.putString("extra.com.ifeng.news2.url", item.getFollow_url());
                mPageBean.setRef(StatisticUtil.StatisticPageType.other.toString());
                ActivityRouter.openExtensionWithChannelBundle(getActivity(), extension, 1, null, bundle);
                break;
            case SOLE_NEWS_TYPE:
                if (getActivity() == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // A "solo" item opens with the extension type replaced by "solenewslist".
                extension.setType(SOLES_NEWS_TYPE);
                bundle.putString("extra.com.ifeng.news2.url", item.getFollow_url());
                mPageBean.setRef(StatisticUtil.StatisticPageType.other.toString());
                ActivityRouter.openExtensionWithChannelBundle(getActivity(), extension, 1, null, bundle);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Re-requests page 1 behind the loading state. If the wrapper then reports a network error
     * with an empty list on the user's own profile, it opens subscriptions on the follow tab or
     * add-friends on the fans tab.
     */
    @Override
    public void onRetry(View v) {
        if (isOwnProfile(authorLoginId)) {
            loadableView.setEmptyMsgForJumpOtherPage(getEmptyMessage());
        }
        loadableView.showLoading();
        loadPage(1);
        if (loadableView.isNetworkErrorWithEmpty(getActivity()) && isOwnProfile(authorLoginId)) {
            if (isFollowTab()) {
                startActivity(new Intent(getActivity(), SubscriptionsListActivity.class));
            } else {
                startActivity(new Intent(getActivity(), AddFriendsActivity.class));
            }
        }
    }

    /**
     * Hands the request to the app-wide bean loader; the result comes back through postExecut and
     * then loadComplete or loadFail.
     */
    private void loadPage(int page) {
        IfengNewsApp.getBeanLoader().load(createLoader(page));
    }

    /**
     * 创建一个http请求对象
     */
    private BeanRequest<?, ?, ?> createLoader(int page) {
        String url = buildUrl(page);
        // The current refreshing flag is copied into the request when it is built.
        return new BeanRequest<>(url, this,
                FollowAndFansChannelInfo.class,
                ApiUrls.followAndFansParser(),
                refreshing,
                257);
    }

    private boolean isFollowTab() {
        return fragmentIndex == 0;
    }

    /**
     * Lets the base class record the paging call, then sends the request for pageIndex; pageSize
     * is not used because buildUrl fixes 20.
     */
    @Override
    public boolean loadPage(int pageIndex, int pageSize) {
        super.loadPage(pageIndex, pageSize);
        loadPage(pageIndex);
        return false;
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableView;
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private String getEmptyMessage() {
        String message;
        if (isFollowTab()) {
            message = "立即关注>";
        } else {
            message = "添加好友>";
        }
        return message;
    }

    /**
     * Takes the part after the last underscore and compares it with the stored "uid". For example
     * "web_12345" matches uid "12345", and a string with no underscore is compared whole. Returns
     * false if either value is null.
     */
    private boolean isOwnProfile(String userProfileUrl) {
        String sessionUserId = UserAccountPrefs.getInstance().getString("uid");
        if (sessionUserId != null && userProfileUrl != null) {
            String[] loginArray = userProfileUrl.split("_");
            String id = null;
            if (loginArray != null && loginArray.length > 0) {
                id = loginArray[loginArray.length - 1];
            }
            return id != null && id.equals(sessionUserId);
        }
        return false;
    }

    /**
     * Clears the listeners that point back at this fragment, so the views no longer call into it
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadableView != null) {
            loadableView.setOnRetryListener(null);
        }
        if (channelList != null) {
            channelList.setOnItemClickListener(null);
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.tortemex.news2.fragment.FollowListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.FollowListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.fragment.FollowListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.tortemex.news2.fragment.FollowListFragment");
    }
}
