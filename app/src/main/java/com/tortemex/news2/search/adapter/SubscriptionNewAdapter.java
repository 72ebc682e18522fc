/*
 * Binds search-page subscription entries to RecyclerView rows, building one of four holder kinds
 * from the view type and filling it from a DataBean. fillItemView fetches the item at a position
 * and passes it to bindHolder, which picks a binder by holder class; each binder sets text and
 * images and attaches a row click listener. Every click listener calls openItem, which chooses a
 * destination from the item's type string, builds an Extension and usually a Bundle, and opens it
 * through ActivityRouter. The pageRef given at construction becomes the statistics ref on most of
 * the pages opened.
 */
package com.tortemex.news2.search.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.MyHomePageSubscriptionBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.jaltavia.form.CommenRecyclerAdapter;

import unnamed.ChannelItemRenderUtil;
import unnamed.ActivityRouter;
import unnamed.TopicViewUtils;

/**
 * 搜索页的订阅列表适配器
 */
public class SubscriptionNewAdapter extends CommenRecyclerAdapter<MyHomePageSubscriptionBean.ListBean.DataBean> {

    private String sourceName;
    /**
     * Page reference written as the statistics ref on pages opened from this list. Every openItem
     * branch except zhibo sets it, and the user branch passes it to UserMainActivity.
     */
    private String pageRef;

    public SubscriptionNewAdapter(@NonNull Context context, String list_sub_hot, String pageRef) {
        super(context);
        this.sourceName = list_sub_hot;
        this.pageRef = pageRef;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder so that both entry points build the same holder types.
        return createHolder(parent, viewType);
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        // View types 1 and 2 share the WeMedia layout, 3 is the column card, 4 the hotspot card
        // and 5 the more entry; any other value returns null.
        switch (viewType) {
            case 1:
            case 2:
                return new WeMediaViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.new_subscription_wemedia_layout, parent, false));
            case 3:
                return new ColumnViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.new_subscription_column_layout, parent, false));
            case 4:
                return new HotspotViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.new_subscription_hotspot_layout, parent, false));
            case 5:
                return new MoreViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.new_subscription_more_layout, parent, false));
        }
        return null;
    }

    @Override
    public void fillItemView(View convertView, BaseChannelViewHolder viewHolder, int position) {
        MyHomePageSubscriptionBean.ListBean.DataBean data = getItem(position);
        // A null item hides the whole row instead of binding an empty card.
        if (data == null) {
            convertView.setVisibility(View.GONE);
            return;
        }
        bindHolder(viewHolder, data, position);
    }

    private void bindHolder(BaseChannelViewHolder holder, MyHomePageSubscriptionBean.ListBean.DataBean data, final int position) {
        // Dispatch goes by the holder's runtime class; a holder of any other BaseChannelViewHolder
        // subclass is left unbound.
        if (holder instanceof WeMediaViewHolder) {
            bindWeMediaHolder((WeMediaViewHolder) holder, data, position);
        } else if (holder instanceof ColumnViewHolder) {
            bindColumnHolder((ColumnViewHolder) holder, data, position);
        } else if (holder instanceof HotspotViewHolder) {
            bindHotspotHolder((HotspotViewHolder) holder, data, position);
        } else if (holder instanceof MoreViewHolder) {
            bindMoreHolder((MoreViewHolder) holder, data, position);
        }
    }

    private void bindMoreHolder(MoreViewHolder holder, final MyHomePageSubscriptionBean.ListBean.DataBean data, final int position) {
        String titleName = data.getName();
        // An empty name falls back to the click_to_subscription string resource rather than a
        // blank title.
        if (!TextUtils.isEmpty(titleName)) {
            holder.titleView.setText(titleName);
        } else {
            holder.titleView.setText(getContext().getResources().getString(R.string.click_to_subscription));
        }
        // The position is captured at bind time and travels through the click handler into
        // openItem.
        holder.rootLayout.setOnClickListener(v -> onMoreClick(data, position, v));
    }

    private void onMoreClick(final MyHomePageSubscriptionBean.ListBean.DataBean data, int position, View v) {
        openItem(data, position);
    }

    private void bindHotspotHolder(HotspotViewHolder holder,
                                   final MyHomePageSubscriptionBean.ListBean.DataBean data, final int position) {
        String titleName = data.getName();
        StringBuilder builder = new StringBuilder();
        // A non-empty name is wrapped in hash marks, so the name abc shows as #abc#; an empty name
        // clears the title.
        if (!TextUtils.isEmpty(titleName)) {
            builder.append("#").append(titleName).append("#");
            holder.titleView.setText(builder.toString());
        } else {
            holder.titleView.setText("");
        }

        // The theme is applied on every bind, before the logo URL is loaded into the image view.
        ChannelItemRenderUtil.applyImageTheme(holder.imageView);
        holder.imageView.setImageUrl(data.getLogo());
        holder.rootView.setOnClickListener(v -> onHotspotClick(data, position, v));
    }

    private void onHotspotClick(final MyHomePageSubscriptionBean.ListBean.DataBean data, int position, View v) {
        openItem(data, position);
    }

    private void bindColumnHolder(ColumnViewHolder holder,
                                  final MyHomePageSubscriptionBean.ListBean.DataBean data, final int position) {
        String img = data.getLogo();

        ChannelItemRenderUtil.applyImageTheme(holder.imageView);
        holder.imageView.setImageUrl(img);

        String titleName = data.getName();
        if (!TextUtils.isEmpty(titleName)) {
            holder.titleView.setText(titleName);
        } else {
            holder.titleView.setText("");
        }
        // The tag text follows the item type: solo and gregnewslist get their own labels, and
        // every other type, zhibo included, keeps the default set here.
        String tagName = "直播";
        String stype = data.getType();
        if (TextUtils.equals(stype, "solo")) {
            tagName = "原创";
        } else if (TextUtils.equals(stype, "gregnewslist")) {
            tagName = "24小时";
        } else if (TextUtils.equals(stype, "zhibo")) {
            tagName = "直播";
        }
        holder.tagView.setText(tagName);

        holder.rootView.setOnClickListener(v -> onColumnClick(data, position, v));
    }

    private void onColumnClick(final MyHomePageSubscriptionBean.ListBean.DataBean data, int position, View v) {
        openItem(data, position);
    }

    private void bindWeMediaHolder(WeMediaViewHolder holder,
                                   final MyHomePageSubscriptionBean.ListBean.DataBean data, final int position) {
        String img = data.getLogo();
        // The logo URL becomes the head image of the head layout.
        holder.headLayout.setHeadUrls(img);
        String titleName = data.getName();
        if (!TextUtils.isEmpty(titleName)) {
            holder.nameView.setText(titleName);
        } else {
            holder.nameView.setText("");
        }
        // An empty description is cleared and set to GONE, so the row takes no space for it and
        // shows only the name and tag.
        String desc = data.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            holder.descView.setText(desc);
            holder.descView.setVisibility(View.VISIBLE);
        } else {
            holder.descView.setText("");
            holder.descView.setVisibility(View.GONE);
        }

        // 是否显示大风号标签
        TopicViewUtils.bindTagText(data.getIsShowSign(), data.getCateSource(), holder.tagView);

        holder.rootView.setOnClickListener(v -> onWeMediaClick(data, position, v));
    }

    private void onWeMediaClick(final MyHomePageSubscriptionBean.ListBean.DataBean data, int position, View v) {
        openItem(data, position);
    }

    /**
     * Routes a tapped item by its type string; a null item or an unrecognised type does nothing.
     * Except for more_sub, every branch builds a new Extension whose type names the target page,
     * and all calls to ActivityRouter pass 1 and null as the same middle arguments.
     */
    private void openItem(final MyHomePageSubscriptionBean.ListBean.DataBean data, int position) {
        if (data == null) {
            return;
        }
        String type = data.getType();
        // The more entry reuses the item's own link Extension. Without a link the click is
        // ignored; otherwise its ref is overwritten with pageRef before routing.
        if ("more_sub".equals(type)) {
            Extension extension = data.getLink();
            if (extension == null) {
                return;
            }
            extension.getPageStatisticBean().setRef(pageRef);
            ActivityRouter.openExtensionWithChannel(getContext(), extension,
                    1, null);
        } else if ("source".equals(type)) {
            //媒体号
            Extension extension = new Extension();
            // A source item opens with its type, id and name passed in the bundle, without a rank.
            extension.setType("source");
            extension.getPageStatisticBean().setRef(pageRef);
            Bundle bundle = new Bundle();
            bundle.putString("ifeng.we.media.type", data.getType());
            bundle.putString("ifeng.we.media.cid", data.getId());
            bundle.putString("ifeng.we.media.name", data.getName());
            ActivityRouter.openExtensionWithChannelBundle(getContext(), extension,
                    1, null, bundle);
        } else if ("weMedia".equals(type)) {
            //大风号
            Extension extension = new Extension();
            extension.setType("weMedia");
            extension.getPageStatisticBean().setRef(pageRef);
            // The rank is one-based and sent as a string, so the item at position 0 is sent as
            // "1".
            extension.getPageStatisticBean().setRnum("" + (position + 1));
            Bundle bundle = new Bundle();
            bundle.putString("ifeng.we.media.type", data.getType());
            bundle.putString("ifeng.we.media.cid", data.getId());
            bundle.putString("ifeng.we.media.name", data.getName());
            bundle.putString("ifeng.we.media.desc", data.getDesc());
            bundle.putString("ifeng.we.media.page_from", "");
            ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 1, null, bundle);
        } else if ("zhibo".equals(type)) {
            //直播
            Extension extension = new Extension();
            // A zhibo item opens follow_url as a web page with the toolbar hidden and the ad flag
            // false; this branch sets no statistics ref.
            extension.setType("web");
            Bundle bundle = new Bundle();
            bundle.putString("URL", data.getFollow_url());
            bundle.putBoolean("is_show_toolbar", false);
            bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
            ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 1, null, bundle);
        } else if ("solo".equals(type)) {
            //原创
            Extension extension = new Extension();
            // The solo, gregnewslist and hotspot branches all pass follow_url under the same url
            // key and differ only in Extension type: solo maps to solenewslist, and hotspot maps
            // to hotspotlist.
            extension.setType("solenewslist");
            extension.getPageStatisticBean().setRef(pageRef);
            Bundle bundle = new Bundle();
            bundle.putString("extra.com.ifeng.news2.url", data.getFollow_url());
            ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 1, null, bundle);
        } else if ("gregnewslist".equals(type)) {
            //24小时
            Extension extension = new Extension();
            extension.setType("gregnewslist");
            extension.getPageStatisticBean().setRef(pageRef);
            Bundle bundle = new Bundle();
            bundle.putString("extra.com.ifeng.news2.url", data.getFollow_url());
            ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 1, null, bundle);
        } else if ("hotspot".equals(type)) {
            //热点追踪
            Extension extension = new Extension();
            extension.setType("hotspotlist");
            extension.getPageStatisticBean().setRef(pageRef);
            Bundle bundle = new Bundle();
            bundle.putString("extra.com.ifeng.news2.url", data.getFollow_url());
            ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 1, null, bundle);
        } else if ("user".equals(type)) {
            //用户个人中心
            String userId = data.getId();
            // A user item opens the user page only when its id is non-empty, passing pageRef and
            // the same one-based rank used by the weMedia branch.
            if (!TextUtils.isEmpty(userId)) {
                UserMainActivity.openUserMainWithRnum(getContext(), userId, pageRef,position + 1);
            }
        }
    }


    /**
     * Views are looked up once, when the holder is built; bindColumnHolder reads these public
     * fields on every bind.
     */
    class ColumnViewHolder extends BaseChannelViewHolder {
        public GalleryListRecyclingImageView imageView;
        public TextView titleView;
        public TextView tagView;
        public View rootView;

        public ColumnViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.subscription_column_root);
            imageView = (GalleryListRecyclingImageView) itemView.findViewById(R.id.subscription_colum_img);
            titleView = (TextView) itemView.findViewById(R.id.subscription_colum_title);
            tagView = (TextView) itemView.findViewById(R.id.subscription_colum_tag);
        }
    }

    class HotspotViewHolder extends BaseChannelViewHolder {
        public GalleryListRecyclingImageView imageView;
        public AutoSplitTextView titleView;
        public View rootView;

        public HotspotViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.subscription_hotspot_root);
            titleView = (AutoSplitTextView) itemView.findViewById(R.id.subscription_hotspot_title);
            imageView = (GalleryListRecyclingImageView) itemView.findViewById(R.id.subscription_hotspot_image);
        }
    }

    class MoreViewHolder extends BaseChannelViewHolder {
        public TextView titleView;
        public LinearLayout rootLayout;

        public MoreViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.subscription_more_root);
            titleView = (TextView) itemView.findViewById(R.id.subscription_title);
        }
    }

    /**
     * It is declared static, unlike the other three holders, so it holds no reference to the
     * enclosing adapter.
     */
    static class WeMediaViewHolder extends BaseChannelViewHolder {
        public UserHeadLayout headLayout;
        public TextView nameView;
        public TextView descView;
        public TextView tagView;
        public View rootView;

        WeMediaViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.new_subscription_lin_root);
            headLayout = (UserHeadLayout) view.findViewById(R.id.new_subscription_head);
            nameView = (TextView) view.findViewById(R.id.new_subscription_name);
            descView = (TextView) view.findViewById(R.id.new_subscription_desc);
            tagView = (TextView) view.findViewById(R.id.tv_we_media_dafenghao_tag);
            // Stores itself as the row view's tag, which none of the other holders here do.
            view.setTag(this);
        }
    }
}
