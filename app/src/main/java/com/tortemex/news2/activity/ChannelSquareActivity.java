/*
 * Shows a two-pane channel square: categories on the left and their channels on the right, each
 * with a subscribe toggle. loadCategories requests pid 0 with this activity as listener. When
 * loadComplete fires, bindViews builds both lists and fills the right pane with the first
 * category's contents from that same response. Tapping a category requests its contents through a
 * separate listener that only updates contentAdapter. The toggle subscribes or unsubscribes
 * through ChannelManager and keeps selectedNames in step for the check icons. Pending requests
 * tagged with this page are cancelled on pause.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SubSquareCategory;
import com.tortemex.news2.bean.SubSquareContent;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;
import java.util.List;

import unnamed.UrlUtil;
import unnamed.AppConfig;
import unnamed.ChannelManager;
import unnamed.BeanRequest;
import unnamed.LoadableView;
import unnamed.ApiUrls;
import unnamed.RequestListener;
import unnamed.ScreenUtil;
import unnamed.SubscribeCallback;
import unnamed.SubscriptionManager;
import unnamed.ThemeHelper;

/**
 * 频道广场
 * 
 */
public class ChannelSquareActivity extends IfengLoadableActivity<SubSquareCategory> {

	/**
	 * Puts the referrer extra under the same key that initArguments reads back.
	 */
	public static void start(Context context, String ref) {
		Intent toMe = new Intent();
		toMe.setClass(context, ChannelSquareActivity.class);
		toMe.putExtra("ifeng.page.attribute.ref", ref);
		context.startActivity(toMe);
	}

	private LinearLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and before any layout is inflated. Every view
		// built afterwards, including ThemeHelper text colours, then resolves day or night
		// attributes.
		if (AppConfig.nightMode) {
			setTheme(R.style.nightTheme);
		} else {
			setTheme(R.style.dayTheme);
		}
		super.onCreate(savedInstanceState);
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_subscription_square, null);
		// The content layout is wrapped in a LoadableViewWrapper that fills the rest of the root
		// layout, and retries from the wrapper come back to onRetry.
		loadableWrapper = new LoadableViewWrapper(this, LayoutInflater.from(context).inflate(
				R.layout.subscription_square_content, null));
		rootLayout.addView(loadableWrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		loadableWrapper.setOnRetryListener(this);
		setContentView(rootLayout);
		initArguments();
		// The page statistic is recorded once here and the category request is sent. The lists are
		// bound only when that request completes.
		loadCategories();
	}

	private String pageId;
	private String referrer;

	/**
	 * 初始化参数
	 */
	private void initArguments() {
		Intent intent = getIntent();
		pageId = StatisticUtil.SpecialPageId.chmall.toString();
		referrer = intent.getStringExtra("ifeng.page.attribute.ref");
		// Pairs the fixed chmall page id with the referrer from the intent, which is null when the
		// extra is absent.
		new PageStatistic.Builder().addID(pageId).addRef(referrer).addType(StatisticUtil.StatisticPageType.other)
				.builder().runStatistics();
	}

	private LoadableViewWrapper loadableWrapper;
	private int selectedIndex = 0;

	private void loadCategories() {
		// Categories use pid 0, while content requests use the category position plus one, so the
		// two never share a URL.
		String url = buildUrl("0");
		// Categories always use mode 259, the same value content uses once its URL is cached
		// in the request cache.
		int mode = 259;
		BeanRequest<?, ?, SubSquareCategory> request = new BeanRequest(url, this, SubSquareCategory.class,
				ApiUrls.getCategoryParser(), mode);
		// This activity is the listener, so the result comes back through postExecut, loadComplete
		// or loadFail below.
		IfengNewsApp.getBeanLoader().load(request);
	}

	private void loadContent(String pid) {
		String urlString = buildUrl(pid);
		int mode;
		// The content request mode depends on whether the content URL is already in the
		// request cache.
		if (IfengNewsApp.getInstance().getRequestQueue().getCache().isCached(urlString)) {
			mode = 259;
		} else {
			mode = 258;
		}
		// This listener is separate from the activity's own callbacks, so content results only
		// change contentAdapter and never rebind the views.
		RequestListener<SubSquareContent> listener = new RequestListener<SubSquareContent>() {

			@Override
			public void postExecut(BeanRequest<?, ?, SubSquareContent> request) {
				// An empty list is replaced by null, and the adapter counts null contents as zero
				// rows.
				if (request.getData() == null || request.getData().isEmpty()) {
					request.setData(null);
				}
			}

			@Override
			public void loadFail(BeanRequest<?, ?, SubSquareContent> request) {
				// Empties the adapter's current list in place, then redraws the list with no rows.
				contentAdapter.clearContents();
				contentAdapter.notifyDataSetChanged();
			}

			@Override
			public void loadComplete(BeanRequest<?, ?, SubSquareContent> request) {
				// If postExecut set the data to null, setContents stores null and getCount returns
				// 0.
				contentAdapter.setContents(request.getData());
				contentAdapter.notifyDataSetChanged();
			}
		};
		BeanRequest<?, ?, SubSquareContent> request = new BeanRequest(urlString, listener, SubSquareContent.class,
				ApiUrls.getContentParser(), mode);
		IfengNewsApp.getBeanLoader().load(request);
	}

	private String buildUrl(final String pid) {
		// Example: pid "3" appends "pid=3" to AppConfig.urlPrefix and passes the result through
		// UrlUtil.build.
		return UrlUtil.build(AppConfig.urlPrefix + "pid=" + pid);
	}

	@Override
	public void postExecut(BeanRequest<?, ?, SubSquareCategory> request) {
		super.postExecut(request);
	}

	@Override
	public void loadComplete(BeanRequest<?, ?, SubSquareCategory> request) {
		super.loadComplete(request);
		// A response without data leaves subSquareCategory null, and bindViews then falls back to
		// empty lists for both panes.
		subSquareCategory = request.getData();
		bindViews();
	}

	@Override
	public void loadFail(BeanRequest<?, ?, SubSquareCategory> request) {
		super.loadFail(request);
	}

	private IfengTop topBar;

	private ListView categoryList;
	private ListView contentList;

	private CategoryAdapter categoryAdapter;
	private ContentAdapter contentAdapter;

	private SubSquareCategory subSquareCategory;

	/**
	 * Runs only after the category request succeeds, so the lists and adapters exist only from
	 * then on. onResume checks contentAdapter for null for this reason.
	 */
	private void bindViews() {
		divider = (ImageView) findViewById(R.id.sub_square_item_divider);
		divider.setVisibility(View.VISIBLE);
		topBar = (IfengTop) findViewById(R.id.top);
		// itemHeight is read before any row is built. The top bar's height is already in pixels,
		// so it is used as is.
		itemHeight = topBar.getHeight();
		topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {

			@Override
			public void onTextClick() {
			}

			@Override
			public void onRightClick() {
			}

			// The top bar's back finishes through the finish override below, then swaps in the
			// reverse slide animation.
			@Override
			public void onBackClick() {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		categoryList = (ListView) findViewById(R.id.list_sub_square_category);
		categoryList.setVerticalScrollBarEnabled(false);
		categoryList.setDivider(null);
		categoryList.setOnItemClickListener(categoryClickListener);
		categoryAdapter = new CategoryAdapter();
		categoryList.setAdapter(categoryAdapter);
		if (subSquareCategory != null) {
			categoryAdapter.setCategories(subSquareCategory.getCategoryList());
		} else {
			categoryAdapter.setCategories(new ArrayList());
		}
		contentList = (ListView) findViewById(R.id.list_sub_square_content);
		contentList.setDivider(null);
		contentList.setItemsCanFocus(false);
		contentList.setOnItemClickListener(contentClickListener);
		contentAdapter = new ContentAdapter();
		contentList.setAdapter(contentAdapter);
		if (subSquareCategory != null) {
			// Before any category is tapped, the right pane shows the first category's contents,
			// which matches the initial selectedIndex of 0.
			contentAdapter.setContents(subSquareCategory.getFirstContentList());
		} else {
			contentAdapter.setContents(new ArrayList());
		}
	}

	private AdapterView.OnItemClickListener categoryClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			// Tapping the row that is already selected skips the highlight but still reloads its
			// contents. Example: tapping position 2 sets selectedIndex to 2 and loads pid "3".
			if (selectedIndex != position) {
				highlightCategory(parent, view);
				selectedIndex = position;
			}
			loadContent(String.valueOf((position + 1)));
		}

		// Resets the text colour and arrow on every visible child, then marks the tapped row red
		// and gives it the arrow. Rows that are not on screen get the right state from
		// selectedIndex when getView binds them.
		private void highlightCategory(final AdapterView<?> parent, final View view) {
			if (view == null) {
				return;
			}
			int i = 0;
			while (i < parent.getChildCount()) {
				ThemeHelper.applyTextColor(ChannelSquareActivity.this, R.attr.channel_square_text_color,
						(TextView) parent.getChildAt(i).findViewById(R.id.category_name));
				parent.getChildAt(i).findViewById(R.id.subscription_square_arror).setBackgroundDrawable(null);
				i++;
			}
			final TextView nameView = (TextView) view.findViewById(R.id.category_name);
			nameView.setTextColor(getResources().getColor(R.color.red));
			view.findViewById(R.id.subscription_square_arror).setBackgroundResource(R.drawable.subscription_arror);

		}

	};

	private AdapterView.OnItemClickListener contentClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			// The tapped channel name opens a channel search, with this page's id passed along.
			SearchNewsActivity.startSearchChannel(ChannelSquareActivity.this,
					contentAdapter.getContentName(position), pageId, null, "");
		}

	};

	private ImageView divider;

	class CategoryAdapter extends BaseAdapter {

		private CategoryAdapter() {
		}

		@Override
		public Object getItem(int position) {
			return getCategoryName(position);
		}

		private List<SubSquareCategory.SquareCategory> categories;

		public void setCategories(List<SubSquareCategory.SquareCategory> categories) {
			this.categories = categories;
		}

		@Override
		public int getCount() {
			return categories == null ? 0 : categories.size();
		}

		public String getCategoryName(int position) {
			return categories == null ? "" : categories.get(position).getItemName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// New rows take the itemHeight read in bindViews.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_subscription_square_category, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						itemHeight));
			}
			final TextView nameView = (TextView) convertView.findViewById(R.id.category_name);
			if (!TextUtils.isEmpty(getCategoryName(position))) {
				nameView.setText(getCategoryName(position));
			}
			// The highlight is worked out from selectedIndex on every bind, so a recycled row does
			// not keep an old red label.
			if (selectedIndex == position) {
				nameView.setTextColor(getResources().getColor(R.color.red));
				convertView.findViewById(R.id.subscription_square_arror).setBackgroundResource(
						R.drawable.subscription_arror);
			} else {
				ThemeHelper.applyTextColor(ChannelSquareActivity.this, R.attr.channel_square_text_color, nameView);
				convertView.findViewById(R.id.subscription_square_arror).setBackgroundDrawable(null);
			}
			return convertView;
		}

	}

	class ContentAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getContentName(position);
		}

		private List<SubSquareContent.SquareContent> contents;

		public ContentAdapter() {
			// Field initialisers run before this constructor body, so selectedNames and
			// channelManager already exist here even though they are declared further down. The
			// names of channels ChannelManager already holds seed selectedNames, skipping null
			// channels and empty names.
			ArrayList<Channel> myChannels = channelManager.getChannels();
			if (!myChannels.isEmpty()) {
				for (Channel channel : myChannels) {
					if (channel != null && !TextUtils.isEmpty(channel.getName())) {
						selectedNames.add(channel.getName());
					}
				}
			}
		}

		public void setContents(List<SubSquareContent.SquareContent> contents) {
			this.contents = contents;
		}

		public void clearContents() {
			if (contents != null) {
				contents.clear();
			}
		}

		@Override
		public int getCount() {
			return contents == null ? 0 : contents.size();
		}

		public String getContentName(int position) {
			return contents == null ? "" : contents.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView != null) {
				// A recycled row carries its ViewHolder as its tag, set in ViewHolder.bindViews.
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_subscription_square_content, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						itemHeight));
				viewHolder = new ViewHolder(convertView);
			}
			convertView.setBackgroundResource(R.drawable.subscription_item_selector);
			// The row is not clickable, so taps on it reach the list's item click listener and
			// open the search. clickArea handles the subscribe toggle on its own.
			convertView.setClickable(false);
			viewHolder.dividerView.setVisibility(View.VISIBLE);
			final String contentName = getContentName(position);
			if (!TextUtils.isEmpty(contentName)) {
				viewHolder.nameView.setText(contentName);
				// The check icon follows selectedNames, the names this adapter has recorded.
				setCheckBackground(viewHolder.checkBox, selectedNames.contains(contentName));
				final ViewHolder currentHolder = viewHolder;
				// A new listener is set on each bind and captures this row's name and holder, so a
				// recycled view toggles the channel it now shows.
				viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View view) {
						ContentAdapter.this.subscribe(contentName, new SubscribeCallback() {

							@Override
							public void onAdded(final Channel channel) {
								showToast(String.format(getResources().getString(R.string.search_channel_added),
										contentName));
								// The contains check keeps the name from being added twice to the
								// list.
								if (!selectedNames.contains(contentName)) {
									selectedNames.add(contentName);
								}
								// Set background for check
								setCheckBackground(currentHolder.checkBox, true);
								new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.btnrecmd)
										.addId(contentName).addSrc(StringUtil.encodeGetParamsByUTF_8(contentName))
										.builder().runStatistics();
							}

							@Override
							public void onAddFailed() {
								showToast(R.string.subscribe_add_fail);
								setCheckBackground(currentHolder.checkBox, false);
							}

							@Override
							public void onRemoved(final Channel channel) {
								if (selectedNames.contains(contentName)) {
									selectedNames.remove(contentName);
								}
								// Set background for uncheck
								setCheckBackground(currentHolder.checkBox, false);

								// Read at callback time, so the recorded action carries the
								// subscription state ChannelManager reports after the removal
								// callback.
								boolean isSubscribed = channelManager.isSubscribed(channel);
								StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.chsub, contentName, isSubscribed,
										"other", "");

							}

							@Override
							public void onRemoveFailed() {
								// A failed removal only shows a message. The check icon and
								// selectedNames are left as they were.
								Toast.makeText(ChannelSquareActivity.this, R.string.subscribe_os_fail, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});

			}
			return convertView;
		}

		/**
		 * true shows the cancel-subscription icon for a subscribed channel, and false shows the
		 * subscribe icon.
		 */
		private void setCheckBackground(View checkBox, boolean subscribe) {
			if (subscribe) {
				checkBox.setBackgroundResource(R.drawable.tag_square_cancel_subscribe);
			} else {
				checkBox.setBackgroundResource(R.drawable.tag_square_subscribe);
			}
		}

		private void subscribe(String slug, SubscribeCallback callback) {
			// An unsubscribed name is subscribed. Otherwise its Channel is looked up by name and
			// unsubscribed. The outcome arrives only through the callback.
			if (!channelManager.isSubscribed(slug)) {
				channelManager.subscribe(slug, callback);
			} else {
				final Channel channel = channelManager.getChannel(slug);
				channelManager.unsubscribe(channel, callback);
			}
		}

		private ArrayList<String> selectedNames = new ArrayList<>();

		ChannelManager channelManager = new ChannelManager();

		class ViewHolder {

			private TextView nameView;
			private ImageView thumbView;
			private ImageView checkBox;
			private ImageView dividerView;
			private View clickArea;

			public ViewHolder(View view) {
				bindViews(view);
			}

			private void bindViews(View rootView) {
				if (rootView == null) {
					return;
				}
				nameView = (TextView) rootView.findViewById(R.id.channel_name);
				thumbView = (ImageView) rootView.findViewById(R.id.thumbnail);
				checkBox = (ImageView) rootView.findViewById(R.id.channel_checkbox);
				dividerView = (ImageView) rootView.findViewById(R.id.divider_line);
				clickArea = rootView.findViewById(R.id.view_click);
				// Tagging the root view with this holder lets getView reuse it for recycled rows.
				rootView.setTag(this);
			}
		}

	}

	private int itemHeight;

	@Override
	public void onRetry(View v) {
		// The loading state is shown again and the page starts over from the category request.
		loadableWrapper.showLoading();
		loadCategories();
	}

	@Override
	public LoadableView getLoadableView() {
		return loadableWrapper;
	}

	@Override
	protected void onResume() {
		// 添加当前页面id type
		StatisticUtil.currentPageId = StatisticUtil.SpecialPageId.chmall.toString();
		// The current page id and type are updated before super.onResume runs.
		StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
		super.onResume();
		if (contentAdapter != null) {
			// Rebinds the visible rows so their check icons are read from selectedNames again.
			contentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Requests queued under this page are dropped when it is paused.
		IfengNewsApp.getInstance().getRequestQueue().cancelAll(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		// Set on every finish, including the top bar's back button, before the activity closes.
		StatisticUtil.isBackPressed = true;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
