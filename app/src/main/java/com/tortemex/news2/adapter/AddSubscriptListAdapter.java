/*
 * Binds a list of subscribable sources in three row layouts, chosen by view type 1, 2 or 3, and
 * lets the user follow, unfollow or open each one. fillItemView takes the item at a position and
 * hides the row if it is null; otherwise bindItem dispatches on the holder's class to one of three
 * bind methods, which fill text, images and the follow icon and set fresh click listeners. A
 * follow click goes through toggleFollow, which asks SubscriptionManager to subscribe or
 * unsubscribe. Only on success does it flip the item's follow_status, record a statistic, rebind
 * the list and broadcast a follow-count update. A row click goes through openSubscript, which
 * copies the item into a SubscriptBean tagged with the pageRef given to the constructor and hands
 * it to SubscriptionRouter.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AddSubscriptListBean;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SubscriptBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.form.CommenRecyclerAdapter;

import unnamed.ImageLoader;
import unnamed.NumberFormatUtil;
import unnamed.SubscriptionManager;
import unnamed.SubscriptionRouter;

public class AddSubscriptListAdapter extends CommenRecyclerAdapter {

    /**
     * Page reference passed in at construction; openSubscript stores it on every SubscriptBean it
     * opens, and nothing in this class changes it afterwards.
     */
    private String pageRef;
    //1:自媒体 2:栏目 3:热点
    private static final int TYPE_WEMEDIA = 1;
    private static final int TYPE_COLUMN = 2;
    private static final int TYPE_HOTSPOT = 3;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates straight to createHolder, so the holder class always follows the view type
        // reported for the position.
        return createHolder(parent, viewType);
    }

    public AddSubscriptListAdapter(@NonNull Context context,String page) {
        super(context);
        this.pageRef = page;
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        // View types 1, 2 and 3 map to the wemedia, column and hotspot layouts; any other value
        // returns null.
        switch (viewType) {
            case TYPE_WEMEDIA:
                return new WemediaViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.add_subscript_wemedia_layout, parent, false));
            case TYPE_COLUMN:
                return new ColumnViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.add_subscript_column_layout, parent, false));
            case TYPE_HOTSPOT:
                return new HotspotViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.add_subscript_hotspot_layout, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void fillItemView(View itemView, BaseChannelViewHolder holder, int position) {
        // The cast requires every item in the adapter's data to be a ListEntity.
        final AddSubscriptListBean.DataEntity.ListEntity entity = (AddSubscriptListBean.DataEntity.ListEntity) getItem(position);
        if (null == entity) {
            // A null item hides its row instead of binding it. The bind path sets a recycled
            // holder back to VISIBLE.
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        bindItem(holder, entity, position);
    }

    private void bindItem(BaseChannelViewHolder holder, AddSubscriptListBean.DataEntity.ListEntity entity, int position) {
        // Dispatch is by holder class, not by the entity's type field, so a row is filled
        // according to the layout it was created with.
        if (holder instanceof WemediaViewHolder) {
            bindWemedia((WemediaViewHolder) holder, entity, position);
        } else if (holder instanceof ColumnViewHolder) {
            bindColumn((ColumnViewHolder) holder, entity, position);
        } else if (holder instanceof HotspotViewHolder) {
            bindHotspot((HotspotViewHolder) holder, entity, position);
        }
    }

    /**
     * Every bind writes each field, including the empty cases, because holders are recycled and
     * would otherwise keep the previous item's text or visibility.
     */
    private void bindWemedia(final WemediaViewHolder holder, final AddSubscriptListBean.DataEntity.ListEntity entity, int position) {
        //头像
        String logo = entity.getLogo();
        holder.head.setHeadUrls(logo);
        //标题
        String name = entity.getName();
        if (!TextUtils.isEmpty(name)) {
            holder.name.setText(name);
        } else {
            holder.name.setText("");
        }
        //描述
        String desc = entity.getDesc();
        // An empty description is hidden with GONE rather than left blank, so the row gives up
        // that space; a later non-empty item turns it back to VISIBLE.
        if (!TextUtils.isEmpty(desc)) {
            holder.desc.setText(desc);
            holder.desc.setVisibility(View.VISIBLE);
        } else {
            holder.desc.setText("");
            holder.desc.setVisibility(View.GONE);
        }
        //粉丝数
        String fans_num = entity.getFans_num();
        // The fan count goes to NumberFormatUtil as the raw string from the bean.
        holder.fans.setText("粉丝数："+ NumberFormatUtil.format(fans_num));
        //关注
        updateFollowIcon(entity, holder.follow);
        // The listener is replaced on every bind so it captures this row's entity; the Enter and
        // Exit instrumentation calls must stay paired on every return path, including the early
        // one.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null == entity) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                toggleFollow(entity, holder.follow);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Row clicks for all three layouts go to their own handler, and each handler only calls
        // openSubscript with the bound position.
        holder.root.setOnClickListener((View v) -> {
            onWemediaItemClick(entity, position, v);
        });
    }

    private void onWemediaItemClick(AddSubscriptListBean.DataEntity.ListEntity entity, int position, View view) {
        openSubscript(entity, position);
    }

    private void bindColumn(final ColumnViewHolder holder, final AddSubscriptListBean.DataEntity.ListEntity entity, int position) {
        //头像
        String logo = entity.getLogo();
        holder.head.setHeadUrls(logo);
        //标题
        String name = entity.getName();
        if (!TextUtils.isEmpty(name)) {
            holder.name.setText(name);
        } else {
            holder.name.setText("");
        }
        //描述
        String desc = entity.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            holder.desc.setText(desc);
            holder.desc.setVisibility(View.VISIBLE);
        } else {
            holder.desc.setText("");
            holder.desc.setVisibility(View.GONE);
        }
        //关注
        updateFollowIcon(entity, holder.follow);
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null == entity) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                toggleFollow(entity, holder.follow);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.root.setOnClickListener((View v) -> {
            onColumnItemClick(entity, position, v);
        });
    }

    private void onColumnItemClick(AddSubscriptListBean.DataEntity.ListEntity entity, int position, View view) {
        openSubscript(entity, position);
    }

    private void bindHotspot(final HotspotViewHolder holder, final AddSubscriptListBean.DataEntity.ListEntity entity, int position) {
        //标题
        String name = entity.getName();
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            // Wraps the name in hash marks; for example, a name of Sports is shown as #Sports#.
            stringBuilder.append("#").append(name).append("#");
            holder.title.setText(stringBuilder.toString());
        } else {
            holder.title.setText("");
        }

        //图片
        GalleryListRecyclingImageView imageView = holder.image;
        // Clears whatever the recycled view was loading or showing before the new URL or the
        // empty-state drawable is applied.
        ImageLoader.clear(imageView);
        String logo = entity.getLogo();
        if (!TextUtils.isEmpty(logo)) {
            imageView.setImageUrl(logo);
        } else {
            imageView.setImageResource(R.drawable.icon_follow_empty);
        }

        //描述
        holder.desc.setText(entity.getDesc());

        //关注
        updateFollowIcon(entity, holder.follow);
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null == entity) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                toggleFollow(entity, holder.follow);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.root.setOnClickListener((View v) -> {
            onHotspotItemClick(entity, position, v);
        });
    }


    private void onHotspotItemClick(AddSubscriptListBean.DataEntity.ListEntity entity, int position, View view) {
        openSubscript(entity, position);
    }

    /**
     * Only the exact string "1" counts as followed; "0", null or any other value shows the follow
     * icon.
     */
    private void updateFollowIcon(AddSubscriptListBean.DataEntity.ListEntity entity, ImageView imageView) {
        String follow_status = entity.getFollow_status();
        if (TextUtils.equals(follow_status, "1")) {
            imageView.setImageResource(R.drawable.icon_followed_normal);
        } else {
            imageView.setImageResource(R.drawable.icon_follow_normal);
        }
    }

    /**
     * The current follow_status chooses the request: "1" unsubscribes, and anything else
     * subscribes with both boolean flags false. Local state changes only in the success callback,
     * so a failed request leaves the entity and icon as they were, because onFailure does nothing.
     */
    private void toggleFollow(AddSubscriptListBean.DataEntity.ListEntity entity, ImageView imageView) {
        SubscriptionManager.SubscribeCallback listener = new SubscriptionManager.SubscribeCallback() {
            @Override
            public void onSuccess() {
                updateFollowIcon(entity, imageView);
                ActionStatistic.Builder builder = new ActionStatistic.Builder();
                builder.addId(entity.getId());
                // The name is URL-encoded as UTF-8 before it goes into the statistic's src field.
                builder.addSrc(StringUtil.encodeGetParamsByUTF_8(entity.getName()));
                // This tests the status as it was before the request, then flips it. "1" becomes
                // "0" and the followid is removed from SubscriptionManager's subscriptions; any
                // other value becomes "1" and the followid is added.
                if (TextUtils.equals(entity.getFollow_status(), "1")) {
                    entity.setFollow_status("0");
                    SubscriptionManager.removeSubscription(entity.getFollowid());
                    builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                } else {
                    entity.setFollow_status("1");
                    SubscriptionManager.addSubscription(entity.getFollowid());
                    builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                }
                // Rebinding every row runs updateFollowIcon again with the flipped status, so the
                // icon matches the new state.
                notifyDataSetChanged();
                builder.addPty(StatisticUtil.StatisticPageType.other.toString());
                builder.builder().runStatistics();
                // The follow-count update is a local broadcast, so only receivers registered with
                // LocalBroadcastManager in this process get it.
                Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }

            @Override
            public void onFailure() {
            }
        };
        if (TextUtils.equals(entity.getFollow_status(), "1")) {
            SubscriptionManager.unsubscribe(entity.getFollowid(), entity.getType(), listener);
        } else {
            SubscriptionManager.subscribe(getContext(), entity.getFollowid(), false, entity.getType(), listener, false);
        }
    }

    /**
     * Copies the item's id, desc, followid, name and type into a new SubscriptBean along with this
     * adapter's pageRef. The link and its URL are set only when the item has a link, and the row
     * position is passed through to SubscriptionRouter.
     */
    private void openSubscript(AddSubscriptListBean.DataEntity.ListEntity entity, int position) {
        if (null == entity) {
            return;
        }
        SubscriptBean bean = new SubscriptBean();
        bean.setId(entity.getId());
        bean.setDesc(entity.getDesc());
        bean.setFollowid(entity.getFollowid());
        bean.setName(entity.getName());
        bean.setPageRef(pageRef);
        bean.setType(entity.getType());
        Extension link = entity.getLink();
        if (null != link) {
            bean.setFollow_url(link.getUrl());
            bean.setLink(link);
        }
        SubscriptionRouter.open(getContext(), bean, position, null);
    }

    /**
     * Holds the hotspot row's views, each looked up once by id from the inflated layout; root is
     * the click target for opening the item.
     */
    class HotspotViewHolder extends BaseChannelViewHolder {

        public View root;
        public GalleryListRecyclingImageView image;
        public TextView title;
        public TextView desc;
        public ImageView follow;

        public HotspotViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.add_subscript_hotspot_root);
            image = (GalleryListRecyclingImageView) itemView.findViewById(R.id.add_subscript_hotspot_img);
            title = (TextView) itemView.findViewById(R.id.add_subscript_hotspot_title);
            desc = (TextView) itemView.findViewById(R.id.add_subscript_hotspot_desc);
            follow = (ImageView) itemView.findViewById(R.id.add_subscript_hotspot_follow);
        }
    }

    class ColumnViewHolder extends BaseChannelViewHolder {

        public View root;
        public UserHeadLayout head;
        public TextView name;
        public TextView desc;
        public ImageView follow;

        public ColumnViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.add_subscript_column_root);
            head = (UserHeadLayout) itemView.findViewById(R.id.add_subscript_column_head);
            name = (TextView) itemView.findViewById(R.id.add_subscript_column_name);
            desc = (TextView) itemView.findViewById(R.id.add_subscript_column_desc);
            follow = (ImageView) itemView.findViewById(R.id.add_subscript_column_follow);
        }
    }

    /**
     * Unlike the other two holder classes, this one is static, and its constructor stores the
     * holder as the item view's tag.
     */
    static class WemediaViewHolder extends BaseChannelViewHolder {
        public View root;
        public UserHeadLayout head;
        public TextView name;
        public TextView desc;
        public TextView fans;
        public ImageView follow;

        WemediaViewHolder(View v) {
            super(v);
            root = v.findViewById(R.id.add_subscript_wemedia_root);
            head = (UserHeadLayout) v.findViewById(R.id.add_subscript_wemedia_head);
            name = (TextView) v.findViewById(R.id.add_subscript_wemedia_name);
            desc = (TextView) v.findViewById(R.id.add_subscript_wemedia_desc);
            fans = (TextView) v.findViewById(R.id.add_subscript_wemedia_fans);
            follow = (ImageView) v.findViewById(R.id.add_subscript_wemedia_follow);

            v.setTag(this);
        }
    }
}
