/*
 * Builds rows for subscription search results, each with a name, description, logo and a checkbox
 * that subscribes to or unsubscribes from the category. getView builds each row itself, so
 * bindView does nothing and getItemLayout returns 0. getView creates or reuses a checked-item
 * widget and reads the checked state from SubscriptionManager. It wires a tap on the checkbox area
 * to an asynchronous subscribe or unsubscribe call. On success, the callback flips the checkbox,
 * notifies the follow-changed listener, records an action statistic and sends a local follow-count
 * broadcast. On failure it only calls updateCheckBox(false).
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SubSearchCategoryInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengCheckedItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SubSearchAdapter extends BaseListAdapter<SubSearchCategoryInfo> {
    /**
     * Row height passed in by the caller; new rows are made 35 pixels shorter.
     */
    private int itemHeight;
    /**
     * Called after every successful subscribe or unsubscribe from this adapter; may be null.
     */
    private SubscriptionCategoryAdapter.OnFollowChangedListener listener;

    public SubSearchAdapter(Context context, int height, String source, SubscriptionCategoryAdapter.OnFollowChangedListener onFollowChangedListener) {
        super(context);
        itemHeight = height;
        listener = onFollowChangedListener;
    }

    @Override
    protected void bindView(int id, View view) {

    }

    @Override
    protected int getItemLayout(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id follows the slot, not the category.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IfengCheckedItem item;
        SubSearchViewHolder holder;
        // A recycled view is cast to IfengCheckedItem, and its holder is the one the
        // SubSearchViewHolder constructor put in the tag.
        if (convertView != null) {
            item = (IfengCheckedItem) convertView;
            holder = (SubSearchViewHolder) convertView.getTag();
        } else {
            // A new row gets a fixed height of itemHeight minus 35, so a height of 200 gives 165.
            item = new IfengCheckedItem(context);
            android.widget.AbsListView.LayoutParams absParams = new android.widget.AbsListView.LayoutParams(
                    android.widget.AbsListView.LayoutParams.MATCH_PARENT, itemHeight - 35);
            item.setLayoutParams(absParams);
            holder = new SubSearchViewHolder(item);
        }
        item.setBackgroundResource(R.drawable.subscription_item_selector);
        // The row itself takes no clicks; only the checkbox area set up below reacts to taps.
        item.setClickable(false);
        item.showDivider();
        holder.dividerLine.setVisibility(View.VISIBLE);
        if (getItem(position) != null) {
            holder.title.setText(getItem(position).getCatename());
            holder.title.setTextColor(context.getResources().getColor(R.color.day_212223_night_CFCFD1));
            holder.desc.setText(getItem(position).getDescription());
            holder.desc.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));

            holder.checkbox.setVisibility(View.VISIBLE);
            // The checked state is read again on every bind, so a recycled row does not keep the
            // previous category's state.
            item.setChecked(SubscriptionManager.isSubscribed(getItem(position).getCateid(),getItem(position).getType()));
            final IfengCheckedItem finalItem = item;
            final SubSearchCategoryInfo finalInfo = getItem(position);
            holder.checkBoxContent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The checkbox is put into updateCheckBox(true) for the duration of the
                    // request and set back to false in both callbacks.
                    finalItem.updateCheckBox(true);
                    SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
                        @Override
                        public void onSuccess() {
                            finalItem.updateCheckBox(false);
                            // The toggle happens only after success is reported, so isChecked
                            // below is the new state: checked means just subscribed, unchecked
                            // means just unsubscribed.
                            finalItem.toggle();
                            if(listener!=null){
                                listener.onFollowChanged();
                            }
                            ActionStatistic.Builder builder = new ActionStatistic.Builder();
                            builder.addId(finalInfo.getCateid());
                            if (finalItem.isChecked()) {
                                builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                            } else {
                                builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                            }
                            builder.addPty(StatisticUtil.StatisticPageType.other.toString());
                            builder.addSrc(StringUtil.encodeGetParamsByUTF_8(finalInfo.getCatename()));
                            builder.builder().runStatistics();
                            // Sends UPDATE_FOLLOWNUM through LocalBroadcastManager, so only
                            // receivers registered in this process get it.
                            Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                        @Override
                        public void onFailure() {
                            finalItem.updateCheckBox(false);
                            finalItem.setChecked(finalItem.isChecked());
                        }
                    };
                    // The direction comes from the state before the toggle: a checked box
                    // unsubscribes and an unchecked one subscribes. The notification flag is true
                    // only when getNotification is exactly "1".
                    if (finalItem.isChecked()) {
                        SubscriptionManager.unsubscribe(getItem(position).getCateid(), getItem(position).getType(), callback);
                    } else {
                        SubscriptionManager.subscribe(context, getItem(position).getCateid(), TextUtils.equals(getItem(position).getNotification(), "1"), getItem(position).getType(), callback);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Both image views get the current theme applied before any image is set.
            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumbnail);
            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumbnailBackground);
            String url = getItem(position).getLogo();
            // With no logo URL, the empty URL is set first, then a square bitmap that
            // LogoGenerator makes from the category name. With a URL, the background view is made
            // visible and the image is requested from the URL.
            if (TextUtils.isEmpty(url)) {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnail.setImageUrl(url);
                holder.thumbnail.setImageBitmap(LogoGenerator.getInstance().createSquareBitmap(getItem(position).getCatename()));
            } else {
                holder.thumbnailBackground.setVisibility(View.VISIBLE);
                holder.thumbnail.setImageUrl(url);
            }
        }

        return item;
    }

    /**
     * Looks up the row's child views once in the constructor and stores itself in the row's tag,
     * which getView reads back when the row is reused.
     */
    class SubSearchViewHolder {
        public TextView title;
        public TextView desc;
        public GalleryListRecyclingImageView thumbnail;
        public ImageView checkbox;
        public View checkBoxContent;
        public ImageView thumbnailBackground;
        public ImageView dividerLine;
        public TextView subOrderNum;

        public SubSearchViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.channel_name);
            desc = (TextView) view.findViewById(R.id.channel_desc);
            thumbnail = (GalleryListRecyclingImageView) view.findViewById(R.id.thumbnail);
            checkbox = (ImageView) view.findViewById(R.id.channel_checkbox);
            checkBoxContent = view.findViewById(R.id.check_box_content);
            thumbnailBackground = (ImageView) view.findViewById(R.id.thumbnail_bg);
            dividerLine = (ImageView) view.findViewById(R.id.divider_line);
            subOrderNum = (TextView) view.findViewById(R.id.sub_order_num);
            view.setTag(this);
        }
    }
}
