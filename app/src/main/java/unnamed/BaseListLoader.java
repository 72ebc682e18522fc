/*
 * Runs paged network loads for a channel list and for comment pages, and passes the results to a
 * listener through four abstract hooks. load builds the list URL from the current page, turns an
 * empty or missing payload into a failure, filters and cleans the items, and then calls
 * onItemsLoaded. The page counter advances only after such a success. loadComments fetches a
 * comment URL chosen by the subclass, counts each response that carries comments, and reports it
 * with the page value the caller passed in. The listener is held weakly, and each step checks it
 * so that results are dropped once it is released or collected.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.comment.new_comment.CommentsBean;
import com.tortemex.news2.util.StatisticUtil;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseListLoader implements ListPresenter {
    /**
     * channelId
     */
    private String channelId;
    /**
     * Passed into the list URL, URL-encoded when it is non-empty.
     */
    private String extraParam;
    /**
     * 是否来源push参数
     */
    private boolean pushFlag;
    protected String url;
    /**
     * 当前页码
     */
    private int page = 1;
    /**
     * 评论分类
     */
    int requestType = -1;
    /**
     * 已加载页数
     */
    int loadCount = 0;
    /**
     * 回调
     */
    private WeakReference<ListLoadListener> listener;

    BaseListLoader(String channelId, String extraParam, boolean pushFlag, String url) {
        this.channelId = channelId;
        this.extraParam = extraParam;
        this.pushFlag = pushFlag;
        this.url = url;
    }

    @Override
    public void load() {
        if (isListenerGone()) {
            return;
        }
        String channelUrl = buildUrl(page);
        // A request made without a live listener would have no one to report to, so load exits
        // before building one.
        BeanRequest request = new BeanRequest<>(channelUrl, new LoadListener<ChannelListUnits>() {

            @Override
            public void postExecut(BeanRequest<?, ?, ChannelListUnits> request) {
                // Runs before loadComplete and replaces a missing or empty data list with a null
                // bean, which loadComplete then treats as a failure.
                if (request.getBean() != null && request.getBean().getData() != null) {
                    if (request.getBean().getData().isEmpty()) {
                        request.setBean(null);
                    }
                } else {
                    request.setBean(null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, ChannelListUnits> request) {
                ChannelListUnits units = request.getBean();
                if (units == null) {
                    loadFail(request);
                    return;
                }
                // The page comes from the request URL, not from the field, so the reported page
                // matches the request that produced the data.
                int currentPage = parsePage(request);
                // Filtering happens before the emptiness check, so a page whose items are all
                // filtered out is reported through loadFail.
                filterUnits(units);
                copyAdsLinks(units);
                removeBlockedItems(units);
                if (units.getData() == null || units.getData().isEmpty()) {
                    loadFail(request);
                    return;
                }
                if (isListenerGone()) {
                    return;
                }
                onItemsLoaded(units.getData(), currentPage);
                // Advanced only here, so a failed page is requested again on the next load.
                page++;
            }

            @Override
            public void loadFail(BeanRequest<?, ?, ChannelListUnits> request) {
                onListLoaded(request);
            }
        }, ChannelListUnits.class, ApiUrls.channelListParser(), 257);
        request.setCacheable(true);
        request.setParams(ReadRecordStore.getInstance().getReadParams());
        IfengNewsApp.getBeanLoader().load(request);
    }

    /**
     * currentPage is not used to build the request; it is only passed back through the hooks. A
     * missing bean or an empty URL goes to loadFail.
     */
    void loadComments(String commentUrl, int currentPage) {
        BeanRequest request = new BeanRequest<>(commentUrl, new LoadListener<CommentsBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, CommentsBean> request) {

            }

            @Override
            public void loadComplete(BeanRequest<?, ?, CommentsBean> request) {
                CommentsBean bean = request.getBean();
                if (bean == null) {
                    loadFail(request);
                    return;
                }
                String commentUrl = request.getUrl().toString();
                if (TextUtils.isEmpty(commentUrl)) {
                    loadFail(request);
                    return;
                }
                if (isListenerGone()) {
                    return;
                }
                if (bean.getComments() != null) {
                    // Responses whose comment list is null are still reported but do not raise
                    // loadCount.
                    loadCount++;
                }
                onCommentsLoaded(commentUrl, bean, currentPage);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CommentsBean> request) {
                String commentUrl = request.getUrl().toString();
                onCommentsFailed(commentUrl, currentPage);
            }
        }, CommentsBean.class, new ApiUrls.CommentsBeanParser(), 259);
        IfengNewsApp.getBeanLoader().load(request);
    }

    @Override
    public void setListener(ListLoadListener listener) {
        // A null listener is ignored, so release is the only way to detach the current one.
        if (listener == null) {
            return;
        }
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void setRequestType(int requestType) {

    }

    @Override
    public void release() {
        if (listener != null) {
            listener.clear();
            listener = null;
        }
    }

    public boolean isListenerGone() {
        return listener == null || listener.get() == null;
    }

    /**
     * @param limit 页码
     * @return 链接
     */
    private String buildUrl(int limit) {
        // The parameter is the page number. An empty extra is passed through unencoded.
        String extra = extraParam;
        if (!TextUtils.isEmpty(extra)) {
            extra = URLEncoder.encode(extra);
        }
        // The format receives the channel ID, the page number, the fixed value 10 and the extra
        // parameter, in that order.
        String url = String.format(AppConfig.channelListUrlFormat, channelId, limit, 10, extra);
        if (pushFlag && !TextUtils.isEmpty(url)) {
            url = url + "&startfrom=push";
        }
        return UrlUtil.normalizeUrl(url);
    }

    private int parsePage(BeanRequest<?, ?, ChannelListUnits> request) {
        try {
            String url = request.getUrl().toString();
            // Falls back to 1 when the URL cannot be read or has no numeric page parameter.
            return Integer.parseInt(Uri.parse(url).getQueryParameter("page"));
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Rules run in order and the first match decides. Null items are removed. An untitled item in
     * a non-"list" unit is kept with no further checks. Other untitled non-adverts are removed, as
     * are adverts without a pid. Adapter types 21, 41 and 23 are removed, and so is type 19 when
     * it is an advert. Marquee and short-video-list items are removed, and a switchLarge card is
     * removed unless it has exactly two images. For example, an untitled advert with a pid and
     * adapter type 0 in a "list" unit is kept.
     */
    private void filterUnits(@Nullable ChannelListUnits units) {
        if (units == null) {
            return;
        }
        for (ChannelListUnit unit : units) {
            ArrayList<ChannelItemBean> items = unit.getItem();
            if (items == null || items.isEmpty()) {
                continue;
            }
            boolean flag;
            Iterator<ChannelItemBean> it = items.iterator();
            while (it.hasNext()) {
                ChannelItemBean item = it.next();
                flag = (item == null || (TextUtils.isEmpty(item.getTitle()) && !"list".equalsIgnoreCase(unit.getType())));
                if (flag) {
                    if (item == null) {
                        it.remove();
                    }
                    continue;
                }
                flag = (item == null || (TextUtils.isEmpty(item.getTitle()) && !StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType())));
                if (flag) {
                    it.remove();
                    continue;
                }
                flag = (item != null && StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType()) && TextUtils.isEmpty(item.getPid()));
                if (flag) {
                    it.remove();
                    continue;
                }
                flag = (item != null && (19 == item.getAdapterType() && StatisticUtil.isAdvert(item.getType())))
                        || 21 == item.getAdapterType()
                        || 41 == item.getAdapterType()
                        || 23 == item.getAdapterType();
                if (flag) {
                    it.remove();
                    continue;
                }
                flag = "marquee".equals(item.getType()) || "videoshortlist".equals(item.getType());
                if (flag) {
                    it.remove();
                    continue;
                }

                if (item != null) {
                    ChannelStyle style = item.getStyle();
                    //switchLarge 卡片只保留恰好两张图的情况
                    if (style != null && TextUtils.equals(style.getView(), "switchLarge")) {
                        ArrayList<String> images = style.getImages();
                        if (images == null || images.size() != 2) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls copyAdsLink on every non-null item in every unit; empty units are skipped.
     */
    private void copyAdsLinks(@Nullable ChannelListUnits units) {
        if (units == null) {
            return;
        }
        for (ChannelListUnit unit : units) {
            ArrayList<ChannelItemBean> items = unit.getItem();
            if (items == null || items.isEmpty()) {
                continue;
            }
            for (ChannelItemBean item : items) {
                if (item != null) {
                    item.copyAdsLink();
                }
            }
        }
    }

    /**
     * Removes items whose document ID is in the shared selectedChannelIds set. Units that end up
     * empty are kept, and the check that follows looks only at getData().
     */
    private void removeBlockedItems(@NonNull ChannelListUnits units) {
        for (int i = units.size() - 1; i >= 0; i--) {
            ChannelListUnit unit = units.get(i);
            ArrayList<ChannelItemBean> items = unit.getItem();
            if (items != null && !items.isEmpty()) {
                Iterator<ChannelItemBean> it = items.iterator();
                while (it.hasNext()) {
                    ChannelItemBean item = it.next();
                    if (ChannelFragmentFactory.selectedChannelIds.contains(item.getDocumentId())) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Subclasses map these hooks onto either the loaded-style or the refreshed-style callbacks of
     * the listener.
     */
    abstract void onListLoaded(BeanRequest<?, ?, ChannelListUnits> request);

    abstract void onCommentsLoaded(String url, @NonNull CommentsBean data, int currentPage);

    abstract void onItemsLoaded(@NonNull List<ChannelItemBean> data, int currentPage);

    abstract void onCommentsFailed(String url, int currentPage);

    /**
     * Returns null once the listener has been released or collected, so callers check
     * isListenerGone first.
     */
    ListLoadListener getListener() {
        return listener == null ? null : listener.get();
    }
}
