/*
 * Turns an Extension (a content descriptor with a type string, URL, ids and a statistics bean)
 * into a launched Android screen. The open* entry points all funnel into startExtension, which
 * tries a WeChat mini program, then a deep link, then an ad download, and otherwise builds an
 * Intent. buildIntent takes a base Intent from IntentRouter, and putArticleExtras maps the type
 * through resolveTypeCode to a numeric code whose switch picks one put* helper; each helper writes
 * extras and picks an action from the integer openType. Many helpers change the passed Extension
 * (clearing the jump-to-comment flag, writing the statistics ref), so it must be fully filled
 * before routing and is left changed afterwards. The channel and tab methods near the end start
 * the main tab or search screen directly, and openOutsideWebLink hands non-site http(s) links to
 * the system.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.activity.TopicSportsActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.short_video.ShortVideoStartBean;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.json.JSONObject;

@NBSInstrumented
public class ActivityRouter {
    /**
     * Log tag used by openOutLink's debug line.
     */
    private static final String TAG = "bku";

    /**
     * Only static members; the class is never instantiated.
     */
    private ActivityRouter() {
    }

    /**
     * Maps a type string to the numeric code that putArticleExtras switches on, by testing each
     * literal in order and returning at the first match. Several aliases share one code, e.g.
     * "doc" and "originalDoc" both give 16, and "zmt", "weMedia", "vampire" and
     * "subscribe_type_list" all give 519. A null, empty or unknown type matches nothing and gives
     * -1. Codes with no case in putArticleExtras, such as 534 for "popuplightbox", fall to its
     * default branch and get only the common extras.
     */
    public static int resolveTypeCode(String type) {
        if ("doc".equals(type) || "originalDoc".equals(type)) {
            return 16;
        } else if ("short".equals(type)) {
            return 576;
        } else if ("web".equals(type) || "webfull".equals(type)) {
            return 32;
        } else if ("topic3".equals(type)) {
            return 48;
        } else if ("topic2".equals(type)) {
            return 128;
        } else if ("slide".equals(type) || "slides".equals(type)) {
            return 64;
        } else if ("video".equals(type)) {
            return 96;
        } else if ("direct_play".equals(type)) {
            return 320;
        } else if ("androidLive".equals(type)) {
            return 112;
        } else if ("survey".equals(type)) {
            return 304;
        } else if ("text_live".equals(type)) {
            return 257;
        } else if ("ad".equals(type)) {
            return 34;
        } else if ("subject_detail".equals(type)) {
            return 384;
        } else if ("channel".equals(type)) {
            return 402;
        } else if ("list".equals(type)) {
            return 404;
        } else if ("shortNews".equals(type) || "shortNewsFull".equals(type)) {
            return 405;
        } else if ("mall".equals(type)) {
            return 406;
        } else if ("phvideo".equals(type) || "videoPage".equals(type)) {
            return 512;
        } else if ("fmplay".equals(type) || "FMItemViewController".equals(type)) {
            return 515;
        } else if ("fmProgram".equals(type)||"fm".equals(type)) {
            return 514;
        } else if ("browser".equals(type)) {
            return 516;
        } else if ("srchChannel".equals(type)) {
            return 517;
        } else if (StatisticUtil.ArticleType.NEWH5ZIP.getAbbreviation().equals(type)) {
            return 518;
        } else if (TextUtils.equals("zmt", type) || TextUtils.equals("weMedia", type)
                || TextUtils.equals("vampire", type) || TextUtils.equals("subscribe_type_list", type)) {
            return 519;
        } else if(TextUtils.equals("source", type)){
            return 520;
        } else if(TextUtils.equals("newlist", type)){
            return 521;
        } else if(TextUtils.equals("shortlist", type)){
            return 578;
        } else if(TextUtils.equals("channelList", type)){
            return 568;
        } else if(TextUtils.equals("hotspotnew", type)){
            return 528;
        } else if(TextUtils.equals("personalPage", type)||TextUtils.equals("user", type)){
            return 529;
        } else if ("awake".equals(type)) {
            return 532;
        } else if ("wkweb".equals(type)) {
            return 533;
        } else if("popuplightbox".equals(type)){
            return 534;
        } else if ("subsquare".equals(type)) {
            return 544;
        } else if ("mysubscribe".equals(type)) {
            return 537;
        } else if ("login".equals(type)) {
            return 545;
        } else if ("gregnewslist".equals(type)) {
            return 546;
        } else if ("hotspotlist".equals(type)) {
            return 550;
        } else if ("videoshortimg".equals(type)) {
            return 547;
        } else if ("bindPhone".equals(type)) {
            return 548;
        } else if ("userInfoPage".equals(type)) {
            return 566;
        } else if ("history".equals(type)) {
            return 551;
        } else if ("yzmall".equals(type)) {
            return 552;
        } else if ("login_dialog".equals(type)) {
            return 553;
        } else if ("bind_dialog".equals(type)) {
            return 560;
        } else if ("solecolumn".equals(type)) {
            return 561;
        } else if ("solenewslist".equals(type)) {
            return 562;
        } else if ("search".equals(type)) {
            return 563;
        } else if ("videoListPlayNextSetting".equals(type)) {
            return 564;
        } else if ("typeShareScreenNewActivity".equals(type)) {
            return 565;
        } else if (TextUtils.equals("videotab", type) || TextUtils.equals("videoapp", type) || TextUtils.equals("newvideoh5", type)
                || TextUtils.equals("videoad_download", type) || TextUtils.equals("videoad_h5", type)) {
            return 530;
        } else if (TextUtils.equals("myset", type)) {
            return 567;
        } else if (TextUtils.equals("push", type)) {
            return 569;
        } else if(TextUtils.equals("videoimmersion", type) || TextUtils.equals("videoimmersionbigimg", type)){
            return 577;
        } else if (TextUtils.equals("videoshortplay", type)) {
            return 579;
        } else if (TextUtils.equals("videoSetting", type)) {
            return 580;
        } else if (TextUtils.equals("videoSpeedSetting", type)) {
            return 581;
        } else if (TextUtils.equals("surveylist", type)) {
            return 582;
        } else if (TextUtils.equals("customPage", type)) {
            return 583;
        } else if (TextUtils.equals("themelist", type)) {
            return 584;
        } else if (TextUtils.equals("solesquare", type)) {
            return 585;
        } else if (TextUtils.equals("mycache", type)) {
            return 610;
        } else if (TextUtils.equals("conversationlist", type)) {
            return 611;
        } else if (TextUtils.equals("switch_night_mode", type)) {
            return 612;
        } else if(TextUtils.equals("add_friends", type)){
            return 613;
        } else if(TextUtils.equals("fm_download", type)){
            return 614;
        } else if (TextUtils.equals("fm_purchase", type)) {
            return 592;
        } else if (TextUtils.equals("followandfans", type)) {
            return 593;
        } else if(TextUtils.equals("lock_screen_setting", type)){
            return 594;
        } else if (TextUtils.equals("OfflineCaching", type)) {
            return 595;
        } else if (TextUtils.equals("OfflineCacheChannel", type)) {
            return 596;
        } else if (TextUtils.equals("caching", type)) {
            return 597;
        } else if (TextUtils.equals(type, "province_switch")) {
            return 598;
        } else if (TextUtils.equals(type, "fm_history")) {
            return 599;
        } else if (TextUtils.equals(type, "fm_pay_home")) {
            return 600;
        } else if (TextUtils.equals(type, "fm_tab_list")) {
            return 601;
        } else if (TextUtils.equals(type, "fm_channel_list")) {
            return 608;
        } else if (TextUtils.equals(type, "pay_channel")) {
            return 609;
        } else {
            return -1;
        }
    }

    /**
     * 打开一条收藏
     *
     * @param context 上下文
     * @param bean    收藏数据
     */
    public static void openCollection(Context context, CollectionBean bean) {
        // A null context or bean opens nothing and reports nothing back to the caller.
        if (context == null || bean == null) {
            return;
        }

        // Copies the collection bean's fields into a fresh Extension, so the edits below do not
        // touch the bean.
        Extension extension = new Extension(bean);
        String originalUrl = extension.getUrl();

        // Swaps the page's display mode in the stored URL to match the current night mode. For
        // example, with night mode on, "a?mode=day" becomes "a?mode=night"; with it off, the
        // reverse. URLs without "mode=" are left as stored.
        if (!TextUtils.isEmpty(originalUrl) && originalUrl.contains("mode=")) {
            String planUrl;
            String nightUrl;
            if(AppConfig.isNightMode) {
                planUrl = "mode=day";
                nightUrl = "mode=night";
            } else {
                planUrl = "mode=night";
                nightUrl = "mode=day";
            }

            // The pattern has no special regex characters, so replaceAll acts as a plain-text
            // replace of every occurrence.
            String url = Pattern.compile(planUrl).matcher(originalUrl).replaceAll(nightUrl);
            extension.setUrl(url);
        }

        PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
        // Sets the statistics ref to the collection page type before routing. Code 11 then makes
        // the helpers pick the collection action, e.g. in putCommonExtras, putUrlExtras,
        // putTopicExtras and putWebPageExtras.
        pageStatisticBean.setRef(StatisticUtil.StatisticPageType.sc.toString());
        openExtensionWithCode(context, extension, 11);
    }

    /**
     * Opens content described by an external link's query parameters (type, id, and many optional
     * ones). The id is validated, an Extension is built, and the result is routed with openType
     * 512, or 4101 when from is "push". Every exception is caught and printed, so callers get no
     * result and no error.
     */
    public static void openOutLink(Context context, Uri uri, String from, Bundle others) {
        if (context == null || uri == null) {
            return;
        }

        try {
            String type = uri.getQueryParameter("type");
            // Without a type parameter there is nothing to route, so the link is ignored.
            if (TextUtils.isEmpty(type)) {
                return;
            }

            String id = uri.getQueryParameter("id");
            if (URLUtil.isNetworkUrl(id)) {
                try {
                    URL url = new URL(id);
                    String host = url.getHost();
                    if (TextUtils.isEmpty(host)) {
                        return;
                    }
                    if (!"web".equals(type)) {
                        // 只允许其他类型打开本站后缀的链接
                        if (!host.endsWith(".news.example")) {
                            return;
                        }
                    }

                } catch (MalformedURLException e) {
                    // An id that URL cannot parse is dropped silently.
                    return;
                }
            } else if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(Uri.parse(id).getScheme())) {
                // 外链只接受http(s)链接或不带协议的id
                return;
            }


            String mid = uri.getQueryParameter("mid");
            String fromParam = uri.getQueryParameter("from");
            String commentSign = uri.getQueryParameter("comment");
            // 直播H5文章业务之判定
            String isWebLive = uri.getQueryParameter("h5");
            String query = uri.getQueryParameter("query");
            String simId = uri.getQueryParameter("simId");
            String showtype = uri.getQueryParameter("showtype");
            String userID = uri.getQueryParameter("userId");

            String commentID = uri.getQueryParameter("comment_id");
            String commentUrl = uri.getQueryParameter("comments_url");

            String localId = uri.getQueryParameter("local_id");
            String localType = uri.getQueryParameter("local_type");

            String playState = uri.getQueryParameter("playState");
            String curvideotime = uri.getQueryParameter("curvideotime");
            // curvideotime arrives in whole seconds and is kept in milliseconds. For example, "12"
            // becomes 12 * 1000 = 12000. Any parse failure leaves 0.
            long currentPlayMillis = 0;
            if (!TextUtils.isEmpty(curvideotime)) {
                try {
                    currentPlayMillis = Integer.parseInt(curvideotime) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                    currentPlayMillis = 0;
                }
            }

            // rnum is read in its own try block, so a failure there leaves null and does not abort
            // the routing.
            String rnum = null;
            try {
                rnum = uri.getQueryParameter("rnum");
            } catch (Exception e) {
                e.printStackTrace();
            }

            //外链的偏移量
            int outLinkOffsetY = 0;

            // A missing offsety keeps 0, and a non-numeric value is caught and also gives 0.
            try {
                String offsety = uri.getQueryParameter("offsety");
                if (!TextUtils.isEmpty(offsety)) {
                    outLinkOffsetY = Integer.parseInt(offsety);
                }
            } catch (Exception e) {
                e.printStackTrace();
                outLinkOffsetY = 0;
            }

            String ref = "";
            // The statistics tag is set only for links marked "applink"; otherwise it stays the
            // empty string.
            if ("applink".equals(fromParam)) {
                ref = StatisticUtil.TagId.t16.toString();
            }
            // Only the exact value "1" requests jumping straight to the comments.
            boolean directToComment = "1".equals(commentSign);

            //临时bundle
            Bundle outLinkOthers = new Bundle();
            // Copies the caller's bundle into a new one so the keys added below never change the
            // caller's object. Because putAll runs first, the offset and mid from the link
            // override any same-named keys in others.
            if (others != null && !others.isEmpty()) {
                outLinkOthers.putAll(others);
            }
            //处理其余参数
            outLinkOthers.putInt("extra.com.ifeng.news2.out_link_offsety", outLinkOffsetY);
            outLinkOthers.putString("mid", mid);
            // Only the "videoshortimg" type also receives the id under "short_id".
            if (TextUtils.equals("videoshortimg", type)){
                outLinkOthers.putString("short_id", id);
            }

            AppLogger.logDebug(TAG, "queryAndStartActivityByOutLink  type:" + type + ",id:" + id);

            // Every value gathered above goes into a fresh Extension. The helpers in
            // putArticleExtras read these fields back, e.g. putVideoExtras reads the play state
            // and position.
            Extension extension = new Extension();
            extension.setUrl(id);
            extension.setType(type);
            extension.setDirectToComment(directToComment);
            extension.setmPlayState(playState);
            extension.setmCurrentPlayMillis(currentPlayMillis);
            extension.setmLocalID(localId);
            extension.setmLocalType(localType);
            extension.setmIsWebLive(isWebLive);
            extension.setmUserID(userID);
            extension.setmCommentID(commentID);
            extension.setmCommentURL(commentUrl);

            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            // The statistics ref records the caller-supplied source, or "" when none is given.
            pageStatisticBean.setRef(TextUtils.isEmpty(from) ? "" : from);
            pageStatisticBean.setTag(ref);
            pageStatisticBean.setRnum(rnum);
            pageStatisticBean.setShowtype(showtype);
            pageStatisticBean.setSimid(simId);
            pageStatisticBean.setSw(TextUtils.isEmpty(query) ? "" : query);
            String refrer = uri.getQueryParameter("ref");
            if (!TextUtils.isEmpty(refrer)) {
                try {
                    Uri refUri = Uri.parse(refrer);
                    pageStatisticBean.setInurl(refUri.getScheme() + "//"
                            + refUri.getAuthority() + refUri.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            pageStatisticBean.setKind(uri.getQueryParameter("kind"));

            // openType 512 makes putArticleExtras set redirect_home to true. When the source is
            // "push", openType becomes 4101 for the push actions, and the ref is overwritten with
            // "push".
            int openType = 512;
            if (TextUtils.equals("push", from)) {
                openType = 4101;
                pageStatisticBean.setRef("push");
            }
            openExtensionWithChannelBundle(context, extension, openType, null, outLinkOthers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开extension，但不加Intent flag
     *
     * @param context   上下文
     * @param extension 扩展字段
     */
    public static boolean openExtension(Context context, Extension extension) {
        // Routes with code 256, which matches no action branch, so each helper's default action
        // applies. No channel, request code or bundle is passed.
        return openExtensionWithCode(context, extension, 256);
    }

    /**
     * 打开extension
     *
     * @param context   上下文
     * @param extension 扩展字段
     * @param bundle    要传递给文章页的数据
     */
    public static boolean openExtensionWithBundle(Context context, Extension extension, Bundle bundle) {
        // Same code 256 as openExtension, but the bundle is merged into the Intent. Flags -1 means
        // no extra Intent flags are added.
        return startExtension(context, extension, 256, null, 0, bundle, -1, null);
    }

    /**
     * 打开extension
     *
     * @param context           上下文
     * @param extension         扩展字段
     * @param from_share_action 打开类型
     */
    public static boolean openExtensionWithCode(Context context, Extension extension, int from_share_action) {
        // Keeps the caller's open code, adds no channel, and goes on to request code 0.
        return openExtensionWithChannel(context, extension, from_share_action, null);
    }

    /**
     * 打开extension
     *
     * @param context           上下文
     * @param extension         扩展字段
     * @param from_share_action 打开类型
     * @param bundle            bundle
     */
    public static boolean openExtensionWithBundleCode(Context context, Extension extension, Bundle bundle, int from_share_action) {
        // Passes the bundle and open code straight to startExtension, with no channel, request
        // code 0 and no flags.
        return startExtension(context, extension, from_share_action, null, 0, bundle, -1, null);
    }

    /**
     * 打开extension
     *
     * @param context   上下文
     * @param extension 扩展字段
     * @param code      打开类型
     * @param channel   频道信息
     */
    public static boolean openExtensionWithChannel(Context context, Extension extension, int code, Channel channel) {
        // Fixes the request code at 0, so the Activity is started without waiting for a result.
        return openExtensionWithCodeChannel(context, extension, code, channel, 0);
    }

    /**
     * 打开extension
     *
     * @param context     上下文
     * @param extension   扩展字段
     * @param openType    打开类型
     * @param channel     频道信息
     * @param requestCode 请求码
     */
    public static boolean openExtensionWithCodeChannel(Context context, Extension extension, int openType, Channel channel, int requestCode) {
        // A requestCode above 0 later makes startExtension use startActivityForResult.
        return startExtension(context, extension, openType, channel, requestCode, null, -1, null);
    }

    /**
     * 打开extension
     *
     * @param context    上下文
     * @param extension  扩展字段
     * @param from_share 打开类型
     * @param channel    频道信息
     * @param others     要传递给文章页的数据
     * @return 成功打开则返回true，否则false
     */
    public static boolean openExtensionWithChannelBundle(Context context, Extension extension, int from_share, Channel channel, Bundle others) {
        // Used by openOutLink and the beauty openers to pass extra data, which is merged last and
        // overrides same-named extras.
        return startExtension(context, extension, from_share, channel, 0, others, -1, null);
    }

    /**
     * 打开extension，并设置flags
     *
     * @param context    上下文
     * @param extension  扩展字段
     * @param from_share 打开类型
     * @param channel    频道信息
     * @param requestCode 请求码
     * @param others     要传递给文章页的数据
     * @param flags      Intent flag，-1表示不添加
     * @param left_right_cross_by_login_or_subscribe 转场动画，为null时使用默认动画
     * @return 成功打开则返回true，否则false
     */
    public static boolean startExtension(Context context, Extension extension, int from_share, Channel channel, int requestCode, Bundle others, int flags,
                                          int[] left_right_cross_by_login_or_subscribe) {
        // Tries four routes in order and returns true at the first that handles the extension:
        // mini program, deep link, ad download, then a built Intent. It returns false when context
        // or extension is null, no Intent can be built, no Activity resolves the Intent, or the
        // launch throws.
        if (context == null) {
            return false;
        }
        if (extension == null) {
            return false;
        }

        // tryOpenMiniProgram may rewrite the type to "web" before returning false, so every later
        // step sees "web".
        if (tryOpenMiniProgram(context, extension)) {
            return true;
        }

        // The web ad data in others is registered with WebAdManager only when the deep link
        // actually started.
        if (openDeepLink(context, extension)) {
            if (others != null) {
                String webAdExtraDataRaw = others.getString("web_ad_data");
                if (!TextUtils.isEmpty(webAdExtraDataRaw)) {
                    WebAdManager.getInstance().addAdvert(webAdExtraDataRaw, true);
                }
            }
            return true;
        }
        // An ad download that is handled ends routing here, before any Intent is built.
        if (new AdDownloadHelper().handleDownload(context, extension)) {
            return true;
        }

        // For web items, the statistics id in others becomes the document id. This runs before
        // buildIntent so that putWebPageExtras writes it as WEB_TYPE_STATISTIC_ID. If the key is
        // missing, the document id becomes null.
        if ("web".equalsIgnoreCase(extension.getType()) && others != null) {
            extension.setDocumentId(others.getString("WEB_TYPE_STATISTIC_ID"));
        }

        // buildIntent returns null when IntentRouter finds no target, and then nothing is
        // launched.
        Intent intent = buildIntent(context, extension, from_share, channel);
        if (intent == null) {
            return false;
        }
        //评论数
        intent.putExtra("commentsall", extension.getCommentsAll());
        //打开的上下文
        intent.putExtra("start_context", context.getClass().getSimpleName());
        //当前频道
        if (channel != null) {
            // Only the doc_detail and video_detail channels overwrite the ref with the channel id.
            // This runs after buildIntent, so it replaces any ref a put* helper set.
            if ("doc_detail".equals(channel.getName()) || "video_detail".equals(channel.getName())) {
                PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
                if (pageStatisticBean != null) {
                    pageStatisticBean.setRef(channel.getId());
                }
            }
        }

        // Open code 6 tells the target page that it was opened from search results.
        if (from_share == 6) {
            intent.putExtra("goto_search_result", true);
        }

        // The statistics bean is attached after every helper and the channel check above have
        // changed the ref, so it carries the final value.
        intent.putExtra("action.com.ifeng.new2.page.statistic.bean", extension.getPageStatisticBean());

        // Caller extras are merged after the helpers, so keys in others replace same-named extras
        // such as the channel written by putCommonExtras.
        if (others != null && !others.isEmpty()) {
            intent.putExtras(others);
        }

        // 若是survey类型，默认仅显示结果页
        if (TextUtils.equals(extension.getType(), "survey")) {
            intent.putExtra("extra.com.ifeng.news2.to_vote", false);
        }

        // -1 means no flags. Otherwise the flags are ORed with any FLAG_ACTIVITY_NEW_TASK that
        // putArticleExtras or routeActivity already set.
        if (flags != -1) {
            intent.addFlags(flags);
        }

        // Launches only if some Activity resolves the Intent; otherwise the method returns false
        // without trying.
        if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            try {
                // Intents whose action putVideoLink set to the video action go through
                // launchIntent's network check. The method still returns true even if that only
                // shows a toast or a pending dialog.
                if ("action.com.ifeng.news2.video".equals(intent.getAction())) {
                    launchIntent(context, intent, requestCode);

                } else {
                    if (context instanceof Activity) {
                        // A requestCode of 0 or below starts the Activity normally; only a
                        // positive value asks for a result.
                        if (requestCode > 0) {
                            ((Activity) context).startActivityForResult(intent,
                                    requestCode);
                        } else {
                            ((Activity) context).startActivity(intent);
                        }
                        // A null animation pair uses the default right-in/left-out transition. An
                        // array of exactly two resource ids supplies custom ones, and any other
                        // length keeps the system transition.
                        if (left_right_cross_by_login_or_subscribe == null) {
                            ((Activity) context).overridePendingTransition(
                                    R.anim.in_from_right, R.anim.out_to_left);
                        } else if (left_right_cross_by_login_or_subscribe.length == 2) {
                            ((Activity) context).overridePendingTransition(
                                    left_right_cross_by_login_or_subscribe[0],
                                    left_right_cross_by_login_or_subscribe[1]);
                        }
                    } else {
                        // Starting from a non-Activity context relies on the
                        // FLAG_ACTIVITY_NEW_TASK that putArticleExtras set for such contexts.
                        context.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                // Any exception while launching is logged, and the method reports failure instead
                // of throwing.
                AppLogger.logInfo("news", "!!!!!!!!!!!!!!!!!!!!startActivity "
                        + e.getMessage());
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 根据Extension构建Intent
     *
     * @param context   上下文
     * @param extension 扩展字段
     * @param from_push 打开类型
     * @param channel   频道信息
     * @return 构建好的Intent，若构建失败则返回null
     */
    public static Intent buildIntent(Context context, Extension extension, int from_push, Channel channel) {
        // IntentRouter chooses the target from the extension. Type-specific extras are added only
        // when it produced an Intent, so null passes straight through.
        Intent intent = IntentRouter.newBuilder(context).setExtension(extension).build();
        if (intent != null) {
            putArticleExtras(context, intent, extension, channel, from_push);
        }
        return intent;
    }

    /**
     * 根据Url打开（可能是新闻，可能不是）
     *
     * @param intent    文章页Intent
     * @param extension 扩展字段
     */
    private static void putUrlId(Intent intent, Extension extension, Channel channel, int openType) {
        if (intent == null || extension == null) {
            return;
        }

        String ref = extension.getUrl();

        // A full http(s) address is stored as the id as-is. Anything else, such as a bare number,
        // is formatted into AppConfig.NEWS_URL_SUFFIX first. Used for the "survey" type (code
        // 304).
        if (URLUtil.isNetworkUrl(ref)) {
            intent.putExtra("extra.com.ifeng.news2.id", ref);
        } else {
            intent.putExtra("extra.com.ifeng.news2.id", String.format(
                    AppConfig.NEWS_URL_SUFFIX, ref));
        }

        putCommonExtras(intent, extension, channel, openType);
    }

    /**
     * 根据documentId打开，若documentId为空，则从Url打开（可能是新闻，可能不是）
     *
     * @param intent    文章页Intent
     * @param extension 扩展字段
     */
    private static void putDocumentId(Intent intent, Extension extension, Channel channel, int openType) {
        if (intent == null || extension == null) {
            return;
        }

        String documentId = extension.getDocumentId();
        String ref;
        // A non-empty document id is preferred and formatted with AppConfig.NEWS_ID_SUFFIX;
        // otherwise the raw URL is the id. Used for "doc"/"originalDoc" (16) and "short" (576).
        if (!TextUtils.isEmpty(documentId)) {
            ref = String.format(AppConfig.NEWS_ID_SUFFIX, documentId);
        } else {
            ref = extension.getUrl();
        }
        intent.putExtra("extra.com.ifeng.news2.id", ref);

        putCommonExtras(intent, extension, channel, openType);
    }

    /**
     * 文章页所有共用的extras
     *
     * @param intent    文章页Intent
     * @param extension 扩展字段
     * @param channel   频道信息
     */
    private static void putCommonExtras(Intent intent, Extension extension, Channel channel, int openType) {
        // Writes the extras shared by the document-style pages and picks an action from openType
        // in two passes.
        if (intent == null || extension == null) {
            return;
        }

        boolean fromShare2Comment = extension.isDirectToComment();
        String category = extension.getCategory();

        intent.putExtra("extra.com.ifeng.news2.topic_id",
                extension.getmSubjectId());
        intent.putExtra("extra.com.ifeng.news2.from_share_to_comment",
                fromShare2Comment);
        // The channel extra is never left out: an empty Channel is stored when none is given.
        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channel", channel);
        } else {
            intent.putExtra("extra.com.ifeng.news2.channel", new Channel());
        }

        // 构造Intent后重置跳转评论标记
        extension.setDirectToComment(false);

        // The first pass picks the action. Only its final branch also writes a "topic_" + category
        // ref, and only when the category is not empty.
        if (openType == 1) {
            intent.setAction("action.com.ifeng.news2.from_app");
        } else if (openType == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (openType == 13) {
            intent.setAction("ifeng.news.action.ifenghot");
        } else if (openType == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else if (openType == 4101) {
            intent.setAction("action.com.ifeng.news2.push");
        } else if (openType == 4103) {
            intent.setAction("action.com.ifeng.news2.form.doc.recommend.reader");
        } else {
            intent.setAction("action.com.ifeng.news2.by_aid");
            if (!TextUtils.isEmpty(category)) {
                extension.getPageStatisticBean().setRef("topic_" + category);
            }
        }

        // The second pass overrides the first for codes 9, 11 and 13. For example, openType 11
        // first gets by_aid and possibly a "topic_" ref; the action is then replaced with
        // form_collection while the ref stays.
        if (openType == 9) {
            intent.setAction("action.com.ifeng.news2.from_headline_ads");
        } else if (openType == 11) {
            intent.setAction("action.com.ifeng.news2.form_collection");
        } else if (openType == 13) {
            intent.setAction("ifeng.news.action.ifenghot");
        }
    }

    /**
     * 使用文章页打开url
     *
     * @param intent    文章页Intent
     * @param extension 扩展字段
     * @param channel   频道信息
     */
    private static void putUrlExtras(Intent intent, Extension extension, Channel channel, int openType) {
        // Only the Intent is null-checked. The extension must be non-null, which putArticleExtras
        // ensures before calling. Used for "slide"/"slides" (code 64).
        if (intent == null) {
            return;
        }

        String url = extension.getUrl();
        boolean fromShare2Comment = extension.isDirectToComment();
        String category = extension.getCategory();

        intent.putExtra("extra.com.ifeng.news2.url", url);
        intent.putExtra("extra.com.ifeng.news2.from_share_to_comment",
                fromShare2Comment);
        // 构造Intent后重置跳转评论标记
        extension.setDirectToComment(false);

        // The category travels under the "galagery" key.
        intent.putExtra("extra.com.ifeng.news2.galagery", category);
        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channel", channel);
        }

        // Unlisted open codes fall through to the from_webview action. For example, 256 from
        // openExtension gives from_webview.
        if (openType == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (openType == 9) {
            intent.setAction("action.com.ifeng.news2.from_headline_ads");
        } else if (openType == 11) {
            intent.setAction("action.com.ifeng.news2.form_collection");
        } else if (openType == 13) {
            intent.setAction("ifeng.news.action.ifenghot");
        } else if (openType == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else if (openType == 4101) {
            intent.setAction("action.com.ifeng.news2.push");
        } else if (openType == 4101) {
            intent.setAction("action.com.ifeng.news2.push");
        } else if (openType == 8) {
            intent.setAction("ifeng.news.action.detail");
        } else {
            intent.setAction("action.com.ifeng.news.from_webview");
        }
    }

    /**
     * 打开视频
     */
    private static void putVideoExtras(Intent intent, Extension extension, Channel channel, int openType) {
        // Used for "phvideo"/"videoPage" (512) and "videoimmersion*" (577). Only the listed open
        // codes change the action; others keep whatever IntentRouter set.
        if (intent == null) {
            return;
        }

        if (openType == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else if (openType == 1) {
            intent.setAction("action.com.ifeng.news2.from_app");
        } else if (openType == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (openType == 4101) {
            intent.setAction("action.com.ifeng.news2.push");
        } else if (openType == 11) {
            intent.setAction("action.com.ifeng.news2.form_collection");
        } else if (openType == 4102) {
            intent.setAction("action.com.ifeng.news2.from_immersion");
        } else if (openType == 19) {
            intent.setAction("action.com.ifeng.news2.from_new_small_video");
        }
        String ref;
        // The video id prefers the extension's vid and falls back to its URL.
        if (!TextUtils.isEmpty(extension.getVid())) {
            ref = extension.getVid();
        } else {
            ref = extension.getUrl();
        }
        String url = extension.getMp4();
        String title = extension.getTitle();
        String thumbnail = extension.getThumbnail();
        String playMode = extension.getPlayMode();
        String commentUrl = extension.getmCommentURL();
        boolean fromShare2Comment = extension.isDirectToComment();
        String playState = extension.getmPlayState();
        long currentPlayMillis = extension.getmCurrentPlayMillis();
        String commentcont = extension.getCommentsAll();

        // The channel extra is written even when channel is null, unlike most helpers.
        intent.putExtra("extra.com.ifeng.news2.channel", channel);

        if (channel != null) {
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            pageStatisticBean.setRef(channel.getId());
        }

        String openTypeInner = extension.getOpenType();
        // The string "1" from the extension's own open type marks a special video opening. Any
        // other value adds nothing.
        if (TextUtils.equals(openTypeInner, "1")) {
            intent.putExtra("video_open_type", true);
        }
        intent.putExtra("extra.com.ifeng.news2.video.id", ref);
        intent.putExtra("extra.com.ifeng.news2.video.url", url);
        intent.putExtra("extra.com.ifeng.news2.video.title", title);
        intent.putExtra("extra.com.ifeng.news2.video.thumb", thumbnail);
        intent.putExtra("extra.com.ifeng.news2.video.comment_count", commentcont);
        intent.putExtra("extra.com.ifeng.news2.video.comments_url", commentUrl);
        intent.putExtra("extra.com.ifeng.news2.from_share_to_comment",
                fromShare2Comment);
        intent.putExtra("extra.com.ifeng.news2.video.type", "video");
        intent.putExtra("extra.com.ifeng.news2.video.play.state", playState);
        // The value is in milliseconds (see openOutLink) even though the key says seconds.
        intent.putExtra("extra.com.ifeng.news2.video.current_play_seconds",
                currentPlayMillis);
        intent.putExtra("extra.com.ifeng.news2.video.play_mode", playMode);
        intent.putExtra("extra.com.ifeng.news2.topic_id",
                extension.getmSubjectId());
        intent.putExtra("extra.com.ifeng.news2.video.weburl", extension.getWeburl());
        // Column, length, path and size extras exist only when the extension carries a
        // PhVideoUnit.
        PhVideoUnit phVideo = extension.getPhVideo();
        if (phVideo != null) {
            intent.putExtra("extra.com.ifeng.news2.video.column_id", phVideo.getColumnid());
            intent.putExtra("extra.com.ifeng.news2.video.column_name", phVideo.getChannelName());
            intent.putExtra("extra.com.ifeng.news2.video.length", phVideo.getLength());
            intent.putExtra("extra.com.ifeng.news2.video.path", phVideo.getPath());
            intent.putExtra("extra.com.ifeng.news2.video.file_size", phVideo.getFilesize());
        }
    }

    /**
     * 打开视频链接
     */
    private static void putVideoLink(Intent intent, Extension extension, int openType) {
        // Used for "video" (96), "androidLive" (112) and "direct_play" (320). The extension must
        // be non-null.
        if (intent == null) {
            return;
        }

        // A null document id is normalized to "", which changes the extension for later readers.
        if (extension.getDocumentId() == null) {
            extension.setDocumentId("");
        }
        if (openType == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (openType == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else {
            // Any code other than 7 or 4096 gets the video action. startExtension then routes such
            // Intents through launchIntent's network check.
            intent.setAction("action.com.ifeng.news2.video");
        }

        String normalUrl = extension.getUrl();
        if (!TextUtils.isEmpty(normalUrl)) {
            // Keeps only the part before the first "##". For example, "v.mp4##x" becomes "v.mp4";
            // a URL without "##" is unchanged.
            normalUrl = normalUrl.split("##")[0];
        }
        intent.putExtra("normalUrl", normalUrl);
        intent.putExtra("id", extension.getVid());
    }

    /**
     * 打开直播
     */
    private static void putLiveWebExtras(Intent intent, Extension extension, Channel channel, int openType) {
        // Used for "text_live" (257). The live id is taken from the extension's URL.
        if (intent == null) {
            return;
        }

        String liveId = extension.getUrl();
        // When the h5 flag is exactly "true" and the device runs API 19 or higher, the Intent is
        // redirected to AdDetailActivity with a page URL built from the live id. This needs the
        // Intent to already have a component, or getComponent() is null.
        if ("true".equals(extension.getmIsWebLive()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String url = "https://live.news.example/live.html?liveid=" + liveId;
            intent.putExtra("URL", url);
            intent.putExtra("is_show_toolbar", false);
            intent.putExtra("extra.com.ifeng.extra_url_isad", false);
            // the web live page is a web page
            intent.setClassName(intent.getComponent().getPackageName(), AdDetailActivity.class.getName());
        }
        // LR_ID is written in both the web and the native case.
        intent.putExtra("LR_ID", liveId);

        intent.putExtra("extra.com.ifeng.news2.list_item_title",
                extension.getTitle());

        // Open code 512, the default from openOutLink, gives the story action; 6, 7 and 4096 have
        // their own actions; other codes keep the current action.
        if (openType == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (openType == 512) {
            intent.setAction("action.com.ifeng.news2.story");
        } else if (openType == 6) {
            intent.setAction("action.com.ifeng.news2.from_h5live");
        } else if (openType == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }

        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channel", channel);
        }
    }

    /**
     * 打开标题+链接
     */
    private static void putTitledUrl(Intent intent, Extension extension, Channel channel) {
        if (intent == null) {
            return;
        }

        // Used for "subject_detail" (384). The action is always from_app, whatever the open code.
        intent.setAction("action.com.ifeng.news2.from_app");
        intent.putExtra("URL", extension.getUrl());
        intent.putExtra("extra.com.ifeng.news2.redirect_home", false);
        intent.putExtra("title",
                extension.getTitle());
        intent.putExtra("subjectType",
                extension.getType());
        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channel", channel);
        }
    }

    /**
     * channel id
     */
    private static void putChannelId(Intent intent, Extension extension) {
        if (intent == null) {
            return;
        }
        // Used for "channel" (402). The extension's URL field holds the channel id.
        intent.putExtra("extra.com.ifeng.news2.channelId", extension.getUrl());
    }

    /**
     * 搜索
     */
    private static void putQueryExtras(Intent intent, Extension extension) {
        if (intent == null) {
            return;
        }

        // Used for "srchChannel" (517). The URL field carries the search text, which also serves
        // as the title.
        String query = extension.getUrl();
        String localId = extension.getmLocalID();
        String localType = extension.getmLocalType();
        intent.putExtra("query", query);
        intent.putExtra("title", query);
        intent.putExtra("localId", localId);
        intent.putExtra("localType", localType);
    }

    /**
     * 打开pid
     */
    private static void putPidExtra(Intent intent, Extension extension, Channel channel, int openType) {
        if (intent == null) {
            return;
        }

        // Used for "fmProgram"/"fm" (514). The ref is always overwritten, with "" when there is no
        // channel.
        intent.putExtra("pid", extension.getUrl());
        PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
        pageStatisticBean.setRef(channel != null ? channel.getId() : "");
        if (openType == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
    }

    /**
     * 打开无线电
     */
    private static void putFmPlayingId(Intent intent, Extension extension, Channel channel, int openType) {
        if (intent == null) {
            return;
        }

        // Used for "fmplay"/"FMItemViewController" (515). Ref and action follow the same rules as
        // putPidExtra.
        intent.putExtra("fm.detail.PLAYING_ID", extension.getUrl());
        PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
        pageStatisticBean.setRef(channel != null ? channel.getId() : "");
        if (openType == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
    }

    /**
     * 打开美女详情页
     */
    private static void putBeautyUrl(Intent intent, Extension extension) {
        if (intent == null) {
            return;
        }

        // Used for "shortNews"/"shortNewsFull" (405). The comment flag is read before it is
        // cleared below.
        intent.putExtra("beaauty.detail.url", extension.getUrl());
        intent.putExtra("extra.com.ifeng.news2.from_share_to_comment",
                extension.isDirectToComment());


        // 构造Intent后重置跳转评论标记
        extension.setDirectToComment(false);
    }

    /**
     * Used for "mysubscribe" (537). Only openType is read; the other parameters are ignored.
     */
    private static void setUserCenterAction(Intent intent, Extension extension, Channel channel, int openType) {
        if (openType == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        }
    }

    /**
     * 收藏+url
     */
    private static void putCollectionUrl(Intent intent, Extension extension, Channel channel, int openType) {
        // Used for "gregnewslist" (546), "themelist" (584) and "solesquare" (585). The intent is
        // not null-checked; putArticleExtras always passes one.
        intent.putExtra("extra.com.ifeng.news2.url", extension.getUrl());
        if (openType == 11) {
            intent.setAction("action.com.ifeng.news2.form_collection");
        }
        if (channel != null) {
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            pageStatisticBean.setRef(channel.getId());
            // The whole Channel object, not its id string, is stored under the channelId key.
            intent.putExtra("extra.com.ifeng.news2.channelId", channel);
        }
    }

    /**
     * 打开横版视频
     */
    private static void putShortVideoBean(Intent intent, Extension extension, Channel channel, int openType) {
        // Used for "videoshortimg" (547) and "videoshortplay" (579); only push (4101) changes the
        // action.
        if (openType == 4101) {
            intent.setAction("action.com.ifeng.news2.push");
        }
        String url = extension.getUrl();
        // Packs the playlist and paging context into one start bean. Page source comes from the
        // statistics rnum, category from its tag, position from the pull-up count, source tag from
        // the URL, and redirect tab from the document id.
        ShortVideoStartBean shortVideoStartBean = new ShortVideoStartBean()
                .setChannel(channel)
                .setItemList(extension.getPlayingVideos())
                .setPageSource(extension.getPageStatisticBean().getRnum())
                .setCateId(extension.getPageStatisticBean().getTag())
                .setPosition(extension.getPullUpNum())
                .setSourceTag(url)
                .setRedirectTab(extension.getDocumentId());

        intent.putExtra("small_video_start_bean",
                shortVideoStartBean);
    }

    /**
     * Used for "bindPhone" (548). It always requests the "binding" state and takes the ref from a
     * channel with a non-empty id.
     */
    private static void putBindingState(Intent intent, Extension extension, Channel channel) {
        intent.putExtra("state", "binding");
        if (channel != null && !TextUtils.isEmpty(channel.getId())) {
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            pageStatisticBean.setRef(channel.getId());
        }
    }

    /**
     * 设置ref
     */
    private static void setChannelRefIfPresent(Intent intent, Extension extension, Channel channel) {
        // Used for "login" (545). It changes only the statistics ref; the intent is not touched.
        if (channel != null && !TextUtils.isEmpty(channel.getId())) {
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            pageStatisticBean.setRef(channel.getId());
        }
    }

    /**
     * Used for "history" (551), with the same behaviour as setChannelRefIfPresent.
     */
    private static void setChannelRefIfPresentAlt(Intent intent, Extension extension, Channel channel) {
        if (channel != null && !TextUtils.isEmpty(channel.getId())) {
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            pageStatisticBean.setRef(channel.getId());
        }
    }

    /**
     * 放入Url + ref
     */
    private static void putUrlAndChannelRef(Intent intent, Extension extension, Channel channel) {
        // Used for "solecolumn" (561), together with putUrlChannelRef, which writes the URL and
        // ref again and adds the channel.
        intent.putExtra("extra.com.ifeng.news2.url", extension.getUrl());
        if (channel != null && !TextUtils.isEmpty(channel.getId())) {
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            pageStatisticBean.setRef(channel.getId());
        }
    }

    /**
     * 根据Url打开文章页 + ref
     */
    private static void putUrlChannelRef(Intent intent, Extension extension, Channel channel) {
        // Used for "solenewslist" (562) and as the second step for "solecolumn" (561). The Channel
        // object goes under the channelId key.
        intent.putExtra("extra.com.ifeng.news2.url", extension.getUrl());
        if (channel != null && !TextUtils.isEmpty(channel.getId())) {
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            pageStatisticBean.setRef(channel.getId());
        }
        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channelId", channel);
        }
    }

    /**
     * query
     */
    private static void putQuery(Intent intent, Extension extension) {
        // Used for "search" (563). An empty URL adds no query extra at all.
        String query = extension.getUrl();
        if (!TextUtils.isEmpty(query)) {
            intent.putExtra("query", query);
        }
    }

    /**
     * 离线缓存的首页
     */
    private static void putOfflineMainUrl(Intent intent, Extension extension) {
        if (intent == null) {
            return;
        }

        // 当存在离线缓存首页时，打开离线缓存的首页，否则打开内联H5的首页
        AdFileDownloader caching = new AdFileDownloader();
        File localIndexHtmlDir = caching.getAdDir("main");
        File localIndexHtml = caching.findIndexHtml(caching.getAdDir("main"));
        String url;
        if (localIndexHtml == null || !localIndexHtml.exists()) {
            caching.deleteRecursively(localIndexHtmlDir);
            url = extension.getUrl();
        } else {
            url = "file:///" + localIndexHtml.getAbsolutePath();
        }

        intent.putExtra("URL", url);
    }

    /**
     * 新闻列表类字段放入Intent
     */
    private static void putNewsExtras(Intent intent, String id, String title, String url, String pageType,
                                      Channel channel, Extension extension) {
        if (intent == null) {
            return;
        }

        // An empty id falls back to the page type. For example, id "" with type "newlist" stores
        // id "newlist".
        if (TextUtils.isEmpty(id)) {
            id = pageType;
        }
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("extra.com.ifeng.news.id", id);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("extra.com.ifeng.news.title", title);
        }
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("extra.com.ifeng.news2.url", url);
        }
        if (!TextUtils.isEmpty(pageType)) {
            intent.putExtra("extra.com.ifeng.news.pagetype", pageType);
        }

        // The channel id fills the ref only if no ref is set yet, so a ref from openOutLink or
        // openCollection survives.
        if (TextUtils.isEmpty(extension.getPageStatisticBean().getRef())) {
            if (channel != null) {
                PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
                pageStatisticBean.setRef(channel.getId());
            }
        }
    }

    /**
     * 打开 WebView
     */
    private static void putWebPageExtras(@Nullable Intent intent, Extension extension, Channel channel, int openType) {
        // Used for "web"/"webfull" (32) and "yzmall" (552). Document id, title and page-monitor
        // flags are written before the action is chosen.
        if (intent == null) {
            return;
        }

        intent.putExtra("WEB_TYPE_STATISTIC_ID", extension.getDocumentId());

        String ref = extension.getUrl();

        // When the item came from an ad click, the recorder may rewrite the URL before it is
        // stored under "URL".
        AdClickPositionRecorder adRecorder = extension.getAdClickPositionRecorder();
        if (adRecorder != null) {
            ref = adRecorder.parseAdUrl(ref);
        }
        String title = extension.getTitle();
        String type = extension.getType();
        String content = extension.getContent();
        extension.getCategory();
        extension.getTopicUrl();

        intent.setAction("action.com.ifeng.news2.from_app");
        intent.putExtra("URL", ref);
        intent.putExtra("title", title);
        intent.putExtra("pagemonitorclose", extension.getPagemonitor_close());
        intent.putExtra("pagemonitoropen", extension.getPagemonitor_open());
        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channel", channel);
        }

        // Open code 7 also passes type and content. Codes 11 and 16 mark the page as not an ad.
        // 512 repeats the redirect_home value that putArticleExtras already set to true. Unlisted
        // codes keep from_app.
        if (openType == 7) {
            intent.putExtra("type", type);
            intent.putExtra("content", content);
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (openType == 512) {
            intent.putExtra("extra.com.ifeng.news2.redirect_home", true);
        } else if (openType == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else if (openType == 4101) {
            intent.setAction("action.com.ifeng.news2.push");
        } else if (openType == 11) {
            intent.putExtra("extra.com.ifeng.extra_url_isad", false);
            intent.setAction("action.com.ifeng.news2.form_collection");
        } else if (openType == 16) {
            intent.putExtra("extra.com.ifeng.extra_url_isad", false);
            intent.setAction("action.com.ifeng.news.from_housestore");
        } else if (openType == 20) {
            intent.setAction("com.tortemex.intent.LOCAL_CHANNEL");
        }
    }

    /**
     * Used for "browser" (516). It hands the possibly ad-rewritten URL to a view Intent, and a
     * null or empty URL becomes empty data.
     */
    private static void setViewAction(@Nullable Intent intent, Extension extension) {
        if (intent == null) {
            return;
        }

        String url = extension.getUrl();
        AdClickPositionRecorder adRecorder = extension.getAdClickPositionRecorder();
        if (adRecorder != null) {
            url = adRecorder.parseAdUrl(url);
        }

        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
    }

    /**
     * Used for "ad" (34). The target is chosen from the URL's scheme, and the rest of the URL is
     * passed on. FLAG_ACTIVITY_NEW_TASK replaces all flags set earlier.
     */
    private static void routeActivity(@NonNull Context context, @Nullable Intent intent, Extension extension, Channel channel, int openType) {
        if (intent == null) {
            return;
        }
        String ref = extension.getUrl();
        AdClickPositionRecorder adRecorder = extension.getAdClickPositionRecorder();
        if (adRecorder != null) {
            ref = adRecorder.parseAdUrl(ref);
        }
        String documentId = extension.getDocumentId();

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String refer = Uri.parse(ref).getEncodedSchemeSpecificPart().substring(2);
        // The scheme comes from the raw URL, while refer comes from the possibly ad-rewritten one.
        String scheme = Uri.parse(extension.getUrl()).getScheme();

        intent.putExtra("pagemonitorclose", extension.getPagemonitor_close());
        intent.putExtra("pagemonitoropen", extension.getPagemonitor_open());
        if ("browser".equals(scheme)) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(refer));

        } else if ("topic2".equals(scheme)) {
            intent.setClass(context, TopicSportsActivity.class);
            intent.setAction("action.com.ifeng.activity.TopicDetailModuleActivity.view");
            intent.putExtra("ORIGIN", extension.getOrigin());
            String id = extension.getUrl().substring(9);
            intent.putExtra("id", id);
            if (openType == 7) {
                intent.setAction("action.com.ifeng.news2.from_user_center");
            } else if (openType == 11) {
                intent.setAction("action.com.ifeng.news2.form_collection");
            }
            if (channel != null) {
                intent.putExtra("extra.com.ifeng.news2.channel", channel);
            }
        } else if ("doc".equals(scheme)) {
            intent.setClass(context, DocDetailActivity.class);

            String ref1;
            if (!TextUtils.isEmpty(documentId)) {
                ref1 = String.format(AppConfig.NEWS_ID_SUFFIX, documentId);
            } else {
                ref1 = extension.getUrl();
            }
            ref1 = ref1.substring(6);
            if (openType == 1) {
                intent.setAction("action.com.ifeng.news2.from_app");
            } else if (openType == 7) {
                intent.setAction("action.com.ifeng.news2.from_user_center");
            } else {
                intent.setAction("action.com.ifeng.news2.by_aid");
                if (!TextUtils.isEmpty(extension.getCategory())) {
                    PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
                    pageStatisticBean.setRef("topic_" + extension.getCategory());
                }
            }

            intent.putExtra("extra.com.ifeng.news2.id", ref1);
            if (channel != null) {
                intent.putExtra("extra.com.ifeng.news2.channel", channel);
            } else {
                intent.putExtra("extra.com.ifeng.news2.channel", new Channel());
            }
            extension.setDirectToComment(false);
        } else {
            // Any other scheme opens the in-app web page with the stripped address.
            intent.setClass(context, AdDetailActivity.class);
            intent.putExtra("extra.com.ifeng.news2.channel", channel);
            intent.putExtra("title",
                    extension.getTitle());
            intent.putExtra("URL", refer);

        }
        // Runs after the scheme branches, so open codes 7 and 4096 override whatever action they
        // set.
        if (openType == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (openType == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
    }

    /**
     * Used for "topic3" (48) and "topic2" (128). The topic id is the extension's URL.
     */
    private static void putTopicExtras(@Nullable Intent intent, Extension extension, Channel channel, int openType) {
        if (intent == null) {
            return;
        }
        String topicId = extension.getUrl();
        String origin = extension.getOrigin();
        intent.setAction("action.com.ifeng.activity.TopicDetailModuleActivity.view");
        intent.putExtra("ORIGIN", origin);
        intent.putExtra("id", topicId);
        intent.putExtra("extra.com.ifeng.news2.from_share_to_comment",
                extension.isDirectToComment());

        // 构造Intent后重置跳转评论标记
        extension.setDirectToComment(false);
        if (openType == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (openType == 11) {
            intent.setAction("action.com.ifeng.news2.form_collection");
        } else if (openType == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else if (openType == 4101) {
            intent.setAction("action.com.ifeng.news2.push");
        }
        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channel", channel);
        }
    }

    /**
     * 打开链接，不作为广告
     */
    private static void putUrlAdExtra(@Nullable Intent intent, Extension extension) {
        if (intent == null) {
            return;
        }

        // Used for "mall" (406). The link is marked as not an ad.
        intent.putExtra("URL", extension.getUrl());
        intent.putExtra("extra.com.ifeng.extra_url_isad", false);
    }

    /**
     * 自媒体，或 vampire
     */
    private static void putWeMediaExtras(@Nullable Intent intent, String url, String type, int openType) {
        // Code 519 always passes "weMedia" as the type whichever alias matched, and code 520
        // passes "source".
        if (intent == null) {
            return;
        }

        intent.putExtra("ifeng.we.media.cid", url);
        intent.putExtra("ifeng.we.media.type", type);

        if (openType == 13) {
            intent.setAction("ifeng.news.action.ifenghot");
        }
    }

    /**
     * 若存在广告则显示广告，否则显示用户
     */
    private static void putGuidOrAdUrl(@NonNull Context context, @Nullable Intent intent,
                                       String userId, String channelId, Extension extension) {
        // An empty user id adds nothing, and the ref is left unchanged.
        if (intent == null || TextUtils.isEmpty(userId)) {
            return;
        }

        // A user with an ad URL configured in AppConfig.userAdUrls gets the ad page instead of the
        // profile, which redirects the Intent to AdDetailActivity.
        String url = AppConfig.userAdUrls.get(userId);
        if (!TextUtils.isEmpty(url)) {
            intent.setClass(context, AdDetailActivity.class);
            intent.putExtra("URL", url);
        } else {
            intent.putExtra("ifeng.user.main.guid", userId);
        }

        if (!TextUtils.isEmpty(channelId)) {
            extension.getPageStatisticBean().setRef(channelId);
        }
    }

    /**
     * 打开美女详情页
     *
     * @param context
     * @param bean
     * @param channel
     */
    public static void openBeautyDetail(Context context, BeautyItemBean bean,
                                        Channel channel, boolean isComment) {
        // The bean must be non-null. The channel travels in the bundle rather than the channel
        // parameter, so it is merged last in startExtension and replaces the empty Channel written
        // by putCommonExtras.
        Extension extension = new Extension();
        extension.setUrl(bean.getBeautyDetailUrl());
        extension.setType(bean.getBeautyShowType());
        extension.setDirectToComment(isComment);
        extension.getPageStatisticBean().setRef(channel == null ? "" : channel.getId());

        Bundle others = new Bundle();
        others.putParcelable("extra.com.ifeng.news2.channel", channel);
        // Open code 1 selects the from_app action in the helpers that check it.
        openExtensionWithChannelBundle(context, extension, 1, null, others);
    }

    /**
     * 打开美女弹窗
     *
     * @param context
     * @param bean
     */
    public static void openBeautyPopup(Context context, BeautyItemBean bean, String channelId) {
        // Wraps the single content image in a one-element array for the image viewer.
        String[] imgs = new String[1];
        imgs[0] = bean.getContentImageUrl();

        Extension extension = new Extension();
        // "popuplightbox" maps to code 534, which has no case in putArticleExtras, so only the
        // common extras and the bundle reach the target.
        extension.setType("popuplightbox");
        extension.getPageStatisticBean().setRef(channelId);

        Bundle others = new Bundle();
        others.putString("ifeng.page.attribute.id", bean.getBeautyItemId());
        others.putStringArray("imgUrls", imgs);
        openExtensionWithChannelBundle(context, extension, 1, null, others);
    }

    /**
     * 通过固定文章ID打开新闻详情页
     * @param context
     */
    public static void openDocById(Context context) {
        // Opens one fixed article through the app's own link scheme. The context must be an
        // Activity, because it is cast for the transition.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String link = "comifengnewsclient://doc/68983945";
        intent.setData(Uri.parse(link));
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(
                R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Writes extras that every target receives, then dispatches on the type code to one helper. A
     * null extension still gets empty type, thumbnail and introduction extras before returning.
     */
    @SuppressWarnings("ConstantConditions")
    private static void putArticleExtras(@NonNull Context context, @NonNull Intent intent,
                                         Extension extension, Channel channel,
                                         int openType) {
        // 公共前置字段
        String type = "";
        String thumbnail = "";
        String introduction = "";
        String transParams = null;
        if (extension != null) {
            type = extension.getType();
            thumbnail = extension.getThumbnail();
            introduction = extension.getIntroduction();
            transParams = extension.getTransParams();
        }

        intent.putExtra("extra.com.ifeng.news2.article_type", type);
        intent.putExtra("extra.com.ifeng.news2.thumbnail", thumbnail);
        intent.putExtra("extra.com.ifeng.news2.introduction", introduction);
        intent.putExtra("extra.com.ifeng.news2.transparams", transParams);

        // redirect_home is true only for open code 512.
        intent.putExtra("extra.com.ifeng.news2.redirect_home",
                openType == 512);

        // Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK for the later startActivity call in
        // startExtension.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (extension == null) {
            return;
        }

        int typeCode = resolveTypeCode(type);
        switch (typeCode) {
            case 16:
            case 576:
                putDocumentId(intent, extension, channel, openType);
                break;

            case 32:
            case 552:
                putWebPageExtras(intent, extension, channel, openType);
                break;

            case 34:
                routeActivity(context, intent, extension, channel, openType);
                break;

            case 48:
            case 128:
                putTopicExtras(intent, extension, channel, openType);
                break;

            case 64:
                putUrlExtras(intent, extension, channel, openType);
                break;

            case 96:
            case 112:
            case 320:
                putVideoLink(intent, extension, openType);
                break;

            case 257:
                putLiveWebExtras(intent, extension, channel, openType);
                break;

            case 304:
                putUrlId(intent, extension, channel, openType);
                break;

            case 384:
                putTitledUrl(intent, extension, channel);
                break;

            case 402:
                putChannelId(intent, extension);
                break;

            case 405:
                putBeautyUrl(intent, extension);
                break;

            case 406:
                putUrlAdExtra(intent, extension);
                break;

            case 512:
            case 577:
                putVideoExtras(intent, extension, channel, openType);
                break;

            case 514:
                putPidExtra(intent, extension, channel, openType);
                break;

            case 515:
                putFmPlayingId(intent, extension, channel, openType);
                break;

            case 516:
                setViewAction(intent, extension);
                break;

            case 517:
                putQueryExtras(intent, extension);
                break;

            case 518:
                putOfflineMainUrl(intent, extension);
                break;

            // All four aliases of code 519 reach the page with the type "weMedia".
            case 519: {
                putWeMediaExtras(intent, extension.getUrl(), "weMedia", openType);
                break;
            }

            case 520: {
                putWeMediaExtras(intent, extension.getUrl(), "source", openType);
                break;
            }

            // "newlist" uses the document id as the list id, falling back to the type in
            // putNewsExtras.
            case 521:
                putNewsExtras(intent, extension.getDocumentId(), extension.getTitle(), extension.getUrl(),
                        extension.getType(), channel, extension);
                break;

            // "hotspotnew" and "channelList" use the URL as the id and pass no URL extra.
            case 528:
            case 568:
                putNewsExtras(intent, extension.getUrl(), extension.getTitle(), "", extension.getType(), channel,
                        extension);
                break;

            case 529: {
                String id = extension.getmUserID();
                String refer = channel != null ? channel.getId() : "";
                putGuidOrAdUrl(context, intent, id, refer, extension);
                break;
            }

            case 530: {
                putVideoAdExtras(context, intent, extension, channel);
                break;
            }

            case 537:
                setUserCenterAction(intent, extension, channel, openType);
                break;

            case 545:
                setChannelRefIfPresent(intent, extension, channel);
                break;

            case 546:
            case 584:
            case 585:
                putCollectionUrl(intent, extension, channel, openType);
                break;

            case 547:
            case 579:
                putShortVideoBean(intent, extension, channel, openType);
                break;

            case 548:
                putBindingState(intent, extension, channel);
                break;

            case 550:
                putCollectionUrlAndChannel(intent, extension, channel, openType);
                break;

            case 551:
                setChannelRefIfPresentAlt(intent, extension, channel);
                break;

            case 561: {
                putUrlAndChannelRef(intent, extension, channel);
                putUrlChannelRef(intent, extension, channel);
                break;
            }

            case 562: {
                putUrlChannelRef(intent, extension, channel);
                break;
            }

            case 563: {
                putQuery(intent, extension);
                break;
            }

            case 566:
                setRefFromChannel(intent, channel, extension);
                break;

            // "shortlist" uses the static id as the list id.
            case 578:
                putNewsExtras(intent, extension.getStaticId(), extension.getTitle(), extension.getUrl(), extension.getType(), channel,
                        extension);
                break;

            case 582: {
                //投票列表页
                putStaticBannerExtras(typeCode, context, intent, extension, channel);
                break;
            }

            case 583:
                putCustomPageExtras(context, intent, extension, channel);
                break;

            case 610:
                applyMyCacheUserCenterAction(context, intent, extension, channel, openType);
                break;

            case 611:
                applyUserCenterAction(context, intent, extension, channel, openType);
                break;

            default:
                break;
        }
    }

    /**
     * 自定义页面：放入Url，ref为空时使用频道id
     */
    private static void putCustomPageExtras(Context context, Intent intent, Extension extension, Channel channel) {
        // Used for "customPage" (583). The channel id fills the ref only when no ref is set yet.
        if (context == null || intent == null || extension == null) {
            return;
        }
        intent.putExtra("extra.com.ifeng.news2.url", extension.getUrl());
        PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
        if (TextUtils.isEmpty(pageStatisticBean.getRef()) && channel != null) {
            pageStatisticBean.setRef(channel.getId());
        }
    }

    /**
     * Used for "conversationlist" (611); only openType 7 changes the action.
     */
    private static void applyUserCenterAction(Context context, Intent intent, Extension extension, Channel channel, int openType) {
        if (openType == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        }
    }

    /**
     * Used for "mycache" (610), with the same behaviour as applyUserCenterAction.
     */
    private static void applyMyCacheUserCenterAction(Context context, Intent intent, Extension extension, Channel channel, int openType) {
        if (openType == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        }
    }

    /**
     * Used for "userInfoPage" (566). Unlike most helpers, a missing channel sets the ref to null
     * rather than "".
     */
    private static void setRefFromChannel(Intent intent, Channel channel, Extension extension) {
        extension.getPageStatisticBean().setRef(channel != null ? channel.getId() : null);
    }

    /**
     * 收藏+url+频道
     */
    private static void putCollectionUrlAndChannel(Intent intent, Extension extension, Channel channel, int openType) {
        // Used for "hotspotlist" (550), with the same behaviour as putCollectionUrl.
        intent.putExtra("extra.com.ifeng.news2.url", extension.getUrl());
        if (openType == 11) {
            intent.setAction("action.com.ifeng.news2.form_collection");
        }
        if (channel != null) {
            extension.getPageStatisticBean().setRef(channel.getId());
            intent.putExtra("extra.com.ifeng.news2.channelId", channel);
        }
    }

    /**
     * 启动视频页：无网络时提示，移动网络时先弹窗确认
     */
    private static void launchIntent(@NonNull Context context, @NonNull Intent intent, int requestCode) {
        // With no connection, only a toast is shown and nothing launches. Network types other than
        // 2 and 3 start the video immediately. Types 2 and 3 first show a two-button dialog, and
        // only its positive button starts the video. The caller has already counted the launch as
        // a success in every case.
        if (!NetworkUtils.isConnected()) {
            ToastHelper.getInstance(context).showNetworkError();
        } else if (NetworkUtils.getNetworkType() != 2 && NetworkUtils.getNetworkType() != 3) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (requestCode > 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                context.startActivity(intent);
            }
        } else {
            DialogHelper.showTwoButtonDialog(context, context.getResources().getString(R.string.video_dialog_title),
                    context.getResources().getString(R.string.video_dialog_play_or_not),
                    context.getResources().getString(R.string.video_dialog_positive),
                    context.getResources().getString(R.string.video_dialog_negative),
                    (dialog, which) -> startVideoActivity(context, requestCode, intent, dialog, which), null);
        }
    }

    /**
     * Performs the same launch as the direct branch of launchIntent. The dialog and the button
     * index are not used.
     */
    private static void startVideoActivity(Context context, int requestCode, Intent intent, DialogInterface dialog, int which) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 自由频道的打开方式
     *
     * @param context       上下文
     * @param defaultIntent 起始activity跳转过来传递进来的。主要是获取 type 和id，没有就打开 and 刷新到默认频道
     * @param backChannelId 通过消息或者跳转传递过来的频道id
     */
    public static void openChannelOrTab(Context context, Intent defaultIntent, String backChannelId) {
        // The channel id comes from the incoming Intent's "backChannel" extra, or from
        // backChannelId when that extra is empty.
        String type = "backChannel";
        String id = "";
        if (defaultIntent != null) {
            id = defaultIntent.getStringExtra(type);
        }

        if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(backChannelId)) {
            id = backChannelId;
        }

        ChannelManager manager = new ChannelManager();
        Channel possibleChannel = manager.getChannelById(id);
        boolean defaultChannel = manager.isDefaultChannel(possibleChannel);

        boolean isEmptyId = TextUtils.isEmpty(id);
        String name = possibleChannel != null ? possibleChannel.getName() : "";
        /// 如果不是默认的频道且频道名称不为空，就打开搜索页，否则打开默认频道
        Intent defaultIntentNew = new Intent();
        StringBuilder sb = new StringBuilder();
        // Opens the main tabs when the channel is a default one, the id is empty, or no channel
        // name was found (including a null channel). Otherwise it opens the channel search page,
        // using the channel name as the query.
        if (defaultChannel || isEmptyId || TextUtils.isEmpty(name)) {
            defaultIntentNew.setClass(context, IfengTabMainActivity.class);
            defaultIntentNew.putExtra("extra.com.ifeng.news2.channelId", id);
            defaultIntentNew.putExtra("extra.com.ifeng.news2.ifengtabmain", true);

            sb.append("即将通过主页跳转，");
        } else {
            defaultIntentNew.setClass(context, SearchChannelActivity.class);
            defaultIntentNew.putExtra("query", name);

            PageStatisticBean p = new PageStatisticBean();
            p.setRef("back_channel");
            defaultIntentNew.putExtra("action.com.ifeng.new2.page.statistic.bean", p);
            sb.append("即将通过搜索页跳转，");
        }

        sb.append("频道名称：").append(name).append("；频道ID：").append(id).append("；订阅状态：").append(defaultChannel);
        // The routing summary is shown only in debug mode.
        if (AppConfig.debugMode) {
            SafeToast.showShortToastText(context, sb.toString());
        }

        context.startActivity(defaultIntentNew);
        // Clears the splash flag after starting, so the splash screen is not treated as already
        // shown.
        SplashActivity.splashShown = false;
    }

    /**
     * 根据tabName打开对应的tab
     *
     * @param context   上下文
     * @param channelId 要进入的channelId
     */
    public static void openChannelTab(Context context, String channelId) {
        if (context == null) {
            return;
        }

        ChannelManager manager = new ChannelManager();
        Channel possibleChannel = manager.getChannelById(channelId);
        boolean defaultChannel = manager.isDefaultChannel(possibleChannel);

        Intent intent = new Intent();
        // Starts the main tabs only for default channels; any other id opens nothing.
        if (defaultChannel) {
            intent.putExtra("extra.com.ifeng.news2.channelId", channelId);
            intent.setClass(context, IfengTabMainActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * @param context   上下文
     * @param tabId     要选中的tabid
     * @param channelId 要进入的channelId
     */
    public static void openTab(Context context, String tabId, String channelId, String pushId) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("extra.com.ifeng.news2.tabId", tabId);
        intent.setClass(context, IfengTabMainActivity.class);

        // The video tab gets the channel and push ids unconditionally. Other tabs get them only
        // when the channel is a default one, and otherwise open without a channel.
        if ("bottomNavVideo".equals(tabId)) {
            intent.putExtra("extra.com.ifeng.news2.shortvideo.channelId", channelId);
            intent.putExtra("extra.com.ifeng.news2.pushId", pushId);
        } else {
            // 如果要进入的channel是默认频道才把channelId传过去
            ChannelManager manager = new ChannelManager();
            Channel possibleChannel = manager.getChannelById(channelId);
            boolean defaultChannel = manager.isDefaultChannel(possibleChannel);
            if (defaultChannel) {
                intent.putExtra("extra.com.ifeng.news2.channelId", channelId);
                intent.putExtra("extra.com.ifeng.news2.pushId", pushId);
            }
        }
        context.startActivity(intent);
    }

    /**
     * 打开新个人页
     */
    public static void openUserMain(Context context, String uid, String channelId) {
        // Delegates directly to UserMainActivity's own opener.
        UserMainActivity.openUserMain(context, uid, channelId);
    }

    /**
     * 打开视频页面
     *
     * @param context   上下文
     * @param intent    启动activity的intent
     * @param extension 扩展字段
     * @param channel   频道信息
     */
    private static void putVideoAdExtras(Context context, Intent intent, Extension extension, Channel
            channel) {
        // Used for "videotab", "videoapp", "newvideoh5", "videoad_download" and "videoad_h5"
        // (530), and always marks the page as an ad.
        if (context == null) {
            return;
        }

        String windowType = extension.getType();
        String ref = extension.getVid();
        String url = extension.getMp4();
        String title = extension.getTitle();
        String thumbnail = extension.getThumbnail();
        ArrayList<String> videobeginUrl = extension.getVideo_begin();
        ArrayList<String> videoendUrl = extension.getVideo_end();

        intent.putExtra("extra.com.ifeng.news2.channel", channel);

        if (channel != null) {
            extension.getPageStatisticBean().setRef(channel.getId());
        }
        // 标记为广告页面
        intent.putExtra("extra.com.ifeng.extra_url_isad", true);
        intent.putExtra("extra.com.ifeng.news2.video.id", ref);
        intent.putExtra("extra.com.ifeng.news2.video.url", url);
        intent.putExtra("extra.com.ifeng.news2.video.title", title);
        intent.putExtra("extra.com.ifeng.news2.video.thumb", thumbnail);

        // The H5 variants are not downloads and open the video page. Every other alias is treated
        // as an app download and gets its name, link and page.
        if (TextUtils.equals("newvideoh5", windowType) || TextUtils.equals("videoad_h5", windowType)) {
            intent.putExtra("extra.com.ifeng.download_type", false);
            intent.putExtra("extra.com.ifeng.web_url", extension.getVideopage());
        } else {
            intent.putExtra("extra.com.ifeng.download_type", true);
            intent.putExtra("extra.com.ifeng.appdownload", extension.getAppdownload());
            intent.putExtra("extra.com.ifeng.appname", extension.getAppname());
            intent.putExtra("extra.com.ifeng.web_url", extension.getApppage());
        }

        // Only "videoad_h5" uses the folded layout.
        if (TextUtils.equals("videoad_h5", windowType)) {
            intent.putExtra("extra.com.ifeng.fold_type", true);
        } else {
            intent.putExtra("extra.com.ifeng.fold_type", false);
        }

        // Begin and end tracking lists are passed only for "newvideoh5".
        if (TextUtils.equals("newvideoh5", windowType)) {
            intent.putExtra("extra.com.ifeng.videoad_begin", videobeginUrl);
            intent.putExtra("extra.com.ifeng.videoad_end", videoendUrl);
        }
    }

    /**
     * 将列表页的静态id及banner默认图片资源通过intent传出
     *
     * @param typeCode  打开方式的码值
     * @param context   上下文
     * @param intent    启动activity的intent
     * @param extension 扩展字段
     * @param channel   频道信息
     */
    private static void putStaticBannerExtras(int typeCode, Context context, Intent intent, Extension extension, Channel
            channel) {
        // Used for "surveylist" (582). Only that code gets banner drawables; any other code would
        // send -1 for both.
        if (context == null || intent == null || extension == null) {
            return;
        }

        int imgDefaultResId = -1;
        int textImgDefaultResId = -1;
        String pageType = StatisticUtil.StatisticPageType.newsgroup.toString();
        switch (typeCode) {
            case 582:
                imgDefaultResId = R.drawable.survey_list_banner_bg;
                textImgDefaultResId = R.drawable.survey_list_banner_text;
                break;

            default:
                imgDefaultResId = -1;
                textImgDefaultResId = -1;
                break;
        }

        intent.putExtra("extra.com.ifeng.news.id", extension.getStaticId());
        intent.putExtra("extra.com.ifeng.news.pagetype", pageType);
        intent.putExtra("extra.com.ifeng.news.banner_img_default_res_id", imgDefaultResId);
        intent.putExtra("extra.com.ifeng.news.banner_text_img_default_res_id", textImgDefaultResId);
        intent.putExtra("extra.com.ifeng.news2.url", extension.getUrl());
    }

    /**
     * 尝试走DeepLink逻辑
     *
     * @param context   上下文
     * @param extension 扩展字段
     * @return 成功走DeepLink则返回true，否则false
     */
    public static boolean openDeepLink(Context context, Extension extension) {
        if (extension == null) {
            return false;
        }

        // Starts the deep link only when it is non-empty and something resolves it. Otherwise it
        // returns false, so startExtension moves on to the next route.
        String dplUrl = extension.getDplUrl();
        if (!TextUtils.isEmpty(dplUrl)) {
            Uri uri = Uri.parse(dplUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (DeviceUtil2.canResolve(intent)) {
                context.startActivity(intent);
                return true;
            }
        }

        return false;
    }

    /**
     * 尝试走小程序逻辑
     *
     * @param context   上下文
     * @param extension 扩展字段
     * @return 成功走小程序逻辑则返回true，否则false
     */
    public static boolean tryOpenMiniProgram(Context context, Extension extension) {
        if (context == null || extension == null) {
            return false;
        }

        // Only items typed "WeChatMiniProgram" are handled here; every other type returns false
        // untouched.
        if (!TextUtils.equals(extension.getType(), "WeChatMiniProgram")) {
            return false;
        }

        String userName = extension.getUserName();
        // With no mini program id, the item falls back to being routed as a web page by the later
        // steps of startExtension.
        if (TextUtils.isEmpty(userName)) {
            // 用户名为空时按网页打开
            extension.setType("web");
            return false;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // Launches only when WeChat is installed and reports at least the required API level;
        // otherwise the item again falls back to "web".
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 620757000) {
            String path = extension.getPath();
            return launchMiniProgram(context, userName, path, 0);

        } else {
            extension.setType("web");
        }

        return false;
    }

    /**
     * 处理信息流频道Item的跳转
     *
     * @param context     上下文
     * @param extension   扩展字段
     * @param channelItem 信息流Item
     * @param adId        网页广告传下的广告id
     */
    public static void openChannelItem(Context context, Extension extension, ChannelItemBean channelItem,
                                       String adId) {
        if (channelItem == null) {
            return;
        }

        // The item's link must be non-null. Its type and page-monitor flags overwrite the
        // extension's own before routing.
        extension.setType(channelItem.getLink().getType());
        extension.setPagemonitor_open(channelItem.getLink().getPagemonitor_open());
        extension.setPagemonitor_close(channelItem.getLink().getPagemonitor_close());

        PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
        String picMode = InfoFlowRecorder.getPicMode(channelItem);
        pageStatisticBean.setShowtype(picMode);

        Bundle others = new Bundle();
        // For web-ad items, the ad data is serialized into the bundle. startExtension registers it
        // with WebAdManager only if a deep link opens. A non-empty adId selects the overload that
        // takes it.
        if (channelItem.isWebviewAdEngine()) {
            if (TextUtils.isEmpty(adId)) {
                JSONObject webAdData = channelItem.getWebAdData(false);
                others.putString("web_ad_data",
                        webAdData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(webAdData) : (webAdData.toString()));
            } else {
                JSONObject webAdData = channelItem.getWebAdData(false, adId);
                others.putString("web_ad_data",
                        webAdData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(webAdData) : (webAdData.toString()));
            }
        }

        openExtensionWithBundle(context, extension, others);
    }

    /**
     * 用于带有文章属性页的网页信息流
     *
     * @param context 上下文
     */
    public static void openWebUrl(Context context, String url) {
        // An empty URL opens nothing; otherwise the URL is routed as a plain "web" item with code
        // 256.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Extension extension = new Extension();
        extension.setUrl(url);
        extension.setType("web");
        openExtension(context, extension);
    }

    /**
     * 打开微信小程序
     *
     * @param userName          小程序ID
     * @param path              微信小程序路径
     * @param miniProgramType   小程序分支： 0-正式 1-开发 2-体验
     * @return 成功打开则返回true，否则false
     */
    public static boolean launchMiniProgram(Context context, String userName, String path, int miniProgramType) {
        if (context == null || TextUtils.isEmpty(userName)) {
            return false;
        }

        // A missing WeChat app shows a toast and returns false.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            new SafeToast(context).showCenteredRes(R.string.open_miniprogram_uninstall_weixin_text);
            return false;
        }

        // A version below the required level only shows a toast. The request is still sent, and
        // true is returned.
        if (api.getWXAppSupportAPI() < 620757000) {
            new SafeToast(context).showCenteredRes(R.string.open_miniprogram_uninstall_weixin_text);
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniProgramType;
        api.sendReq(req);

        return true;
    }

    /**
     * 带 JS 接口(ground/grounds 等)的 WebView 导航前调用: 本站(*.example)以外的 http(s) 链接交给系统浏览器,
     * 返回 true, 不在该 WebView 中加载; 本站链接和其他协议返回 false, 照旧处理.
     */
    public static boolean openOutsideWebLink(Context context, String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null || httpUrl.host().endsWith(".example")) {
            return false;
        }
        try {
            // Having no handler is swallowed, and the link is still reported as handled, so the
            // WebView does not load it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
        }
        return true;
    }
}
