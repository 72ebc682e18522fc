/*
 * Shows one user's main-page list and is meant to be subclassed. onCreate reads the fragment index
 * and guid from the arguments. onCreateView builds a pull-refresh list inside a WeMediaWrapper,
 * which shows the loading, empty and retry states. onViewCreated then wires in the subclass
 * adapter, the pager and this class as list listener. Loading always passes through loadPage,
 * which records the page and hands the subclass request to the app bean loader. Index 0 counts as
 * the viewer's own page, which changes both the request URL and the statistics channel.
 */
package com.tortemex.news2.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.WeMediaWrapper;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.form.CommenRecyclerAdapter;
import com.jaltavia.form.PageEntity;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;

@NBSInstrumented
public abstract class UserMainBaseFragment<T extends PageEntity> extends IfengListLoadableFragment<T> implements PullRefreshRecyclerView.OnRefreshListener {

	/**
	 * Root view returned by onCreateView and the loadable view of the base class, so loading,
	 * empty and retry display all go through it.
	 */
	protected WeMediaWrapper mWeMediaWrapper;

	/**
	 * Set on every loadPage call before the guid check, so it holds the requested page even when
	 * no request is sent.
	 */
	protected int mCurrentPage;

	protected PullRefreshRecyclerView mListView;

	/**
	 * Created once per fragment instance and handed to each new adapter in onViewCreated.
	 */
	private ArrayList mList = new ArrayList<>();

	/**
	 * Public and read by the subclass when it builds a request, and the subclass changes it after
	 * a completed load, so its value depends on how many loads have finished.
	 */
	public int mPageSize = 259;

	/**
	 * Comes from the arguments, or from saved state under "userId" when the arguments give none;
	 * while empty, loadPage sends nothing.
	 */
	protected String mGuid;

	/**
	 * Zero marks the viewer's own page through isMyPage; it defaults to 0 when arguments are
	 * missing.
	 */
	protected int mFragmentIndex;

	/**
	 * Always returns a UserMainListFragment; the ref is wrapped in a PageStatisticBean under the
	 * statistics key, which this class does not read itself.
	 */
	public static UserMainBaseFragment newInstance(int index, String guid, String ref) {
		UserMainListFragment userMainFragment = new UserMainListFragment();
		Bundle args = new Bundle();
		args.putInt("UserMainBaseFragment.BUNDLE_FRAGMENT_INDEX", index);
		args.putString("ifeng.user.main.guid", guid);
		PageStatisticBean pageStatisticBean = new PageStatisticBean();
		pageStatisticBean.setRef(ref);
		args.putSerializable("action.com.ifeng.new2.page.statistic.bean", pageStatisticBean);
		userMainFragment.setArguments(args);
		return userMainFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tracing start and end calls bracket super.onCreate and the argument reads, so both
		// are timed as one step.
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// With no arguments the index stays 0 (own page) and the guid stays null, so loadPage
		// later returns without loading.
		if (args != null) {
			mFragmentIndex = args.getInt("UserMainBaseFragment.BUNDLE_FRAGMENT_INDEX", 0);
			mGuid = args.getString("ifeng.user.main.guid");
		}
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.tortemex.news2.fragment.UserMainBaseFragment",container);
		// A new list and wrapper are built on every view creation; the wrapper holds the list and
		// is the view returned.
		mListView = new PullRefreshRecyclerView(getActivity());
		mWeMediaWrapper = new WeMediaWrapper(getActivity(), mListView);
		mWeMediaWrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		int index = mFragmentIndex;

		mWeMediaWrapper.setEmptyImg(getDrawableById(R.drawable.mypage_no_comment));

		// Bottom padding comes from a dimension resource and is set before the retry background is
		// refreshed.
		mWeMediaWrapper.setWrapperPadding(0,0,0, getActivity().getResources().getDimensionPixelSize(R.dimen.user_main_retry_view_padding_bottom));
		mWeMediaWrapper.updateRetryBackground();
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.tortemex.news2.fragment.UserMainBaseFragment");
		return mWeMediaWrapper;
	}

	/**
	 * Relies on getContext, so it is only usable while the fragment is attached.
	 */
	protected Drawable getDrawableById(int id) {
		return ContextCompat.getDrawable(getContext(), id);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Needs the list and wrapper from onCreateView; retries come back to onRetry, and
		// load-more comes back to onLoadMore through setListViewListener.
		mWeMediaWrapper.setTargetView(mWeMediaWrapper.getRetryWrapper());
		mWeMediaWrapper.setOnRetryListener(this);
		mListView.setPullRefreshEnable(false);
		mListView.setBackgroundColor(getResources().getColor(R.color.transparent));
		// createAdapter is the subclass hook and runs once per created view.
		CommenRecyclerAdapter adapter = createAdapter();
		adapter.setItems(mList);
		mListView.setAdapter(adapter);
		mListView.bindPager(getPager());
		mListView.setTriggerMode(0);
		mListView.setListViewListener(this);
		mListView.setLayoutManager(new LinearLayoutManager(getContext()));
		mListView.setItemAnimator(null);
		mListView.removeTopBarPlaceHolder();
		mListView.setPullRefreshEnable(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the guid so onViewStateRestored can fall back to it.
		outState.putString("userId", mGuid);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Restores only when the guid is still empty, so a guid from the arguments always wins.
		if (TextUtils.isEmpty(mGuid) && savedInstanceState != null) {
			mGuid = savedInstanceState.getString("userId");
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onRetry(View view) {
		// Resets the empty message and the loading state, then starts again from page 1 instead of
		// the page that failed.
		mWeMediaWrapper.setEmptyMsg(getString(R.string.we_media_empty_msg));
		mWeMediaWrapper.showLoading();
		loadPage(1);
	}

	/**
	 * Example: loadPage(3) with an empty guid sets mCurrentPage to 3 and returns; with a guid it
	 * hands createLoader(3) to the shared bean loader.
	 */
	public void loadPage(int page) {
		mCurrentPage = page;
		if (TextUtils.isEmpty(mGuid)) {
			return;
		}
		IfengNewsApp.getBeanLoader().startLoading(createLoader(page));
	}

	protected abstract BeanRequest<?, ?, ?> createLoader(int page);

	/**
	 * uid and token come from the account preferences at call time; for the own page "&type=1" is
	 * added before the common parameters are appended.
	 */
	public String buildUrl(int pageIndex) {
		String uid = UserAccountPrefs.getInstance().getString("uid");
		String token = UserAccountPrefs.getInstance().getString("token");

		// Arguments fill the format string in this order: guid, page, pageSize, uid, token.
		// The placeholders in AppConfig.USER_COMMENT_URL must follow the same order.
		String myCommentUrl = String.format(AppConfig.USER_COMMENT_URL, mGuid, pageIndex, pageSize, uid, token);
		if (isMyPage()) {
			myCommentUrl += "&type=1";
		}
		return UrlUtil.appendCommonParams(myCommentUrl);
	}

	protected abstract CommenRecyclerAdapter createAdapter();

	/**
	 * Only index 0 counts as the own page.
	 */
	protected boolean isMyPage() {
		return mFragmentIndex == 0;
	}

	/**
	 * Lets the base class drive the loading, empty and error views through the wrapper.
	 */
	@Override
	public CacheLifecycle getLoadableView() {
		return mWeMediaWrapper;
	}

	/**
	 * Passes the pager's page straight to loadPage and always returns false.
	 */
	@Override
	public boolean onLoadMore(int currentPage, int totalCount) {
		loadPage(currentPage);
		return false;
	}

	protected Args createArgs() {
		return new Args();
	}

	/**
	 * Sets an id only for the own page, for example guid "abc" gives "ph_abc_cmt"; the name is the
	 * sub page type and negative feedback is off.
	 */
	@NonNull
	protected Channel createChannel() {
		Channel channel = new Channel();
		if (isMyPage()) {
			channel.setId("ph_" + mGuid + "_cmt");
		}
		channel.setName(StatisticUtil.StatisticPageType.sub.toString());
		channel.setShowNegativeFeedback(false);
		return channel;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the retry listener so the wrapper no longer calls back into this fragment once
		// its view is gone.
		if (mWeMediaWrapper != null) {
			mWeMediaWrapper.setOnRetryListener(null);
		}
	}

	@Override
	public void onPause() {
		// The instrumentation calls run around each super call, so the pause, resume and start
		// timings cover the framework work.
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.tortemex.news2.fragment.UserMainBaseFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.UserMainBaseFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.tortemex.news2.fragment.UserMainBaseFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.tortemex.news2.fragment.UserMainBaseFragment");
	}

}
