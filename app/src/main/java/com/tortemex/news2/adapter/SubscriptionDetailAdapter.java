/*
 * Binds subscription categories to list rows, each showing a name, description, follower count,
 * logo and a subscribe checkbox. getView reuses or creates a checked-item row, with subviews
 * cached in a holder kept in the view tag. Each bind wires a click handler that needs a logged-in
 * user and then calls SubscriptionUtil to subscribe or unsubscribe. Its callback updates the
 * checkbox, the local subscription store and the statistics, and informs the two optional
 * listeners. An unsubscribed item may also be dropped from the shared item list.
 */
package com.tortemex.news2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import unnamed.ChannelItemRenderUtil;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.SubscriptionUtil;
import com.tortemex.news2.widget.IfengCheckedItem;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.form.BasePageAdapter;

import unnamed.AppConfig;
import unnamed.LogoGenerator;
import unnamed.DrawableLoader;
import unnamed.UserAccountPrefs;

/**
 * 栏目订阅详情页面Adapter
 */
public class SubscriptionDetailAdapter extends BasePageAdapter<SubscriptionCategoryInfo> {

	/**
	 * Reference id from the constructor, passed to the login screen as the page attribute extra.
	 */
	private String pageId;
	/**
	 * Height given for each row; newly created rows are laid out 15 smaller than this.
	 */
	private int itemHeight;
	/**
	 * Optional listener, null-checked before each use, called after a confirmed toggle and on
	 * forced refresh.
	 */
	private SubscriptionToggleInterface toggleInter;
	/**
	 * Optional listener, null-checked, told whether the last confirmed action was a subscribe
	 * (true) or an unsubscribe (false).
	 */
	private SubscriptionChangeInterface changeInter;
	
	public SubscriptionDetailAdapter(Context context, int itemHeight,
			String stasticsRefId, SubscriptionToggleInterface toggleInter, 
			SubscriptionChangeInterface changeInter) {
		super(context);
		this.itemHeight = itemHeight;
		pageId = stasticsRefId;
		this.toggleInter = toggleInter;
		this.changeInter = changeInter;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SubscriptionDetailHolder holder = null;
		final IfengCheckedItem checkedItem;
		// A recycled view is assumed to be a row this adapter built, with its holder already
		// stored as the tag.
		if (convertView != null) {
			checkedItem = (IfengCheckedItem) convertView;
            holder = (SubscriptionDetailHolder) convertView.getTag();
		} else {
			// New rows are created in code rather than inflated; the holder constructor stores
			// itself as the tag.
			checkedItem = new IfengCheckedItem(ctx);
			convertView = checkedItem;
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemHeight - 15));
			holder = new SubscriptionDetailHolder(convertView);
		}
		//装载数据
		checkedItem.setClickable(false);
		checkedItem.showDivider();
		holder.dividerLineView.setVisibility(View.VISIBLE);
		// For a null item only the divider and non-clickable state are applied before the row is
		// returned.
		if (getItem(position) != null) {
			holder.nameView
			.setText(getItem(position).getName());
			holder.nameView.setTextColor(ctx.getResources().getColor(R.color.black));
			holder.descView.setText(getItem(position)
			.getDesc());
			holder.descView.setTextColor(ctx.getResources().getColor(R.color.subscription_grey));
			holder.checkBoxView.setVisibility(View.VISIBLE);
			// Night mode gives name and description the same night colour; otherwise they get
			// black and grey.
			if(AppConfig.nightModeEnabled){
				holder.nameView.setTextColor(ctx.getResources().getColor(R.color.channel_list_title_night_color));
				holder.descView.setTextColor(ctx.getResources().getColor(R.color.channel_list_title_night_color));
			}
			else{
				holder.nameView.setTextColor(ctx.getResources().getColor(R.color.black));
				holder.descView.setTextColor(ctx.getResources().getColor(R.color.subscription_grey));
			}
			//加载关注
			if(getItem(position).getOrderNum() != null){
				// orderNum must be a numeric string, otherwise parseInt throws and the row fails
				// to render.
				int orderNum = Integer.parseInt(getItem(position).getOrderNum());
				// Zero or negative counts hide the label with INVISIBLE, so the row keeps its
				// layout space.
				if(orderNum > 0){
					holder.orderNumView.setVisibility(View.VISIBLE);
					// Counts below 10,000 are shown as the plain number, e.g. 9999关注.
					if(orderNum >= 10000){
						int wNum = orderNum / 10000;
						// Rounds to the nearest thousand within the ten-thousand unit. For 19,600,
						// wNum is 1 and qNum is (9600 + 500) / 1000 = 10, so the label reads 2万.
						// For 12,345 the label reads 1.2万.
						int qNum = (orderNum % 10000 + 500) / 1000;
						// A rounded thousands digit of 10 carries into the next ten-thousand, so
						// no label reads x.10万.
						if(qNum >= 10){
							holder.orderNumView.setText(wNum + 1 + "万" + "关注");
						}else{
							holder.orderNumView.setText(wNum + "." + qNum + "万" + "关注");
						}
					}else{
						holder.orderNumView.setText(orderNum + "关注");
					}
				}else{
					holder.orderNumView.setVisibility(View.INVISIBLE);
				}
				
				if(AppConfig.nightModeEnabled){
					holder.orderNumView.setTextColor(ctx.getResources().getColor(R.color.channel_list_title_night_color));
				}
				else{
					holder.orderNumView.setTextColor(ctx.getResources().getColor(R.color.subscription_order_grey));
				}
			}else{
				// Without an order number the count label is hidden too.
				holder.orderNumView.setVisibility(View.INVISIBLE);
			}
			// Source-type items are matched by name and all other items by id, which follows how
			// each is stored in the subscription records.
			checkedItem.setChecked("source".equals(getItem(position).getType())? 
					SubscriptionUtil.isSubscribed(getItem(position).getName()) : SubscriptionUtil.isSubscribed(getItem(position).getId()));
			
			// The listener is replaced on every bind, so it refers to this row and position rather
			// than to an item the recycled view showed earlier.
			holder.checkBoxContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A login with a uid is required. Without one, the login screen opens
						// instead and the item is not toggled.
						if (UserAccountPrefs.getInstance()
								.isLoggedIn() && UserAccountPrefs.getInstance().getString("uid") != null) {
							// The checkbox is set to its in-progress state before the request;
							// both callback paths set it back with false.
							checkedItem.updateCheckBox(true);
							// Captured now so the callback acts on the clicked item even if the
							// position points elsewhere when the reply arrives.
							final SubscriptionCategoryInfo clickedItem = getItem(position);
							SubscriptionUtil.LoadDataOnlineCallback callback = new SubscriptionUtil.LoadDataOnlineCallback() {
										
										@Override
										public void loadFail() {
											checkedItem.updateCheckBox(false);
											// On failure the check state is left as it was, and
											// only the loading animation is cleared.
											checkedItem.setChecked(checkedItem.isChecked());
										}
										
										@Override
										public void loadComplete() {
											checkedItem.updateCheckBox(false);
											// The checkbox is toggled only after the server
											// confirms. The new state then decides whether this
											// counts as a subscribe or an unsubscribe.
											checkedItem.toggle();
											// Called only after a confirmed change, never on
											// failure.
											if(toggleInter != null){
												toggleInter.toggleOnClick();
											}
											// One statistic is recorded per confirmed action,
											// tagged with the item id and a sub or unsub type.
											ActionStatistic.Builder builder = new ActionStatistic.Builder();
											builder.addId(clickedItem.getId());
											// The toggled state is now the result, so checked
											// means the request was a subscribe.
											if(checkedItem.isChecked()){
												SubscriptionUtil.addLocalSubscription(clickedItem.getId());
												if(changeInter != null){
													changeInter.notifiChanged(true);
												}
												builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
											}else{
												SubscriptionUtil.removeLocalSubscription(clickedItem.getId());
												builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
												// Removal from the list happens only while the
												// subscribed-only list is shown; otherwise the row
												// stays and appears unchecked.
												if(SubscriptionUtil.isShowingSubscribedList()){
													// This removal uses the item captured when the
													// row was clicked, so list changes since then do
													// not affect which item is removed.
													items.remove(clickedItem);
													notifyDataSetChanged();
												}
												if(changeInter != null){
													changeInter.notifiChanged(false);
												}
											}
											builder.builder().runStatistics();
										}
									};
							// The direction comes from the current check state: a checked row is
							// unsubscribed and an unchecked row is subscribed.
							if (checkedItem.isChecked()) {
								// A push value other than "1", or none, means push is off.
								SubscriptionUtil.unsubscribe(
										getItem(position).getId(),
										"1".equals(getItem(position).getPush()),
										getItem(position).getType(),
										callback);
							} else {
								SubscriptionUtil.subscribe(
												getItem(position).getId(),
												"1".equals(getItem(position).getPush()),
												getItem(position).getType(),
												callback);
							}
						} else {
							// Request code 101 lets the calling activity recognise the login
							// result; the context must be an Activity for these casts.
							Intent intent = new Intent(ctx, AccountLoginActivity.class);
							intent.putExtra("UserCenter", false);
							intent.putExtra("ifeng.page.attribute.ref", pageId);
							((Activity)ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							((Activity)ctx).startActivityForResult(intent, 101);
						}
					}
				});
			// 加载图片
			ChannelItemRenderUtil.applyImageThemeWithContext(ctx, holder.thumbnailView);
			// Theme styling is applied to both image views before the image source is chosen.
			ChannelItemRenderUtil.applyImageThemeWithContext(ctx, holder.thumbnailBgView);
			String logoUrl = getItem(position).getLogo();	
			// Covers both a null and an empty logo string.
			if(TextUtils.isEmpty(logoUrl)){
				// When the logo is empty, a cached bitmap for the category name is shown. This
				// happens only in the visible photo mode.
				if(PhotoModeUtil.getPhotoMode(ctx) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN) {
					holder.thumbnailView.setVisibility(View.VISIBLE);
					holder.thumbnailView.setImageUrl(logoUrl);
					holder.thumbnailView.setTag(getItem(position).getName());
					holder.thumbnailView.setImageResource(R.drawable.subscription_default_icon);
					holder.thumbnailView.setImageBitmap(LogoGenerator.getInstance().createSquareBitmap(getItem(position).getName()));
				} else {
					holder.thumbnailView.setImageResource(R.drawable.channel_list_new_default_normal_nophoto_writer);
				}
			}else{
				// The background view is shown only when a logo URL exists.
				holder.thumbnailBgView.setVisibility(View.VISIBLE);
				// The URL is loaded when photo mode is visible, or when the loader reports it can
				// be loaded; otherwise a no-photo placeholder is used.
				if( (PhotoModeUtil.getPhotoMode(ctx) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN) ||  
						DrawableLoader.isLoadable(logoUrl)){
					holder.thumbnailView.setImageUrl(logoUrl);
				} else {
					holder.thumbnailView.setImageResource(R.drawable.channel_list_new_default_normal_nophoto_writer);
				}
			}
		}	
		// The same view is returned whether it was recycled or newly created.
		return convertView;
	}

	/**
	 * Left empty because getView binds everything itself.
	 */
	@Override
	protected void renderConvertView(int position, View convertView) {
	
	}

	@Override
	protected int getResource(int position) {
		// No layout resource is used, since rows are created in code in getView.
		return 0;
	}
	
	/**
	 * Caches the row's subviews so a recycled row can skip lookups by id.
	 */
	class SubscriptionDetailHolder {
		public TextView nameView;
		public TextView descView;
		public GalleryListRecyclingImageView thumbnailView;
		public ImageView checkBoxView;
		public View checkBoxContent;
		public ImageView thumbnailBgView;// 控制信息为空的时候显示默认图片
		public ImageView dividerLineView;
		public TextView orderNumView;

		public SubscriptionDetailHolder(View convertView) {
			this.nameView = (TextView) convertView.findViewById(R.id.channel_name);
			this.descView = (TextView) convertView.findViewById(R.id.channel_desc);
			this.thumbnailView = (GalleryListRecyclingImageView) convertView.findViewById(R.id.thumbnail);
			this.checkBoxView = (ImageView) convertView.findViewById(R.id.channel_checkbox);
			this.checkBoxContent = convertView.findViewById(R.id.check_box_content);
			this.thumbnailBgView = (ImageView) convertView.findViewById(R.id.thumbnail_bg);
			this.dividerLineView = (ImageView) convertView.findViewById(R.id.divider_line);
			this.orderNumView = (TextView) convertView.findViewById(R.id.sub_order_num);
			// Storing the holder as the tag is what lets getView fetch it from a recycled view.
			convertView.setTag(this);
		}
	}	
		
	/**
	 * 订阅状态改变时调用的接口，<p>
	 * 如订阅、退订动作
	 */
	public interface SubscriptionToggleInterface{
		/**
		 * Called after a subscribe or unsubscribe is confirmed and whenever a forced refresh is
		 * requested.
		 */
		public void toggleOnClick();
	}
	
	/**
	 * 有栏目更改的时候调用动作，<p>
	 * 用以各项分类setting页面的reset操作
	 */
	public interface SubscriptionChangeInterface{
		/**
		 * The flag is true after a subscribe and false after an unsubscribe.
		 */
		public void notifiChanged(boolean isSuccessOperation);
	}
	
	/**
	 *  强制刷新adapter,非更新数据集，仅刷新
	 */
	@Override
	public void notifyChangedWithNoUpdate() {
		// The toggle listener is told before redrawing, the same as after a real toggle, and the
		// item list itself is left unchanged.
		if(toggleInter != null){
			toggleInter.toggleOnClick();
		}
		notifyDataSetChanged();
	}
	
}
