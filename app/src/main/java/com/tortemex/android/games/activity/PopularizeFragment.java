/*
 * Shows a game home tab: a looping image banner in the list header, with a list of game sections
 * below it. Both are built from JSON arrays that are cached in private preferences and fetched
 * over HTTP when the cache is empty or unreadable. Loading is message-driven: helper methods post
 * messages to the fragment's handler, which submits requests and later parses and displays the
 * results under other message codes. Parsed game details are kept in a map, so refreshDownloads
 * can attach each game's current download record and rebind running tasks to the list's download
 * handler. A background thread counts down and posts page-advance messages, keeping the banner
 * rotating until the view is destroyed.
 */
package com.tortemex.android.games.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tortemex.android.games.adapter.PopularizeBannerViewPagerAdapter;
import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.bean.GameCategory;
import com.tortemex.android.games.bean.GameDetail;
import com.tortemex.android.games.bean.GamePopularize;
import com.tortemex.android.games.bean.GamesSection;
import com.tortemex.android.games.task.ThreadTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapCache;
import unnamed.DownloadRecordDao;
import unnamed.FileUtils;
import unnamed.DownloadHandler;
import com.tortemex.android.games.adapter.PopularizeGamesSectionAdapter;
import unnamed.HttpRequestManager;
import unnamed.ResourceHelper;

@NBSInstrumented
public class PopularizeFragment extends FragmentObject implements
		ViewPager.OnPageChangeListener {

	private TabMainActivity activity;

	/**
	 * Handles download state for list rows. It receives categoryIds in onCreateView, and
	 * refreshDownloads rebinds running download tasks to it.
	 */
	private DownloadHandler listHelper;
	private ListView listView;
	private ViewPager bannerPager;
	private PopularizeGamesSectionAdapter adapter;

	private SharedPreferences prefs;
	/**
	 * True while a section load is in progress. It stops loadSections from starting a second
	 * request, and case 123 of the handler resets it once a reply is handled.
	 */
	private boolean loading;
	private ProgressDialog progressDialog;
	private AlertDialog errorDialog;

	/**
	 * Milliseconds left before the banner auto-advances. AutoScrollThread lowers it by 500 every
	 * tick, and onPageSelected raises it again.
	 */
	private int autoScrollCountdown;
	/**
	 * Banner pages, two more than the banner items so the ends can wrap. Case 143 matches them by
	 * their serial tag when images arrive.
	 */
	private View[] bannerViews;
	private View[] dotViews;
	private View rootView;
	private AutoScrollThread autoScrollThread;

	private final BitmapCache<String> imageCache = new BitmapCache<String>();

	/**
	 * Every game shown in a section, keyed by id, so refreshDownloads can update each one's
	 * download state.
	 */
	private Map<String, GameDetail> gameDetails = new HashMap<String, GameDetail>();
	/**
	 * The same instance is handed to the download handler in onCreateView, so showSections refills
	 * it rather than replacing it.
	 */
	private final SparseArray<Set<Integer>> categoryIds = new SparseArray<Set<Integer>>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Reset so a reattached fragment is not blocked by a load flag or stale details left from
		// before.
		loading = false;
		gameDetails.clear();
		categoryIds.clear();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (TabMainActivity) getActivity();
		final String name = "PopularizeActivity";
		prefs = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		adapter = new PopularizeGamesSectionAdapter(activity, this);
		rootView = inflater.inflate(ResourceHelper.getLayoutId(activity,
				"games_layout_tab_main_list_view_options"), container, false);
		View bannerView = inflater.inflate(
				ResourceHelper.getLayoutId(activity, "games_layout_popularize_banner_options"), null, false);

		listView = (ListView) rootView.findViewById(ResourceHelper.getId(activity, "listView"));
		// showBanner and showDots find the banner's views through this list, so they must live in
		// this header.
		listView.addHeaderView(bannerView);
		listView.setAdapter(adapter);
		listHelper = new DownloadHandler(activity);
		listHelper.bind(rootView, categoryIds);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both loaders read their cache first and fall back to the network. If onStart then calls
		// loadSections while this request is pending, that call returns at once.
		loadPopularize();
		loadSections();
	}

	@Override
	public void onStart() {
		super.onStart();
		// With no stored expiry, the default 0 counts as expired. The whole preference file,
		// banner cache included, is then wiped and the sections reload; parseSections writes a
		// fresh expiry one hour ahead.
		if (isExpired()) {
			clearCache();
			loadSections();
		}
		// refreshDownloads needs both active and visibleToUser, so download state only refreshes
		// from here until onPause.
		active = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (visibleToUser)
			refreshDownloads();
	}

	@Override
	public void onPause() {
		super.onPause();
		active = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the next view's banner starts a new thread
		if (autoScrollThread != null)
			autoScrollThread.cancelled = true;
	}

	@Override
	public void setVisibleToUser(boolean visibleToUser) {
		super.setVisibleToUser(visibleToUser);
		if (visibleToUser)
			refreshDownloads();
	}

	public DownloadHandler getListHelper() {
		return listHelper;
	}

	public Handler getHandler() {
		return handler;
	}

	public BitmapCache<String> getImageCache() {
		return imageCache;
	}

	private void loadPopularize() {
		// A parse failure on the cached banner falls through to a network fetch, whose reply is
		// routed to message 145.
		final String json = prefs.getString("PopularizeActivity_POPULARIZE", null);
		if (!TextUtils.isEmpty(json)) {
			try {
				parsePopularize(NBSJSONArrayInstrumentation.init(json));
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Bundle data = new Bundle();
		data.putString("http_request_url", "http://api.games.example/dldversion/acquireimages");
		HttpRequestManager.submitRequest(handler, data).setCallbackWhat(145);
	}

	private void loadSections() {
		// Cached section JSON is used whatever its age; only onStart checks expiry.
		if (!loading) {
			loading = true;
			final String json = prefs.getString("PopularizeActivity", null);
			if (!TextUtils.isEmpty(json)) {
				try {
					showSections(parseSections(NBSJSONArrayInstrumentation.init(json)));
					loading = false;
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Without a network, loading is cleared so a later call can retry, and any earlier
			// error dialog is dismissed before a new one is shown.
			if (!FileUtils.isNetworkAvailable(activity)) {
				loading = false;
				if (errorDialog != null)
					errorDialog.dismiss();
				errorDialog = FileUtils.showNetworkDialog(activity);
			} else {
				Bundle data = new Bundle();
				data.putString("http_request_url",
						"http://api.games.example/dldversion/getclientdatas2");
				// Case 120 of the handler shows a progress dialog and submits the request; case
				// 123 parses a returned section JSON and clears loading.
				Message.obtain(handler, 120, data).sendToTarget();
			}
		}
	}

	/**
	 * Skips null entries and any section whose cnt is not positive, and attaches a category only
	 * when the more text is non-empty. Details go through the activity's shared map: if a game id
	 * was seen before, in this or another section, the entry points at that first GameDetail
	 * object, so download state set once shows everywhere. Each detail is also recorded in
	 * gameDetails for refreshDownloads.
	 */
	private List<GamesSection> parseSections(JSONArray jsonArray) {
		final List<GamesSection> sections = new ArrayList<GamesSection>();
		final Map<String, GameDetail> details = activity.getGameDetails();
		final int sectionCount = jsonArray.length();

		JSONObject sectionJSON;
		for (int i = 0; i < sectionCount; ++i) {
			sectionJSON = jsonArray.optJSONObject(i);
			if (sectionJSON != null && sectionJSON.optInt("cnt") > 0) {
				final GamesSection section = new GamesSection();
				section.title = sectionJSON.optString("label");
				section.subtitle = sectionJSON.optString("more");
				if (!TextUtils.isEmpty(section.subtitle)) {
					final GameCategory category = new GameCategory();
					category.id = sectionJSON.optString("category_id");
					category.name = sectionJSON.optString("category_name");
					category.url = sectionJSON.optString("category_url");
					section.category = category;
				}
				sections.add(section);

				final JSONArray popularizesJSON = sectionJSON
						.optJSONArray("datas");
				if (popularizesJSON != null) {
					final int populorizeCount = popularizesJSON.length();
					section.popularizes = new GamePopularize[populorizeCount];

					JSONObject popularizeJSON;
					for (int j = 0; j < populorizeCount; ++j) {
						popularizeJSON = popularizesJSON.optJSONObject(j);
						final GameDetail detail = new GameDetail();
						detail.position = popularizeJSON.optString("position");
						detail.id = popularizeJSON.optString("id");
						detail.name = popularizeJSON.optString("name");
						detail.icon = popularizeJSON.optString("ico");
						detail.category = popularizeJSON.optString("category");
						detail.rate = (float) popularizeJSON .optDouble("rate", 0);
						detail.version = popularizeJSON.optString("version");
						detail.images = popularizeJSON.optString("images");
						detail.size = popularizeJSON.optString("size");
						detail.summary = popularizeJSON.optString("summary");
						detail.download = popularizeJSON .optString("download");

						GamePopularize popularize = new GamePopularize();
						GameDetail current = details.get(detail.id);
						if (current == null) {
							popularize.detail = detail;
							details.put(detail.id, popularize.detail);
						} else
							popularize.detail = current;
						gameDetails.put(popularize.detail.id, popularize.detail);
						section.popularizes[j] = popularize;
					}
				}
			}
		}

		// Any non-empty array is cached raw, even if every section in it was skipped. The expiry
		// is written only when absent, so repeated parses within the hour don't push it back;
		// after clearCache removes it, the next parse sets now plus 3,600,000 ms.
		if (sectionCount > 0) {
			final SharedPreferences.Editor editor = prefs.edit();
			String json;
			if (jsonArray instanceof JSONArray)
				json = NBSJSONArrayInstrumentation.toString(jsonArray);
			else
				json = jsonArray.toString();
			editor.putString("PopularizeActivity", json).commit();
			if (!prefs.contains("expired")) {
				// refresh data after 60 minutes
				editor.putLong("expired", System.currentTimeMillis() + 60 * 60 * 1000).commit();
			}
		}
		return sections;
	}

	/**
	 * Returns true when no expiry was stored, since the default 0 is always before the current
	 * time.
	 */
	private boolean isExpired() {
		return prefs.getLong("expired", 0) < System.currentTimeMillis();
	}

	private void clearCache() {
		// Removes every key in this preference file: the section cache, the banner cache and the
		// expiry.
		prefs.edit().clear().commit();

	}

	private void showSections(List<GamesSection> sections) {
		// An empty or null list only shows a short toast and leaves the adapter and categoryIds
		// unchanged.
		if (sections == null || sections.isEmpty()) {
			Toast.makeText(activity, "没有数据", Toast.LENGTH_SHORT).show();
		} else {
			if (adapter != null) {
				refreshDownloads();
				adapter.setDatas(sections);
				// Copied entry by entry into the existing map, because the download handler holds
				// this same instance from bind.
				categoryIds.clear();
				final SparseArray<Set<Integer>> ids = adapter.getViewTags();
				final int count = ids.size();
				for (int i = 0; i < count; i++)
					categoryIds.put(ids.keyAt(i), ids.valueAt(i));

			}

		}
	}

	@Override
	public void refresh() {
		if (adapter != null) {
			adapter.refresh();
		}
	}

	/**
	 * Does nothing unless the tab is visible and between onStart and onPause. Running tasks are
	 * indexed by download record id. For each known game, the old record is cleared and every
	 * stored record with a matching gameId is applied in turn, so a later match overwrites an
	 * earlier one. A live, non-cancelled task supplies its in-memory record and is rebound to
	 * listHelper. Otherwise the stored record is used, and status 100 or 101 is posted to
	 * listHelper as message 100.
	 */
	public void refreshDownloads() {
		if (!visibleToUser || !active)
			return;
		final List<DownloadRecord> type = new DownloadRecordDao(activity).queryAll();
		final SparseArray<ThreadTask> running = new SparseArray<ThreadTask>();
		for (ThreadTask task : HttpRequestManager.getDownloadTasks())
			running.put(task.getDownloadRecord().id, task);
		GameDetail detail;
		ThreadTask task;
		for (Map.Entry<String, GameDetail> entry : gameDetails.entrySet()) {
			detail = entry.getValue();
			detail.downloadRecord = null;
			for (DownloadRecord record : type) {
				if (record.gameId.equals(detail.id)) {
					task = running.get(record.id);
					if (task != null && !task.isCancelled()) {
						detail.downloadRecord = task.getDownloadRecord();
						task.setHandler(listHelper);
					} else {
						detail.downloadRecord = record;
						if (record.status == 100
								|| record.status == 101)
							Message.obtain(listHelper, 100, record).sendToTarget();
					}
				}
			}
		}
		// Redraws the rows so the new download state shows.
		refresh();
	}

	/**
	 * Each banner entry becomes a GamePopularize whose title holds the focus field; showBanner
	 * uses that title as the image request URL. A non-empty array is cached under the banner key,
	 * which loadPopularize reads first next time.
	 */
	private void parsePopularize(JSONArray bannerArray) {
		List<GamePopularize> populorizes = new ArrayList<GamePopularize>();
		final int length = bannerArray.length();
		for (int i = 0; i < length; i++) {
			new GameDetail();
			final GamePopularize populorize = new GamePopularize();
			JSONObject populorizeJSON = bannerArray.optJSONObject(i);
			final GameDetail mDetail = new GameDetail();
			mDetail.id = populorizeJSON.optString("id");
			mDetail.name = populorizeJSON.optString("name");
			mDetail.icon = populorizeJSON.optString("ico");
			mDetail.category = populorizeJSON.optString("category");
			mDetail.rate =(float) populorizeJSON.optDouble("rate", 0);
			mDetail.version = populorizeJSON.optString("version");
			mDetail.images = populorizeJSON.optString("images");
			mDetail.size = populorizeJSON.optString("size");
			mDetail.summary = populorizeJSON.optString("summary");
			mDetail.downloadUrl = populorizeJSON.optString("download");

			populorize.title = populorizeJSON.optString("focus");
			populorize.detail = mDetail;
			populorizes.add(populorize);
		}

		if (length > 0) {
			final SharedPreferences.Editor editor = prefs.edit();
			String json;
			if (bannerArray instanceof JSONArray)
				json = NBSJSONArrayInstrumentation.toString(bannerArray);
			else
				json = bannerArray.toString();
			editor.putString("PopularizeActivity_POPULARIZE", json).commit();
		}
		showBanner(populorizes);
	}

	private void showBanner(List<GamePopularize> populorizes) {
		if (populorizes == null || populorizes.isEmpty())
			return;
		// The banner layout is part of the list header; if it can't be found, nothing is built.
		RelativeLayout rotateLayout = (RelativeLayout) listView.findViewById(ResourceHelper.getId(activity, "rotateLayout"));
		if (rotateLayout != null) {
			int dataIndex;

			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Banner height keeps a 242:720 ratio to screen width; a 1080 px wide screen gives
			// 1080*242/720 = 363 px.
			final int height = dm.widthPixels * 242 / 720;
			rotateLayout.setMinimumHeight(height);

			final int minLength = populorizes.size();
			// Adds two pages: index 0 repeats the last item and the final index repeats the first.
			// With 3 items, the pages show items 2, 0, 1, 2, 0.
			final int maxLength = minLength + 2;

			// Loads Banner Pictures; the first and last pages repeat the opposite ends for wrap-around

			bannerViews = new View[maxLength];
			for (int i = 0; i < maxLength; ++i) {
				if (i == 0)
					dataIndex = minLength - 1;
				else if (i == maxLength - 1) {
					dataIndex = 0;
				} else
					dataIndex = i - 1;
				final GamePopularize populorize = populorizes.get(dataIndex);
				Bundle b = new Bundle();
				b.putString("http_request_url", populorize.title);
				b.putParcelable("tag_id", populorize);

				Drawable dr = getResources().getDrawable(ResourceHelper.getDrawableId(activity, "games_pic_game_default_icon"));
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());

				ImageView imageView = new ImageView(activity);
				// The serial tag lets case 143 find every page showing this item, its wrap copy
				// included, when the image arrives.
				imageView.setTag(populorize.serial);
				imageView.setId(i);
				imageView.setMinimumWidth(dm.widthPixels);
				imageView.setMinimumHeight(height);
				imageView.setImageDrawable(getResources().getDrawable(ResourceHelper.getDrawableId(activity, "games_pic_game_default_icon")));
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						if (populorize != null) {
							Intent intent = new Intent(activity,
									GameDetailActivity.class);
							intent.putExtra("GameDetail", populorize.detail);
							startActivity(intent);
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				bannerViews[i] = imageView;

				// Each page queues message 142, which requests the image and asks for the result
				// to come back as 143.
				Message msg = new Message();
				msg.what = 142;
				msg.obj = b;
				handler.sendMessage(msg);

			}
			// set banner dots
			showDots(minLength);
			// initialize the ViewPager
			bannerPager = (ViewPager) rotateLayout.findViewById(ResourceHelper.getId(activity, "banViewPager"));
			bannerPager.setMinimumHeight(height);
			PopularizeBannerViewPagerAdapter adapter = new PopularizeBannerViewPagerAdapter(bannerViews);
			bannerPager.setAdapter(adapter);
			bannerPager.setOnPageChangeListener(this);
			// go to index 1
			bannerPager.setCurrentItem(1);
			final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, height);
			bannerPager.setLayoutParams(layoutParams);
			// A thread still running from an earlier call is kept rather than doubled; only a
			// cancelled or absent thread is replaced.
			if (autoScrollThread == null || autoScrollThread.isCancelled()) {
				autoScrollThread = new AutoScrollThread();
				autoScrollThread.start();
			}
		}
	}

	private void showDots(final int count) {
		// One dot per real item, so the dot index is the page index minus one.
		final LinearLayout dotLayout = (LinearLayout) listView.findViewById(ResourceHelper.getId(activity, "banViewPagerGuide"));

		dotViews = new View[count];
		for (int i = 0; i < count; ++i) {
			final ImageView dot = new ImageView(activity);
			dot.setId(FileUtils.generateViewId());
			dot.setMinimumWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			dot.setMinimumHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			dot.setImageDrawable(getResources().getDrawable(ResourceHelper.getDrawableId(activity, "games_pic_populorize_unselected_dot")));
			dot.setPadding(8, 0, 0, 4);
			dotLayout.addView(dot);
			dotViews[i] = dot;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Selecting a wrap copy jumps, without animation, to the real page showing the same item: with
	 * 5 pages, position 0 goes to 3 and position 4 goes to 1. That jump selects a page again, and
	 * the dots are updated then.
	 */
	@Override
	public void onPageSelected(int position) {
		NBSActionInstrumentation.onPageSelectedEnter(position, this);
		final int length = bannerPager.getAdapter().getCount();
		if (position == 0) {
			// go to the last item
			bannerPager.setCurrentItem(length - 2, false);

		} else if (position == length - 1) {
			// go to the first item
			bannerPager.setCurrentItem(1, false);

		} else {
			// highlight the dot of the selected page
			for (View switchButton : dotViews) {
				((ImageView) switchButton).setImageDrawable(activity.getResources().getDrawable(ResourceHelper.getDrawableId(activity, "games_pic_populorize_unselected_dot")));
			}
			((ImageView) dotViews[position - 1]).setImageDrawable(activity.getResources().getDrawable(ResourceHelper.getDrawableId(activity, "games_pic_populorize_selected_dot")));

			// A positive countdown means the page changed before the timer ran out, as with a
			// swipe, so the next auto-advance waits longer. An auto-advance arrives with the
			// countdown below zero and restarts the normal 3 s wait.
			if (autoScrollCountdown > 0) {
				// delays 10 seconds
				autoScrollCountdown = 1000 * 10;
			} else {
				autoScrollCountdown = 1000 * 3;
			}

		}
		NBSActionInstrumentation.onPageSelectedExit();
	}

	/**
	 * Polls every 500 ms and posts message 144 while the shared countdown is negative. Only
	 * onPageSelected raises it again, so a message goes out on every tick until a page change
	 * resets it.
	 */
	public class AutoScrollThread extends Thread {
		// loop time interval
		protected int intervalMs = 1000 * 3;
		private volatile boolean cancelled = false;

		public AutoScrollThread() {
			// Starts the countdown fresh, so the first advance comes about 3 s after the thread is
			// created.
			autoScrollCountdown = intervalMs;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public void run() {
			while (!cancelled) {
				if (autoScrollCountdown < 0) {
					// countdown elapsed, move to the next page
					Message.obtain(handler, 144, new Bundle())
							.sendToTarget();
				}
				try {
					// An interrupt is ignored; only the cancelled flag ends the loop.
					sleep(500);
				} catch (InterruptedException e) {
				}
				autoScrollCountdown -= 500;
			}
		}
	}

	/**
	 * Bound to the looper of the thread constructing the fragment, so view updates and request
	 * submissions run there. A message without a Bundle is dropped.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = (Bundle) msg.obj;
			if (data == null) {
				return;
			}
			switch (msg.what) {

			// Finds a list row's icon by its tag, the serial plus ico. A file that fails to decode
			// is deleted and the default image stays.
			case 141:
				GamePopularize mGamePopulorize = (GamePopularize) data
						.getParcelable("tag_id");
				if (mGamePopulorize != null) {
					final ImageView icon = (ImageView) listView
							.findViewWithTag(mGamePopulorize.serial + "ico");
					if (icon != null) {
						String url = data.getString("data_cache_path");
						try {
							final Bitmap bitmap = imageCache.getBitmap(url, url);
							if (bitmap != null) {
								icon.setImageBitmap(bitmap);
								mGamePopulorize.detail.iconPath = url;
							} else {
								FileUtils.deleteFile(url);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 120:
				progressDialog = ProgressDialog.show(activity, "", "加载中...");
				HttpRequestManager.submitRequest(this, data);
				break;

			case 140:
				if (data.containsKey("http_request_url")) {
					HttpRequestManager.sendRequest(activity, this, data);
				}
				break;
			// Advances one page. Reaching the trailing wrap copy makes onPageSelected jump back to
			// page 1.
			case 144:
				final int position = bannerPager.getCurrentItem();
				bannerPager.setCurrentItem(position + 1);
				break;

			case 123:
				// Any dismiss failure is ignored.
				if (progressDialog != null) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
				}
				final String json = data.getString("JSON");
				if (!TextUtils.isEmpty(json)) {
					try {
						showSections(parseSections(NBSJSONArrayInstrumentation.init(json)));
					} catch (Exception e) {
						Toast.makeText(activity, "数据加载失败", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(activity, "数据加载失败", Toast.LENGTH_SHORT)
							.show();
				}
				// Cleared on every path, success or failure, so loadSections can run again.
				loading = false;
				break;
			// Banner JSON reply; parse errors are ignored and the banner stays empty.
			case 145:
				final String bannerJsonStr = data.getString("JSON");
				if (!TextUtils.isEmpty(bannerJsonStr)) {
					try {
						parsePopularize(NBSJSONArrayInstrumentation.init(bannerJsonStr));
					} catch (Exception e) {
					}
				}
				break;
			case 142:
				if (data.containsKey("http_request_url")) {
					HttpRequestManager.sendRequest(activity, this, data).setCallbackWhat(143);
				}
				break;
			// Applies the image to every page with the same serial, so a wrap copy and its real
			// page load together. A file that fails to decode is deleted.
			case 143:
				GamePopularize banner = (GamePopularize) data
						.getParcelable("tag_id");
				if (banner != null) {
					for (View view : bannerViews) {
						if (banner.serial == (Integer) view.getTag()) {
							final ImageView imageView = (ImageView) view;
							String path = data.getString("data_cache_path");
							try {
								final Bitmap bitmap = imageCache.decodeBitmap(path);
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								} else {
									FileUtils.deleteFile(path);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			}
		}
	};

}
