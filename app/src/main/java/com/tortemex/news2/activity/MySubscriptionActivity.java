/*
 * Shows the logged-in user's subscribed columns in a drag-sortable list, asks the server for each
 * column's new articles, and opens a detail screen for a tapped column. onCreate builds the views
 * and calls loadSubscriptions only when a user with a uid is logged in; that method either fetches
 * at once or syncs through SubscriptionManager first. The request URL is built in
 * fetchSubscriptionData from AppConfig.subscriptionItems and each column's stored last update
 * time. Responses pass through postExecut, which keeps only a non-empty status "1" list, and then
 * loadComplete refills the shared categoryList. toggleEditMode switches between browsing and
 * editing, and leaving edit mode rewrites the global subscription order and saves it. The static
 * accessors let the listener classes read and change this activity's state.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.MySubchannelInfo;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.SubscriptionItem;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.EditBarClickListener;
import unnamed.ReloginClickListener;
import unnamed.EmptyViewClickListener;
import unnamed.OnEmptyTextClickListener;
import unnamed.EditButtonClickListener;
import unnamed.SubscriptionSyncCallback;
import unnamed.SubscriptionDropListener;
import unnamed.SubscriptionRemoveListener;
import unnamed.MySubscriptionAdapter;
import unnamed.ScreenUtil;
import unnamed.PreferenceUtil;
import unnamed.SubscriptionManager;
import unnamed.UserAccountManager;
import unnamed.UserAccountPrefs;
import unnamed.SubscriptionDragController;
import unnamed.BeanRequest;
import unnamed.LoadableView;
import unnamed.AppConfig;
import unnamed.ApiUrls;

/**
 * @ClassName: MySubscriptionActivity
 * @Description: 订阅文章列表页
 * 
 */
public class MySubscriptionActivity extends IfengLoadableActivity<MySubchannelInfo> implements
		AdapterView.OnItemClickListener {
    // 请求文章的时间
    private long lastUpdateTime;
	private LinearLayout contentLayout;
	private RelativeLayout listContainer;
	private DragSortListView dragListView;
	private SubscriptionDragController dragController;
	/**
	 * The same list object is handed to the adapter in onCreate, so it is cleared and refilled in
	 * place and never reassigned. toggleEditMode reads its order as the on-screen order.
	 */
	private ArrayList<SubscriptionCategoryInfo> categoryList = new ArrayList<SubscriptionCategoryInfo>();
	private MySubscriptionAdapter adapter;
	private LinearLayout noDataLayout, headerLayout, emptyView;
	private TextView editButton, headerHintText;
	private View headerView, editBar;
	/**
	 * While true, drag and remove are enabled and onItemClick ignores taps.
	 */
	private boolean editMode = false;
	/**
	 * Set only through markPendingSave and cleared in toggleEditMode once the upload has been
	 * started.
	 */
	private boolean pendingSave = false;
	/**
	 * Request code for the detail screen. It is 1, so it does not clash with the 101 code that
	 * onActivityResult checks separately.
	 */
	private int detailRequestCode = 1;
	/**
	 * Computed once in onCreate and read by other classes through getListOffset.
	 */
	private int listOffset;
    private LoadableViewWrapper loadableWrapper;
    private String pageId;
    private String refPage;

	/**
	 * 是否允许移除，默认否
	 */
	private boolean removeEnabled = false;

	/**
	 * 拖动时，是否浮动，默认否
	 */
	private boolean floatEnabled = false;

	/**
	 * 是否允许拖放的标识，默认否
	 */
	private boolean dragEnabled = false;

	/**
	 * 拖动模式
	 */
	private int dragMode = 2;

	/**
	 * 列表模式
	 */
	private int dragSortMode = 0;
	/**
	 * Both listeners are built at field initialisation with this activity and attached to the list
	 * in initDragListView.
	 */
	private DragSortListView.DropListener dropListener = new SubscriptionDropListener(this);

	private DragSortListView.RemoveListener removeListener = new SubscriptionRemoveListener(
			this);

	public static String getPageId(MySubscriptionActivity context) {
		return context.pageId;
	}

	public static int getDetailRequestCode(MySubscriptionActivity context) {
		return context.detailRequestCode;
	}

	public static void refreshSubscriptions(MySubscriptionActivity context) {
		context.fetchSubscriptionData();
	}

	public static MySubscriptionAdapter getAdapter(MySubscriptionActivity context) {
		return context.adapter;
	}

	/**
	 * Always returns true, so a caller can use it directly as a handled result.
	 */
	public static boolean markPendingSave(MySubscriptionActivity context) {
		context.pendingSave = true;
		return true;
	}

	public static int getListOffset(MySubscriptionActivity context) {
		return context.listOffset;
	}

	public static boolean isEditMode(MySubscriptionActivity context) {
		return context.editMode;
	}

	public static Activity getHostActivity(MySubscriptionActivity context) {
		return context.hostActivity;
	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller show up in the adapter.
	 */
	public static ArrayList getCategoryList(MySubscriptionActivity context) {
		return context.categoryList;
	}

	public static TextView getEditButton(MySubscriptionActivity context) {
		return context.editButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The last visit time is stored in seconds, not milliseconds.
        long currentTime = System.currentTimeMillis() / 1000;
        // The stored visit time is in seconds, the same unit as the per-column update times sent
        // to the server.
        PreferenceUtil.saveVisitTime(hostActivity, currentTime);
        
		contentLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_my_subscription, null);
		editBar = contentLayout.findViewById(R.id.edit_bar_container);
		editBar.setOnClickListener(new EditBarClickListener(this));
		listContainer = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.fragment_subscription_list, null);
		dragListView = (DragSortListView) listContainer
				.findViewById(R.id.subscription_list);
		emptyView = (LinearLayout)listContainer.findViewById(R.id.empty_view);    
		noDataLayout = (LinearLayout)listContainer.findViewById(R.id.no_data_layout);
		listContainer.findViewById(R.id.btn_relogin)
				.setOnClickListener(new ReloginClickListener(this));
		listContainer.findViewById(R.id.empty_view_1).setOnClickListener(new EmptyViewClickListener(this));
		//为listview设置内容为空时显示的视图
		dragListView.setEmptyView(emptyView);
		
		// The wrapper owns the loading, error and normal states of the list area; getLoadableView
		// hands it to the base class.
		loadableWrapper = new LoadableViewWrapper(this,
                listContainer);
		contentLayout.addView(loadableWrapper,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		this.setContentView(contentLayout);
		// Runs before the adapter is set. Because dragEnabled and removeEnabled start false, the
		// list is not editable until toggleEditMode turns them on.
		initDragListView(dragListView);
		// header
		headerView = LayoutInflater.from(this).inflate(
				R.layout.subscription_add_more_ll, null);
		headerView.setOnClickListener(new OnEmptyTextClickListener(this));
		// Not selectable, so item clicks on the add-more header go only to its own listener.
		dragListView.addHeaderView(headerView, null, false);

		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.subscription_item_header, null);
		dragListView.addHeaderView(headerLayout, null, false);
		headerHintText = (TextView) headerLayout
				.findViewById(R.id.subscription_header_textview);
		headerHintText.setVisibility(View.GONE);

		// The list holds two header views in front of the adapter rows: the add-more header and
		// the hint header.
		adapter = new MySubscriptionAdapter(this, this);
		adapter.setData(categoryList);
		dragListView.setAdapter(adapter);
		dragListView.setOnItemClickListener(this);
		// The bar's height is read before layout has run, so it may still be 0 at this point.
		listOffset = ScreenUtil.computeOffset(this, findViewById(
                R.id.subscription_list_bar_container).getHeight());

		editButton = (TextView) contentLayout
				.findViewById(R.id.edit_subscription);
		editButton.setOnClickListener(new EditButtonClickListener(this));
		dragListView.setHeaderDividersEnabled(false);
		dragListView.setFooterDividersEnabled(false);
		UserAccountManager.getInstance();
		boolean hasUser = false;
		// A logged-in user with no uid is treated the same as logged out.
		if (UserAccountPrefs.getInstance().isLoggedIn()) {
			UserAccountManager.getInstance();
			hasUser = UserAccountPrefs.getInstance().getString("uid") != null;
		}
		// Without a user no request is sent; the list and edit button are hidden and the no-data
		// layout with the relogin button is shown.
		if (hasUser) {
			dragListView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.INVISIBLE);
			editButton.setVisibility(View.VISIBLE);
			loadSubscriptions();
		} else {
			loadableWrapper.showNormal();
			dragListView.setVisibility(View.INVISIBLE);
			noDataLayout.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.INVISIBLE);
		}

        // pageId is set after loading starts, but before onResume, which copies it into
        // StatisticUtil.currentPageId.
        pageId = StatisticUtil.StatisticPageType.msub.toString();
        
        Intent intent = getIntent();
        refPage = intent.getStringExtra("ifeng.page.attribute.ref");

        new PageStatistic.Builder().addID(pageId).addRef(refPage)
                .addType(StatisticPageType.sub).builder().runStatistics();
	}

	/**
	 * Checks the login again, because it is also called from onActivityResult after a login
	 * result.
	 */
	private void loadSubscriptions() {
		UserAccountManager.getInstance();
		if (UserAccountPrefs.getInstance().isLoggedIn()) {
			UserAccountManager.getInstance();
			final String uid = UserAccountPrefs.getInstance().getString(
                    "uid");
			// A cached sync result lets the list load directly; otherwise the subscriptions are
			// synced first for this uid.
			if (SubscriptionManager.userLoaded.get(uid) != null && SubscriptionManager.userLoaded.get(uid)) {
				fetchSubscriptionData();
			} else {
				SubscriptionManager.syncSubscriptions(this, new SubscriptionSyncCallback(this, uid));
			}
		} else {
			// When the user is no longer logged in, the list is emptied and the wrapper returns to
			// its normal state, so no loading view stays on screen.
			categoryList.clear();
			adapter.notifyDataSetChanged();
			loadableWrapper.showNormal();
			// categoryList was just cleared, so this branch always hides the edit button.
			if (categoryList == null || categoryList.isEmpty()) {
				editButton.setVisibility(View.INVISIBLE);
			} else {
				editButton.setVisibility(View.VISIBLE);
			}
		}
	}


    @Override
    protected void onResume() {
        // The current page id and type are set before super.onResume, so anything the base class
        // reports on resume sees this page.
        StatisticUtil.currentPageId = pageId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.sub.toString();
        super.onResume();
    }


    /**
     * Builds a URL from every subscribed column and queues one request, or shows an empty list
     * when there is nothing to ask for. The lastUpdateTime field is overwritten for each column
     * and ends up holding the last subscribed column's value.
     */
    public void fetchSubscriptionData() {
		String url = null;
		// An empty global list skips the loop and leaves url null.
		if (AppConfig.subscriptionItems.size() != 0) {
			StringBuilder ids = new StringBuilder();
			StringBuilder lastUpdateTimes = new StringBuilder();
			for (SubscriptionItem subscriptionItem : AppConfig.subscriptionItems) {
				if (subscriptionItem.isSubscribe()) {
					ids.append(subscriptionItem.getColumnId());
					ids.append(",");
					lastUpdateTime = PreferenceUtil.getLong(hostActivity,
                            subscriptionItem.getColumnId(), 0L);
					if (lastUpdateTime == 0) {
                        // Columns with no stored time default to seven days ago (604800000 ms) in
                        // seconds, and that value is saved so later requests reuse it.
                        lastUpdateTime = (System.currentTimeMillis() - 604800000L) / 1000;
                        PreferenceUtil.putLong(hostActivity, subscriptionItem
                                .getColumnId(), lastUpdateTime);
					}
					lastUpdateTimes.append(lastUpdateTime);
					lastUpdateTimes.append(",");
				}
			}
            // The two lists stay aligned in column order, and the trailing commas are removed,
            // e.g. "3,7" with "1700000000,1700000500".
            if(ids.length()>0) {
                ids.deleteCharAt(ids.length()-1);
                lastUpdateTimes.deleteCharAt(lastUpdateTimes.length()-1);
                // mySubscriptionUrl takes the id list first and the time list second.
                url = String.format(AppConfig.mySubscriptionUrl, ids.toString(),
                        lastUpdateTimes.toString());
            }
		}

		// No subscribed columns means no request is sent, and an empty list is shown.
		if (TextUtils.isEmpty(url)) {
			categoryList.clear();
			adapter.notifyDataSetChanged();
			loadableWrapper.showNormal();
		} else {
			// The values 259 and 258 pick the request mode depending on whether a cached response
			// for this url is still valid.
			int update = IfengNewsApp.getInstance().getRequestQueue().getCache()
                    .isCached(url) ? 259
                    : 258;
			// This activity is passed as the callback, so the result comes back through postExecut
			// and then loadComplete or loadFail.
			BeanRequest<?, ?, MySubchannelInfo> request = new BeanRequest<Void, Void, MySubchannelInfo>(
					url, this, MySubchannelInfo.class,
					new ApiUrls.GsonBeanParser<>(MySubchannelInfo.class), false, update);
			// The loading view is shown while the request is in flight.
			request.setShowLoading(true);
			IfengNewsApp.getRequestManager().addRequest(request);
		}
	}

	@Override
	public final void loadComplete(BeanRequest<?, ?, MySubchannelInfo> request) {
		super.loadComplete(request);
		categoryList.clear();
		adapter.notifyDataSetChanged();
		adapter.addData(request.getResult().getList());
	}

	@Override
	public final void loadFail(BeanRequest<?, ?, MySubchannelInfo> request) {
		// Only the error view is shown; categoryList keeps whatever it held before the failed
		// request.
		loadableWrapper.showError();
	}

	@Override
	public final void postExecut(BeanRequest<?, ?, MySubchannelInfo> request) {
		// Runs before loadComplete. Setting the result to null keeps an empty or failed response
		// from reaching the normal delivery path.
		MySubchannelInfo subscription = request.getResult();
		// Only status "1" with a non-empty list is passed on; any other result is set to null
		// instead of being delivered.
		if (subscription != null && "1".equals(subscription.getStatus())
				&& subscription.getList() != null
				&& subscription.getList().size() != 0) {
			super.postExecut(request);
		} else {
			request.setResult(null);
		}
	}

	@Override
	public final LoadableView getLoadableView() {
		return loadableWrapper;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!editMode) {
			SubscriptionCategoryInfo category = (SubscriptionCategoryInfo) parent
					.getAdapter().getItem(position);
			// The unread count is reset both in the model and in the visible row, so the badge
			// disappears without a reload.
			category.setArtUpdateNum("0");
			TextView updateText = (TextView) view
					.findViewById(R.id.my_subscription_update_hint_textview);
			updateText.setText("0");
			updateText.setVisibility(View.GONE);
			// 打开订阅文章列表
			Intent intent = new Intent(this,
					SubscriptionDetailActivity.class);
			intent.putExtra("id", category.getId());
			intent.putExtra("ifeng.page.attribute.ref",
					StatisticUtil.StatisticPageType.msub.toString());
			intent.putExtra("ifeng.page.attribute.src", category.getId());
			intent.putExtra("bannerName", category.getName());
			intent.putExtra("name", category.getName());
			intent.putExtra("push", category.getPush());
			intent.putExtra("desc", category.getDesc());
			// The detail screen reports back through onActivityResult, where its "changed" extra
			// decides whether the list is fetched again.
			startActivityForResult(intent, detailRequestCode);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_enter_small);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing "changed" extra counts as true, so any result that carries data refetches.
		if(data != null && data.getBooleanExtra("changed", true)) {
			loadableWrapper.showLoading();
			fetchSubscriptionData();
		}
        // A 101/101 result is handled separately from the "changed" check above. It shows the list
        // and reloads after a login.
        if(requestCode == 101 && resultCode == 101) {
            loadableWrapper.showLoading();
            noDataLayout.setVisibility(View.INVISIBLE);
            dragListView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            loadSubscriptions();
        }
	}
	
	/**
	 * Wires one controller to the list as its float view manager and touch listener, so touch
	 * handling and drag visuals come from the same object. The controller is kept in
	 * dragController, which toggleEditMode later uses to switch removal on and off.
	 */
	private void initDragListView(DragSortListView listView) {
		SubscriptionDragController controller = new SubscriptionDragController(listView);
		controller.initDragHandle();
		controller.initRemoveHandle();
		// 是否允许移除，默认否
		controller.setRemoveEnabled(removeEnabled);
		// 拖动时，是否浮动，默认否
		controller.setFloatEnabled(floatEnabled);
		// 拖动模式
		controller.setDragInitMode(dragMode);
		controller.setSortMode(dragSortMode);
		dragController = controller;

		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		// 是否允许拖放的标识
		listView.setDragEnabled(dragEnabled);

		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);
	}
	
	/**
	 * Each call flips the mode. Leaving edit mode saves the order shown on screen; entering it
	 * only changes the views.
	 */
	public static void toggleEditMode(final MySubscriptionActivity context) {
		if (context.editMode) {
			context.editButton.setText(R.string.edit);
			context.editButton.setTextColor(context.getResources().getColor(
					R.color.title_color_day));
			context.editMode = false;
			context.dragListView.setDragEnabled(false);
			context.dragController.setRemoveEnabled(false);
			// Re-adds the add-more header that edit mode removed. It is added back without the
			// non-selectable flag used in onCreate.
			context.dragListView.addHeaderView(context.headerView);
			context.headerHintText.setVisibility(View.GONE);
			context.editBar.setVisibility(View.VISIBLE);
			ArrayList<SubscriptionItem> editedCategories = new ArrayList<SubscriptionItem>();
			// Keyed by column id, so if two items share an id only the last one is kept.
			Map<String, SubscriptionItem> subscribedCategoryMap = new HashMap<String, SubscriptionItem>();
			for (SubscriptionItem nc : AppConfig.subscriptionItems) {
				subscribedCategoryMap.put(nc.getColumnId(), nc);
			}
			// Rebuilds the global list in the on-screen order of the categories. Matched entries
			// are taken out of subscriptionItems so that only the unsubscribed ones remain for the
			// next loop.
			for (SubscriptionCategoryInfo scc : context.categoryList) {
				if (subscribedCategoryMap.get(scc.getId()) != null) {
					editedCategories.add(subscribedCategoryMap.get(scc.getId()));
					AppConfig.subscriptionItems.remove(subscribedCategoryMap
							.get(scc.getId()));
				}
			}
			// Every item that did not match a category on screen is marked unsubscribed and placed
			// after the ordered ones. This includes columns that were subscribed but are no longer
			// in categoryList.
			for (SubscriptionItem normalCategory : AppConfig.subscriptionItems) {
				normalCategory.setSubscribe(false);
				normalCategory.setUpdateTime(System.currentTimeMillis());
				editedCategories.add(normalCategory);
			}

			// Replaced only after both loops finish, so neither loop changes the list it is
			// iterating.
			AppConfig.subscriptionItems = editedCategories;
			// The new order is saved locally on each exit from edit mode, whether or not anything
			// was dropped or removed.
			SubscriptionManager.saveLocal(context);

			// The upload runs only when a drop or remove marked a change during this edit session.
			if (context.pendingSave) {
				SubscriptionManager.needUpload = true;
				SubscriptionManager.uploadSubscriptions(context);
				context.pendingSave = false;
			}
		} else {
			// Entering edit mode hides the add-more header and the edit bar so that only the
			// category rows can be dragged.
			context.editButton.setText(R.string.finish);
            context.editButton.setTextColor(context.getResources().getColor(R.color.btn_finish));
			context.editMode = true;
			context.dragListView.setDragEnabled(true);
			context.dragController.setRemoveEnabled(true);
			context.dragListView.removeHeaderView(context.headerView);
			context.headerHintText.setVisibility(View.GONE);
			context.editBar.setVisibility(View.INVISIBLE);
		}
		// Both branches refresh the rows so the adapter can draw them for the new mode, then
		// scroll back to the top.
		context.adapter.notifyDataSetChanged();
		context.dragListView.setSelection(0);
	}

	@Override
	public void finish() {
		// The back flag is set after super.finish(); the exit animation is overridden after both.
		super.finish();
		StatisticUtil.isBackPressed = true; 
        overridePendingTransition(R.anim.scale_enter, R.anim.scale_enter_small);		
	}
}
