/*
 * Shows the signed-in user's subscribed channels in a drag-sortable list, loading them from a URL
 * built from the locally stored subscription items and switching between a browse mode and an edit
 * mode. initViews builds the views and either starts checkLoginAndLoad or shows a login prompt;
 * loading then goes through requestSubscriptions, buildSubscribedIds and the loader callbacks
 * postExecut, loadComplete and loadFail. Toggling edit mode enables dragging, and leaving it
 * writes the on-screen order back into AppConfig.subscriptionItems through saveSubscriptionOrder.
 * The categories list is shared with the adapter and with listener objects through the static
 * accessors.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.SubscriptionDetailActivity;
import com.tortemex.news2.bean.MySubchannelInfo;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.SubscriptionItem;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.FooterClickListener;
import unnamed.OnEmptyTextClickListener;
import unnamed.EditToggleClickListener;
import unnamed.UserSubscriptionCallback;
import unnamed.ItemDropListener;
import unnamed.ItemRemoveListener;
import unnamed.LoginStateReceiver;
import unnamed.MySubscriptionAdapter;
import unnamed.DensityUtil;
import unnamed.SubscribeTimeUtil;
import unnamed.SubscriptionManager;
import unnamed.UserAccountPrefs;
import unnamed.SubscriptionDragController;
import com.mobeta.android.dslv.DragSortListView.DropListener;
import unnamed.BeanRequest;
import unnamed.LoadableView;
import unnamed.ContentParser;
import unnamed.AppConfig;
import unnamed.ApiUrls;

/**
 * @Description:我的订阅页
 */
public class MySubscriptionFragment extends IfengLoadableFragment<MySubchannelInfo> implements
		AdapterView.OnItemClickListener {

	/**
	 * Rows shown in the list; the adapter is given this same list in initViews, and loads clear it
	 * before new data is added.
	 */
	private ArrayList<SubscriptionCategoryInfo> categories = new ArrayList<SubscriptionCategoryInfo>();

	private LinearLayout rootView;
	private RelativeLayout listContainer;
	private LoadableViewWrapper loadableWrapper;
	private DragSortListView listView;
	private LinearLayout emptyView;
	private LinearLayout loginPromptView;
	private TextView editButton;
	private View headerView;
	private LinearLayout headerSubView;
	private TextView tipView;
	private View editBar;
	/**
	 * Request code passed to startActivityForResult; onActivityResult does not compare against it.
	 */
	private int detailRequestCode = 1;

	private MySubscriptionAdapter adapter;
	private LoginStateReceiver loginReceiver;
	private SubscriptionDragController floatController;

	/**
	 * Initial drag-sort settings applied once in createFloatViewController; sorting starts off and
	 * only applyEditMode switches it on and off.
	 */
	private int dragStartMode = DragSortController.ON_LONG_PRESS;
	private int removeMode = DragSortController.CLICK_REMOVE;
	private boolean sortable = false;
	private boolean removable = false;
	private boolean dragEnabled = false;
	private boolean editMode = false;
	/**
	 * Set through markSyncPending; when true, saveSubscriptionOrder also triggers a remote sync
	 * and then resets it.
	 */
	private boolean syncPending = false;
	private int headerHeight;
	private String pageTag;
	/**
	 * Overwritten for every subscribed item in buildSubscribedIds, so it ends up holding the last
	 * item's value.
	 */
	private long lastTimestamp;

	private DropListener dropListener = new ItemDropListener(this);
	private DragSortListView.RemoveListener removeListener = new ItemRemoveListener(this);

	/**
	 * Static accessors that take the fragment explicitly, so code in other classes can reach its
	 * private state and the edit-mode toggle.
	 */
	public static ArrayList<SubscriptionCategoryInfo> getCategories(MySubscriptionFragment fragment) {
		return fragment.categories;
	}

	public static MySubscriptionAdapter getAdapter(MySubscriptionFragment fragment) {
		return fragment.adapter;
	}

	public static void markSyncPending(MySubscriptionFragment fragment) {
		fragment.syncPending = true;
	}

	public static boolean isEditMode(MySubscriptionFragment fragment) {
		return fragment.editMode;
	}

	public static void toggleEditMode(MySubscriptionFragment fragment) {
		fragment.applyEditMode();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The supplied inflater and container are not used; initViews inflates its own layouts
		// with no parent.
		initViews();
		registerLoginReceiver();
		return rootView;
	}

	private void registerLoginReceiver() {
		loginReceiver = new LoginStateReceiver(this);
		IntentFilter filter = new IntentFilter("com.tortemex.news2.login.state");
		// Registered on the activity, so onDestroy must unregister it from the same activity.
		getActivity().registerReceiver(loginReceiver, filter);
	}

	private void initViews() {
		rootView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mysubscription, null);
        editBar = rootView.findViewById(R.id.edit_bar);
        editBar.setOnClickListener(new EditToggleClickListener(this));

		listContainer = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mysubscription_list, null);
		listView = (DragSortListView) listContainer.findViewById(R.id.det_lstv_dslist);
		emptyView = (LinearLayout) listContainer.findViewById(R.id.emptyview);
		loginPromptView = (LinearLayout) listContainer.findViewById(R.id.mysub_not_login);

		View topBar = listContainer.findViewById(R.id.mysub_login_top_bar);
		topBar.setOnClickListener(new FooterClickListener(this));

		View bottomBar = listContainer.findViewById(R.id.mysub_login_bottom_bar);
		bottomBar.setOnClickListener(new FooterClickListener(this));

		listContainer.findViewById(R.id.mysub_login).setOnClickListener(new FooterClickListener(this));

		listView.setEmptyView(emptyView);

		loadableWrapper = new LoadableViewWrapper(getActivity(), listContainer);
		rootView.addView(loadableWrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		floatController = createFloatViewController(listView);
		listView.setFloatViewManager(floatController);
		listView.setOnTouchListener(floatController);
		listView.setDragEnabled(dragEnabled);
		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);

		// 添加header
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mysubscription_item_header, null);
        headerView.setOnClickListener(new OnEmptyTextClickListener(getActivity()));
		// Headers are added as non-selectable; the list's position numbers therefore include both
		// headers, which onItemClick relies on.
		listView.addHeaderView(headerView, null, false);
		headerSubView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mysubscription_header, null);
		listView.addHeaderView(headerSubView, null, false);
		tipView = (TextView) headerSubView.findViewById(R.id.tip_text);
		tipView.setVisibility(View.GONE);

		adapter = new MySubscriptionAdapter(getActivity(), this);
		adapter.setData(categories);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The converted height is stored but not read elsewhere in this class.
		headerHeight = DensityUtil.pxToDip(getActivity(), rootView.findViewById(R.id.subscription_edit_content).getHeight());
		editButton = (TextView) rootView.findViewById(R.id.subscription_edit_button);
        editButton.setOnClickListener(new EditToggleClickListener(this));
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);

		// The list is only loaded when the user is logged in and a "uid" value is present;
		// otherwise the loading wrapper is put in its normal state with the login prompt showing
		// and the edit button hidden.
		if (UserAccountPrefs.getInstance().isLoggedIn() && UserAccountPrefs.getInstance().getString("uid") != null) {
			listView.setVisibility(View.VISIBLE);
			loginPromptView.setVisibility(View.INVISIBLE);
			editButton.setVisibility(View.VISIBLE);
			checkLoginAndLoad();
		} else {
			loadableWrapper.showNormal();
			listView.setVisibility(View.INVISIBLE);
			loginPromptView.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Flips editMode and changes the button, drag state, headers and edit bar to match; leaving
	 * edit mode is what persists the new order.
	 */
	private void applyEditMode() {
		if (editMode) {
			editButton.setText(R.string.subscription_edit);
			editButton.setTextColor(getResources().getColor(R.color.subscription_edit));
			editMode = false;
			listView.setDragEnabled(false);
			floatController.setSortEnabled(false);
			// Because addHeaderView appends, the sub-header is removed first and both are added
			// back, so headerView sits above headerSubView again.
			listView.removeHeaderView(headerSubView);
			listView.addHeaderView(headerView, null, false);
			listView.addHeaderView(headerSubView, null, false);
			tipView.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
			saveSubscriptionOrder();
		} else {
			editButton.setText(R.string.subscription_cancel);
			editButton.setTextColor(getResources().getColor(R.color.subscription_cancel));
			editMode = true;
			listView.setDragEnabled(true);
			floatController.setSortEnabled(true);
			listView.removeHeaderView(headerView);
			tipView.setVisibility(View.GONE);
            editBar.setVisibility(View.INVISIBLE);
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}

	/**
	 * Rebuilds AppConfig.subscriptionItems in the order of the on-screen categories. For example,
	 * items A, B and C with categories [C, A] become [C, A, B], where B is marked unsubscribed and
	 * stamped with the current time, because it no longer appears in the list.
	 */
	private void saveSubscriptionOrder() {
		ArrayList<SubscriptionItem> saveInfo = new ArrayList<SubscriptionItem>();
		HashMap<String, SubscriptionItem> subscribed = new HashMap<String, SubscriptionItem>();
		// Indexes items by column id so each category can find its item; if two items share an id,
		// only the later one is kept.
		for (SubscriptionItem item : AppConfig.subscriptionItems) {
			subscribed.put(item.getColumnId(), item);
		}
		for (SubscriptionCategoryInfo item : categories) {
			if (subscribed.get(item.getId()) != null) {
				saveInfo.add(subscribed.get(item.getId()));
				// Removing matched items leaves only the ones missing from the list for the loop
				// below.
				AppConfig.subscriptionItems.remove(subscribed.get(item.getId()));
			}
		}
		for (SubscriptionItem item : AppConfig.subscriptionItems) {
			item.setSubscribe(false);
			item.setUpdateTime(System.currentTimeMillis());
			saveInfo.add(item);
		}
		AppConfig.subscriptionItems = saveInfo;
		SubscriptionManager.saveLocal(getActivity());
		if (syncPending) {
			SubscriptionManager.needSync = true;
			SubscriptionManager.sync(getActivity(), null);
			syncPending = false;
		}
	}

	/**
	 * Requests immediately when this user's subscriptions are already marked loaded; otherwise
	 * loads them first and hands control to the callback. A null map entry is checked before
	 * unboxing the Boolean.
	 */
	public void checkLoginAndLoad() {
		if (UserAccountPrefs.getInstance().isLoggedIn()) {
			String uid = UserAccountPrefs.getInstance().getString("uid");
			if (SubscriptionManager.userLoaded.get(uid) != null && SubscriptionManager.userLoaded.get(uid)) {
				requestSubscriptions();
			} else {
				SubscriptionManager.loadUserSubscriptions(getActivity(), new UserSubscriptionCallback(this, uid));
			}
		} else {
			// Logged out: the list is emptied and the edit button hidden.
			categories.clear();
			adapter.notifyDataSetChanged();
			loadableWrapper.showNormal();
			updateEditButtonVisibility();
		}
	}

	@Override
	public void onResume() {
		// Sets the statistics page id and type before the base onResume runs.
		pageTag = StatisticUtil.StatisticPageType.msub.toString();
		StatisticUtil.currentPageId = pageTag;
		StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.sub.toString();
		super.onResume();
	}

	private SubscriptionDragController createFloatViewController(DragSortListView listView) {
		SubscriptionDragController controller = new SubscriptionDragController(listView);
		controller.initDragHandle();
		controller.initRemoveHandle();
		controller.setSortEnabled(sortable);
		controller.setRemoveEnabled(removable);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		return controller;
	}

	/**
	 * A null or empty URL means nothing is subscribed, so the list is cleared without a network
	 * request.
	 */
	public void requestSubscriptions() {
		String urlAppend = buildSubscribedIds();
		if (TextUtils.isEmpty(urlAppend)) {
			categories.clear();
			adapter.notifyDataSetChanged();
			loadableWrapper.showNormal();
		} else {
			// 已缓存时加载类型为 259，否则为 258
			int type = IfengNewsApp.getInstance().getRequestQueue().getCache().isCached(urlAppend) ? 259 : 258;
			BeanRequest<String, Void, MySubchannelInfo> newTask = new BeanRequest<String, Void, MySubchannelInfo>(urlAppend,
					this, MySubchannelInfo.class, createResultParser(), false, type);
			newTask.setCacheable(true);
			getLoader().startLoading(newTask);
		}
	}

    private ContentParser<MySubchannelInfo> createResultParser() {
        return new ApiUrls.GsonBeanParser<>(MySubchannelInfo.class);
    }

	/**
	 * Joins the subscribed column ids and their last update times into two comma-separated lists
	 * and formats both into AppConfig.mySubscriptionUrl. Returns null when there are no items or
	 * none is subscribed.
	 */
	private String buildSubscribedIds() {
		if (AppConfig.subscriptionItems.size() == 0) {
			return null;
		}
		StringBuilder columnIds = new StringBuilder();
		StringBuilder lastTimeStamps = new StringBuilder();
		for (SubscriptionItem item : AppConfig.subscriptionItems) {
			if (item.isSubscribe()) {
				columnIds.append(item.getColumnId()).append(",");
				lastTimestamp = SubscribeTimeUtil.getUpdateTime(getActivity(), item.getColumnId());
				if (lastTimestamp == 0) {
					// 默认取七天前的时间（秒）
					lastTimestamp = (System.currentTimeMillis() - 604800000L) / 1000;
					SubscribeTimeUtil.saveUpdateTime(getActivity(), item.getColumnId(), lastTimestamp);
				}
				lastTimeStamps.append(lastTimestamp).append(",");
			}
		}
		if (columnIds.length() < 1) {
			return null;
		}
		// Drops the trailing comma from each list, e.g. "12,34," becomes "12,34"; both lists grew
		// together, so both are non-empty here.
		columnIds.deleteCharAt(columnIds.length() - 1);
		lastTimeStamps.deleteCharAt(lastTimeStamps.length() - 1);
		return String.format(AppConfig.mySubscriptionUrl, columnIds.toString(), lastTimeStamps.toString());
	}

	@Override
	public void loadComplete(BeanRequest<?, ?, MySubchannelInfo> task) {
		// Empties the shared list and refreshes before adding the new rows, so an earlier result
		// is replaced rather than appended to.
		super.loadComplete(task);
		categories.clear();
        adapter.notifyDataSetChanged();
        adapter.addData(task.getResult().getList());
	}

	@Override
	public void loadFail(BeanRequest<?, ?, MySubchannelInfo> task) {
		loadableWrapper.showRetry();
	}

	@Override
	public void postExecut(BeanRequest<?, ?, MySubchannelInfo> task) {
		// Only a result with status "1" and a non-empty list reaches the base handler; any other
		// result is cleared to null.
		MySubchannelInfo data = task.getResult();
		if (data != null && "1".equals(data.getStatus()) && data.getList() != null
				&& data.getList().size() != 0) {
			super.postExecut(task);
		} else {
			task.setResult(null);
		}
	}

	@Override
	public Class<MySubchannelInfo> getGenericType() {
		return MySubchannelInfo.class;
	}

	@Override
	public LoadableView getLoadableView() {
		return loadableWrapper;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks are ignored in edit mode so that touches can drive dragging.
		if (!editMode) {
			// The parent's adapter wraps the header views, so position is resolved against the
			// same numbering that includes both headers.
			SubscriptionCategoryInfo info = (SubscriptionCategoryInfo) parent.getAdapter().getItem(position);
			// The unread count is reset in the model and in the row at once, so the badge stays
			// hidden without a reload.
			info.setArtUpdateNum("0");
			TextView countView = (TextView) view.findViewById(R.id.my_subscription_update_hint_textview);
			countView.setText("0");
			countView.setVisibility(View.GONE);
			Intent intent = new Intent(getActivity(), SubscriptionDetailActivity.class);
			intent.putExtra("id", info.getId());
			intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.msub.toString());
			intent.putExtra("ifeng.page.attribute.src", info.getId());
			intent.putExtra("bannerName", info.getName());
			intent.putExtra("name", info.getName());
			intent.putExtra("push", info.getPush());
			intent.putExtra("desc", info.getDesc());
			startActivityForResult(intent, detailRequestCode);
			getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The "changed" extra defaults to true, so any result Intent without it also triggers a
		// reload; a null Intent does not.
		if (data != null && data.getBooleanExtra("changed", true)) {
			loadableWrapper.showLoading();
			requestSubscriptions();
		}
	}

	private void updateEditButtonVisibility() {
		// Hides the edit button when there is nothing to reorder.
		if (categories == null || categories.isEmpty()) {
			editButton.setVisibility(View.INVISIBLE);
		} else {
			editButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with registerLoginReceiver; it runs before the base onDestroy, while getActivity()
		// is still used for the call.
		getActivity().unregisterReceiver(loginReceiver);
		super.onDestroy();
	}
}
