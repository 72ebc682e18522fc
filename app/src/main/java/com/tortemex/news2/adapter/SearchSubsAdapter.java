/*
 * Shows category search results as checkable rows and lets the user subscribe to or unsubscribe
 * from each one. getView reuses a row and its holder, which is kept in the view tag, and fills in
 * the name, description, checked state and logo. It also attaches a click handler to the check box
 * area. That handler either opens a login screen or calls SubscriptionUtil, whose callback flips
 * the row, notifies the toggle listener and records a statistic. The toggle listener is also told
 * before notifyChangedWithNoUpdate refreshes the list.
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
import com.tortemex.news2.bean.SubSearchCategoryInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import unnamed.ChannelItemRenderUtil;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.SubscriptionUtil;
import com.tortemex.news2.widget.IfengCheckedItem;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.form.BasePageAdapter;

import unnamed.LogoGenerator;
import unnamed.DrawableLoader;
import unnamed.UserAccountPrefs;

public class SearchSubsAdapter extends BasePageAdapter<SubSearchCategoryInfo> {
    /**
     * Row height in pixels as given by the caller; new rows are laid out 35 pixels shorter, e.g.
     * 200 gives 165.
     */
    private int itemHeight;
    /**
     * Passed to the login screen as the referring page attribute when a signed-out user taps the
     * check box.
     */
    private String pageId;
    /**
     * Optional listener; null is allowed and each use checks for it.
     */
    private SubscriptionDetailAdapter.SubscriptionToggleInterface toggleInter;

    public SearchSubsAdapter(Context context, int itemHeight, String pageId, SubscriptionDetailAdapter.SubscriptionToggleInterface toggleInter) {
        super(context);
        this.itemHeight = itemHeight;
        this.pageId = pageId;
        this.toggleInter = toggleInter;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not follow an item when the data changes.
        return position;
    }

    @Override
    protected void renderConvertView(int position, View convertView) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parents) {
        SearchSubsViewHolder holder;
        final IfengCheckedItem checkedItem;

        // A recycled row is cast back to IfengCheckedItem; rows created below carry their holder
        // in the tag, set by the holder's constructor.
        if (convertView != null) {
            checkedItem = (IfengCheckedItem) convertView;
            holder = (SearchSubsViewHolder) convertView.getTag();
        } else {
            checkedItem = new IfengCheckedItem(ctx);
            checkedItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight - 35));
            holder = new SearchSubsViewHolder(checkedItem);
        }
        // Background, clickability and divider are reset on every bind, for new and recycled rows
        // alike.
        checkedItem.setBackgroundResource(R.drawable.subscription_item_selector);
        checkedItem.setClickable(false);
        checkedItem.showDivider();
        holder.dividerLineView.setVisibility(View.VISIBLE);
        // With a null item only the reset above is applied, so a recycled row keeps its previous
        // texts and images.
        if (getItem(position) != null) {
            holder.channelNameView.setText(getItem(position).getCatename());
            holder.channelNameView.setTextColor(ctx.getResources().getColor(R.color.black));
            holder.channelDescView.setText(getItem(position).getDescription());
            holder.channelDescView.setTextColor(ctx.getResources().getColor(R.color.subscription_grey));
            holder.checkBoxView.setVisibility(View.VISIBLE);
            // The checked state is read from the stored subscription for this category id, so it
            // is right even when a recycled row last showed another category.
            checkedItem.setChecked(SubscriptionUtil.isSubscribed(getItem(position).getCateid()));
            holder.checkBoxContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subscription changes need a logged-in account with a stored uid; otherwise
                    // the login screen is opened instead.
                    if (UserAccountPrefs.getInstance().isLoggedIn() && UserAccountPrefs.getInstance().getString("uid") != null) {
                        // updateCheckBox is called with true before the request and with false in
                        // both callbacks.
                        checkedItem.updateCheckBox(true);
                        SubscriptionUtil.LoadDataOnlineCallback loadDataOnlineCallback = new SubscriptionUtil.LoadDataOnlineCallback() {
                            @Override
                            public void loadComplete() {
                                checkedItem.updateCheckBox(false);
                                // Toggling before isChecked is read below means the statistic
                                // records the new state: checked after the toggle counts as a
                                // subscribe, unchecked as an unsubscribe.
                                checkedItem.toggle();
                                if (toggleInter != null) {
                                    toggleInter.toggleOnClick();
                                }
                                //add channel subscribe statistics
                                ActionStatistic.Builder builder = new ActionStatistic.Builder();
                                builder.addId(getItem(position).getCateid());
                                if (checkedItem.isChecked()) {
                                    builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                                } else {
                                    builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                                }
                                builder.builder().runStatistics();
                            }

                            @Override
                            public void loadFail() {
                                checkedItem.updateCheckBox(false);
                                checkedItem.setChecked(checkedItem.isChecked());
                            }
                        };
                        // The current checked state picks the request: a checked row is
                        // unsubscribed, an unchecked one subscribed. The notification flag is true
                        // only when the item's notification value equals "1", and TextUtils.equals
                        // treats null as not equal.
                        if (checkedItem.isChecked()) {
                            SubscriptionUtil.unsubscribe(getItem(position).getCateid(), TextUtils.equals(getItem(position).getNotification(), "1"), getItem(position).getType(), loadDataOnlineCallback);
                        } else {
                            SubscriptionUtil.subscribe(getItem(position).getCateid(), TextUtils.equals(getItem(position).getNotification(), "1"), getItem(position).getType(), loadDataOnlineCallback);
                        }
                    } else {
                        // ctx must be an Activity here, since it is cast to set the transition and
                        // start the login screen for a result with request code 101.
                        Intent intent = new Intent(ctx, AccountLoginActivity.class);
                        intent.putExtra("UserCenter", false);
                        intent.putExtra("ifeng.page.attribute.ref", pageId);
                        ((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        ((Activity) ctx).startActivityForResult(intent, 101);
                    }
                }
            });

            // The image theme is applied to both image views on each bind, before the image source
            // is chosen.
            ChannelItemRenderUtil.applyImageThemeWithContext(ctx, holder.thumbnailView);
            ChannelItemRenderUtil.applyImageThemeWithContext(ctx, holder.thumbnailBgView);
            String logo = getItem(position).getLogo();
            // With no logo, visible-pattern mode shows a square bitmap generated from the category
            // name and tags the view with that name; any other mode shows the default drawable.
            if (TextUtils.isEmpty(logo)) {
                if (PhotoModeUtil.getPhotoMode(ctx) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN) {
                    holder.thumbnailView.setVisibility(View.VISIBLE);
                    holder.thumbnailView.setImageUrl(logo);
                    holder.thumbnailView.setTag(getItem(position).getCatename());
                    holder.thumbnailView.setImageBitmap(LogoGenerator.getInstance().createSquareBitmap(getItem(position).getCatename()));
                } else {
                    holder.thumbnailView.setImageResource(R.drawable.channel_list_new_default_normal_nophoto_writer);
                }
            } else {
                // With a logo, the background view is made visible. The URL is loaded when the
                // mode is visible-pattern or DrawableLoader accepts the logo; otherwise the
                // default drawable is used.
                holder.thumbnailBgView.setVisibility(View.VISIBLE);

                if (PhotoModeUtil.getPhotoMode(ctx) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || DrawableLoader.isLoadable(logo)) {
                    holder.thumbnailView.setImageUrl(logo);
                } else {
                    holder.thumbnailView.setImageResource(R.drawable.channel_list_new_default_normal_nophoto_writer);
                }
            }
        }
        return checkedItem;
    }

    @Override
    protected int getResource(int type) {
        // No layout id is supplied, because getView builds each row in code as an
        // IfengCheckedItem.
        return 0;
    }

    class SearchSubsViewHolder {
        public TextView channelNameView;
        public TextView channelDescView;
        public GalleryListRecyclingImageView thumbnailView;
        public ImageView checkBoxView;
        public View checkBoxContent;
        public ImageView thumbnailBgView;
        public TextView subOrderNumView;
        public ImageView dividerLineView;

        /**
         * Storing the holder as the container's tag lets getView recover it when the row is
         * recycled.
         */
        public SearchSubsViewHolder(View itemContainer) {
            bindViews(itemContainer);
            itemContainer.setTag(this);
        }

        private void bindViews(View itemContainer) {
            channelNameView = (TextView) itemContainer.findViewById(R.id.channel_name);
            channelDescView = (TextView) itemContainer.findViewById(R.id.channel_desc);
            thumbnailView = (GalleryListRecyclingImageView) itemContainer.findViewById(R.id.thumbnail);
            checkBoxView = (ImageView) itemContainer.findViewById(R.id.channel_checkbox);
            checkBoxContent = (itemContainer.findViewById(R.id.check_box_content));
            thumbnailBgView = (ImageView) itemContainer.findViewById(R.id.thumbnail_bg);
            dividerLineView = (ImageView) itemContainer.findViewById(R.id.divider_line);
            subOrderNumView = (TextView) itemContainer.findViewById(R.id.sub_order_num);
        }
    }

    @Override
    public void notifyChangedWithNoUpdate() {
        // The toggle listener is told before the list is redrawn.
        if (toggleInter != null) {
            toggleInter.toggleOnClick();
        }
        notifyDataSetChanged();
    }
}
