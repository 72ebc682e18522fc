/*
 * Binds one row of a fans list from a FollowItemBean: avatar, name, description and a follow
 * toggle button. The button image reflects the subscription state held by SubscriptionManager and
 * the item's relation field, and the button is hidden when the row is the logged-in user. Tapping
 * it subscribes or unsubscribes through SubscriptionManager, with a loading animation until the
 * callback arrives. On success it redraws the button, records an action statistic and sends a
 * local broadcast. mContext is set by bindHolder and used later by click handling, so a row must
 * be bound before it is tapped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.FollowItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.IfengFansHolder;
import com.tortemex.news2.util.StatisticUtil;

class IfengFansAdapter extends ChannelItemHolderBinder {
    /**
     * Holds the context from the most recent bind. It is shared by all rows this instance binds
     * and is used inside the click callbacks.
     */
    private Context mContext;

    @Override
    protected BaseChannelViewHolder createHolder(View itemView) {
        return createViewHolder(itemView);
    }

    @Override
    protected void bindItem(Context context, View convertView, BaseAdapter listAdapter, BaseChannelViewHolder holder, int position, Object obj) {
        bindHolder(context, convertView, listAdapter, (IfengFansHolder) holder, position, obj);
    }

    @Override
    public int getViewType() {
        return R.layout.ifeng_fans_layout;
    }

    protected IfengFansHolder createViewHolder(View itemView) {
        return new IfengFansHolder(itemView);
    }

    protected void bindHolder(Context context, View convertView, BaseAdapter listAdapter, final IfengFansHolder holder, int position, final Object obj) {
        mContext = context;
        // Null data returns early, after mContext has already been updated; a non-null object that
        // is not a FollowItemBean throws ClassCastException.
        if (obj == null) {
            return;
        }
        FollowItemBean followItem = (FollowItemBean) obj;
        bindFansInfo(holder, followItem);
        bindFollowClick(holder, followItem);
    }

    /**
     * 填充粉丝信息
     * @param holder
     * @param followItem
     */
    private void bindFansInfo(IfengFansHolder holder, FollowItemBean followItem) {
        ChannelItemRenderUtil.applyImageThemeWithContext(mContext, holder.thumbnail);
        holder.weMediaTag.setVisibility(View.GONE);
        // The check box is made visible on each bind; bindFollowButton then hides it again for the
        // user's own entry.
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.thumbnail.setImageUrl(followItem.getLogo());
        holder.fansName.setText(followItem.getName());
        holder.fansDesc.setText(followItem.getDesc());

        bindFollowButton(holder, followItem);
    }

    /**
     * 填充关注按钮
     * @param holder
     * @param followItem
     */
    private void bindFollowButton(IfengFansHolder holder, FollowItemBean followItem) {
        // The row is the user's own entry when the user is logged in and the stored "uid" equals
        // the item id; such a row gets no follow button.
        if (UserAccountPrefs.getInstance().isLoggedIn()
                && TextUtils.equals(UserAccountPrefs.getInstance().getString("uid"), followItem.getId())) {
            holder.checkBox.setVisibility(View.GONE);
            return;
        }
        boolean isFollowed = SubscriptionManager.isSubscribed(followItem.getId(), getFollowType(followItem));

        // Followed items start with the followed icon, relation "2" switches it to the mutual
        // icon, and "1" keeps the followed icon. Unfollowed items always get the follow icon,
        // whatever the relation.
        int imageRes = isFollowed ? R.drawable.icon_followed_normal : R.drawable.icon_follow_normal;
        if (isFollowed) {
            if ("1".equals(followItem.getRelation())) {// 单向关注
                imageRes = R.drawable.icon_followed_normal;
            } else if ("2".equals(followItem.getRelation())) {// 相互关注
                imageRes = R.drawable.icon_follow_each_other_normal;
            }
        }
        holder.checkBox.setImageResource(imageRes);
    }

    /**
     * 绑定关注按钮点击
     * @param holder
     * @param followItem
     */
    private void bindFollowClick(IfengFansHolder holder, FollowItemBean followItem) {
        holder.checkBox.setOnClickListener((view) -> onFollowClick(followItem, holder, view));
    }

    /**
     * 关注点击
     * @param followItem
     * @param holder
     * @param view
     */
    private void onFollowClick(FollowItemBean followItem, IfengFansHolder holder, View view) {
        // The follow state is sampled before the request, so the success callback records chunsub
        // for an item that was followed before the tap and chsub otherwise.
        boolean isFollowed = SubscriptionManager.isSubscribed(followItem.getId(), getFollowType(followItem));

        SubscriptionManager.showLoadingAnim(holder.checkBox, true);
        SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
            @Override
            public void onSuccess() {
                SubscriptionManager.showLoadingAnim(holder.checkBox, false);
                // The redraw queries SubscriptionManager again, so the button reflects the state
                // after the request.
                bindFollowButton(holder, followItem);
                StatisticUtil.StatisticRecordAction ctg = isFollowed ? StatisticUtil.StatisticRecordAction.chunsub :
                        StatisticUtil.StatisticRecordAction.chsub;
                ActionStatistic.newActionStatistic().addId("ph_" + followItem.getId())
                        .addPty(StatisticUtil.StatisticPageType.other.toString()).addType(ctg).start();

                // The broadcast goes through LocalBroadcastManager, so it reaches only receivers
                // in this app process.
                Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            @Override
            public void onFailure() {
                // Failure only stops the animation; the button image stays as it was before the
                // tap.
                SubscriptionManager.showLoadingAnim(holder.checkBox, false);
            }
        };
        if (!isFollowed) {
            SubscriptionManager.subscribe(mContext, followItem.getId(), false,
                    getFollowType(followItem), callback);
        } else {
            SubscriptionManager.cancelSubscribe(followItem.getId(),
                    getFollowType(followItem), callback);
        }
    }

    /**
     * 关注类型
     * @param followItem
     * @return
     */
    private String getFollowType(FollowItemBean followItem) {
        // A null or empty type defaults to "weMedia", and subscribe, cancel and the state check
        // all use this same value.
        return TextUtils.isEmpty(followItem.getType()) ? "weMedia" : followItem.getType();
    }
}
