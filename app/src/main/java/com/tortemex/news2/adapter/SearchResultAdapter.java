/*
 * Renders a mixed list of search results in which each item's custom type decides how it is drawn.
 * Items with the default custom type are delegated to a channel render handler picked by their
 * adapter type, which supplies both layout and binding; every other custom type has its own layout
 * and a render method here that fills a holder cached in the view's tag. The current search key,
 * set in the constructor or by bindSearchKeyWord, is pushed into items that need highlighting and
 * passed along when a row opens a channel or detail page. Subscription taps on channel and
 * we-media rows update their icons from asynchronous callbacks, and resetSubscriptionStatus
 * refreshes we-media items from the stored subscription state.
 */
package com.tortemex.news2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.activity.SearchDetailActivity;
import com.tortemex.news2.activity.SearchNewsActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.bean.SearchResultItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.handler.BaseChannelRenderHandler;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.SubscriptionUtil;
import com.tortemex.news2.widget.IfengFlowLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.form.BasePageAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ImageOverlayUtil;
import unnamed.AppConfig;
import unnamed.DrawableLoader;
import unnamed.UserAccountPrefs;

public class SearchResultAdapter extends BasePageAdapter<SearchResultItemBean> {

	/**
	 * The key behind the current results; it is used for highlighting, channel subscription and
	 * the extras of launched pages, so it must be rebound with bindSearchKeyWord when a new search
	 * runs.
	 */
	private String mSearchedKey;
	/**
	 * Set to true once a we-media subscription request completes; nothing in this class clears it,
	 * so callers read it with isToggled and reset it with setToggle.
	 */
	private boolean toggled = false;
	private RecommendSearchItemListener mListener;
	/**
	 * Referrer passed to the login page; only toLoginActivity reads it.
	 */
	private String pageId;

	public SearchResultAdapter(Context ctx, String pageId, String searchKey) {
		super(ctx);
		this.pageId = pageId;
		this.mSearchedKey = searchKey;
		this.items = new ArrayList<>();
	}

	public void bindSearchKeyWord(String searchKey) {
		this.mSearchedKey = searchKey;
	}

	public void setOnRecommendSearchItemListener(RecommendSearchItemListener listener) {
		this.mListener = listener;
	}

	/**
	 * TYPE_DEFAULT (0) means the item is drawn by a channel render handler chosen by its adapter
	 * type, while 32 to 36 select the layouts and render methods of this class.
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_CHANNEL = 32;
	public static final int TYPE_TOP = 33;
	public static final int TYPE_WEMEDIA_SUBSCRIBE = 34;
	public static final int TYPE_CHECK_MORE = 35;
	public static final int TYPE_RECOMMEND_SEARCH = 36;
	private static final int TYPE_COUNT = 36;

	@Override
	public int getItemViewType(int position) {
		final SearchResultItemBean itemBean = getItem(position);
		// Default items report their adapter type, so rows from different channel handlers get
		// separate recycling pools; other items report their custom type. For example, an item
		// with custom type 0 and adapter type 5 reports 5, while a TYPE_TOP item reports 33
		// whatever its adapter type.
		return itemBean.getCustomType() == TYPE_DEFAULT ? getItem(position).getAdapterType() : itemBean.getCustomType();
	}

	@Override
	public int getViewTypeCount() {
		// Android list adapters require every value from getItemViewType to lie from 0 up to, but
		// not including, this count, here 36 + 32 = 68, so the adapter types of default items must
		// also stay below 68.
		return TYPE_COUNT + 32;
	}

	@Override
	protected int getResource(int position) {
		// A custom type outside the switch leaves the layout id at 0.
		int layoutId = 0;
		SearchResultItemBean itemBean = getItem(position);
		switch (itemBean.getCustomType()) {
			case TYPE_DEFAULT:
				BaseChannelRenderHandler handler = BaseChannelRenderHandler.getHandler(itemBean.getAdapterType());
				layoutId = handler.getLayoutResource();
				break;
			case TYPE_CHANNEL:
				layoutId = R.layout.layout_search_channel;
				break;
			case TYPE_CHECK_MORE:
				layoutId = R.layout.layout_search_check_more;
				break;
			case TYPE_TOP:
				layoutId = R.layout.layout_search_top;
				break;
			case TYPE_WEMEDIA_SUBSCRIBE:
				layoutId = R.layout.layout_search_wemedia;
				break;
			case TYPE_RECOMMEND_SEARCH:
				layoutId = R.layout.layout_search_recommend_item;
				break;
		}
		return layoutId;
	}

	@Override
	protected void renderConvertView(int position, View convertView) {
		final SearchResultItemBean item = getItem(position);
		// Highlighting items receive the current key before binding, so the handler or renderer
		// sees the latest search, not the key the item was built with.
		if (item.isNeedColor()) {
			item.setQuery(mSearchedKey);
		}

		// Default items are bound entirely by their handler and never use SearchResultViewHolder.
		if (item.getCustomType() == TYPE_DEFAULT) {
			BaseChannelRenderHandler handler = BaseChannelRenderHandler.getHandler(item.getAdapterType());
			handler.bindView(ctx, convertView, position, item, null);
		} else {
			// One holder type serves all custom layouts, so each field is found only when the
			// current layout has that view and stays null otherwise; each render method reads just
			// the fields of its own layout.
			final SearchResultViewHolder holder = SearchResultViewHolder.obtain(convertView);
			switch (item.getCustomType()) {
				case TYPE_CHANNEL:
					//  render 搜索 信源模块
					renderChannelContent(item, convertView, holder);
					break;
				case TYPE_TOP:
					//  render 搜索 headline
					renderTopContent(item, convertView, holder);
					break;
				case TYPE_WEMEDIA_SUBSCRIBE:
					//  render 搜索 自媒体模块
					renderWeMediaContent(item, convertView, holder);
					break;
				case TYPE_CHECK_MORE:
					//  render 搜索结果 底部 查看更多
					renderCheckMore(item, convertView, holder);
					break;
				case TYPE_RECOMMEND_SEARCH:
					//  render 推荐搜索
					renderRecommendSearchContent(item, convertView, holder);
					break;
				default:
					break;
			}
		}
	}

	//  render 推荐搜索
	private void renderRecommendSearchContent(final SearchResultItemBean item, View convertView, SearchResultViewHolder holder) {
		String checkMoreText = item.getText();
		final List<String> recommendKeys = item.getRecLists();
		// A missing label falls back to an empty string so a recycled row never keeps the previous
		// label.
		holder.recommendCheckMoreText.setText(TextUtils.isEmpty(checkMoreText) ? "" : checkMoreText);
		Iterator<String> iterator = recommendKeys.iterator();
		// Keys added on an earlier render are removed first because the flow layout is reused by
		// recycled rows; without this each render would append another full set.
		holder.recommendFlowLayout.removeAllViews();
		while (iterator.hasNext()) {
			final String key = iterator.next();
			// Blank keys are skipped, so a list holding only empty strings leaves the flow layout
			// empty.
			if (TextUtils.isEmpty(key)) {
				continue;
			}

			View rootView = View.inflate(ctx, R.layout.recommend_search_item, null);
			TextView recommendKeyTextView = (TextView) rootView.findViewById(R.id.recommend_label_item_text);
			recommendKeyTextView.setText(key);
			// Each chip captures its own key; a tap passes that key to the listener and does
			// nothing when no listener is set.
			recommendKeyTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onRecommendSearchItemClickListener(key);
					}
				}
			});
			holder.recommendFlowLayout.addView(rootView);
		}
	}

	/**
	 * render 信源模块
	 */
	private void renderChannelContent(final SearchResultItemBean item, View convertView, final SearchResultViewHolder holder) {
		holder.channelNameText.setText(Html.fromHtml(item.getText()));

		if (item.isCutlineShow()) {
			holder.channelCutLine.setVisibility(View.VISIBLE);
		} else {
			holder.channelCutLine.setVisibility(View.GONE);
		}

		// 给频道项添加点击事件 跳转到SearchChannelActivity
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows whose channel type is "source" ignore taps; any other type records a
				// check-more statistic and opens SearchChannelActivity with the list type, the
				// title and the current key as both query and sw.
				if (!"source".equals(item.getChannelType())) {
					runCheckMoreActionStatistics();
					Intent intent = new Intent(ctx, SearchChannelActivity.class);
					intent.putExtra("search_type", item.getListType());
					intent.putExtra("query", mSearchedKey);
					intent.putExtra("title", item.getTitle());
					intent.putExtra("sw", mSearchedKey);
                    intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srh.toString());
					ctx.startActivity(intent);
					// The slide-in transition is applied only when the context is an Activity,
					// since the override is an Activity method.
					if (ctx instanceof Activity) {
						((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}
			}
		});

		// The icon reflects whether the searched key is an ordered channel, with separate day and
		// night drawables for the adding and added states.
		if (!AppConfig.subscriptionBean.isOrderChannel(mSearchedKey)) {
			if (AppConfig.nightMode) {
				holder.channelSubscriptionImage.setImageResource(R.drawable.tag_search_channel_adding_night);
			} else {
				holder.channelSubscriptionImage.setImageResource(R.drawable.tag_search_channel_adding_day);
			}
		} else {
			if (AppConfig.nightMode) {
				holder.channelSubscriptionImage.setImageResource(R.drawable.tag_search_channel_added_night);
			} else {
				holder.channelSubscriptionImage.setImageResource(R.drawable.tag_search_channel_added_day);
			}
		}

		holder.channelSubscriptionImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The channel name is the searched key in upper case, or an empty string when
				// there is no key; the callbacks change only this row's icon and show toasts, and
				// the other rows are not redrawn.
				ChannelUtils.switchChannel(ctx, TextUtils.isEmpty(mSearchedKey) ? "" : mSearchedKey.toUpperCase(), new ChannelUtils.SwitchCahnnelCallback() {
					@Override
					public void postExecut() {
					}

					@Override
					public void addSuccess() {
						Toast.makeText(ctx, String.format(ctx.getString(R.string.search_channel_added), TextUtils.isEmpty(mSearchedKey) ? "" : mSearchedKey.toUpperCase()), Toast.LENGTH_SHORT).show();
						new ActionStatistic.Builder()
								.addType(StatisticUtil.StatisticRecordAction.btnrecmd)
								.addId(mSearchedKey)
								.addLoc("ssub")
								.builder().runStatistics();
						// The subscription state is read after the add has reported success and is
						// passed to the chsub record.
						boolean isSubscribe = AppConfig.subscriptionBean.isOrderChannel(mSearchedKey);
						StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.chsub, mSearchedKey, isSubscribe);
						if (AppConfig.nightMode) {
							holder.channelSubscriptionImage.setImageResource(R.drawable.tag_search_channel_added_night);
						} else {
							holder.channelSubscriptionImage.setImageResource(R.drawable.tag_search_channel_added_day);
						}
					}

					@Override
					public void addFail() {
						Toast.makeText(ctx, ctx.getResources().getString(R.string.subscribe_add_fail), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void deleteSuccess() {
						if (AppConfig.nightMode) {
							holder.channelSubscriptionImage.setImageResource(R.drawable.tag_search_channel_adding_night);
						} else {
							holder.channelSubscriptionImage.setImageResource(R.drawable.tag_search_channel_adding_day);
						}
					}

					@Override
					public void osFail() {
						Toast.makeText(ctx, R.string.subscribe_os_fail, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * render 搜索 headline
	 */
	private void renderTopContent(SearchResultItemBean itemBean, View convertView, SearchResultViewHolder holder) {
		// An empty headline hides both the title and its divider, so a recycled row does not keep
		// the last title.
		if (!TextUtils.isEmpty(itemBean.getText())) {
			holder.topTitleText.setVisibility(View.VISIBLE);

			holder.topDivideLine.setVisibility(View.VISIBLE);
			holder.topTitleText.setText(Html.fromHtml(itemBean.getText()));
		} else {
			holder.topTitleText.setVisibility(View.GONE);
			holder.topDivideLine.setVisibility(View.GONE);
		}
	}

	/**
	 * render 搜索 自媒体模块
	 */
	private void renderWeMediaContent(final SearchResultItemBean itemBean, View convertView, final SearchResultViewHolder holder) {
		String wemeidaName = itemBean.getCatename();
		String subscribeCount = itemBean.getCountSubscriptionStr();
		String wemeidaDescription = itemBean.getDescription();

		holder.wemediaChannelNameText.setText(wemeidaName);
		holder.subscriptionCountText.setText(subscribeCount);
		holder.wemediaDescriptionText.setText(wemeidaDescription);

		ImageOverlayUtil.setMask(ctx, holder.wemediaThumbnailImage, AppConfig.nightMode);
		// Same photo rule as other thumbnails: the image is cleared when the photo mode is not
		// VISIBLE_PATTERN and the logo URL is not loadable, otherwise the logo URL is loaded.
		if (PhotoModeUtil.getPhotoMode(ctx) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
				&& !DrawableLoader.isLoadable(itemBean.getLogo())) {
			holder.wemediaThumbnailImage.setImageDrawable(null);
		} else {
			holder.wemediaThumbnailImage.setImageUrl(itemBean.getLogo());
		}

		// Shows the add icon for an unsubscribed category and the delete icon for a subscribed
		// one, in day or night style.
		if (!isWeMediaSubscribed(itemBean)) {
			if (AppConfig.nightMode) {
				holder.subscriptionImage.setImageResource(R.drawable.subscription_add_night);
			} else {
				holder.subscriptionImage.setImageResource(R.drawable.subscription_add);
			}
		} else {
			if (AppConfig.nightMode) {
				holder.subscriptionImage.setImageResource(R.drawable.subscription_delete_night);
			} else {
				holder.subscriptionImage.setImageResource(R.drawable.subscription_delete);
			}
		}

		holder.subscriptionImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing a subscription requires a logged-in user; otherwise the login page
				// opens, and an empty category id makes the tap do nothing.
				if (UserAccountPrefs.getInstance().isLoggedIn()) {
					String id = itemBean.getCateid();
					if (!TextUtils.isEmpty(id)) {
						// Captured once at tap time, this state drives the request, the loading
						// indicator and both callbacks: for an already subscribed item unsubscribe
						// is called, loadComplete then shows the add icon, and loadFail restores
						// the delete icon.
						final boolean isUnSubscription = isWeMediaSubscribed(itemBean);
						SubscriptionUtil.showLoading(holder.subscriptionImage, isUnSubscription, true);
						SubscriptionUtil.LoadDataOnlineCallback loadDataOnlineCallback =
								new SubscriptionUtil.LoadDataOnlineCallback() {
									@Override
									public void loadComplete() {
										SubscriptionUtil.showLoading(holder.subscriptionImage, isUnSubscription, false);
										// Only a completed request sets the flag; a failed one
										// leaves it unchanged.
										setToggle(true);
										int res;
										if (!isUnSubscription) {
											res = R.drawable.subscription_delete;
										} else {
											res = R.drawable.subscription_add;
										}
										holder.subscriptionImage.setImageResource(res);
									}

									@Override
									public void loadFail() {
										SubscriptionUtil.showLoading(holder.subscriptionImage, isUnSubscription, false);
										int res;
										if (isUnSubscription) {
											res = R.drawable.subscription_delete;
										} else {
											res = R.drawable.subscription_add;
										}
										holder.subscriptionImage.setImageResource(res);
									}
								};
						if (!isUnSubscription) {
							SubscriptionUtil.subscribe(id, false, itemBean.getType(), loadDataOnlineCallback);
						} else {
							SubscriptionUtil.unsubscribe(id, false, itemBean.getType(), loadDataOnlineCallback);
						}
					}
				} else {
					toLoginActivity();
				}
			}
		});

		// A tap elsewhere on the row opens the we-media detail page for this category id and name,
		// with the search page id as referrer.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubscriptionDetailNewActivity.launch(ctx, "weMedia", itemBean.getCateid(), itemBean.getCatename(),
						"", StatisticUtil.SpecialPageId.srh.toString(), "");
			}
		});
	}

	private boolean isWeMediaSubscribed(@NonNull SearchResultItemBean itemBean) {
		// Looks up the live subscription state by category id, not the item's checked flag.
		return SubscriptionUtil.isSubscribed(itemBean.getCateid());
	}

	private void toLoginActivity() {
		// Requires the context to be an Activity, and the login result returns to it with request
		// code 101.
		Intent intent = new Intent(ctx, AccountLoginActivity.class);
		intent.putExtra("UserCenter", false);
		intent.putExtra("ifeng.page.attribute.ref", pageId);

		((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		((Activity) ctx).startActivityForResult(intent, 101);
	}

	/**
	 * render 查看更多
	 */
	private void renderCheckMore(final SearchResultItemBean itemBean, View convertView, SearchResultViewHolder holder) {
		holder.checkMoreText.setText(itemBean.getText());
		// A tap records the check-more statistic and opens SearchDetailActivity with the same
		// extras as a channel row, using the current key as both query and sw.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runCheckMoreActionStatistics();
				runCheckMoreActionStatistics();
				Intent intent = new Intent(ctx, SearchDetailActivity.class);
				intent.putExtra("search_type", itemBean.getListType());
				intent.putExtra("query", mSearchedKey);
				intent.putExtra("title", itemBean.getTitle());
				intent.putExtra("sw", mSearchedKey);
                intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srh.toString());
				ctx.startActivity(intent);
				if (ctx instanceof Activity) {
					((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
	}

	private void runCheckMoreActionStatistics() {
		// The statistic carries only the srhmo action type, with no id or keyword.
		ActionStatistic actionStatistics = new ActionStatistic.Builder()
				.addType(StatisticUtil.StatisticRecordAction.srhmo)
				.builder();
		actionStatistics.runStatistics();
	}

	public void clear() {
		// Notifies only when something was removed, so clearing an empty adapter triggers no
		// redraw.
		if (items != null && !items.isEmpty()) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	public boolean isToggled() {
		return toggled;
	}

	public void setToggle(boolean toogle) {
		this.toggled = toogle;
	}

	public void resetSubscriptionStatus() {
		// Only we-media rows are refreshed, with their checked flag set from the stored
		// subscription state for their category id; the whole list is then redrawn, and an empty
		// list triggers no redraw.
		if (items != null && items.size() > 0) {
			for (SearchResultItemBean resultItemBean : items) {
				if (resultItemBean.getCustomType() == TYPE_WEMEDIA_SUBSCRIBE) {
					resultItemBean.setChecked(SubscriptionUtil.isSubscribed(resultItemBean.getCateid()));
				}
			}
			notifyDataSetChanged();
		}
	}

	static class SearchResultViewHolder {
		TextView channelNameText;
		ImageView channelSubscriptionImage;
		View channelCutLine;

		TextView topTitleText;
		View topDivideLine;

		GalleryListRecyclingImageView wemediaThumbnailImage;
		TextView wemediaChannelNameText;
		TextView subscriptionCountText;
		TextView wemediaDescriptionText;
		ImageView subscriptionImage;

		TextView checkMoreText;

		TextView recommendCheckMoreText;
		IfengFlowLayout recommendFlowLayout;

		/**
		 * recommendCheckMoreText and checkMoreText are looked up by the same id, so in a layout
		 * that has that view both point to one TextView.
		 */
		public static SearchResultViewHolder obtain(View convertView) {
			SearchResultViewHolder holder = (SearchResultViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new SearchResultViewHolder();
				holder.channelNameText = (TextView) convertView.findViewById(R.id.txt_searched_channel_name);
				holder.channelSubscriptionImage = (ImageView) convertView.findViewById(R.id.img_channel_subscription);
				holder.channelCutLine = convertView.findViewById(R.id.layout_channel_cut_line);
				holder.recommendCheckMoreText = (TextView) convertView.findViewById(R.id.txt_check_more);
				holder.recommendFlowLayout = (IfengFlowLayout) convertView.findViewById(R.id.layout_recommend_search);
				holder.topTitleText = (TextView) convertView.findViewById(R.id.txt_top_title);
				holder.topDivideLine = convertView.findViewById(R.id.view_top_divide_line);
				holder.wemediaThumbnailImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.img_wemedia_thumbnail);
				holder.wemediaChannelNameText = (TextView) convertView.findViewById(R.id.txt_wemedia_channel_name);
				holder.subscriptionCountText = (TextView) convertView.findViewById(R.id.txt_count_subscription);
				holder.wemediaDescriptionText = (TextView) convertView.findViewById(R.id.txt_wemedia_channel_description);
				holder.subscriptionImage = (ImageView) convertView.findViewById(R.id.img_subscription);
				holder.checkMoreText = (TextView) convertView.findViewById(R.id.txt_check_more);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

	public interface BaseSearchItemImpl {

	}

	public interface OnSearchClickListener {

		void onSubClick(BaseSearchItemImpl item);
	}

	/**
	 * Receives the key of a tapped recommendation chip.
	 */
	public interface RecommendSearchItemListener {
		void onRecommendSearchItemClickListener(String recommendKey);
	}
}
