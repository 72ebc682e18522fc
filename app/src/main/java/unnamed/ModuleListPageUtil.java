/*
 * Static helpers for a configurable list page. Most getters walk a chain from a CustomListRootBean
 * or CustomListDataBean down to one config value and catch any exception, returning "", null or a
 * default, so missing data yields a fallback rather than a crash. toggleCollection and toggleVote
 * drive a LottieAnimationView and key both saving and voting on the channel id from getChId,
 * reading state back through CollectionManager and CommentApi. share builds a share dialog from
 * the page's share info. The collect and share actions stop with a toast when required data or the
 * network is missing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.module_list.BottombarBean;
import com.tortemex.news2.bean.module_list.CustomListDataBean;
import com.tortemex.news2.bean.module_list.CustomListRootBean;
import com.tortemex.news2.bean.module_list.ListConfigBean;
import com.tortemex.news2.bean.module_list.ListPageInfoBean;
import com.tortemex.news2.bean.module_list.ShareInfoBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.SyncShareParamBean;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;

public class ModuleListPageUtil {

    /**
     * An exception anywhere in the chain, such as a null config, yields "" instead of null.
     */
    public static String getStaticId(CustomListRootBean customListRootBean) {
        try {
            return customListRootBean.getServerData().getConfig().getStaticId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static ListConfigBean.ListConfigBaseBean.PullUpBean getPullUp(CustomListDataBean customListRootBean) {
        try {
            // A missing pull-up bean makes getUrl throw a NullPointerException, which the catch
            // turns into null, the same result as an empty URL.
            ListConfigBean.ListConfigBaseBean.PullUpBean pullUpBean = customListRootBean.getConfig().getBase().getPullup();
            if (TextUtils.isEmpty(pullUpBean.getUrl())) {
                return null;
            }
            return pullUpBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ListConfigBean.ListConfigBaseBean.PullDownBean getPullDown(CustomListDataBean customListRootBean) {
        try {
            ListConfigBean.ListConfigBaseBean.PullDownBean pullDownBean = customListRootBean.getConfig().getBase().getPulldown();
            if (pullDownBean == null || TextUtils.isEmpty(pullDownBean.getUrl())) {
                return null;
            }
            return pullDownBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "unlimited" maps to -1 and a numeric string is parsed, e.g. "5" gives 5; a missing chain or
     * a non-numeric value such as "abc" falls back to 1.
     */
    public static int getTotalPage(CustomListDataBean customListRootBean) {
        try {
            String total = customListRootBean.getConfig().getBase().getTotalPage();
            if (TextUtils.equals("unlimited", total)) {
                return -1;
            }
            return Integer.parseInt(total);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Each missing link returns null rather than throwing.
     */
    public static BottombarBean getBottomBar(ListConfigBean listConfigBean) {
        if (listConfigBean == null) {
            return null;
        }
        ListPageInfoBean listPageInfoBean = listConfigBean.getPageinfo();
        if (listPageInfoBean == null) {
            return null;
        }
        return listPageInfoBean.getBottombar();
    }

    /**
     * Returns null, never an empty string, when the input value is missing or empty.
     */
    public static String getCommentInputValue(BottombarBean bottomBar) {
        if (bottomBar == null) {
            return null;
        }
        BottombarBean.CommentBarConfigBean commentBarConfigBean = bottomBar.getComment();
        if (commentBarConfigBean == null) {
            return null;
        }
        BottombarBean.CommentBarConfigBean.CommentBarInputBean commentBarInputBean = commentBarConfigBean.getInput();
        if (commentBarInputBean == null) {
            return null;
        }
        String value = commentBarInputBean.getValue();
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return null;
    }

    /**
     * Invoked by addCollection only after the add succeeds.
     */
    public interface ActionCallback {
        void onSuccess();

    }

     /**
      * Removes or adds a collection entry for the page's channel id depending on isCollected; the
      * page's mounting text is stored as the title, and both it and the channel id must be
      * non-empty.
      */
     static public void toggleCollection(final Context context, final LottieAnimationView view, final String url, final CustomListRootBean customListRootBean, final ActionCallback callback) {
        final String mounting = getMounting(customListRootBean);
        final String chid = getChId(customListRootBean);
        if (context == null || view == null || customListRootBean == null || TextUtils.isEmpty(mounting) || TextUtils.isEmpty(chid)) {
            SafeToast.showShortToastText(IfengNewsApp.getInstance().getApplicationContext(), "此功能不可用");
            return;
        }
        // Connectivity is checked only after the data checks, so missing data shows the generic
        // toast even when offline.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(context).showNetworkError();
            return;
        }
        // The view stays unclickable until the add or delete callback re-enables it, so repeated
        // taps cannot start a second request meanwhile.
        view.setClickable(false);
        if (isCollected(chid)) {
            deleteCollection(context, view, chid);
            // The icon is reset right away, before the delete result arrives.
            view.setProgress(0F);
        } else {
            view.playAnimation();
            CollectionBean collectionBean = new CollectionBean();
            collectionBean.setDocid(chid);
            collectionBean.setThumbnail(getThumbnail(customListRootBean));
            collectionBean.setTitle(mounting);
            collectionBean.setUrl(url);
            collectionBean.setType("doc");
            // Creation time in whole seconds since the epoch.
            collectionBean.setCtime((int) (System.currentTimeMillis() / 1000));
            // Bound to the signed-in user id stored under "uid".
            collectionBean.setGuid(UserAccountPrefs.getInstance().getString("uid"));
            addCollection(context, view, collectionBean, getStaticId(customListRootBean), callback);
        }
    }

    /**
     * On success shows a toast and resets progress; on failure only restores clickability, leaving
     * the icon at 0 since toggleCollection already reset it.
     */
    private static void deleteCollection(final Context context, final LottieAnimationView view, String docid) {
        if (context == null || view == null || TextUtils.isEmpty(docid)) {
            return;
        }
        CollectionManager.getInstance().deleteCollection(docid, new CollectionManager.DeleteCallback() {

            @Override
            public void onSuccess(DeleteCollectionResultBean resultBean) {
                ToastHelper.getInstance(context).showStoreCancel();
                view.setProgress(0F);
                view.setClickable(true);
            }

            @Override
            public void onFail(DeleteCollectionResultBean resultBean) {
                view.setClickable(true);
            }
        });
    }

    private static void addCollection(final Context context, final LottieAnimationView view, CollectionBean collectionBean, final String staticId, final ActionCallback callback) {
        CollectionManager.getInstance().addCollection(context, collectionBean, staticId, new CollectionManager.SimpleCallback() {

            @Override
            public void onSuccess() {
                // The 1-second delay lets the started animation play before the icon is pinned at
                // its end frame.
                view.postDelayed( () -> showCollected(view), 1000);
                ToastHelper.getInstance(context).showStoreSuccess();
                if (callback != null) {
                    callback.onSuccess();
                }
                view.setClickable(true);
            }

            @Override
            public void onFail() {
                view.setClickable(true);
            }
        });
    }

    private static void showCollected(LottieAnimationView view) {
        view.setProgress(1F);
    }


    /**
     * Empty ids count as not collected; otherwise the answer comes from
     * CollectionManager.saveCollection with the id and the current user id.
     */
    public static boolean isCollected(String chid) {
        if (!TextUtils.isEmpty(chid)) {
            String usrID = UserAccountPrefs.getInstance().getString("uid");
            if (CollectionManager.getInstance().saveCollection(chid, usrID)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Unlike toggleCollection, this neither checks the network nor disables the view; isVoted
     * alone chooses between cancelling and voting.
     */
    static public void toggleVote(final LottieAnimationView view, final CustomListRootBean customListRootBean, final String recomTokn, final String simId, final String source) {
        String docId = getDocId(customListRootBean);
        if (view == null || TextUtils.isEmpty(docId)) {
            SafeToast.showShortToastText(IfengNewsApp.getInstance().getApplicationContext(), "此功能不可用");
            return;
        }
        boolean alreadyThumbedUp = isVoted(customListRootBean);
        if (alreadyThumbedUp) {
            CommentApi.cancelVote(docId);
            // Logs a cancel-vote action carrying the static id, source tag, recommendation token
            // and sim id.
            ActionStatistic.newActionStatistic().addId(getStaticId(customListRootBean)).addType(StatisticUtil.StatisticRecordAction.cacnelvote)
                    .addTag(source).addRecomToken(recomTokn).addPty(StatisticUtil.StatisticPageType.article.toString()).addSimId(simId).start();
            view.setProgress(0F);
        } else {
            view.playAnimation();
            CommentApi.vote(docId, "ding", recomTokn, simId, docId, source, StatisticUtil.StatisticPageType.article.toString(), "doc");
            CommentApi.markVoted(docId);
        }
    }

    public static boolean isVoted(CustomListRootBean customListRootBean) {
        // 是否点赞
        String result = CommentApi.getVoteState(ModuleListPageUtil.getDocId(customListRootBean));
        // A null state or any value other than "1" counts as not voted.
        return TextUtils.equals(result, "1");
    }

    /**
     * Votes and collections share the channel id as their document key.
     */
    private static String getDocId(CustomListRootBean customListRootBean) {
        return getChId(customListRootBean);
    }

     /**
      * Checks run in order: context and bean, network, then share info; each failure shows a toast
      * and returns before any dialog is built.
      */
     static public void share(Context context, String title, String recomToken, String simId, String url, String source, String pullUp, CustomListRootBean customListRootBean) {
        if (context == null || customListRootBean == null) {
            SafeToast.showShortToastText(IfengNewsApp.getInstance().getApplicationContext(), "此功能不可用");
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(context).showNetworkError();
            return;
        }
        ShareInfoBean shareInfoBean = ModuleListPageUtil.getShareInfo(customListRootBean);
        if (shareInfoBean == null) {
            SafeToast.showShortToastText(IfengNewsApp.getInstance().getApplicationContext(), "此功能不可用");
            return;
        }
        // The share parameters and the dialog both come from the same root bean, while the
        // dialog's web URL, title, description and images come from its share info.
        SyncShareParamBean syncShareParamBean = ShareParamFactory.getInstance().createShareParamForCustomList(customListRootBean, title);
        WeiboContent weiboContent = new WeiboContent(shareInfoBean.getWeiboId(), shareInfoBean.getWeiboType());
        ShareDialog shareDialog = new ShareDialog(context, new WechatResultHandler(context), shareInfoBean.getWeburl(), shareInfoBean.getTitle(),
                shareInfoBean.getDesc(), ModuleListPageUtil.getShareImages(shareInfoBean), recomToken, simId, BaseShareUtil.ArticleType.other, null, new Channel(url),
                source, pullUp, syncShareParamBean, false, false, null, weiboContent);
        shareDialog.setScreenShareEnabled(true);
        shareDialog.showShareDialog(context);
    }



    /**
     * Like getStaticId, returns "" on any break in the chain.
     */
    public static String getPageType(CustomListRootBean bean){
        try {
            return bean.getServerData().getConfig().getChInfo().getPagetype();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String getThumbnail(CustomListRootBean bean) {
        ShareInfoBean shareInfoBean = getShareInfo(bean);
        if (shareInfoBean == null) {
            return null;
        }
        return shareInfoBean.getThumbnail();
    }

    /**
     * Always returns a list, never null, holding at most the thumbnail.
     */
    public static ArrayList<String> getShareImages(ShareInfoBean shareInfoBean) {
        ArrayList<String> shareImages = new ArrayList<String>();
        if (shareInfoBean != null) {
            String thubmail = shareInfoBean.getThumbnail();
            if (!TextUtils.isEmpty(thubmail)) {
                shareImages.add(thubmail);
            }
            AppLogger.logDebug("ModuleListPageUtil", "getShareImage:" + shareImages);
        }
        return shareImages;
    }

    /**
     * Unlike getStaticId and getPageType, this and the next two getters return null when the
     * chain breaks.
     */
    public static ShareInfoBean getShareInfo(CustomListRootBean customListRootBean) {
        try {
            return customListRootBean.getServerData().getConfig().getShareInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getChId(CustomListRootBean customListRootBean) {
        try {
            return customListRootBean.getServerData().getConfig().getChId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String getMounting(CustomListRootBean customListRootBean) {
        try {
            return customListRootBean.getServerData().getConfig().getPageinfo().getTopbar().getMounting();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
