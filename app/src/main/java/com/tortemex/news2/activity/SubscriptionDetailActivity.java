/*
 * Shows one subscription channel: a header with its name, description and a banner picture, a
 * subscribe toggle in the top bar, and a paged list of the channel's items. Creation asks for the
 * channel info by id. Its callback reaches onSubchannelInfoLoaded, which builds the list once and
 * then loads page 1. The category type in that info decides both the URL form in buildListUrl and
 * the bean class each page is parsed into. loadComplete clears the list whenever a first page
 * comes back. Subscription changes are only marked in changed, and finish saves them and reports
 * them to the caller.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ConvertList;
import com.tortemex.news2.bean.ListUnits;
import com.tortemex.news2.bean.SubchannelInfo;
import com.tortemex.news2.bean.VideoSubList;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengTopBanner;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.jaltavia.form.PageEntity;

import java.util.ArrayList;

import unnamed.SubscriptionTopClickListener;
import unnamed.SubchannelInfoCallback;
import unnamed.RetryLoadRunnable;
import unnamed.LoginCreditCallback;
import unnamed.SubscriptionAdapter;
import unnamed.ChannelItemRenderUtil;
import unnamed.DateUtil;
import unnamed.PreferenceUtil;
import unnamed.SubscriptionManager;
import unnamed.RetryListener;
import unnamed.BeanRequest;
import unnamed.LoadableView;
import unnamed.IfengLogger;
import unnamed.AppConfig;
import unnamed.ApiUrls;

public class SubscriptionDetailActivity extends IfengListLoadableActivity<PageEntity> implements AdapterView.OnItemClickListener,
		RetryListener {

	private LinearLayout rootLayout;
	private ChannelList channelList;

	private String channelId;
	private String title;
	private String description;
	private String pageRef;

	/**
	 * Raw list shared with the adapter through setItems; loadComplete clears it when a first page
	 * arrives, so a refresh replaces the items instead of appending them.
	 */
	private ArrayList dataList = new ArrayList();
	private SubscriptionAdapter adapter;
	private RelativeLayout headerLayout;

	private int bannerIndex;
	private int[] bannerIcons = new int[] { R.drawable.subscription_banner_1, R.drawable.subscription_banner_2, R.drawable.setting_menu_collection, R.drawable.subscription_banner_4, R.drawable.subscription_banner_5 };

	private LoadableViewWrapper loadableWrapper;
	/**
	 * Null until the info request succeeds; setupChannelList, loadPage and buildListUrl all read
	 * it, so none of them may run before onSubchannelInfoLoaded has stored it.
	 */
	private SubchannelInfo subchannelInfo;
	/**
	 * Read from the channel info in setupChannelList; "normal"/"convert", "video" and every other
	 * value (including "imcp") each choose their own URL form and result class.
	 */
	private String categoryType;

	private boolean subscribed;
	private boolean pushed;
	/**
	 * Set by setSubscribed; finish saves subscriptions locally only when it is true and returns it
	 * as the "changed" extra.
	 */
	private boolean changed;

	private IfengTopBanner topBanner;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.subscription_detail_activity, null);

		channelList = new ChannelList(activity);

		rootLayout.setBackgroundResource(R.color.subscription_detail_bg);
		loadableWrapper = new LoadableViewWrapper(this, channelList);
		rootLayout.addView(loadableWrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		setContentView(rootLayout);

		loadableWrapper.setOnRetryListener(this);

		// An empty or null title leaves the layout's text as it is, while a missing description
		// hides its whole holder row.
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.channel_name)).setText(title);
		}

		if (!TextUtils.isEmpty(description)) {
			((TextView) findViewById(R.id.channel_desc)).setText(description);
		} else {
			findViewById(R.id.channel_desc_holder).setVisibility(View.GONE);
		}

		topBanner = (IfengTopBanner) findViewById(R.id.top_bar);

		// For a subscribed channel the current time in seconds is stored as a preference under the
		// channel id itself as key.
		subscribed = SubscriptionManager.isSubscribed(channelId);
		if (subscribed) {
			long timeStamp = System.currentTimeMillis() / 1000;
			PreferenceUtil.putLong(activity, channelId, timeStamp);
		}

		topBanner.setChecked(subscribed);
		ImageView titleLabelView = (ImageView) topBanner.findViewById(R.id.top_bar_title_text);
		SubscriptionTopClickListener clicklistener = new SubscriptionTopClickListener(this);
		titleLabelView.setOnClickListener(clicklistener);

		headerLayout = (RelativeLayout) findViewById(R.id.subscription_header);
		// The remainder picks one of the five backgrounds, so bannerIndex 7 gives 7 % 5 = 2, the
		// third picture; the default 0 gives the first.
		int headerIndex = bannerIndex % bannerIcons.length;
		headerLayout.setBackgroundResource(bannerIcons[headerIndex]);

		// The list is not built here but waits for the channel info; an empty id goes straight to
		// the retry view.
		requestSubchannelInfo();

		channelList.setOnItemClickListener(this);
	}

	@Override
	public final void initIntentData() {
		super.initIntentData();
		channelId = getExtra("id", null);
		pageRef = getExtra("ifeng.page.attribute.ref", null);
		// Only the exact string "1" counts as pushed; null or any other value gives false.
		pushed = "1".equals(getExtra("push", null));
		bannerIndex = getExtra("bannerIndex", 0);
		title = getExtra("name", null);
		description = getExtra("desc", null);
		if (IfengLogger.isEnabled) {
			IfengLogger.logDebug(this, "obtainExtras:id=" + channelId + " pageRef=" + pageRef + " name=" + title + " desc=" + description);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the id is saved; onRestoreInstanceState takes it back only when the intent left
		// channelId empty.
		outState.putString("id", channelId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (TextUtils.isEmpty(channelId)) {
			if (savedInstanceState != null) {
				channelId = savedInstanceState.getString("id");
			}
		}
	}

	@Override
	protected void onResume() {
		// The statistic fields are set before super.onResume, so anything the base class records
		// on resume already sees this channel.
		StatisticUtil.currentPageId = channelId;
		StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.sub.toString();
		StatisticUtil.channelTag = channelId;
		super.onResume();
	}

	private void setupChannelList() {
		channelList.initWidths(activity, IfengNewsApp.getInstance().getDisplayMetrics());
		channelList.setBackgroundColor(getResources().getColor(R.color.subscription_detail_list_bg));
		categoryType = subchannelInfo.getCategoryInfo().getType();
		adapter = new SubscriptionAdapter(this, this);
		// The adapter is registered globally here and removed again in finish and onDestroy.
		AppConfig.activeAdapters.add(adapter);
		adapter.setItems(dataList);
		channelList.setAdapter(adapter);
		channelList.setDataProvider(getPager());
		channelList.setTriggerMode(0);
		channelList.setListViewListener(this);

		Intent intent = getIntent();
		boolean statisticTagFlag = AppConfig.statisticTagFlag;
		// Tag "t9" marks an opening from a detail page, otherwise the tag is null; since this
		// method runs once per adapter, the page view is recorded once.
		String tag = intent.getBooleanExtra("DETAIL_PAGE", false) ? "t9" : null;
		new PageStatistic.Builder().addID(channelId).addRef(pageRef).addTag(tag).addType(StatisticUtil.StatisticPageType.sub)
				.addSrc(getIntent().getStringExtra("ifeng.page.attribute.src")).builder().runStatistics();

	}

	private void loadPage(int index) {
		// A channel without a list URL sends no request, and the list stays as it is.
		if (!TextUtils.isEmpty(subchannelInfo.getCategoryInfo().getListUrl())) {
			BeanRequest request = null;

			if ("normal".equals(categoryType) || "convert".equals(categoryType)) {
				request = new BeanRequest(buildListUrl(index), this, ConvertList.class,
						new ApiUrls.GsonBeanParser<>(ConvertList.class), cacheFirst, 259);
			} else if ("video".equals(categoryType)) {
				request = new BeanRequest(buildListUrl(index), this, VideoSubList.class,
						new ApiUrls.GsonBeanParser<>(VideoSubList.class), cacheFirst, 259);
			} else {
				request = new BeanRequest(buildListUrl(index), this, ListUnits.class, new ApiUrls.GsonBeanParser<>(ListUnits.class),
						cacheFirst, 259);
			}
			IfengNewsApp.getBeanLoader().startLoading(request);
		}
	}

	private void requestSubchannelInfo() {
		if (!TextUtils.isEmpty(channelId)) {
			// The channel id fills the format string of the info URL, and the reply goes to
			// SubchannelInfoCallback instead of this activity's load methods.
			BeanRequest subReq = new BeanRequest(String.format(AppConfig.subchannelInfoUrl, channelId),
					new SubchannelInfoCallback(this), SubchannelInfo.class, new ApiUrls.GsonBeanParser<>(SubchannelInfo.class), 259);
			IfengNewsApp.getBeanLoader().startLoading(subReq);
		} else {
			loadableWrapper.showRetry();
		}
	}

	@Override
	public void finish() {
		AppConfig.activeAdapters.remove(adapter);
		// Subscriptions are written once, on leaving, and the flag goes back to the caller with
		// RESULT_OK.
		if (changed) {
			SubscriptionManager.saveLocal(activity);
		}
		Intent intent = new Intent();
		intent.putExtra("changed", changed);
		setResult(Activity.RESULT_OK, intent);
		// Exactly one origin flag is set: editor when the ref is the editor page id, hot when the
		// intent action is the hot action, user centre otherwise.
		if (StatisticUtil.SpecialPageId.editor.toString().equals(pageRef)) {
			StatisticUtil.fromEditor = true;
		} else if ("ifeng.news.action.ifenghot".equals(getIntent().getAction())) {
			StatisticUtil.fromHotAction = true;
		} else {
			StatisticUtil.fromUserCenter = true;
		}
		super.finish();
		overridePendingTransition(R.anim.stay, R.anim.exit_to_right);
	}

	@Override
	protected void onDestroy() {
		AppConfig.activeAdapters.remove(adapter);
		super.onDestroy();
	}

	@Override
	public final LoadableView getLoadableView() {
		return loadableWrapper;
	}

	@Override
	public final void loadComplete(BeanRequest<?, ?, PageEntity> request) {
		// pageno ends as 1 for a first page and 0 otherwise: a video URL with positionNo=0 or any
		// URL with page=1 is first; if reading the URL throws, the default 1 stays.
		int pageno = 1;
		try {
			String url = request.getParam().toString();
			if ("video".equals(categoryType) && "0".equals(Uri.parse(url).getQueryParameter("positionNo"))) {
				pageno = 1;
			} else if ("1".equals(Uri.parse(url).getQueryParameter("page"))) {
				pageno = 1;
			} else {
				pageno = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (IfengLogger.isEnabled) {
			IfengLogger.logDebug(this, "loadComplete=" + request.getParam());
		}

		ArrayList unitList = null;
		// For "imcp" the result is a ListUnits whose first unit holds the items; the other
		// categories carry the items directly in the result.
		if ("imcp".equals(categoryType)) {
			unitList = (ArrayList) ((ListUnits) request.getResult()).get(0).getData();
		} else {
			unitList = (ArrayList) request.getResult().getData();
		}

		if (pageno > 1) {
			removeDuplicates(unitList, dataList);
		}

		// A first page resets the footer, the list, the refresh time and the page state before the
		// base class adds the new items; a later page with no items removes the footer and returns
		// without calling the base class, which ends paging.
		if (pageno == 1) {
			channelList.resetFooter();
			dataList.clear();
			adapter.notifyDataSetChanged();
			channelList.setRefreshTime(AppConfig.getRefreshTime());
			channelList.stopRefresh();
			resetPageState();
		} else if (unitList.size() == 0) {
			channelList.removeFooterView(channelList.getFooter());
			return;
		}

		super.loadComplete(request);
	}

	@Override
	public final void loadFail(BeanRequest<?, ?, PageEntity> request) {
		super.loadFail(request);
	}

	@Override
	public final void postExecut(BeanRequest<?, ?, PageEntity> request) {
		// A result without data is set to null here and never reaches the base class's
		// post-processing.
		if (request.getResult() != null && request.getResult().getData() != null) {
			super.postExecut(request);
		} else {
			request.setResult(null);
		}
	}

	@Override
	public final void onRefresh() {
		// Without a cached copy of page 1 within AppConfig.cacheExpireTime, page 1 reloads after
		// 500 ms through RetryLoadRunnable and loadPage(int, int); with one, the private loadPage
		// asks for it at once.
		String url = buildListUrl(1);

		boolean hasCache = IfengNewsApp.getInstance().getRequestQueue().getCache().isCached(url,
				AppConfig.cacheExpireTime);
		if (!hasCache) {
			new Handler(getMainLooper()).postDelayed(new RetryLoadRunnable(this), 500);
		} else {
			loadPage(1);
		}
	}

	@Override
	public final boolean loadPage(int pageIndex, int totalItemCount) {
		// super.loadPage runs first, then the request goes out; the method returns false in every
		// case.
		super.loadPage(pageIndex, totalItemCount);
		loadPage(pageIndex);
		return false;
	}

	@Override
	public void onRetry(View v) {
		loadableWrapper.showLoading();
		// A retry repeats the channel info request, not a page request, so list setup and page 1
		// follow from its callback.
		requestSubchannelInfo();
	}

	private String buildListUrl(int pageIndex) {
		String url = null;

		if ("normal".equals(categoryType) || "convert".equals(categoryType)) {
			url = subchannelInfo.getCategoryInfo().getListUrl() + "&page=" + pageIndex;
		} else if ("video".equals(categoryType)) {
			String listUrl = subchannelInfo.getCategoryInfo().getListUrl();
			// For video, any positionNo=value already in the list URL is cut out. With a following
			// '&', e.g. a=1&positionNo=20&b=2, splitting on "positionNo=20" and rejoining gives
			// a=1&&b=2. With no following '&', the URL is cut just before positionNo.
			int startIndex = listUrl.indexOf("positionNo=");
			if (startIndex != -1) {
				int endIndex = listUrl.indexOf("&", startIndex);
				if (endIndex != -1) {
					String toReplace = listUrl.substring(startIndex, endIndex);
					String[] replaceArr = listUrl.split(toReplace);
					StringBuilder sb = new StringBuilder();
					for (String part : replaceArr) {
						sb.append(part);
					}
					listUrl = sb.toString();
				} else {
					listUrl = listUrl.substring(0, startIndex);
				}
			}
			// The offset is (pageIndex - 1) * 20, so page 1 gives positionNo=0, which loadComplete
			// treats as a first page, and page 3 gives 40.
			url = listUrl + "&positionNo=" + (pageIndex - 1) * 20;
		} else {
			String listUrl = subchannelInfo.getCategoryInfo().getListUrl();
			// Other categories join the page with '?' if the URL has no query yet, else with '&'.
			if (listUrl.contains("?")) {
				url = listUrl + "&page=" + pageIndex;
			} else {
				url = listUrl + "?page=" + pageIndex;
			}
		}

		if (IfengLogger.isEnabled) {
			IfengLogger.logDebug(this, "getLoadListUrl=" + url);
		}
		return url;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 101 && resultCode == 101) {
			// 仅在登录成功的时候才去判断当天是否已经登录过
			long lastLoginDate = PreferenceUtil.getLong(activity, "loginScroeTimeKey", -1L);
			boolean addedToday = PreferenceUtil.getBoolean(activity, "loginScroeAddedKey", false);
			// A login credit is requested when no login date is stored (-1) or the stored one is
			// not today, and only while the added-today flag is false.
			if ((lastLoginDate == -1L || !DateUtil.isToday(lastLoginDate)) && !addedToday) {
				UserCreditManager.addCredit(this, new LoginCreditCallback(this), null,
						UserCreditManager.CreditType.addbyLogin);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		TextView textView = (TextView) view.findViewById(R.id.text);
		ChannelItemRenderUtil.handleItemClick(this, item, textView, (Channel) null, view, position, null);
	}
	/**
	 * The channel info arrived (SubchannelInfoCallback): the list is set up for its category and
	 * page 1 loads. Without it the retry view shows.
	 */
	public void onSubchannelInfoLoaded(SubchannelInfo info) {
		if (info == null || info.getCategoryInfo() == null) {
			loadableWrapper.showRetry();
			return;
		}
		subchannelInfo = info;
		// setupChannelList runs only for the first info reply; a later one, after a retry, keeps
		// the adapter and just reloads page 1.
		if (adapter == null) {
			setupChannelList();
		}
		loadPage(1, pageSize);
	}

	/** Loads page 1 again (RetryLoadRunnable, after a refresh without a fresh cached copy). */
	public void reloadFirstPage() {
		loadPage(1, pageSize);
	}

	public String getChannelId() {
		return channelId;
	}

	/** The channel was subscribed or unsubscribed from the top bar (SubscriptionTopClickListener). */
	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
		// Every toggle marks changed, even one that returns to the starting state.
		changed = true;
		topBanner.setChecked(subscribed);
	}
}
