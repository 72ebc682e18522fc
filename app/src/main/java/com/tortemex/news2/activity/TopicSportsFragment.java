/*
 * Loads a topic's detail data, from cache or network, filters and fills in its subjects, and shows
 * them in a refreshable list with ads, comments, votes and surveys. It runs in one of two modes,
 * chosen by whether a Channel argument was passed. With no channel it writes results into the
 * hosting TopicSportsActivity and shows the bottom bar. With a channel it casts the host to
 * IfengTabMainActivity and removes the bottom bar. Data flows from onActivityCreated through
 * reload and loadData into startLoad, then through postExecut, which filters, and loadComplete,
 * which fills the list and requests ads. The ad callbacks store results in the adapter, and
 * insertAds splices slider ads into the first slider subject.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentsData;
import com.tortemex.news2.bean.TopicBody;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.bean.TopicDetailUnits;
import com.tortemex.news2.bean.TopicSubject;

import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.jaltavia.loader.LoadableFragment;
import unnamed.DisplayInfoReader;
import com.tortemex.news2.widget.PageListViewWithHeader;
import unnamed.BeanRequest;
import unnamed.LoadableView;
import unnamed.NetworkUtils;
import unnamed.PlutusCallback;
import unnamed.PlutusRequest;
import unnamed.RefreshTimeUtil;
import unnamed.RetryListener;
import unnamed.ToastHelper;
import unnamed.TopicAdapter;
import unnamed.TopicHelper;
import unnamed.UrlUtil;

/**
 * 话题详情页：channel 为空时作为独立页面运行在 TopicSportsActivity 中，否则作为频道页嵌入。
 */
public class TopicSportsFragment extends
		LoadableFragment<TopicDetailUnits> implements PageListViewWithHeader.ListViewListener {
	/**
	 * Static, so all instances share it. It makes a channel page statistic record once from
	 * onRefresh until onDestroyView resets it in channel mode.
	 */
	public static boolean pageStatSent = false;
	private View rootView;
	private ChannelList channelList;
	private String channelUrl;
	private CommentsManager commentsManager;
	private TopicAdapter adapter;
	private CommentsData comments=new CommentsData();
	private LoadableViewWrapper loadableView;
	private LinearLayout container;
	private String wwwUrl=null;
	private String title=null;
	private String topicId=null;
	private String shareUrl;
	private String thumbnail=null;
	private TopicDetailUnits topicDetail; 
	/**
	 * Together with hasCache, makes loadComplete schedule one extra forced load after the first
	 * load if a cache entry existed at startup.
	 */
	private boolean firstShow = true;
	private boolean hasCache = false;
	/**
	 * The first onResume comes before any data arrives, so the adapter refresh is skipped that one
	 * time.
	 */
	private boolean skipFirstResume = true;
	/**
	 * The same list object is handed to the adapter in onActivityCreated, and loadComplete refills
	 * it in place so the adapter keeps seeing it.
	 */
	private ArrayList<TopicSubject> subjects = new ArrayList<>();
	/**
	 * Null selects standalone mode; onCreate sets it from the fragment arguments.
	 */
	public Channel channel = null;

	@Override
	public final Class<TopicDetailUnits> getGenericType() {
		return TopicDetailUnits.class;
	}

	@Override
	public final LoadableView getLoadableView() {
		return loadableView;
	}

	@Override
	public final void onRefresh() {
		 
		// Without a network the refresh header is stopped and a toast is shown. With a network a
		// forced load runs.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			channelList.setRefreshTime(RefreshTimeUtil.currentTime());
			channelList.startRefresh();
			loadData(true);
			// Records the channel page statistic only while pageStatSent is false, and also marks
			// IfengNewsFragment.pageStatRecorded.
			if(channel!=null&&!pageStatSent){
				StatisticUtil.addRecord(StatisticUtil.StatisticRecordAction.page, "id="+channel.getStatistic()+"$type="+StatisticUtil.StatisticPageType.ch);
				pageStatSent = true;
				IfengNewsFragment.pageStatRecorded = true;
			}
		} else {
			channelList.stopRefresh();
			ToastHelper.with(activity).show(R.drawable.toast_slice_wrong,
					R.string.network_err_title, R.string.network_err_message);
		}
	}

	@Override
	public final View createContentView(LayoutInflater inflater, ViewGroup container) {
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.topic_detail_module, null);
		// The view is inflated without a parent. In channel mode the bottom bar is removed from
		// the root rather than hidden, so it takes no space.
		if(channel==null){
			rootView.findViewById(R.id.ifeng_bottom).setVisibility(View.VISIBLE);
		}else{
			((ViewGroup)rootView).removeView(rootView.findViewById(R.id.ifeng_bottom));
		}
		return rootView;
	}

	@Override
	public final void loadFail(BeanRequest<?, ?, TopicDetailUnits> loader) {
		// Stops the pull-to-refresh header so it does not keep spinning after a failed load.
		channelList.stopRefresh();
		super.loadFail(loader);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity.getWindow().setBackgroundDrawableResource(R.drawable.white_color);
		// Any exception here leaves channel null and selects standalone mode. Causes include
		// missing arguments, a missing key, a wrong type, or a null channel failing on
		// getChannelUrl.
		try{
			channel = (Channel) getArguments().get("extra.com.ifeng.news.channel");
			channelUrl = channel.getChannelUrl();
		}catch (Exception e){
			channel = null;
		}
		// Channel mode assumes the host is IfengTabMainActivity; any other host throws
		// ClassCastException on this cast.
		if(channel!=null){
			((IfengTabMainActivity)activity).currentChannel=channel;
		}
	}

	/**
	 * 处理话题信息，如果订阅是空的，返回的订阅为空的异常数据，则将返回数据置空，统一处理空数据
	 */
	@Override
	public final void postExecut(BeanRequest<?, ?, TopicDetailUnits> loader) {
		TopicDetailUnits topicDetailUnits = loader.getResult();
		if (topicDetailUnits != null) {
			TopicBody body = topicDetailUnits.getBody();
			// A missing body or empty subject list sets the result to null, so every empty
			// response takes the same path. super.postExecut is not called then.
			if (body == null || body.getSubjects() == null || body.getSubjects().size() == 0) {
				// 订阅格数为0，直接返回空
				loader.setResult(null);
			} else {
				// 处理订阅格式，不合格的滤掉，当合格的订阅格数为0，直接返回空
				Iterator<TopicSubject> subjectIterator = body.getSubjects().iterator();
				// Subjects that TopicHelper.isValid rejects are removed from the result's own
				// list, so the size check below sees the filtered list. For example, two subjects
				// that are both invalid leave zero, and the result becomes null.
				while (subjectIterator.hasNext()) {
					if (!TopicHelper.isValid(subjectIterator.next())) {
						subjectIterator.remove();
					}
				}
				if (loader.getResult().getBody().getSubjects().size() == 0) {
					loader.setResult(null);
				} else {
					// 非空
					TopicDetailUnits data = loader.getResult();
					// These reads need non-null content, head and meta. In standalone mode the
					// values are copied into the activity fields exactly as assigned below.
					wwwUrl = data.getBody().getContent().getWwwUrl();
					title = data.getBody().getHead().getTitle();
					topicId = data.getMeta().getDocumentId();
					shareUrl = data.getBody().getContent().getShareurl();
					if(channel==null){
						((TopicSportsActivity)activity).docId = wwwUrl;
						((TopicSportsActivity)activity).topicId = title;
						((TopicSportsActivity)activity).statisticsId = topicId;
					}
					// Every subject gets the document id. Text subjects also get the title and www
					// url, plus the share url, or wwwUrl when the share url is empty.
					for (TopicSubject subject : data.getBody().getSubjects()) {
						subject.setTopicId(topicId);
						if ("text".equals(subject.getView())) {
							if(channel==null){
								((TopicSportsActivity)activity).title = subject.getContent().getIntro();
							}
							subject.setTitle(title);
							subject.setWwwUrl(wwwUrl);
							if(TextUtils.isEmpty(shareUrl)){
								subject.setShareUrl(wwwUrl);
							}else{
								subject.setShareUrl(shareUrl);
							}
							// The list holds at most the thumbnail extra, so the image url ends up
							// as the thumbnail or null.
							ArrayList<String> imgs = new ArrayList<>();
							if(!TextUtils.isEmpty(thumbnail)){
								imgs.add(thumbnail);
							}
							if (imgs.size() <= 0) {
								subject.setImageUrl(null);
							} else {
								subject.setImageUrl(imgs.get(0));
							}
						}
						// Vote and survey subjects reuse the same thumbnail for sharing.
						if ("vote".equals(subject.getView()) || "survey".equals(subject.getView())) {
							subject.setShareThumbnail(thumbnail);
						}
					}
					// Only a non-empty, filtered result reaches the superclass.
					super.postExecut(loader);
				}
			}
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		RefreshTimeUtil.displayInfo = DisplayInfoReader.read(activity);
		adapter = new TopicAdapter(activity);
		adapter.setSubjects(subjects);
		// The adapter needs a reference to the list, so setListView must follow the list's
		// creation.
		channelList = new ChannelList(activity, null, 2);
		channelList.setAdapter(adapter);
		channelList.setDivider(null);
		channelList.setListViewListener(this);
		channelList.setBackgroundResource(R.drawable.white_color);
		adapter.setListView(channelList);
		if(channel==null){
			((TopicSportsActivity)activity).adapter = adapter;
		}
		commentsManager = new CommentsManager();
		// The wrapper shows loading and retry states around the list; a retry shows loading again
		// and forces a load.
		loadableView = new LoadableViewWrapper(activity, channelList);
		loadableView.setOnRetryListener(new RetryListener() {
			@Override
			public void onRetry(View target) {
				reload();
			}
		});
		loadableView.setBackgroundResource(R.drawable.channellist_selector);
		container = (LinearLayout) rootView.findViewById(R.id.topic_listview);
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT); 
		container.addView(loadableView,params);

		Intent intent = activity.getIntent();
		// channelUrl comes from the channel argument in channel mode and from the "id" extra in
		// standalone mode. A VIEW intent overrides both with the decoded last path segment of its
		// data.
		if(channel==null){
			channelUrl = intent.getStringExtra("id");
		}
		thumbnail = intent.getStringExtra("extra.com.ifeng.news2.thumbnail");
		if ("android.intent.action.VIEW".equals(intent.getAction())) {
			channelUrl = URLDecoder.decode(activity.getIntent().getData()
					.getLastPathSegment());
			IfengNewsApp.shouldRestart = false;
		}
		// pushState is set only for a VIEW intent when statistics may run, or for the widget
		// action; otherwise it is left unchanged.
		if ("android.intent.action.VIEW".equals(activity.getIntent().getAction())
				&& StatisticUtil.canRunStatistic(activity)) {
			// 统计：从站外进入IFENG客户端的用户数
			AppBaseActivity.pushState = 4;
		} else if ("action.com.ifeng.news2.widget".equals(activity.getIntent()
				.getAction())) {
			// 统计：从桌面进入IFENG客户端的用户数
			AppBaseActivity.pushState = 5;
		}
		String cacheKey = UrlUtil.toCacheKey(channelUrl);
		// True only if the key exists and its stored value is non-null; loadComplete uses this
		// for a one-time refresh.
		hasCache = IfengNewsApp.getInstance().getRequestQueue().getCache().isCached(cacheKey) && IfengNewsApp.getInstance().getRequestQueue().getCache().get(cacheKey) != null;
		// Must follow the channelUrl setup, because loadData derives the cache key from it.
		reload();
		// Counts open topic pages; onDestroy calls TopicHelper.clear.
		TopicHelper.openCount++;
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public final void loadComplete(BeanRequest<?, ?, TopicDetailUnits> loader) {
		// Clears the subject list and both slider ad maps before refilling. The slider ad
		// listeners only replace a map that is not full, so clearing lets a new load store fresh
		// slider ads.
		subjects.clear();
		adapter.channelSliderAds.clear();
		adapter.topicSliderAds.clear();
		subjects.addAll(loader.getResult().getBody().getSubjects());
		TopicBody body = loader.getResult().getBody();
		if(subjects.size()!=0){
			String adpic = body.getContent().getAdpic();
			String adurl = body.getContent().getAdurl();
			// A local "ad" subject is appended only when both the picture and the link are
			// non-empty; its image loads through the adapter.
			if (!TextUtils.isEmpty(adpic) && !TextUtils.isEmpty(adurl)) {
				TopicSubject subject = new TopicSubject();
				subject.setView("ad");
				subject.setAdpic(adpic);
				subject.setAdurl(adurl);
				subjects.add(subject);
				TopicHelper.loadAdImage(adpic, adapter);
			}
			// Comments load only in standalone mode. The callback stores the data in the adapter
			// and queues the list refresh through channelList.post.
			if(channel==null){
				String wwwUrl = body.getContent().getWwwUrl();
				if (!TextUtils.isEmpty(wwwUrl)){
					commentsManager.loadComments(wwwUrl, new CommentsManager.CommentsCallback() {
						@Override
						public void onLoaded(final CommentsData data) {
							comments = data;
							adapter.setComments(data);
							
							channelList.post(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
								}
							});
						}
					});
				}
			}
			// The labeled block loads only the first survey subject, using the id of its first pod
			// item. The break leaves the whole block. The next block reuses the label legally
			// because their scopes do not overlap.
			forend:{
				for (int i = 0; i < subjects.size(); i++) {
					if ("survey".equals(subjects.get(i).getView())) {
						TopicHelper.loadSurvey(activity,subjects.get(i).getPodItems().get(0).getId(),
								adapter);
						break forend;
					}
				}
			}
			// Likewise, only the first vote subject is loaded.
			forend:{
				for (int i = 0; i < subjects.size(); i++) {
					if ("vote".equals(subjects.get(i).getView())) {
						TopicHelper.loadVote(activity,subjects.get(i).getPodItems().get(0).getId(),
								adapter);
						break forend;
					}
				}
			}
			
			// The slider ad positions and their listener depend on the mode; the listener fills
			// the adapter's map for that mode.
			HashMap<String,String> params = new HashMap<>();
			if(channel==null){
				params.put("select", "adPositions");
				params.put("position", "10000073,10000062");
				PlutusRequest.load(params, listAdListener);
			}else{
				params.put("select", "adPositions");
				params.put("position", "10000072,10000085");
				PlutusRequest.load(params, channelListAdListener);
			}
			
			// One banner request and one bottom request, with positions chosen by mode.
			HashMap<String,String> bannerParams = new HashMap<>();
			bannerParams.put("select", "adPosition");
			bannerParams.put("position", channel==null?"10000060":"10000058");
			PlutusRequest.load(bannerParams, bannerAdListener);
			
			HashMap<String,String> bottomParams = new HashMap<>();
			bottomParams.put("select", "adPosition");
			bottomParams.put("position",channel==null?"10000061":"10000059");
			PlutusRequest.load(bottomParams, bottomAdListener);
		}
		// Kept so the statistics below can read the document id.
		topicDetail = loader.getResult();
		channelList.setRefreshTime(RefreshTimeUtil.currentTime());
		// Page statistics are keyed by how the page was opened: from the album, from outside, from
		// the widget, or from another channel passed as an intent extra.
		if ("action.com.ifeng.news2.form_topic2".equals(activity.getIntent().getAction()) && !TextUtils.isEmpty(activity.getIntent().getStringExtra("extra.com.ifeng.news2.galagery"))) {
			// 统计：从相册进入的话题页
			activity.getApplicationContext();
			StatisticUtil.addRecord(
					StatisticUtil.StatisticRecordAction.page,"id="+topicDetail.getMeta().getDocumentId()+"$ref=topic_"+activity.getIntent().getStringExtra("extra.com.ifeng.news2.galagery")+"$type="+StatisticUtil.StatisticPageType.topic);
		}
		if ("android.intent.action.VIEW".equals(activity.getIntent().getAction())) {
			// 统计：从站外进入的话题页
			activity.getApplicationContext();
			StatisticUtil.addRecord(
					StatisticUtil.StatisticRecordAction.page, "id="+topicDetail.getMeta().getDocumentId()+"$ref=outside$type="+StatisticUtil.StatisticPageType.topic);
		} else if ("action.com.ifeng.news2.widget".equals(activity.getIntent().getAction())) {
			// 统计：从桌面进入的话题页
			activity.getApplicationContext();
			StatisticUtil.addRecord(
					StatisticUtil.StatisticRecordAction.page, "id="+topicDetail.getMeta().getDocumentId()+"$ref=desktop$type="+StatisticUtil.StatisticPageType.topic);
		} else {
			// 统计：从其他栏目进入的话题页
			Channel channel = activity.getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");
			if(channel!=null){
				activity.getApplicationContext();
				StatisticUtil.addRecord(
						StatisticUtil.StatisticRecordAction.page,"id="+topicDetail.getMeta().getDocumentId()+"$ref="+channel.getStatistic()+"$type="+StatisticUtil.StatisticPageType.topic);
			}
		}
		channelList.stopRefresh();

		// Runs once: after a cached first display, message 1 arrives 300 ms later and forces a
		// network load. Clearing firstShow stops it repeating.
		if (firstShow && hasCache) {
			firstShow = false;
			handler.sendEmptyMessageDelayed(1, 300);
		}
		// Re-enables comments, which loadData disabled, and hands the result to the activity.
		if(channel==null){
			((TopicSportsActivity)activity).commentEnabled = true;
			((TopicSportsActivity)activity).topicDetail = loader.getResult();
		}
		adapter.notifyDataSetChanged();
		super.loadComplete(loader);
	}

	@Override
	public final void startLoading(boolean manual) {
		loadData(manual);
	}

	/**
	 * Created on the thread that builds the fragment. It acts only on what == 1 but returns true,
	 * so every message counts as handled.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				loadData(true);
			}
			return true;
		}
	});

	/**
	 * Shows the loading state, then forces a load.
	 */
	public final void reload() {
		loadableView.showLoading();
		loadData(true);
	}

	@Override
	public final void onResume() {
		if (skipFirstResume) {
			skipFirstResume = false;
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public final void onPause() {
		
		super.onPause();
	}

	@Override
	public final void onDestroyView() {
		// Clears the adapter's view references so it holds nothing from the destroyed view
		// hierarchy.
		adapter.attached = false;
		adapter.attachedView = null;
		adapter.attachedItem = null;
		if(channel!=null){
			// In channel mode, lets the next page instance record its statistic again.
			pageStatSent = false;
		}
		super.onDestroyView();
	}
	
	@Override
	public final void onDestroy() {
		loadableView.removeAllViews();
		TopicHelper.clear();
		super.onDestroy();
	}

	private void loadData(final boolean manual) {
		// Comments stay disabled while loading; loadComplete enables them again.
		if(channel==null){
			((TopicSportsActivity)activity).commentEnabled = false;
		}
		// The load goes ahead when a cache entry exists, when it is forced, or when no subjects
		// are shown. For example, a non-forced call with five subjects shown and no cache does
		// nothing.
		final String cacheKey = UrlUtil.toCacheKey(channelUrl);
		final boolean hasCache = IfengNewsApp.getInstance().getRequestQueue().getCache().isCached(cacheKey);
		if (hasCache || manual || subjects==null || subjects.size()<=0) {
			// A cache hit runs at once with the cached object. Otherwise startLoad runs 300 ms
			// later with a null cache. Both run on the main looper.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					TopicDetailUnits cache = null;
					if (hasCache) {
						cache = (TopicDetailUnits) IfengNewsApp.getInstance().getRequestQueue().getCache().get(cacheKey);
					}
					startLoad(cacheKey, cache, manual);
				}
			}, hasCache ? 0 : 300);
		}
	}
	
	/**
	 * Nothing is added for null material or an empty image url. The item is typed "ad", and its id
	 * is the action type, "://" and the action url.
	 */
	private static void insertAd(ArrayList<ChannelItemBean> subjects, AdMaterial data, int index) {
		if (data == null || data.getImageURL().length() == 0) {
			return;
		}

		ChannelItemBean topicContent = new ChannelItemBean();
		topicContent.setTitle(data.getText());
		topicContent.setThumbnail(data.getImageURL());
		topicContent.setId(data.getAdAction().getType() + "://" + data.getAdAction().getUrl());
		topicContent.setAdId(data.getAdId());

		topicContent.setType("ad");

		try {
			// Duplicates are skipped as judged by ChannelItemBean.equals. An index inside the list
			// is used as is. Past the end, a one-item list gets the ad appended, and longer lists
			// get it before the last item. For example, size 3 with index 4 inserts at 2. An empty
			// list gives position -1, whose exception the catch absorbs, so nothing is added.
			if (!subjects.contains(topicContent)) {
				if (index > subjects.size()) {
					if (1 == subjects.size()) {
						subjects.add(subjects.size(), topicContent);
					} else {
						subjects.add(subjects.size() - 1, topicContent);
					}
				} else {
					subjects.add(index, topicContent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private PlutusCallback<ArrayList<PlutusBean>> listAdListener = new PlutusCallback<ArrayList<PlutusBean>>() {

		@Override
		public void onSuccess(ArrayList<PlutusBean> data) {
			if (data == null) {
				return;
			}
			// The first two beans map to keys 2 and 4, which insertAds uses as slider positions;
			// further beans are ignored. A single bean gives a one-entry map, which insertAds
			// rejects.
			HashMap<Integer, AdMaterial> map = new HashMap<>();
			for (int i = 0; i < data.size(); i++) {
				PlutusBean bean = data.get(i);
				AdMaterial ad = new AdMaterial(bean);
				if (i == 0) {
					map.put(2, ad);
				}
				if (i == 1) {
					map.put(4, ad);
				}
			}

			// The stored map is replaced only while it lacks two entries. Once full, later results
			// are ignored until loadComplete clears it.
			if (channel==null?adapter.topicSliderAds.size() != 2 : adapter.channelSliderAds.size() != 2) {
				if(channel == null){
					adapter.topicSliderAds.clear();
					adapter.topicSliderAds.putAll(map);
				}else{
					adapter.channelSliderAds.clear();
					adapter.channelSliderAds.putAll(map);
				}
			}
			// Runs even when the map was not replaced, so stored slider ads are applied to the
			// current subjects.
			insertAds();
		}
	};
	
	private PlutusCallback<ArrayList<PlutusBean>> channelListAdListener = new PlutusCallback<ArrayList<PlutusBean>>() {

		@Override
		public void onSuccess(ArrayList<PlutusBean> data) {
			if (data == null) {
				return;
			}
			// Same mapping and storing as listAdListener; the target map is again chosen by
			// whether channel is null.
			HashMap<Integer, AdMaterial> map = new HashMap<>();
			for (int i = 0; i < data.size(); i++) {
				PlutusBean bean = data.get(i);
				AdMaterial ad = new AdMaterial(bean);
				if (i == 0) {
					map.put(2, ad);
				}
				if (i == 1) {
					map.put(4, ad);
				}
			}
			if (channel == null ? adapter.topicSliderAds.size() != 2 : adapter.channelSliderAds.size() != 2) {
				if(channel == null){
					adapter.topicSliderAds.clear();
					adapter.topicSliderAds.putAll(map);
				}else{
					adapter.channelSliderAds.clear();
					adapter.channelSliderAds.putAll(map);
				}
			}
			insertAds();
		}
	};

	private PlutusCallback<PlutusBean> bannerAdListener = new PlutusCallback<PlutusBean>() {
		@Override
		public void onSuccess(PlutusBean data) {
			// Keeps only the first non-null banner for the current mode; later results are dropped
			// while one is stored.
			if (data == null || (channel == null ? adapter.topicBannerAd != null : adapter.channelBannerAd != null)) {
				return;
			}

			if(channel==null){
				adapter.topicBannerAd = data;
			}else{
				adapter.channelBannerAd = data;
			}
			adapter.notifyDataSetChanged();
		}
	};

	private PlutusCallback<PlutusBean> bottomAdListener = new PlutusCallback<PlutusBean>() {
		@Override
		public void onSuccess(PlutusBean data) {

			// Same rule for the bottom ad: the first non-null result per mode is kept.
			if (data == null || (channel==null? adapter.topicBottomAd != null : null != adapter.channelBottomAd)) {
				return;
			}
			if(channel==null){
				adapter.topicBottomAd = data;
			}else{
				adapter.channelBottomAd = data;
			}

			adapter.notifyDataSetChanged();
		}
	};

	public final void insertAds() {
		HashMap<Integer, AdMaterial> map;
		if(channel==null){
			map = adapter.topicSliderAds;
		}else{
			map = adapter.channelSliderAds;
		}
		// Proceeds only with exactly the two keys 2 and 4.
		if (map == null || map.size() != 2
				|| !map.containsKey(2) || !map.containsKey(4)) {
			return;
		}

		// Only the first slider subject is changed. Earlier ad items are removed first, so
		// repeated calls do not stack ads. The insertion at 4 counts the ad already placed at 2.
		// For example, with six items, ads land at 2 and 4, with two original items between them.
		for (int i = 0; i < subjects.size(); i++) {
			if ("slider".equals(subjects.get(i).getView())) {
				ArrayList<ChannelItemBean> podItems = subjects.get(i).getPodItems();
				Iterator<ChannelItemBean> subjectIterator = podItems.iterator();
				while (subjectIterator.hasNext()) {
					if ("ad".equals(subjectIterator.next().getType())) {
						subjectIterator.remove();
					}
				}
				insertAd(podItems, map.get(2), 2);
				insertAd(podItems, map.get(4), 4);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
