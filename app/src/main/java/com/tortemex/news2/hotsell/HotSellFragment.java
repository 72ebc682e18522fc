/*
 * Runs a paged news list for one channel, with a slide header for focus items, a placeholder
 * header row and ad slots. Views are built once in onCreate and reused by every onCreateView. Each
 * page is requested with its number appended to the channel API URL. postExecute filters the
 * result, and loadComplete reads the page number back from the URL. Page 1 resets the list and
 * header, and later pages drop duplicates. Refresh requests check network and cache age, and ad
 * beans arrive through plutusCallback.
 */
package com.tortemex.news2.hotsell;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.HotSellSpecialActivity;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.header.IfengPlaceholderView;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.channel.handler.BaseChannelRenderHandler;
import com.tortemex.news2.util.ChannelPositionAds;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ContentParser;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import com.tortemex.news2.channel.ChannelNewAdapter;
import unnamed.BadgeHeaderAdapter;
import unnamed.ChannelItemRenderUtil;
import unnamed.PlutusClient;
import unnamed.ChannelFragmentFactory;
import unnamed.UrlUtil;
import unnamed.ChannelAdConfig;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.LoadableView;
import unnamed.IfengLogger;

@NBSInstrumented
public class HotSellFragment extends IfengListLoadableFragment<HotSellChannelUnit>
		implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, BaseChannelListAds.AdsListener,
		PageListViewWithHeader.ListViewListener {
	private boolean headerAdded;
	private IfengSlideView slideView;
	private Channel channel;
	private LoadableViewWrapper loadableWrapper;
	private ChannelNewAdapter listAdapter;
	/**
	 * The adapter's backing list. It is cleared on page 1, gets ads inserted and loses deleted
	 * items, all in place before the adapter is notified.
	 */
	private ArrayList<ChannelItemBean> items = new ArrayList<ChannelItemBean>();
	/**
	 * Replaced by the result of each request that reaches postExecute or loadComplete.
	 */
	private HotSellChannelUnit unit = new HotSellChannelUnit();
	private ChannelList channelList;
	private HotSellListUnits focusList;
	/**
	 * Bound to the main looper, so the delayed refresh tasks touch views on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private IfengPlaceholderView placeholderView;
	private BadgeHeaderAdapter headerAdapter;
	boolean initDone = true;
	boolean fromBackground = false;
	private ChannelPositionAds listAds;
	/**
	 * A page load was asked for (by the list or after a failed cache read); offline, a pull-down
	 * refresh reads the cache only after that.
	 */
	private boolean loadRequested;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
		if (channel != null) {
			if (TextUtils.isEmpty(channel.getId())) {
				channel.setId(channel.getId());
			}
		}
		// Views are created here rather than in onCreateView so they outlive view recreation. The
		// channel must be read first, because setupPlaceholder uses its id.
		initViews();
		initDone = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		// A view can have only one parent, so the reused wrapper is detached from its previous
		// container before it is returned again.
		if (loadableWrapper.getParent() != null) {
			((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
		}
		return loadableWrapper;
	}

	@Override
	public void initViews() {
		super.initViews();
		channelList = new ChannelList(getActivity());
		slideView = new IfengSlideView(getActivity());
		// The slide view is the first header, and headerAdded tracks whether it is attached right
		// now.
		channelList.addHeaderView(slideView);
		headerAdded = true;
		loadableWrapper = new LoadableViewWrapper(getActivity(), channelList);
		setupPlaceholder();
		channelList.setListViewListener(this);
		channelList.setOnItemClickListener(this);
		channelList.setOnScrollListener(this);
		setupListLayout();
		loadableWrapper.setOnRetryListener(this);
		listAdapter = new ChannelNewAdapter(getActivity(), channel);
		listAdapter.setItemWidgetActionCallback(deleteListener);
		listAdapter.setItems(items);
		channelList.setAdapter(listAdapter);
		channelList.bindPager(getPager());
		channelList.setTriggerMode(0);
	}

	private void setupPlaceholder() {
		placeholderView = new IfengPlaceholderView(getActivity());
		// Only the sale channel gets the two-entry badge header. For other channels the
		// placeholder is added with no adapter.
		if (ChannelId.sale.toString().equals(channel.getId())) {
			headerAdapter = new BadgeHeaderAdapter(getActivity(),
					R.layout.channel_list_header_item_h_subscribe);
			headerAdapter.setTitles(new int[] { R.string.specially_choice,
					R.string.new_stock });
			headerAdapter.setIcons(new int[] { R.drawable.specially_choice,
					R.drawable.new_stock });
			placeholderView.setAdapter(headerAdapter);
			if (placeholderView.getChildCount() == 2) {
				placeholderView.getChildAt(0).findViewById(R.id.header_button);
				placeholderView.getChildAt(1).findViewById(R.id.header_button);
			}
			placeholderView.setDividerDrawable(new ColorDrawable(0xffcccccc));
			// Converts 12 dp to pixels, for example 24 px at a density of 2.0.
			placeholderView.setDividerPadding((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
							.getDisplayMetrics()));
			placeholderView.setDividerWidth(1);
			if (AppConfig.isNightMode) {
				placeholderView.setLineColor(getResources().getColor(
						R.color.color_2d2d2d));
			}
			placeholderView
					.setOnItemClick(new IfengPlaceholderView.OnPlaceholderItemClickListener() {
						// One Intent is reused for every click, so its extras carry over. An index
						// other than 0 or 1 keeps whatever specialFlag an earlier click set, or
						// none.
						Intent intent = new Intent(getActivity(),
								HotSellSpecialActivity.class);

						@Override
						public void onItemClick(int index, View v,
						                        ViewGroup parent) {
							switch (index) {
								case 0:
									intent.putExtra("specialFlag", 0);
									break;
								case 1:
									intent.putExtra("specialFlag", 1);
									break;
							}
							intent.putExtra("ifeng.page.attribute.ref", channel.getId());
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.in_from_right, R.anim.out_to_left);
						}
					});

		}
		channelList.addHeaderView(placeholderView);
	}

	@Override
	public LoadableView getLoadableView() {
		return loadableWrapper;
	}

	@Override
	public boolean onLoadMore(int itemCount, int pagesize) {
		super.onLoadMore(itemCount, pagesize);
		loadRequested = true;
		// itemCount serves as the page number. Only page 1 of a first load gets priority 257, and
		// every other page gets 259.
		requestPage(itemCount,
				(itemCount == 1 && firstLoad) ? 257
						: 259);
		return false;
	}

	private void requestPage(int itemCount, int priority) {

		String url = buildUrl(itemCount);
		if (IfengLogger.isEnabled)
			IfengLogger.debug(this, "getParams:pageNo=" + itemCount + "?page=" + itemCount);
		BeanRequest<?, ?, HotSellChannelUnit> request = new BeanRequest<>(url,
				this, HotSellChannelUnit.class, getParser(), firstLoad, priority, true);
		getLoader().load(request.setTag(requestTag));
	}

	private ContentParser<HotSellChannelUnit> getParser() {
		return new ApiUrls.GsonBeanParser<>(HotSellChannelUnit.class);
	}

	private String buildUrl(int itemCount) {
		// For page 3 this gives the parameterised API URL ending in "&page=3", which
		// parsePageNumber later reads back.
		String url = UrlUtil.appendParams(channel.getApi()) + "&page=" + itemCount;
		if (IfengLogger.isEnabled) {
			IfengLogger.debug(this, "getParams:" + url);
		}

		return url;

	}

	@Override
	public void onRefresh() {
		if (refreshCallback != null) {
			refreshCallback.onRefreshStart();
		}
		recordRefreshStatistic(false);
		String url = buildUrl(1);
		if (IfengLogger.isEnabled)
			IfengLogger.debug(this, "onRefresh:");
		// An expired page-1 cache entry triggers a network load. Otherwise, after 500 ms, the
		// refresh is ended using the items already shown.
		if (IfengNewsApp.getInstance().getRequestQueue().getCache()
				.isExpired(url, AppConfig.channelExpireTime)) {
			loadOnline();

		} else {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					channelList.stopRefresh();
					slideView.stop();
					listAdapter.notifyDataSetChanged();
					slideView.finishLoading();
				}
			}, 500);
		}

	}

	@Override
	public void pullDownRefresh(final boolean ignoreExpired) {

		if (ignoreExpired) {
			channelList.setSelection(0);
		}

		// Runs 300 ms later on the main thread, and any exception inside the task is caught and
		// dropped. It returns early when offline with no load requested, or when there is no
		// channel.
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					if (!NetworkUtils.isNetworkAvailable() && (!loadRequested)) {
						return;
					}
					if (channel == null) {
						return;
					}
					if (IfengLogger.isEnabled) {
						IfengLogger.debug(this, channel.getName()
								+ " pullDownRefresh called, ignoreExpired="
								+ ignoreExpired);
					}
					String url = buildUrl(1);
					// Loads only when forced or when the cached page 1 needs a refresh. Online, a
					// first load requests page 1 at priority 259, while a later one shows the
					// refresh header and reloads. Offline, page 1 is requested at priority 258.
					if (ignoreExpired
							|| IfengNewsApp.getInstance().getRequestQueue()
							.getCache().needsRefresh(url)) {
						if (NetworkUtils.isNetworkAvailable()) {
							if (firstLoad) {
								requestPage(1,
										259);
							} else {
								channelList.startRefresh();
								loadOnline();
							}

						} else {
							requestPage(1,
									258);
						}
					}
				} catch (Exception e) {
				}
			}
		}, 300);
	}

	private void loadOnline() {
		// Resets the inherited load state before page 1 is fetched again, this time with the
		// first-load flag false.
		resetLoadState();
		String url = buildUrl(1);
		if (IfengLogger.isEnabled)
			IfengLogger.debug(this, "loadOnline:" + url);
		BeanRequest<?, ?, HotSellChannelUnit> request = new BeanRequest<>(url,
				this, HotSellChannelUnit.class, getParser(), false,
				257);
		getLoader().load(request.setTag(requestTag));
	}

	private void setupListLayout() {
		channelList.initWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
	}

	/**
	 * Returns 0 rather than throwing when the URL has no numeric page parameter, because parsing
	 * errors are caught here. Callers fall back to 1 only when building the URL string itself
	 * fails.
	 */
	private int parsePageNumber(String url) throws Exception {
		int page = 0;
		try {
			Uri uri = Uri.parse(url);
			page = Integer.parseInt(uri.getQueryParameter("page"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return page;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void postExecute(BeanRequest<?, ?, HotSellChannelUnit> request) {
		unit = request.getResult();
		// Only results of type 513 are filtered and handed to the base class. Blocked items are
		// removed from any result that has a list.
		if (request.getResultType() == 513) {
			int pageNumber;
			try {
				pageNumber = parsePageNumber(request.getParam().toString());
			} catch (Exception e) {
				pageNumber = 1;
				e.printStackTrace();
			}
			if (1 == pageNumber && unit.getFocus().size() > 0) {
				removeItemsWithoutThumbnail(unit.getFocus());
			}
			removeItemsWithoutTitle(unit.getList());
			// The list has just lost its untitled items, so any page left empty returns here with
			// a null result before the base class sees it. For example, page 2 holding three
			// untitled items ends here.
			if (unit.getList().size() == 0 || pageNumber == 1) {
				if (unit.getList().size() < 1) {
					request.setResult(null);
					return;
				}

			}
			super.postExecute(request);
		}
		if (null != unit && null != unit.getList()) {
			removeBlockedItems(unit);
		}
	}

	private void removeItemsWithoutThumbnail(List<ChannelItemBean> items) {
		if (null == items) {
			return;
		}
		Iterator<ChannelItemBean> it = items.iterator();
		while (it.hasNext()) {
			ChannelItemBean channelItemBean = it.next();
			if (null == channelItemBean
					|| TextUtils.isEmpty(channelItemBean.getThumbnail())) {
				it.remove();
			}
		}
	}

	/**
	 * Removes from a every item whose document id is empty or already appears in b. With ids y, ""
	 * and z checked against x and y, only z stays. The index advances only when an item is kept,
	 * because a removal shifts the next item into the same slot.
	 */
	private void removeDuplicateItems(ArrayList<ChannelItemBean> a,
	                              ArrayList<ChannelItemBean> b) {
		List<String> ids = new ArrayList<String>();
		for (ChannelItemBean item : b) {
			ids.add(item.getDocumentId());
		}
		int i = 0;
		while (i < a.size()) {
			if (!TextUtils.isEmpty(a.get(i).getDocumentId())
					&& !ids.contains(a.get(i).getDocumentId())) {
				i++;
			} else {
				a.remove(i);
			}
		}
	}

	private void removeItemsWithoutTitle(List<ChannelItemBean> list) {
		Iterator<ChannelItemBean> it = list.iterator();
		while (it.hasNext()) {
			ChannelItemBean channelItemBean = it.next();
			if (null == channelItemBean
					|| TextUtils.isEmpty(channelItemBean.getTitle())) {
				it.remove();
			}
		}
	}

	@Override
	public void loadComplete(BeanRequest<?, ?, HotSellChannelUnit> request) {
		// Results that arrive after the fragment is detached are ignored.
		if (!isAdded() || getActivity() == null) {
			return;
		}
		int pageNumber;
		try {
			pageNumber = parsePageNumber(request.getParam().toString());
		} catch (Exception e) {
			pageNumber = 1;
			e.printStackTrace();
		}

		unit = request.getResult();
		if (pageNumber > 1) {
			// Later pages drop items that are already shown or that have no document id.
			removeDuplicateItems(unit.getList(), items);
		}
		if (1 == pageNumber) {
			if (AppConfig.listAdsEnabled
					&& ChannelAdConfig.hasChannelAds(channel.getId())) {
				loadAdCarousel();
			}
			if (unit.getFocus() != null && unit.getFocus().size() > 0 && unit.getFocus().get(0) != null) {

				// The slide view is re-added only if an earlier page 1 without focus items removed
				// it.
				if (!headerAdded
						&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					channelList.removeHeaderView(slideView);
					channelList.addHeaderView(slideView);
				}
				headerAdded = true;
				focusList = unit.getFocus();
				slideView.setData(focusList, channel, true);
			} else {
				// A page 1 without a usable first focus item detaches the slide header.
				if (headerAdded) {
					channelList.removeHeaderView(slideView);
				}
				headerAdded = false;

			}
			channelList.setRefreshTime(AppConfig.getRefreshTime());
			// Page 1 clears the shown items before the base class handles the result.
			items.clear();
			channelList.stopRefresh();
			resetLoadState();
		}
		super.loadComplete(request);
		// On later pages the ad helper refills its positions into the grown list, and the adapter
		// is notified only when fillAdPositions returns true.
		if (pageNumber > 1 && AppConfig.listAdsEnabled && listAds != null && ChannelAdConfig.hasChannelAds(channel.getId())
				&& listAds.fillAdPositions(items)) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Asks the ad client for carousel ads at this channel's ad position, and the results arrive in
	 * plutusCallback.
	 */
	private void loadAdCarousel() {
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("select", "adCarousel");
		extra.put("position", ChannelAdConfig.getAdPosition(channel.getId()));
		PlutusClient.load(extra, plutusCallback);
	}

	@Override
	public void loadFail(BeanRequest<?, ?, HotSellChannelUnit> request) {
		if (!isAdded()) {
			return;
		}
		if (slideView != null) {
			slideView.finishLoading();
		}
		// A failed first load with request flag 256 marks a load as requested and falls back to a
		// network load of page 1. Any other failure goes to the base class and ends the refresh.
		if (firstLoad && request.getFlag() == 256) {
			loadRequested = true;
			loadOnline();
		} else {
			super.loadFail(request);
			channelList.stopRefresh();
			slideView.requestLayout();
		}
	}

	/**
	 * 从后台进入前台等操作会执行该方法
	 */
	@Override
	public void onForegroundRunning() {
		super.onForegroundRunning();
		fromBackground = true;
		if (IfengLogger.isEnabled) {
			IfengLogger.debug(this, "onForegroundRunning:isFromBack=" + fromBackground);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			StatisticUtil.reportVisibleItem(ChannelItemBean.class, channelList);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	                     int visibleItemCount, int totalItemCount) {
		// Groups rows in fives, so a first visible row of 12 gives 12 / 5 + 1 = 3, and this is
		// reported on every scroll callback.
		scrollPage = firstVisibleItem / 5 + 1;
		if (this.channel != null) {
			StatisticUtil.reportUpScreen(this.channel, this.channel.getId(), scrollPage);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		NBSActionInstrumentation.onItemClickEnter(view, position, this);
		Object item = parent.getItemAtPosition(position);

		TextView newsTitle = (TextView) view.findViewById(R.id.hot_title_text);
		// No click position recorder is passed for these items.
		AdClickPositionRecorder recorder = null;
		ChannelItemRenderUtil.handleItemClick(getActivity(), item, newsTitle,
				this.channel, view, position, recorder);
		NBSActionInstrumentation.onItemClickExit();

	}

	@Override
	public void onDestroy() {
		// Unhooks this fragment from the list, wrapper and adapter callbacks before the base class
		// is destroyed.
		if (channelList != null) {
			channelList.release();
			channelList.setListViewListener(null);
			channelList.setOnItemClickListener(null);
			channelList.setOnScrollListener(null);
		}
		if (loadableWrapper != null) {
			loadableWrapper.setOnRetryListener(null);
		}
		if (listAdapter != null) {
			listAdapter.setItemWidgetActionCallback(null);
		}
		super.onDestroy();
	}

	@Override
	public void onListAdsInserted(boolean toRefresh) {
		// Redraws only when the ad helper asks for it.
		if (toRefresh) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Drops items whose document id is in the shared set
	 * ChannelFragmentFactory.selectedChannelIds, and leaves a null or empty list alone.
	 */
	private void removeBlockedItems(@NonNull HotSellChannelUnit entity) {
		Iterator<?> objIterator;
		ArrayList<?> itemList = entity.getList();
		if (itemList == null || itemList.isEmpty()) {
			return;
		}
		for (objIterator = itemList.iterator(); objIterator.hasNext();) {
			ChannelItemBean item = (ChannelItemBean)objIterator.next();
			if (ChannelFragmentFactory.selectedChannelIds.contains(item.getDocumentId())) {
				objIterator.remove();
			}
		}
	}

	@Override
	public void recordRefreshStatistic(boolean onAutoRefresh) {
		if (onAutoRefresh) {
			reportAction(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.other);
		} else {
			reportAction(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.other);
		}
	}

	@Override
	public Class<HotSellChannelUnit> getBeanClass() {
		return null;
	}


	private PlutusClient.LoadCallback<List<PlutusBean>> plutusCallback = new PlutusClient.LoadCallback<List<PlutusBean>>() {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(List<PlutusBean> list) {
			// A null or empty ad list leaves items unchanged. The ad helper is created once, on
			// the first non-empty result, with this fragment as its callback, and it inserts the
			// ads directly into items.
			if (list != null && !list.isEmpty()) {
				if (listAds == null) {
					listAds = new ChannelPositionAds(channel != null ? channel.getName() : null);
					listAds.setCallback(HotSellFragment.this);
				}
				listAds.setAdBeans(list);
				listAds.buildAdItems();
				listAds.insertAds(items);
			}
		}

		@Override
		public void onError(Constants.ERROR error) {

		}
	};

	/**
	 * Given to the adapter in initViews. Only the del_click action is handled, and the source must
	 * be a ChannelItemBean.
	 */
	public BaseChannelRenderHandler.ItemWidgetActionCallback deleteListener = new BaseChannelRenderHandler.ItemWidgetActionCallback() {
		@Override
		public void actionCallback(int id, int position, Object source) {
			switch (id) {
				case R.id.del_click:
					// The item is removed from the list only when present, but addBlockedId is still
					// called for the source's document id.
					if (items.contains(source)) {
						items.remove(source);
						listAdapter.notifyDataSetChanged();
					}
					ChannelItemBean channelItem = ((ChannelItemBean) source);
					addBlockedId(channelItem.getDocumentId());
					break;
			}
		}
	};
}
