/*
 * Lists subscription categories as rows with a name, description, follower count, logo and a
 * follow checkbox. It also declares OnFollowChangedListener, which SubSearchAdapter uses as well.
 * getView reuses or creates a checked-item widget and colours its text for day or night mode. It
 * sets the checkbox from SubscriptionManager, using the name for "source" items and the id for all
 * others. A tap on the checkbox area starts an asynchronous subscribe or unsubscribe call. On
 * success, the callback toggles the box, notifies the listener, and passes the follow id to
 * addSubscription or removeSubscription. It then records a statistic and sends a local
 * follow-count broadcast.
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
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengCheckedItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SubscriptionCategoryAdapter extends BaseListAdapter<SubscriptionCategoryInfo> {

    /**
     * Implemented by screens that must react once a follow change succeeds; the callback runs
     * before the statistic is recorded.
     */
    public interface OnFollowChangedListener {
        void onFollowChanged();
    }

    /**
     * Row height from the caller; new rows are made 15 pixels shorter.
     */
    private int itemHeight;
    private String category = null;
    private OnFollowChangedListener listener = null;

    public SubscriptionCategoryAdapter(Context context, int height, String source, OnFollowChangedListener onFollowChangedListener) {
        super(context);
        itemHeight = height;
        category = source;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IfengCheckedItem item;
        SubscriptionViewHolder holder;
        if (convertView != null) {
            item = (IfengCheckedItem) convertView;
            holder = (SubscriptionViewHolder) convertView.getTag();
        } else {
            item = new IfengCheckedItem(context);
            android.widget.AbsListView.LayoutParams absParams = new android.widget.AbsListView.LayoutParams(
                    android.widget.AbsListView.LayoutParams.MATCH_PARENT, itemHeight - 15);
            item.setLayoutParams(absParams);
            holder = new SubscriptionViewHolder(item);
        }
        // Only the checkbox area handles taps; the row itself is left unclickable.
        item.setClickable(false);
        item.showDivider();
        holder.dividerLine.setVisibility(View.VISIBLE);
        final SubscriptionCategoryInfo s = getItem(position);
        if (s != null) {
            holder.title.setText(s.getName());
            holder.title.setTextColor(context.getResources().getColor(R.color.day_212223_night_CFCFD1));
            holder.desc.setText(s.getDesc());
            holder.desc.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
            holder.checkbox.setVisibility(View.VISIBLE);
            // These colours replace the ones set a few lines above. In night mode, title and
            // description share a single colour.
            if (AppConfig.isNightMode) {
                holder.title.setTextColor(context.getResources().getColor(R.color.channel_list_title_night_color));
                holder.desc.setTextColor(context.getResources().getColor(R.color.channel_list_title_night_color));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.day_212223_night_CFCFD1));
                holder.desc.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
            }
            // For "zhibo" items, the description set above is replaced with getLastDocName.
            if ("zhibo".equals(s.getType())){
                holder.desc.setText(s.getLastDocName());
            }

            // The follower count is shown only when the item has one. It is formatted by
            // DeviceUtil2.formatCount and followed by a fixed suffix. Hiding the view otherwise
            // keeps a recycled row from showing a stale count.
            if (getItem(position).getFans_num() != null){
                holder.fansCount.setVisibility(View.VISIBLE);
                String formatFansCount = DeviceUtil2.formatCount(getItem(position).getFans_num());
                String subCount = formatFansCount + "关注";
                holder.fansCount.setText(subCount);
            }else{
                holder.fansCount.setVisibility(View.GONE);
            }

            String source;
            source = getItem(position).getType();
            boolean isChecked;
            // "source" items are looked up by name, and all other types by id.
            if ("source".equals(source)) {
                isChecked = SubscriptionManager.isSubscribed(getItem(position).getName(), source);
            } else {
                isChecked = SubscriptionManager.isSubscribed(getItem(position).getId(), source);
            }
            item.setChecked(isChecked);
            final IfengCheckedItem finalItem = item;
            final String finalSource = source;
            holder.checkBoxContent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The checkbox stays in updateCheckBox(true) until either callback resets it.
                    finalItem.updateCheckBox(true);
                    SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
                        @Override
                        public void onSuccess() {
                            finalItem.updateCheckBox(false);
                            finalItem.toggle();
                            if(listener!=null){
                                listener.onFollowChanged();
                            }
                            // The list can shrink while the request runs. This stops before
                            // getItem once the position is out of range, for example position 5
                            // when getCount is 5. The toggle and the listener call have already
                            // happened by then.
                            if(position>=getCount()){
                                return;
                            }
                            ActionStatistic.Builder builder = new ActionStatistic.Builder();
                            builder.addId(getItem(position).getId());
                            builder.addSrc(StringUtil.encodeGetParamsByUTF_8(getItem(position).getName()));
                            // After the toggle, a checked box means the subscription was just
                            // added, so the follow id goes to addSubscription; otherwise it goes
                            // to removeSubscription.
                            if (finalItem.isChecked()) {
                                SubscriptionManager.addSubscription(getItem(position).getFollowid());
                                builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                            } else {
                                SubscriptionManager.removeSubscription(getItem(position).getFollowid());
                                builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                            }
                            builder.addPty(StatisticUtil.StatisticPageType.other.toString());
                            builder.builder().runStatistics();
                            // Sends UPDATE_FOLLOWNUM through LocalBroadcastManager, so only
                            // receivers in this process get it.
                            Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                        @Override
                        public void onFailure() {
                            finalItem.updateCheckBox(false);
                            finalItem.setChecked(finalItem.isChecked());
                        }
                    };
                    // The unsubscribe path checks the position first and ends the click
                    // instrumentation before returning, which keeps the enter and exit calls
                    // paired.
                    if (finalItem.isChecked()) {
                       if(position>=getCount()){
                           NBSActionInstrumentation.onClickEventExit();
                           return;
                       }
                        SubscriptionManager.unsubscribe(getItem(position).getId(), finalSource, callback);
                    } else {
                        // Subscribing asks for push only when getPush is exactly "1".
                        SubscriptionManager.subscribe(context, getItem(position).getId(), "1".equals(getItem(position).getPush()), finalSource, callback);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumbnail);
            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumbnailBackground);
            String url = getItem(position).getLogo();
            // With no logo URL, the default icon is set first, then replaced by a square bitmap
            // generated from the name. With a URL, the background view is shown and the image is
            // requested from the URL.
            if (TextUtils.isEmpty(url)) {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnail.setImageUrl(url);
                holder.thumbnail.setImageResource(R.drawable.subscription_default_icon);
                holder.thumbnail.setImageBitmap(LogoGenerator.getInstance().createSquareBitmap(getItem(position).getName()));
            } else {
                holder.thumbnailBackground.setVisibility(View.VISIBLE);
                holder.thumbnail.setImageUrl(url);
            }
        }
        return item;
    }

    /**
     * Caches the row's views in the tag; fansCount is bound to the sub_order_num view.
     */
    class SubscriptionViewHolder {

        public TextView title;

        public TextView desc;

        public GalleryListRecyclingImageView thumbnail;

        public ImageView checkbox;

        public View checkBoxContent;

        public ImageView thumbnailBackground;

        public ImageView dividerLine;

        public TextView fansCount;

        public SubscriptionViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.channel_name);
            desc = (TextView) view.findViewById(R.id.channel_desc);
            thumbnail = (GalleryListRecyclingImageView) view.findViewById(R.id.thumbnail);
            checkbox = (ImageView) view.findViewById(R.id.channel_checkbox);
            checkBoxContent = view.findViewById(R.id.check_box_content);
            thumbnailBackground = (ImageView) view.findViewById(R.id.thumbnail_bg);
            dividerLine = (ImageView) view.findViewById(R.id.divider_line);
            fansCount = (TextView) view.findViewById(R.id.sub_order_num);
            view.setTag(this);
        }
    }

}
