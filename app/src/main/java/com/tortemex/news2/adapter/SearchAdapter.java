/*
 * Backs a search screen list in one of two modes fixed at construction: RECOMMEND_SEARCH shows
 * channel names with an add/remove toggle, and HISTORY_SEARCH shows at most HISTORY_SIZE past
 * queries. The mode picks both the row layout and the bind routine. When the context is
 * SearchNewsActivity, each recommended row links to SearchChannelActivity and toggles a channel
 * subscription through ChannelUtils.switchChannel, whose callbacks swap the button icon and the
 * bean's flag. mBoundBeans and resetRecommendStatus together keep that flag in step with the
 * subscription list.
 */
package com.tortemex.news2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.activity.SearchNewsActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SearchBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.StatisticUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import unnamed.AppConfig;
import unnamed.DensityUtil;

public class SearchAdapter extends BaseAdapter {
	private static final String TAG = "--------search-------";
	/* 默认显示的搜索数量 **/
	public static final int LOAD_SIZE = 10;

	/** 历史搜索 */
	public static final int HISTORY_SIZE = 4;

	public static final int RECOMMEND_SEARCH = 2;

	public static final int HISTORY_SEARCH = 3;

	public static final int INSERT_CHANNEL_POSITION = 4;

	private ArrayList<SearchBean> mContents;
	private ArrayList<SearchBean> mMoreContents;
	private Context mContext;
	private int mType;
	private float recommendSize;
	/** Beans whose flag already holds the next tap's action (flipped on their first bind). */
	private final Set<SearchBean> mBoundBeans = Collections.newSetFromMap(new IdentityHashMap<SearchBean, Boolean>());
	/**
	 * The mode must be one of the type constants, since it decides how the initial contents are
	 * stored and which layout each row inflates.
	 */
	public SearchAdapter(Context context, ArrayList<SearchBean> contents, int type){
		mContext = context;
		mType = type;
		initContents(contents, mType);
		recommendSize = mContext.getResources().getDimension(R.dimen.searchRecommend) - DensityUtil.dpToPx(mContext, 1.0F);

	}

	/**
	 * In recommend mode an existing list is refilled in place rather than replaced; history mode
	 * keeps only the first HISTORY_SIZE entries; any other mode keeps the caller's list as is.
	 */
	public void initContents(ArrayList<SearchBean> contents, int type){
		switch (type) {
		case RECOMMEND_SEARCH:
			//局部刷新
			if(mContents==null){
				mContents = contents;
			}else{
				mContents.clear();
				mContents.addAll(contents);
			}
			break;
		case HISTORY_SEARCH:
			interceptContents(contents, HISTORY_SIZE);
			break;
		default:
			mContents = contents;
			break;
		}
	}

	private void interceptContents(ArrayList<SearchBean> contents, int interceptSize){
		// With 7 entries and a limit of 4, a new list holding indexes 0 to 3 is stored; with 4 or
		// fewer, the caller's own list is kept.
		if(contents.size() > interceptSize){
			mContents = getSubList(contents, 0, interceptSize);
		}else {
			mContents = contents;
		}
	}

	private ArrayList<SearchBean> getSubList(ArrayList<SearchBean> contents, int begin, int end){
		ArrayList<SearchBean> subList = new ArrayList<SearchBean>();
		for(int i = begin; i < end;i++){
			subList.add(contents.get(i));
		}
		return subList;
	}

	private int getResource(int position){
		int res = 0;
		// The layout depends only on the mode, not on the position, so every row in one adapter
		// shares a layout and recycled views always match.
		switch (mType) {
		case RECOMMEND_SEARCH:
			res = R.layout.search_recommend_catagory;
			break;
		case HISTORY_SEARCH:
			res = R.layout.search_hot_words_text;
			break;
		default:
			break;
		}
		return res;
	}

	@Override
	public int getCount() {
		return mContents.size();
	}

	@Override
	public Object getItem(int position) {
		return mContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views keep their RecommendHolder in the view tag, so findViewById runs only
		// once per inflated row.
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(getResource(position), null);
		}
		renderConvertView(position, convertView);
		return convertView;
	}

	private void renderConvertView(final int position, View convertView) {
		RecommendHolder holder = RecommendHolder.fromView(convertView);
		switch (mType) {
		case RECOMMEND_SEARCH:
			bindRecommendView(holder,position);
			break;
		case HISTORY_SEARCH:
			bindHotView(holder,position);
			break;
		default:
			break;
		}

	}

	/** 历史热点数据 */
	private void bindHotView(RecommendHolder holder, int position) {
		
	}
	
	/** 推荐数据 */
	private void bindRecommendView(final RecommendHolder holder, final int position) {
		// Only the label is bound for other contexts; click handlers and the add/remove icon are
		// set up just when hosted by SearchNewsActivity.
		holder.hotwordTxt.setText(mContents.get(position).getContent());
		if(mContext instanceof SearchNewsActivity){
			/**添加删除频道*/
			holder.rightLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the subscription limit is reached and the flag says this tap would add,
					// the tap only shows a toast; removing still works at the limit.
					if(AppConfig.subscriptionBean.isChannelUpperLimit() && mContents.get(position).isAddChannel()){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.subscribe_add_fail),Toast.LENGTH_SHORT).show();
					}else{
						changeChannelState(mContents.get(position), holder.btnImg);
					}
				}
			});
			holder.leftLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mContext instanceof SearchNewsActivity){
						// Opens the channel search for this row's text, tagging the page reference
						// and using a slide-in transition when the context is an Activity.
						Intent channelList = new Intent(mContext,SearchChannelActivity.class);
						channelList.putExtra("ifeng.page.attribute.ref",StatisticUtil.StatisticPageType.noid.toString());
						channelList.putExtra("query", mContents.get(position).getContent());
						mContext.startActivity(channelList);
						if(mContext instanceof Activity){
							((Activity)mContext).overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
						}
					}
				}
			});
			initchangeChannelState(mContents.get(position), holder.btnImg);
		}
	}
	/**
	 * 改变推荐频道对应的添加或删除状态
	 * @param bean 推荐频道
	 * @param btnImg
	 */
	private void changeChannelState(final SearchBean bean, final ImageView btnImg) {
		// The channel is switched by its upper-cased name, or by an empty string when the content
		// is empty; the callbacks below update the icon and flag only after the result is known.
		ChannelUtils.switchChannel(mContext,TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent().toUpperCase(),new ChannelUtils.SwitchCahnnelCallback() {

			@Override
			public void postExecut() {

			}

			@Override
			public void addFail() {
				Toast.makeText(mContext, R.string.subscribe_add_fail,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void addSuccess() {
				// After a successful add, the button turns into remove and the flag is set false,
				// so the next tap removes.
				TypedValue tv = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.channel_remove_attr, tv, true);
				btnImg.setImageDrawable(mContext.getResources().getDrawable(tv.resourceId));
				bean.setIsAddChannel(false);
				Toast.makeText(mContext,String.format(mContext.getString(R.string.search_channel_added), TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent().toUpperCase()),Toast.LENGTH_SHORT).show();
				new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.btnrecmd).builder().runStatistics();
			}

			@Override
			public void deleteSuccess() {
				// After a successful delete, the button turns back into add and the flag is set
				// true, so the next tap adds again.
				TypedValue tv = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.channel_add_attr, tv, true);
				btnImg.setImageDrawable(mContext.getResources().getDrawable(tv.resourceId));
				bean.setIsAddChannel(true);
				Toast.makeText(mContext, String.format(mContext.getString(R.string.search_remove_toast), bean.getContent()),Toast.LENGTH_SHORT).show();
			}

			@Override
			public void osFail() {
				Toast.makeText(mContext,R.string.subscribe_os_fail,Toast.LENGTH_SHORT).show();
			}});
	}

	private void initchangeChannelState(SearchBean bean, ImageView btnImg) {
		// add returns true only on a bean's first bind, so the first bind inverts the flag and
		// later binds keep it. A subscribed bean set true by resetRecommendStatus shows the remove
		// icon and becomes false on first bind; one set false shows the add icon and becomes true.
		// Later binds show remove for false and add for true.
		if (mBoundBeans.add(bean) == bean.isAddChannel()) {
			TypedValue tv = new TypedValue();
			mContext.getTheme().resolveAttribute(R.attr.channel_remove_attr, tv, true);
			btnImg.setImageDrawable(mContext.getResources().getDrawable(tv.resourceId));
			bean.setIsAddChannel(false);
			generateChannel(bean.getContent());
		} else {
			TypedValue tv = new TypedValue();
			mContext.getTheme().resolveAttribute(R.attr.channel_add_attr, tv, true);
			btnImg.setImageDrawable(mContext.getResources().getDrawable(tv.resourceId));
			bean.setIsAddChannel(true);
		}
	}

	public static Channel generateChannel(String keyword) {
		Channel channel = new Channel();
		channel.setChannelName(keyword);
		try {
			// The keyword is UTF-8 URL-encoded into the channel URL format; if formatting or
			// encoding throws, the channel comes back with only its name set.
			channel.setChannelUrl(String.format(AppConfig.channelUrlFormat, URLEncoder.encode(keyword, "UTF-8")));
			channel.setChannelUrl(channel.getChannelUrl());
			channel.setFrom("search");
		} catch (Exception e) {
		}
		return channel;
	}
	static class RecommendHolder{
		public TextView hotwordTxt;
		public ImageView btnImg;
		private RelativeLayout leftLayout,rightLayout;
		/**
		 * Reuses the holder stored in the view's tag, creating and attaching one on the first bind
		 * of a view.
		 */
		public static RecommendHolder fromView(View convertView){
			RecommendHolder holder = (RecommendHolder) convertView.getTag();
			if(holder == null){
				holder = new RecommendHolder();
				holder.hotwordTxt = (TextView) convertView.findViewById(R.id.hotword_txt);
				holder.btnImg = (ImageView) convertView.findViewById(R.id.recommend_btn_img);
				holder.leftLayout=(RelativeLayout) convertView.findViewById(R.id.recommend_btn_left);
				holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.recommend_btn_right);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

	/**
	 * Appends the extra entries, if any, to the shown list and refreshes; it is synchronized so
	 * two calls cannot interleave their additions.
	 */
	public synchronized void loadMore(){
		if(mMoreContents!=null){
			mContents.addAll(mMoreContents);
			notifyDataSetChanged();
		}
	}
	/**
	 * 重置推荐频道数据。与已订阅频道相匹配
	 */
	public void resetRecommendStatus() {
		// Clearing mBoundBeans makes every bean be treated as first bound again, so the flags set
		// below are inverted on the next draw into the tap action each row's icon shows.
		if (mContents != null && mContents.size() > 0) {
			mBoundBeans.clear();
			for (SearchBean tempBean : mContents) {
				if (AppConfig.subscriptionBean.isOrderChannel(tempBean.getContent())) {
					tempBean.setIsAddChannel(true);
				} else {
					tempBean.setIsAddChannel(false);
				}
			}

			notifyDataSetChanged();
		}
	}
}
