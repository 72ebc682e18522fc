/*
 * Builds the list adapter for one search category and starts network loads of search results for
 * it, with the category given as an integer type. The constructor picks the adapter once: type 1
 * gets a subscription list whose rows can subscribe or unsubscribe, and every other type gets a
 * document list drawn by channel render handlers. loadSearchResults turns the type into a request
 * URL through the fetch methods and hands the parsed bean to the caller's LoadListener; this class
 * never adds items to the adapter itself. Both adapters read the keyword from setKeyword only when
 * rows are bound.
 */
package com.tortemex.news2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.adapter.BaseSearchPageAdapter;
import com.tortemex.news2.adapter.SearchResultAdapter;
import com.tortemex.news2.bean.DetailSearchVideo;
import com.tortemex.news2.bean.SearchResultItemBean;
import com.tortemex.news2.bean.SearchSubscriptionItemBean;
import com.tortemex.news2.bean.SearchSubscriptionList;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.handler.BaseChannelRenderHandler;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import unnamed.LoadListener;

import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.UserAccountPrefs;
import unnamed.ApiUrls;
import unnamed.UrlUtil;

public class SearchDetailManager {

    /**
     * The screen showing the results: told which result row was tapped (the row's bean and its
     * position in the list).
     */
    public interface Listener {
        void onResultItemClick(Object item, int position);
    }

    /**
     * Chosen in the constructor from the type and never replaced, so getAdapter always returns the
     * same instance.
     */
    private BaseSearchPageAdapter adapter;
    private Context context;
    private String keyword;
    /**
     * Passed to the login screen when a user who is not logged in taps a subscribe button.
     */
    private String pageRef;
    /**
     * Read by SearchDocAdapter while binding rows: type 2 turns off keyword highlighting in
     * titles.
     */
    int type;

    /**
     * Subscription search rows, one per category bean, each with a name, a description, an
     * optional logo and a subscribe toggle. toggled turns true once any subscribe or unsubscribe
     * call succeeds, and it is never reset here.
     */
    public class SearchSubscriptionAdapter extends BaseSearchPageAdapter<SearchSubscriptionItemBean> implements SearchResultAdapter.BaseSearchItemImpl {
        private boolean toggled;

        public SearchSubscriptionAdapter(Context context) {
            super(context);
            this.toggled = false;
            this.items = new ArrayList();
        }

        protected int getResource(int position) {
            return R.layout.ifeng_search_subscription_detail_checkout_item;
        }

        protected void renderConvertView(int position, View convertView) {
            bindSubscriptionItem(SearchItemViewHolder.from(convertView), getItem(position));
        }

        /**
         * Wraps every occurrence of the keyword in a red font tag, with a darker red in night
         * mode. For example, keyword "tech" and text "tech news" in day mode give "<font
         * color=red>tech</font> news". Empty text or an empty keyword returns the text unchanged.
         */
        private String addColorForQueryInText(String sourceText) {
            String replacedText = sourceText;
            if (TextUtils.isEmpty(sourceText) || TextUtils.isEmpty(SearchDetailManager.this.keyword)) {
                return sourceText;
            }
            if (AppConfig.isNightMode) {
                replacedText = "<font color='#cb3d3d'>" + SearchDetailManager.this.keyword + "</font>";
            } else {
                replacedText = "<font color=red>" + SearchDetailManager.this.keyword + "</font>";
            }
            return !sourceText.equals(SearchDetailManager.this.keyword) ? sourceText.replace(SearchDetailManager.this.keyword, replacedText) : replacedText;
        }

        /**
         * Binds one row. The checked state is read again from SubscriptionUtil on every bind, so
         * the icon follows subscriptions changed elsewhere.
         */
        private void bindSubscriptionItem(final SearchItemViewHolder holder, final SearchSubscriptionItemBean item) {
            holder.dividerLine.setVisibility(View.VISIBLE);
            // One TypedValue is reused: each resolveAttribute overwrites it before its resourceId
            // is read.
            TypedValue typedValue = new TypedValue();
            this.ctx.getTheme().resolveAttribute(R.attr.channel_name_attr, typedValue, true);
            holder.channelName.setTextColor(this.ctx.getResources().getColor(typedValue.resourceId));
            holder.channelName.setText(item.getCatename());
            holder.channelDesc.setText(item.getDescription());
            this.ctx.getTheme().resolveAttribute(R.attr.channel_desc_attr, typedValue, true);
            holder.channelDesc.setTextColor(this.ctx.getResources().getColor(typedValue.resourceId));
            item.setChecked(SubscriptionUtil.isSubscribed(item.getCateid()));
            if (item.isChecked()) {
                if (AppConfig.isNightMode) {
                    holder.channelCheckbox.setImageResource(R.drawable.subscription_delete_night);
                } else {
                    holder.channelCheckbox.setImageResource(R.drawable.subscription_delete);
                }
            } else if (AppConfig.isNightMode) {
                holder.channelCheckbox.setImageResource(R.drawable.subscription_add_night);
            } else {
                holder.channelCheckbox.setImageResource(R.drawable.subscription_add);
            }
            // A row tap goes to the hosting context only if it implements one of the two callback
            // interfaces, and OnSearchClickListener wins when it implements both. Otherwise the
            // tap does nothing.
            if (this.ctx instanceof SearchResultAdapter.OnSearchClickListener) {
                holder.itemSelect.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ((SearchResultAdapter.OnSearchClickListener) SearchSubscriptionAdapter.this.ctx).onSubClick(item);
                    }
                });
            } else if (this.ctx instanceof Listener) {
                holder.itemSelect.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ((Listener) SearchSubscriptionAdapter.this.ctx).onResultItemClick(item, getItems().indexOf(item));
                    }
                });
            }
            holder.checkBoxContent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (UserAccountPrefs.getInstance().isLoggedIn()) {
                        final String cateid = item.getCateid();
                        if (!TextUtils.isEmpty(cateid)) {
                            // The state is read before the request, so both callbacks know which
                            // way the toggle was going.
                            final boolean subscribed = SubscriptionUtil.isSubscribed(cateid);
                            SubscriptionUtil.showLoading(holder.channelCheckbox, subscribed, true);
                            SubscriptionUtil.LoadDataOnlineCallback cb = new SubscriptionUtil.LoadDataOnlineCallback() {
                                // On success the icon shows the reverse of the old state, for
                                // example an add icon after an unsubscribe.
                                public void loadComplete() {
                                    SubscriptionUtil.showLoading(holder.channelCheckbox, subscribed, false);
                                    SearchSubscriptionAdapter.this.setToggled(true);
                                    if (subscribed) {
                                        if (AppConfig.isNightMode) {
                                            holder.channelCheckbox.setImageResource(R.drawable.subscription_add_night);
                                        } else {
                                            holder.channelCheckbox.setImageResource(R.drawable.subscription_add);
                                        }
                                    } else if (AppConfig.isNightMode) {
                                        holder.channelCheckbox.setImageResource(R.drawable.subscription_delete_night);
                                    } else {
                                        holder.channelCheckbox.setImageResource(R.drawable.subscription_delete);
                                    }
                                }

                                // On failure the icon goes back to the state from before the tap.
                                public void loadFail() {
                                    SubscriptionUtil.showLoading(holder.channelCheckbox, subscribed, false);
                                    if (subscribed) {
                                        if (AppConfig.isNightMode) {
                                            holder.channelCheckbox.setImageResource(R.drawable.subscription_delete_night);
                                        } else {
                                            holder.channelCheckbox.setImageResource(R.drawable.subscription_delete);
                                        }
                                    } else if (AppConfig.isNightMode) {
                                        holder.channelCheckbox.setImageResource(R.drawable.subscription_add_night);
                                    } else {
                                        holder.channelCheckbox.setImageResource(R.drawable.subscription_add);
                                    }
                                }
                            };
                            if (subscribed) {
                                SubscriptionUtil.unsubscribe(item.getCateid(), true, item.getType(), cb);
                            } else {
                                SubscriptionUtil.subscribe(item.getCateid(), true, item.getType(), cb);
                            }
                        }
                    } else {
                        // A user who is not logged in is sent to the login screen for a result
                        // with request code 101. The cast requires the adapter's context to be an
                        // Activity.
                        Intent intent = new Intent(SearchSubscriptionAdapter.this.ctx, AccountLoginActivity.class);
                        intent.putExtra("UserCenter", false);
                        intent.putExtra("ifeng.page.attribute.ref", SearchDetailManager.this.pageRef);
                        ((Activity) SearchSubscriptionAdapter.this.ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        ((Activity) SearchSubscriptionAdapter.this.ctx).startActivityForResult(intent, 101);
                    }
                }
            });
            // With no logo both image views are hidden and binding stops early. Rows reused from a
            // row that had a logo get the background shown again in the other branch.
            if (TextUtils.isEmpty(item.getLogo())) {
                holder.thumbnail.setVisibility(View.GONE);
                holder.thumbnailBg.setVisibility(View.GONE);
                return;
            }
            holder.thumbnailBg.setVisibility(View.VISIBLE);
            BeanRequest<?, ?, Bitmap> imageRequest = new BeanRequest(item.getLogo(), holder.thumbnail, Bitmap.class, 258, this.ctx);
            IfengNewsApp.getImageLoader().loadImage(imageRequest);
        }

        public void clear() {
            this.items.clear();
            notifyDataSetChanged();
        }

        /**
         * Re-reads every row's subscribed state and redraws, for example after returning from the
         * login screen.
         */
        public void resetSubscriptionStatus() {
            for (SearchSubscriptionItemBean ssib : this.items) {
                ssib.setChecked(SubscriptionUtil.isSubscribed(ssib.getCateid()));
            }
            notifyDataSetChanged();
        }

        public boolean isToggled() {
            return this.toggled;
        }

        public void setToggled(boolean toggled) {
            this.toggled = toggled;
        }
    }

    /**
     * Document search rows. Each bean's adapter type picks a BaseChannelRenderHandler, which
     * supplies both the layout and the binding.
     */
    class SearchDocAdapter extends BaseSearchPageAdapter<ChannelItemBean> {
        public SearchDocAdapter(Context context) {
            super(context);
            this.items = new ArrayList();
        }

        public int getItemViewType(int position) {
            return getItem(position).getAdapterType();
        }

        /**
         * ListView requires every value returned by getItemViewType to be below this count, so
         * adapter types must stay under 32.
         */
        public int getViewTypeCount() {
            return 32;
        }

        protected int getResource(int position) {
            return BaseChannelRenderHandler.getHandler(getItem(position).getAdapterType()).getLayoutResource();
        }

        protected void renderConvertView(int position, View convertView) {
            ChannelItemBean channelItemBean = getItem(position);
            // Stamping the keyword as the bean's query makes later binds skip this block. Without
            // it, the title would be wrapped in highlight markup again on every rebind.
            if (2 != SearchDetailManager.this.type && !TextUtils.isEmpty(SearchDetailManager.this.keyword) && !SearchDetailManager.this.keyword.equals(channelItemBean.getQuery())) {
                channelItemBean.setQuery(SearchDetailManager.this.keyword);
                channelItemBean.setTitle(SearchResultItemBean.addColorForQueryInText(SearchDetailManager.this.keyword, channelItemBean.getTitle()));
            }
            BaseChannelRenderHandler.getHandler(channelItemBean.getAdapterType()).bindView(this.ctx, convertView, position, getItem(position), null);
        }

        public void clear() {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's child views in the view tag, so findViewById runs once per inflated row
     * rather than on every bind.
     */
    static class SearchItemViewHolder {
        public ImageView channelCheckbox;
        public TextView channelDesc;
        public TextView channelName;
        public RelativeLayout checkBoxContent;
        public ImageView dividerLine;
        public LinearLayout itemSelect;
        public ImageView thumbnail;
        public ImageView thumbnailBg;

        SearchItemViewHolder() {
        }

        public static SearchItemViewHolder from(View itemView) {
            SearchItemViewHolder holder = (SearchItemViewHolder) itemView.getTag();
            if (holder == null) {
                holder = new SearchItemViewHolder();
                holder.thumbnailBg = (ImageView) itemView.findViewById(R.id.thumbnail_bg);
                holder.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                holder.channelName = (TextView) itemView.findViewById(R.id.channel_name);
                holder.channelDesc = (TextView) itemView.findViewById(R.id.channel_desc);
                holder.checkBoxContent = (RelativeLayout) itemView.findViewById(R.id.check_box_content);
                holder.dividerLine = (ImageView) itemView.findViewById(R.id.divider_line);
                holder.channelCheckbox = (ImageView) itemView.findViewById(R.id.channel_checkbox);
                holder.itemSelect = (LinearLayout) itemView.findViewById(R.id.item_select);
                itemView.setTag(holder);
            }
            return holder;
        }
    }

    public SearchDetailManager(Context context, int type, String pageRef) {
        this.context = context;
        this.pageRef = pageRef;
        this.type = type;
        // Type 1 is the only type with its own adapter.
        if (type == 1) {
            this.adapter = new SearchSubscriptionAdapter(context);
        } else {
            this.adapter = new SearchDocAdapter(context);
        }
    }

    /**
     * Types 0, 8 and 9 all parse a ChannelListUnit and differ only in URL. Type 1 parses
     * subscriptions, 2 channels and 4 videos. Any other type starts no request, so the listener is
     * never called.
     */
    public void loadSearchResults(String kwd, int page, int size, LoadListener listener) {
        switch (this.type) {
            case 0:
            case 8:
            case 9:
                IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(getSearchUrl(this.type, kwd, page, size), listener, ChannelListUnit.class, new ApiUrls.GsonBeanParser<>(ChannelListUnit.class), false, 259, true));
                break;
            case 1:
                IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(fetchSearchSubscriptions(kwd, page, size), listener, SearchSubscriptionList.class, new ApiUrls.GsonBeanParser<>(SearchSubscriptionList.class), false, 259, true));
                break;
            case 2:
                IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(fetchSearchChannels(kwd, page, size), listener, ChannelListUnits.class, ApiUrls.channelListParser(), false, 259, true));
                break;
            case 4:
                IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(fetchSearchVideos(kwd, page, size), listener, DetailSearchVideo.class, new ApiUrls.GsonBeanParser<>(DetailSearchVideo.class), false, 259, true));
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for any type other than 0, 8 or 9, but loadSearchResults only calls it with
     * those three.
     */
    private String getSearchUrl(int type, String kwd, int page, int size) {
        String url = null;
        switch (type) {
            case 0:
                url = fetchSearchDocs(kwd, page, size);
                break;
            case 8:
                url = fetchSearchNews(kwd, page, size);
                break;
            case 9:
                url = fetchSearchArticles(kwd, page, size);
                break;
        }
        return url;
    }

    /**
     * The keyword is URL-encoded as UTF-8 (spaces become "+"), formatted into the template, and
     * then page and size are appended. Any exception, including a null keyword, gives an empty
     * string instead of a URL.
     */
    public String fetchSearchDocs(String keyword, int page, int size) {
        String url = "";
        try {
            return UrlUtil.build(String.format(AppConfig.SEARCH_DOC_URL, new Object[]{URLEncoder.encode(keyword, "UTF-8")}) + "&page=" + page + "&n=" + size);
        } catch (Exception e) {
            return url;
        }
    }

    public String fetchSearchArticles(String keyword, int page, int size) {
        String url = "";
        try {
            return UrlUtil.build(String.format(AppConfig.SEARCH_ARTICLE_URL, new Object[]{URLEncoder.encode(keyword, "UTF-8")}) + "&page=" + page + "&n=" + size);
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Only the keyword and the page go into the template, and size is not used. Unlike the other
     * builders, a failure is printed before the empty string is returned.
     */
    public String fetchSearchVideos(String keyword, int page, int size) {
        String url = "";
        try {
            url = UrlUtil.build(String.format(AppConfig.SEARCH_VIDEO_URL, new Object[]{URLEncoder.encode(keyword, "UTF-8"), Integer.valueOf(page)}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public String fetchSearchChannels(String keyword, int page, int size) {
        String url = "";
        try {
            return UrlUtil.build(String.format(AppConfig.SEARCH_CHANNEL_URL, new Object[]{URLEncoder.encode(keyword, "UTF-8")}) + "&page=" + page + "&n=" + size);
        } catch (Exception e) {
            return url;
        }
    }

    public String fetchSearchNews(String keyword, int page, int size) {
        String url = "";
        try {
            return UrlUtil.build(String.format(AppConfig.SEARCH_NEWS_URL, new Object[]{URLEncoder.encode(keyword, "UTF-8")}) + "&page=" + page + "&n=" + size);
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Page, as a string, and size are formatted into the template itself rather than appended.
     */
    public String fetchSearchSubscriptions(String keyword, int page, int size) {
        String url = "";
        try {
            return UrlUtil.build(String.format(AppConfig.SEARCH_SUBSCRIPTION_URL, new Object[]{URLEncoder.encode(keyword, "UTF-8"), new StringBuilder(String.valueOf(page)).toString(), Integer.valueOf(size)}));
        } catch (Exception e) {
            return url;
        }
    }

    public BaseSearchPageAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Rows bound afterwards use the new keyword. Rows already drawn keep their highlighting until
     * they are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
