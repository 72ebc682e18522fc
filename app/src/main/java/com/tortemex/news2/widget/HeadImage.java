/*
 * Shows a swipeable focus-image carousel at the top of a list and offers methods that open an
 * item's detail screen. setData picks one of four modes from the runtime type of its argument,
 * builds a HeadImageAdapter for that mode's list and points currentItems at the list. As pages
 * change, the ViewFlow calls onViewSwitch and showItem, which update the title, ad mark, page
 * counter and ad statistics. Touch handling keeps horizontal swipes in the carousel and lets
 * vertical drags go to the parent. The open* methods start the detail screen for a video, a
 * channel item, an FM focus or a topic content, and openExtension routes topic links.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.code.DetailCopyActivity;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AudioDetailActivity;
import com.tortemex.news2.activity.DetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.TopicSportsActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FmChannelBean;
import com.tortemex.news2.bean.FmFocus;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.TopicContent;
import com.tortemex.news2.bean.TopicSubject;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.bean.VideoListUnit;
import com.tortemex.news2.bean.WriterChannelUnit;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean.BLT_TYPE;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.hotsell.HotSellListUnits;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.TagId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.taptwo.android.widget.ViewFlow;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import unnamed.IntentLauncher;
import unnamed.ScreenUtil;
import unnamed.ActivityRouter;
import unnamed.DocStatistics;
import unnamed.HeadImageTouchListener;
import unnamed.HeadImageClickListener;
import unnamed.HeadImageAdapter;
import unnamed.NumberFormatUtil;
import org.taptwo.android.widget.OnViewSwitchListener;
import org.taptwo.android.widget.OnViewSwitchToListener;
import unnamed.AppConfig;

/**
 * @title 头条上的焦点图.
 * @description 类描述: 展现多样化头条上的焦点图
 */
public class HeadImage extends RelativeLayout implements OnViewSwitchListener,
		OnViewSwitchToListener {

	/**
	 * 当前头图是用来装载什么数据的焦点图（1 新闻，2 专题，3 视听，4 FM）
	 */
	private int mode;

	/**
	 * Coordinates of the last ACTION_DOWN, kept so that onInterceptTouchEvent can measure how far
	 * a later move has travelled on each axis.
	 */
	private float downX;
	private float downY;
	/**
	 * Platform minimum drag distance in pixels; a vertical drag must go beyond it before the
	 * parent may take the gesture back.
	 */
	private int touchSlop;

	private HeadImageAdapter adapter;

	/* 专题 */
	private TopicSubject topicSubject = null;
	/* 视听 */
	private VideoListUnit videoListUnit = null;
	/* fm */
	private FmChannelBean fmChannelBean = null;
	private ArrayList<VideoListItem> videoItems = null;
	private ArrayList<ChannelItemBean> channelItems = null;
	private ArrayList<ChannelItemBean> topicContents = null;
	private ArrayList<FmFocus> fmFocuses = null;
	/**
	 * Points at whichever of the four lists setData filled last, so showItem and onViewSwitch can
	 * check size and element type without knowing the mode.
	 */
	ArrayList<?> currentItems = null;

	/* 当前焦点图所依附所在的栏目 */
	private Channel channel = null;

	/**
	 * Filled only for ChannelListUnit data; the other branches of setData leave it as it was.
	 */
	public List<ChannelItemBean> items = null;
	ImageView adMarkView, indexIcon;
	TextView indexView, totalView, titleView;

	public ViewFlow viewFlow;
	View shadowView;
	private ChannelListUnit channelListUnit;
	private WriterChannelUnit writerChannelUnit;
	private View touchArea, bottomBar;
	private TextView updateTimeView, commentsView;

	private String topicSport;

	/**
	 * The byte argument is unused; this builds the same view as the one-argument constructor.
	 */
	public HeadImage(Context context, byte b) {
		super(context);
		initView();
	}

	public HeadImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public HeadImage(Context context) {
		super(context);
		initView();
	}

	/**
	 * Inflates the layout into this view, caches its children, and wires the ViewFlow callbacks
	 * and the touch area's listeners; every constructor runs it.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_head_image, this);
		titleView = (TextView) findViewById(R.id.cover_title);
		adMarkView = (ImageView) findViewById(R.id.cover_ad_mark);
		indexView = (TextView) findViewById(R.id.photo_index);
		totalView = (TextView) findViewById(R.id.photo_total);
		indexIcon = (ImageView) findViewById(R.id.photo_icon);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		shadowView = findViewById(R.id.shadow);
		touchArea = findViewById(R.id.touch_area);
		bottomBar = findViewById(R.id.bottom_bar);
		updateTimeView = (TextView)findViewById(R.id.update_time);
		commentsView = (TextView)findViewById(R.id.comments_count);
		
		titleView.setVisibility(View.VISIBLE);
		indexView.setVisibility(View.VISIBLE);
		totalView.setVisibility(View.VISIBLE);
		indexIcon.setVisibility(View.VISIBLE);
		
		viewFlow.setParentType(true);
		
		// Also stores the screen width in the shared AppConfig, then sizes the carousel to that
		// width at a 16:9 ratio. For example, a 1080-pixel-wide screen gives 1080 × 0.5625 =
		// 607.5, which the int cast makes a 607-pixel-tall ViewFlow.
		AppConfig.screenWidth = ScreenUtil.getScreenWidth(
				getContext());
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				AppConfig.screenWidth,
				(int) (AppConfig.screenWidth * 0.5625f));
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		viewFlow.setLayoutParams(param);
		viewFlow.setOnViewSwitchListener(this);
		viewFlow.setOnViewSwitchToListener(this);
		// Touches and taps on the overlay area go to listener objects that are handed this view.
		touchArea.setOnTouchListener(new HeadImageTouchListener(this));
		touchArea.setOnClickListener(new HeadImageClickListener(this));
	}

	public void setList(ChannelList channels) {

	}

	/**
	 * 设置数据入口.
	 * 
	 * @param data
	 *            焦点图数据
	 */
	public synchronized final void setData(Object data) {
		// Null keeps the current mode, lists and adapter unchanged.
		if (data == null)
			return;
		// Branch order matters: any object that is not one of the first five types falls through
		// to the video branch and is cast to VideoListUnit, so an unrelated type throws
		// ClassCastException. Each branch replaces the adapter, but lists set by earlier calls are
		// not cleared.
		if (data instanceof ChannelListUnit) {
			items = ((ChannelListUnit) data).getItem();
			mode = 1;
			channelListUnit = (ChannelListUnit) data;
			this.currentItems = channelItems = channelListUnit.getItem();
			adapter = new HeadImageAdapter<ChannelItemBean>(this, channelItems,
					getContext(), (byte) 0);
			viewFlow.setAdapter(adapter);
		}

		else if (data instanceof WriterChannelUnit) {
			mode = 1;
			writerChannelUnit = (WriterChannelUnit) data;
			this.currentItems = channelItems = writerChannelUnit.getItem();
			adapter = new HeadImageAdapter<ChannelItemBean>(this, channelItems,
					getContext(), (byte) 0);
			viewFlow.setAdapter(adapter);
		}

		// 专题数据
		else if (data instanceof TopicSubject) {
			mode = 2;
			topicSubject = (TopicSubject) data;
			this.currentItems = topicContents = topicSubject.getPodItems();
			adapter = new HeadImageAdapter<ChannelItemBean>(this, topicContents,
					getContext(), (byte) 0);
			// The saved page is restored only when the list is non-empty and the index fits. With
			// 3 items, a saved position of 2 reopens page 3, while a saved 5 falls back to the
			// first page. showItem then refreshes the title and counter for the restored page.
			if (topicContents.size() != 0
					&& topicContents.size() - 1 >= topicSubject
							.getLastSelectionPosition()) {
				viewFlow.setAdapter(adapter, topicSubject.getLastSelectionPosition());
				showItem(topicSubject.getLastSelectionPosition());
			} else
				viewFlow.setAdapter(adapter);
		}
		// FM
		else if (data instanceof FmChannelBean) {
			mode = 4;
			fmChannelBean = (FmChannelBean)data;
			this.currentItems = fmFocuses
					= (ArrayList)fmChannelBean.getFocus();
			adapter = new HeadImageAdapter<FmFocus>(this, fmFocuses,
					getContext(), (byte) 0);
			viewFlow.setAdapter(adapter);
		} 
		// 热卖
		else if (data instanceof HotSellListUnits) {
			mode = 1;
			// Here the data object itself is the item list and is used directly as the ArrayList
			// of channel items.
			this.currentItems = channelItems = (ArrayList)data;
			adapter = new HeadImageAdapter<ChannelItemBean>(this,
					channelItems, getContext(), (byte) 0);
			viewFlow.setAdapter(adapter);
		} else { // 视听
			mode = 3;
			videoListUnit = (VideoListUnit) data;
			this.currentItems = videoItems = videoListUnit.getHeader();
			adapter = new HeadImageAdapter<VideoListItem>(this, videoItems,
					getContext(), (byte) 0);
			viewFlow.setAdapter(adapter);
		}
	}

	/**
	 * Collects the video's guid, full title, column name and member type into a keyed parameter
	 * map. It then hands the map to IntentLauncher with the channel field and the head-image
	 * action.
	 */
	public final void openVideoItem(View view, ArrayList<VideoListItem> itemList, int position) {
		VideoListItem item = itemList.get(position);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("extra.com.ifeng.news2.video.id", item.getMemberItem().getGuid());
		params.put("extra.com.ifeng.news2.video.title", item.getFullTitle());
		params.put("extra.com.ifeng.news2.video.column", item.getMemberItem()
				.getColumnName());
		params.put("extra.com.ifeng.news2.video.id.type", item.getMemberType());
		params.put("extra.com.ifeng.news2.video.id.from", "channellist");
		IntentLauncher.startVideoDetail(
				view.getContext(), params, channel,
				"action.com.ifeng.news2.from_head_image");
	}

	/**
	 * Packs the item's blt, title, thumbnail and page ref into a bundle, and lets ActivityRouter
	 * open the item's link with the channel field; ad items also carry tag t7.
	 */
	public final void openChannelItem(ArrayList<ChannelItemBean> list, int position) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		ChannelItemBean itemBean = list.get(position);
		// A missing blt falls back to BLT_TYPE.other.
		params.put("ifeng.page.attribute.blt", itemBean.getBlt() == null ? BLT_TYPE.other
				: itemBean.getBlt().toString());
		if (itemBean.isAd()) // 广告打点需要
			params.put("ifeng.page.attribute.tag", TagId.t7.toString());
		String title = itemBean.getTitle();
		if ("wemedia".equals(itemBean.getType())
				&& !TextUtils.isEmpty(itemBean.getJumptitle())) // 自媒体优先使用jumptitle
			title = itemBean.getJumptitle();
		params.put("title", title);
		params.put("extra.com.ifeng.news2.thumbnail", itemBean.getThumbnail());
		params.put("ifeng.page.attribute.ref", itemBean.getPageRef());
		ActivityRouter.openExtensionWithChannelBundle(
				getContext(), itemBean.getLink(),
				768, channel, IntentLauncher.toBundle(params));
	}

	@Override
	public final void onViewSwitch(View view, int position) {
		showItem(position);
		// 统计广告需要
		if (currentItems.get(position) instanceof ChannelItemBean) {
			if ("ad".equals(((ChannelItemBean) currentItems.get(position))
					.getType())) {
				GifImageView gifImageView = (GifImageView) view
						.findViewById(R.id.duanzi_iv);
				Drawable drawable = gifImageView.getDrawable();
				// 动态广告重新滑到时，未播放过半则重新播放动画
				if (drawable != null && drawable instanceof GifDrawable) {
					GifDrawable gifDrawable = (GifDrawable) drawable;
					int position_time = gifDrawable.getCurrentPosition();
					int duration = gifDrawable.getDuration();
					// Example: a 2000 ms GIF that stopped at 800 ms restarts because 800 < 1000;
					// one at 1200 ms is left as it is.
					if (position_time < duration / 2)
						gifDrawable.start();
				}
				StatisticUtil.sendAdPv(
						((ChannelItemBean) currentItems.get(position))
								.getAdId(), ((ChannelItemBean) currentItems.get(position)).getPid(),
						((ChannelItemBean) currentItems.get(position))
								.getPvurls());
			}
		} else {
			if (currentItems.get(position) instanceof TopicContent
					&& "ad"
							.equals(((TopicContent) currentItems.get(position))
									.getType()))
				StatisticUtil.sendAdPv(
						((TopicContent) currentItems.get(position)).getExtra(), null,
						((TopicContent) currentItems.get(position))
								.getExtraList());
		}
	}

	@Override
	public final void showItem(int position) {
		// A position past the end of the active list returns at once and leaves the overlay
		// showing the previous item.
		if (position >= currentItems.size())
			return;

		if (currentItems.get(position) instanceof ChannelItemBean) {
			// Only lists of channel items toggle the ad mark: it is hidden first and shown again
			// for ad items.
			adMarkView.setVisibility(View.GONE);
			if ("ad".equals(((ChannelItemBean) currentItems.get(position)).getType()))
				adMarkView.setVisibility(View.VISIBLE);
		}

		String title = "";
		// Mode picks the list that supplies the title, and any other mode leaves the title empty.
		// Mode 1 also fills the update time and the formatted comment count. Mode 2 saves the
		// position into the TopicSubject, so a later setData with the same subject reopens this
		// page.
		switch (mode) {
		case 2: {
			title = topicContents.get(position).getTitle();
			topicSubject.setLastSelectionPosition(position);
			break;
		}
		case 3: {
			title = videoItems.get(position).getTitle();
			break;
		}
		case 1: {
			title = channelItems.get(position).getTitle();
			updateTimeView.setText(channelItems.get(position).getUpdateTime());
			commentsView.setText(NumberFormatUtil.format(channelItems.get(position).getCommentsall()));
			break;
		}
		case 4: {
			title = fmFocuses.get(position).getBannerTitle();
			break;
		}
		}

		// The title goes through StringUtil.getStr with 18 before the emptiness check. An empty
		// result hides the title with INVISIBLE, which keeps its layout space.
		title = StringUtil.getStr(title, 18);
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.INVISIBLE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}

		// The counter font is loaded from the bundled asset on every call.
		Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(),
				"GOTHIC_0.TTF");
		String size = "" + currentItems.size();
		// A single item hides the counter entirely. Otherwise it shows the one-based position over
		// the total, so position 2 of 5 items reads 3 and 5.
		if (TextUtils.isEmpty(size) || 1 == currentItems.size()) {
			indexView.setVisibility(View.GONE);
			totalView.setVisibility(View.GONE);
			indexIcon.setVisibility(View.GONE);
		} else {
			// 设置图片数目
			indexView.setVisibility(View.VISIBLE);
			indexView.setText("" + (position + 1));
			totalView.setVisibility(View.VISIBLE);
			totalView.setText("" + currentItems.size());
			totalView.setTypeface(typeFace);
			indexView.setTypeface(typeFace);
			indexIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float distanceX = Math.abs(x - downX);
			float distanceY = Math.abs(y - downY);
			if (distanceX < distanceY && distanceY > touchSlop) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}

	/**
	 * Redraws the pages from the adapter's list; does nothing before the first setData.
	 */
	public void refresh() {
		if (adapter != null)
			adapter.notifyDataSetChanged();

	}

	/**
	 * Static, so it uses only the tapped view's context, which must be an Activity for the
	 * transition cast. Web focuses open AdDetailActivity with URL and title, and fmplay focuses
	 * open AudioDetailActivity with the redirect id. Any other type starts nothing but still
	 * applies the transition, and a null entry does nothing.
	 */
	public static void openFmFocus(View view, ArrayList<FmFocus> list,
			int position) {
		FmFocus fmFocus = list.get(position);
		if (fmFocus != null) {
			Intent intent = new Intent();
			if ("web".equals(fmFocus.getRedirectType())) {
				intent.setClass(view.getContext(), AdDetailActivity.class);
				intent.putExtra("URL", fmFocus.getActivityUrl());
				intent.putExtra("title", fmFocus.getBannerTitle());
				view.getContext().startActivity(intent);
			} else if ("fmplay".equals(fmFocus.getRedirectType())) {
				intent.setClass(view.getContext(),
						AudioDetailActivity.class);
				intent.putExtra("audioId",
						fmFocus.getRedirectId());
				intent.putExtra("ifeng.page.attribute.ref",
						"fm");
				view.getContext().startActivity(intent);
			}
			((Activity) view.getContext()).overridePendingTransition(
					R.anim.enter, R.anim.stay);
		}
	}

	/**
	 * These static getters read the private per-mode lists and the mode of a given instance. A
	 * list is null until setData has filled that mode, and it keeps its contents after a later
	 * call switches mode, so check getMode first.
	 */
	public static ArrayList getChannelItems(HeadImage headImage) {

		return headImage.channelItems;
	}

	public static ArrayList getFmFocuses(HeadImage headImage) {

		return headImage.fmFocuses;
	}

	public static int getMode(HeadImage headImage) {

		return headImage.mode;
	}

	public static ArrayList getVideoItems(HeadImage headImage) {

		return headImage.videoItems;
	}
	
	public static ArrayList getTopicContents(HeadImage headImage) {

		return headImage.topicContents;
	}

	/**
	 * Ad contents launch in a new task, either in a viewing app or in AdDetailActivity. All other
	 * contents are routed through openExtension with the topic id as the statistic id.
	 */
	public final void openTopicContent(Context context,
			ArrayList<TopicContent> list, int position) {
		TopicContent content = list.get(position);
		if (content != null) {
			if ("ad".equals(content.getType())) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The scheme-specific part begins with the two slashes after the colon, and
				// substring(2) drops them to leave the target address.
				String url = Uri.parse(content.getId())
						.getEncodedSchemeSpecificPart().substring(2);
				// A browser scheme hands the address to any app that can view it; every other
				// scheme shows it in AdDetailActivity with the content title.
				if ("browser".equals(Uri.parse(content.getId()).getScheme())) {
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
				} else {
					intent.setClass(context, AdDetailActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", content.getTitle());
				}
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.enter,
						R.anim.stay);
			} else {
				openExtension(context, content.getLinks(),
						content.getTopicId());
			}
		}
	}

	/**
	 * Walks the links in order and skips null entries. The first doc link is recorded with
	 * DocStatistics and opened as an article, which ends the method, so later links are ignored.
	 * Other types get statisticId as their category and are tried through ActivityRouter until one
	 * opens.
	 */
	private void openExtension(Context context, ArrayList<Extension> links,
			String statisticId) {
		Channel channel;
		if (links != null) {
			for (Extension extension : links) {
				if (extension == null || "doc".equals(extension.getType())) {
					if (extension != null && "doc".equals(extension.getType())) {
						DocStatistics.record(extension.getUrl());
						// With no topicSport set, a TopicSportsActivity host starts the detail
						// screen directly with a null channel; other hosts go through
						// IntentLauncher.startDocDetail.
						if (TextUtils.isEmpty(topicSport)) {
							if (context instanceof TopicSportsActivity) {
								String id = extension.getUrl();
								String thumbnail = extension.getThumbnail();
								String intro = extension.getIntroduction();
								// AppConfig.useDetailCopy switches every detail launch here
								// between DetailCopyActivity and DetailActivity.
								Intent intent = new Intent(context, AppConfig.useDetailCopy ? DetailCopyActivity.class
										: DetailActivity.class);
								intent.setAction("action.com.ifeng.news2.from_head_image");
								intent.putExtra("extra.com.ifeng.news2.id", id);
								intent.putExtra("id", id);
								intent.putExtra("ifeng.page.attribute.ref", statisticId);
								intent.putExtra("extra.com.ifeng.news2.channel", (Parcelable) null);
								intent.putExtra("extra.com.ifeng.news2.thumbnail", thumbnail);
								intent.putExtra("extra.com.ifeng.news2.introduction", intro);
								((Activity) context).startActivity(intent);
								((Activity) context).overridePendingTransition(R.anim.enter, R.anim.stay);
							} else {
								IntentLauncher.startDocDetail(context,  extension.getUrl(),
										extension.getThumbnail(), extension.getIntroduction(), null, 
										"action.com.ifeng.news2.form_topic2");
							}
							return;
						} else {

							String id = extension.getUrl();
							String thumbnail = extension.getThumbnail();
							String intro = extension.getIntroduction();

							// With topicSport set, the channel comes from the news fragment when
							// it is the front fragment of the main tab activity, and is null
							// otherwise; topicSport goes along as an extra.
							if (context instanceof IfengTabMainActivity
									&& ((IfengTabMainActivity) context).getCurrentFragment() instanceof IfengNewsFragment) {
								channel = ((IfengNewsFragment) ((IfengTabMainActivity) context)
										.getCurrentFragment()).getCurrentChannel();
							} else {
								channel = null;
							}

							String sport = topicSport;
							Intent intent = new Intent(context, AppConfig.useDetailCopy ? DetailCopyActivity.class
									: DetailActivity.class);
							intent.setAction("action.com.ifeng.news2.form_topic2");
							intent.putExtra("extra.com.ifeng.news2.id", id);
							intent.putExtra("extra.com.ifeng.news2.channel", channel);
							intent.putExtra("extra.com.ifeng.news2.thumbnail", thumbnail);
							intent.putExtra("extra.com.ifeng.news2.introduction", intro);
							intent.putExtra("extra.com.ifeng.news2.topic_sports", sport);
							((Activity) context).startActivity(intent);
							((Activity) context).overridePendingTransition(
									R.anim.enter, R.anim.stay);
							return;
						}
					}
					// Reached only for null extensions, since doc extensions always return above.
					continue;
				}

				if (statisticId != null) {
					extension.setCategory(statisticId);
				}

				// When the news fragment is not in front, a temporary channel is built that
				// carries only the statistic id. The loop stops at the first extension that
				// ActivityRouter reports as opened.
				if (!(context instanceof IfengTabMainActivity)
						|| !(((IfengTabMainActivity) context).getCurrentFragment() instanceof IfengNewsFragment)) {
					channel = new Channel();
					channel.setStatistic(statisticId);
					if (ActivityRouter.openExtensionWithCodeChannel(context, extension,
							1792, channel, 0))
						break;
				} else if (ActivityRouter.openExtensionWithCodeChannel(context, extension,
						768,
						((IfengNewsFragment) ((IfengTabMainActivity) context).getCurrentFragment()).getCurrentChannel(), 0))
					break;
			}
		}
	}
}
