/*
 * Shows a subscription list whose rows are one of four kinds: person, column, topic or hotspot,
 * each with its own layout and view holder. createHolder picks a layout and holder class from the
 * numeric view type. fillItemView fetches the row's bean and hides the row when it is null, and
 * bindHolder then dispatches on the holder's class to a bind method for that kind. Every bind
 * method sets a click listener that ends in openSubscription. That method copies the bean into a
 * SubscriptBean tagged with the adapter's pageRef and hands it, with the row position and the
 * shared callback, to SubscriptionRouter.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.MyHomePageSubscriptionBean;
import com.tortemex.news2.bean.SubscriptBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.jaltavia.form.CommenRecyclerAdapter;

import unnamed.ImageLoader;
import unnamed.RoundTagSpan;
import unnamed.SubscriptionCallback;
import unnamed.SubscriptionRouter;
import unnamed.TopicViewUtils;

/**
 * 订阅列表的Adapter，按类型展示个人、栏目、专题和热点
 */
public class SubscriptionNewAdapter extends CommenRecyclerAdapter {

    /**
     * Page reference given at construction and stamped onto every SubscriptBean built in
     * openSubscription.
     */
    private String pageRef;
    /**
     * Passed unchanged to SubscriptionRouter.open on each click; the adapter never calls it
     * itself.
     */
    private SubscriptionCallback callback;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Delegates to createHolder so that holder creation for all four view types lives in one
        // switch.
        return createHolder(viewGroup, i);
    }

    public SubscriptionNewAdapter(@NonNull Context context, String pageref, SubscriptionCallback callback) {
        super(context);
        this.pageRef = pageref;
        this.callback = callback;
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        // View type 1 is a person, 2 a column, 3 a topic and 4 a hotspot; each layout is inflated
        // with attachToRoot false because RecyclerView attaches item views itself.
        switch (viewType) {
            case 1:
                return new UserViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.new_subscription_user_layout, viewGroup, false));
            case 2:
                return new ColumnViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.new_subscription_column_layout, viewGroup, false));
            case 3:
                return new TopicViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.new_subscription_topic_layout, viewGroup, false));
            case 4:
                return new HotspotViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.new_subscription_hotspot_layout, viewGroup, false));

        }
        return null;
    }

    @Override
    public void fillItemView(View view, BaseChannelViewHolder baseChannelViewHolder, int i) {
        // The item is cast to the subscription DataBean; a null item collapses the row to GONE,
        // and non-null items set VISIBLE again because a recycled view may have been hidden by an
        // earlier null row.
        MyHomePageSubscriptionBean.ListBean.DataBean bean = (MyHomePageSubscriptionBean.ListBean.DataBean) getItem(i);
        if (bean == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        bindHolder(baseChannelViewHolder, bean, i);
    }

    private void bindHolder(BaseChannelViewHolder baseChannelViewHolder, MyHomePageSubscriptionBean.ListBean.DataBean bean, int position) {
        // Dispatch is by the holder's runtime class rather than by view type, so the holder chosen
        // in createHolder decides which bind method runs.
        if (baseChannelViewHolder instanceof UserViewHolder) {
            UserViewHolder holder = (UserViewHolder) baseChannelViewHolder;
            bindUserHolder(holder, bean, position);
        } else if (baseChannelViewHolder instanceof ColumnViewHolder) {
            ColumnViewHolder holder = (ColumnViewHolder) baseChannelViewHolder;
            bindColumnHolder(holder, bean, position);
        } else if (baseChannelViewHolder instanceof HotspotViewHolder) {
            HotspotViewHolder holder = (HotspotViewHolder) baseChannelViewHolder;
            bindHotspotHolder(holder, bean, position);
        } else if (baseChannelViewHolder instanceof TopicViewHolder) {
            TopicViewHolder holder = (TopicViewHolder) baseChannelViewHolder;
            bindTopicHolder(holder, bean, position);
        }
    }

    private void bindTopicHolder(TopicViewHolder holder, MyHomePageSubscriptionBean.ListBean.DataBean bean, int position) {
        // 标题
        String title = bean.getName();
        // The title becomes "专题", a space, then the name, with a RoundTagSpan over only the first
        // two characters; for a name "两会" the text is "专题 两会" and the span covers indices 0 to 2,
        // leaving the space and name unstyled.
        if (!TextUtils.isEmpty(title)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String hot = "专题";
            builder.append(hot);
            int hotTextColor = ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939);
            int hotBg = ContextCompat.getColor(getContext(), R.color.day_26F54343_night_26D33939);
            RoundTagSpan span = new RoundTagSpan(getContext(), R.color.day_F54343_night_D33939, hot, false);
            builder.append(" ").append(title);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the tag span from growing when text is inserted at
            // either of its edges.
            builder.setSpan(span, 0, hot.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(builder);
        }
        // 图片
        String logo = bean.getLogo();
        // An empty or null logo hides the image so the row shows no empty picture slot; the else
        // branch makes it visible again for recycled holders.
        if (TextUtils.isEmpty(logo)) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageUrl(logo);
        }
        // 时间
        String publishTime = bean.getPublishTime();
        if (!TextUtils.isEmpty(publishTime)) {
            holder.publishTime.setText(publishTime);
        }
        // 点击
        holder.root.setOnClickListener(v -> onTopicClicked(bean, position, v));
    }

    private void onTopicClicked(MyHomePageSubscriptionBean.ListBean.DataBean bean, int position, View v) {
        openSubscription(bean, position);
    }

    private void bindHotspotHolder(HotspotViewHolder hotspotViewHolder, MyHomePageSubscriptionBean.ListBean.DataBean bean, int position) {
        // 主题名称
        String topicName = bean.getName();
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(topicName)) {
            // The name is wrapped in hash marks, e.g. "天气" becomes "#天气#"; an empty name sets
            // empty text so a recycled holder does not keep the previous title.
            hotspotViewHolder.title.setText(stringBuilder.append("#").append(topicName).append("#").toString());
        } else {
            hotspotViewHolder.title.setText("");
        }
        // 取消图片状态、图片
        ImageLoader.clear(hotspotViewHolder.image);
        hotspotViewHolder.image.setImageUrl(bean.getLogo());
        // 不可用
        if (bean.getStatus() == 1) {
            hotspotViewHolder.invalid.setVisibility(View.GONE);
            hotspotViewHolder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.day_212223_night_CFCFD1));
        } else {
            hotspotViewHolder.invalid.setVisibility(View.VISIBLE);
            hotspotViewHolder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.day_9E9E9E_night_626266));
        }
        hotspotViewHolder.root.setOnClickListener(v -> onHotspotClicked(bean, position, v));
    }

    private void onHotspotClicked(MyHomePageSubscriptionBean.ListBean.DataBean bean, int position, View v) {
        openSubscription(bean, position);
    }

    private void bindColumnHolder(ColumnViewHolder viewHolder, MyHomePageSubscriptionBean.ListBean.DataBean bean, int position) {
        String columLog = bean.getLogo();
        // As with hotspot rows, the reused image view is cleared before the new logo URL is set.
        ImageLoader.clear(viewHolder.image);
        viewHolder.image.setImageUrl(columLog);
        // 名字
        String columName = bean.getName();
        if (!TextUtils.isEmpty(columName)) {
            viewHolder.title.setText(columName);
        } else {
            viewHolder.title.setText("");
        }
        // 标签
        String tag;
        String type = bean.getType();
        // Each column type string maps to a fixed tag label; a null or unrecognised type falls
        // through to the final else and gets the same label as "zhibo".
        if (TextUtils.equals(type, "solo")) {
            tag = "原创";
        } else if (TextUtils.equals(type, "gregnewslist")) {
            tag = "24小时";
        } else if (TextUtils.equals(type, "zhibo")) {
            tag = "直播";
        } else if (TextUtils.equals(type, "qualityReading")) {
            tag = "深读";
        } else if (TextUtils.equals(type, "phtvsole")) {
            tag = "卫视";
        } else {
            // 其他类型默认显示“直播”
            tag = "直播";
        }
        viewHolder.tag.setText(tag);
        viewHolder.root.setOnClickListener(v -> onColumnClicked(bean, position, v));
    }

    private void onColumnClicked(MyHomePageSubscriptionBean.ListBean.DataBean bean, int position, View v) {
        openSubscription(bean, position);
    }

    private void bindUserHolder(UserViewHolder holder, MyHomePageSubscriptionBean.ListBean.DataBean bean, int position) {
        // 头像
        String headUrl = bean.getLogo();
        // The logo field doubles as the avatar URL for person rows.
        holder.head.setHeadUrls(headUrl);
        // 名称
        String name = bean.getName();
        if (!TextUtils.isEmpty(name)) {
            holder.name.setText(name);
        } else {
            holder.name.setText("");
        }
        // 简介
        String desc = bean.getDesc();
        // An empty description both clears the text and sets GONE, so the layout collapses instead
        // of leaving a blank line.
        if (!TextUtils.isEmpty(desc)) {
            holder.desc.setText(desc);
            holder.desc.setVisibility(View.VISIBLE);
        } else {

            holder.desc.setText("");
            holder.desc.setVisibility(View.GONE);
        }
        // 标签
        TopicViewUtils.bindTagText(bean.getIsShowSign(), bean.getCateSource(), holder.tag);

        holder.root.setOnClickListener(v -> onUserClicked(bean, position, v));
    }

    private void onUserClicked(MyHomePageSubscriptionBean.ListBean.DataBean bean, int position, View v) {
        openSubscription(bean, position);
    }

    private void openSubscription(MyHomePageSubscriptionBean.ListBean.DataBean dataBean, int position) {
        // Beans arrive here only through bind methods that fillItemView calls for non-null items;
        // a null bean still returns without routing.
        if (dataBean == null) {
            return;
        }
        // A fresh SubscriptBean is built on each click from the row's fields plus this adapter's
        // pageRef, so nothing is shared between clicks.
        SubscriptBean subscriptBean = new SubscriptBean();
        subscriptBean.setId(dataBean.getId());
        subscriptBean.setDesc(dataBean.getDesc());
        subscriptBean.setFollow_url(dataBean.getFollow_url());
        subscriptBean.setFollowid(dataBean.getFollowid());
        subscriptBean.setName(dataBean.getName());
        subscriptBean.setPageRef(pageRef);
        subscriptBean.setStatus(dataBean.getStatus());
        subscriptBean.setType(dataBean.getType());
        subscriptBean.setLink(dataBean.getLink());
        // The router receives the row position together with the bean and the callback given to
        // the constructor.
        SubscriptionRouter.open(getContext(), subscriptBean, position, callback);
    }

    /**
     * 个人VH
     */
    static class UserViewHolder extends BaseChannelViewHolder {

        /**
         * Views are looked up once when the holder is created and reused on every bind; root
         * carries the click listener.
         */
        public View root;
        public UserHeadLayout head;
        public TextView name;
        public TextView desc;
        public TextView tag;

        /**
         * Unlike the other holders this class is static, and it stores itself as the item view's
         * tag.
         */
        UserViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.new_subscription_lin_root);
            head = itemView.findViewById(R.id.new_subscription_head);
            name = itemView.findViewById(R.id.new_subscription_name);
            desc = itemView.findViewById(R.id.new_subscription_desc);
            tag = itemView.findViewById(R.id.tv_we_media_dafenghao_tag);
            itemView.setTag(this);
        }
    }

    /**
     * 栏目VH
     */
    class ColumnViewHolder extends BaseChannelViewHolder {

        public View root;
        public GalleryListRecyclingImageView image;
        public TextView title;
        public TextView tag;

        public ColumnViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.subscription_column_root);
            image = itemView.findViewById(R.id.subscription_colum_img);
            title = itemView.findViewById(R.id.subscription_colum_title);
            tag = itemView.findViewById(R.id.subscription_colum_tag);
        }
    }

    /**
     * 热点VH
     */
    class HotspotViewHolder extends BaseChannelViewHolder {

        public View root;
        public AutoSplitTextView title;
        public GalleryListRecyclingImageView image;
        public TextView invalid;

        public HotspotViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.subscription_hotspot_root);
            title = itemView.findViewById(R.id.subscription_hotspot_title);
            image = itemView.findViewById(R.id.subscription_hotspot_image);
            invalid = itemView.findViewById(R.id.subscription_hotspot_invalid);
        }
    }

    /**
     * 专题VH
     */
    class TopicViewHolder extends BaseChannelViewHolder {

        /**
         * root is typed as LinearLayout here, but binding uses it only to attach the click
         * listener.
         */
        public LinearLayout root;
        public TextView title;
        public GalleryListRecyclingImageView image;
        public TextView publishTime;

        public TopicViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.subscription_topic_root);
            title = itemView.findViewById(R.id.my_subscription_topic_title);
            image = itemView.findViewById(R.id.my_subscription_topic_image);
            publishTime = itemView.findViewById(R.id.subscription_topic_publish_time);
        }

    }
}
