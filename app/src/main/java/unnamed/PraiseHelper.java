/*
 * Static helpers for a short-video feed. They keep an accumulated list of feed items in the app
 * request queue's cache, merge newly fetched items into it and write it back on a background
 * thread. They also drop ads, find an item's position, show counts in a TextView, and open either
 * a user page or a media page. appendCachedItems reads through loadCachedItems and writes through
 * saveCachedItemsAsync, so both use the same key.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

import java.util.ArrayList;
import java.util.Iterator;

public class PraiseHelper {


    /**
     * Suffix appended to a request URL so that the key for the accumulated item list differs from
     * the bare URL.
     */
    public static String totalItemsTag = "&small_video_cache_total_items_tag";

    public static String appendCacheTag(String url) {
        // An empty or null URL gives "" rather than the tag on its own.
        if (!TextUtils.isEmpty(url)) {
            return url + totalItemsTag;
        }
        return "";
    }

    /**
     * Casts whatever the cache holds for the key to an item list. A failed lookup or cast is only
     * logged and leaves the initial empty list, and a missing entry is replaced by a new empty
     * list, so the result is never null.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<ChannelItemBean> loadCachedItems(String url) {
        ArrayList<ChannelItemBean> list = new ArrayList<>();

        try {
            list = (ArrayList<ChannelItemBean>) IfengNewsApp.getInstance().getRequestQueue().getCache().get(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static void appendCachedItems(String type, String url, ArrayList<ChannelItemBean> netItemList) {
        ArrayList<ChannelItemBean> oldList = loadCachedItems(url);

        // "down" prepends the new items, so old [A,B] plus net [C] gives [C,A,B]. Any other type
        // appends, giving [A,B,C]. Duplicates are not removed.
        if ("down".equals(type)) {
            oldList.addAll(0, netItemList);
        } else {
            oldList.addAll(netItemList);
        }
        // The merged list is written from a new thread, so a read right after this call may still
        // see the old list.
        saveCachedItemsAsync(url, oldList);
    }

    /**
     * Each call starts its own thread, and writes for the same key are not ordered, so the last
     * thread to run wins.
     */
    private static void saveCachedItemsAsync(final String url, final ArrayList<ChannelItemBean> items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IfengNewsApp.getInstance().getRequestQueue().getCache().put(url, items);
            }
        }, "cache_small_video").start();
    }


    /**
     * Returns a new list of the non-ad items in their original order. The input list is not
     * modified, and null input yields an empty list.
     */
    public static ArrayList<ChannelItemBean> removeAds(@Nullable ArrayList<ChannelItemBean> netItemList) {
        ArrayList<ChannelItemBean> realNetItemList = new ArrayList<>();
        if (netItemList == null) {
            return realNetItemList;
        }

        Iterator<ChannelItemBean> iterator = netItemList.iterator();
        while (iterator.hasNext()) {
            ChannelItemBean bean = iterator.next();
            if (!bean.isAd()) {
                realNetItemList.add(bean);
            }
        }
        return realNetItemList;
    }

    //找不到时返回0
    public static int findItemIndex(String id, @Nullable ArrayList<ChannelItemBean> list) {
        // Null entries are skipped and the first match wins, so with duplicate ids the lowest
        // index is returned.
        if (!TextUtils.isEmpty(id) && list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                ChannelItemBean bean = list.get(i);
                if (bean != null && TextUtils.equals(id, bean.getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * A null view makes this do nothing.
     */
    public static void setCountText(TextView tvView, String count) {
        if (tvView == null) {
            return;
        }
        count = NumberFormatUtil.formatCount(String.valueOf(count));
        // The check is made after formatting, so only a formatted result of "0" is shown as empty
        // text.
        if ("0".equals(count)) {
            count = "";
        }
        tvView.setText(count);
    }


    /**
     * Type "user" opens the user main page for the channel. Any other type builds an Extension
     * whose statistics carry the item's static id as ref plus the given tag, and passes the type,
     * cid, name, description, page source and mini-video source in a Bundle. The description and
     * video source stay empty when the item has no subscription.
     */
    public static void openMediaPage(Context context, String ifengType, String ifengCid, String ifengName, ChannelItemBean item
            , Channel channel, String pageFrom, String statisticTag) {
        String desc = "";
        SubscribeBean sub = item.getSubscribe();
        if (sub != null) {
            desc = item.getSubscribe().getDescription();
        }
        if ("user".equals(ifengType)) {//打开普通用户主页
            UserMainActivity.openUserMainWithChannel(context, ifengCid, item.getStaticId(), channel);
        } else {
            Extension extension = new Extension();
            PageStatisticBean bean = extension.getPageStatisticBean();
            extension.setType(ifengType);
            bean.setRef(item.getStaticId());
            bean.setTag(statisticTag);
            Bundle bundle = new Bundle();
            bundle.putString("ifeng.we.media.type", ifengType);
            bundle.putString("ifeng.we.media.cid", ifengCid);
            bundle.putString("ifeng.we.media.name", ifengName);
            bundle.putString("ifeng.we.media.desc", desc);
            bundle.putString("ifeng.we.media.page_from", pageFrom);
            bundle.putString("ifeng.we.media.video_source", item.getSubscribe() == null ? "" : item.getSubscribe().getMiniVideoSource());

            ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, null, bundle);
        }
    }

    /**
     * Same as openMediaPage with a null statistics tag.
     */
    public static void openMediaPageDefault(Context context, String ifengType, String ifengCid, String ifengName, ChannelItemBean item
            , Channel channel, String pageFrom) {
        openMediaPage(context, ifengType, ifengCid, ifengName, item, channel
                , pageFrom, null);
    }

}
