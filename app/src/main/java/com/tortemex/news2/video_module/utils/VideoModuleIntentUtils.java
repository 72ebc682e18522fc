/*
 * Builds intents that leave the video module for other screens: a we-media subscription page,
 * video detail, login, search, a URL opened by scheme, and ad pages. Each public method copies
 * caller data into extras or a Bundle under fixed string keys and then starts the target. Every
 * public method except startByScheme returns without effect on a null context. startAdActivity is
 * the only caller of the two private browser helpers, and it chooses between them with
 * IfengType.isOuterBrowserAdType. Calls that need an Activity are guarded by instanceof, except in
 * startVideoDetailActivity.
 */
package com.tortemex.news2.video_module.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.constants.IfengType;
import com.tortemex.news2.video_module.model.WeMediaList;
import com.tortemex.news2.search.SearchActivity;

/**
 * 功能描述：视频模块跳转工具类
 */

public class VideoModuleIntentUtils {
    /**
     * Sent under the play.chvideo key by startVideoDetailActivity, so every video detail start
     * from here carries this same value.
     */
    public static final String CHVIDEO = "chvideo";

    /**
     * weMediaListEntity must be non-null; the activity is started only from an Activity context,
     * with request code 1.
     */
    public static void startMediaHomePageActivity(final Context context, final WeMediaList.WeMediaListEntity weMediaListEntity) {
        if (context != null) {
            Intent intent = new Intent(context, SubscriptionDetailNewActivity.class);
            // The we-media ID is sent twice, once as the media cid and once as the page src
            // attribute.
            intent.putExtra("ifeng.we.media.cid", weMediaListEntity.getWeMediaID());
            intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.msub.toString());
            intent.putExtra("ifeng.page.attribute.src", weMediaListEntity.getWeMediaID());
            // The name is likewise sent twice, under bannerName and under the media name key.
            intent.putExtra("bannerName", weMediaListEntity.getName());
            intent.putExtra("ifeng.we.media.name", weMediaListEntity.getName());
            intent.putExtra("ifeng.we.media.desc", weMediaListEntity.getDesc());
            // A fixed action string is set on top of the explicit class, so the target can read it
            // with getAction.
            intent.setAction("ifeng.news.action.ifenghot");
            // A non-Activity context builds the intent but starts nothing.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    /**
     * Needs a non-null videoJumpEntity; the unconditional Activity cast throws ClassCastException
     * for a non-Activity context, after the activity has started.
     */
    public static void startVideoDetailActivity(final Context context, VideoJumpEntity videoJumpEntity, final Channel channel) {
        if (context != null) {
            final Intent intent = new Intent(context, VideoDetailActivity.class);
            // The caller chooses the action through the entity; a null actionType leaves the
            // intent without one.
            intent.setAction(videoJumpEntity.actionType);
            intent.putExtra("ifeng.page.attribute.ref", videoJumpEntity.pageRefId);
            Bundle bundle = new Bundle();
            // Passes the caller's simple class name so the target can tell where it came from.
            bundle.putString("start_context", context.getClass().getSimpleName());
            bundle.putString("extra.com.ifeng.news2.video.id", videoJumpEntity.guid);
            bundle.putString("extra.com.ifeng.news2.video.id.from", videoJumpEntity.from);
            bundle.putString("extra.com.ifeng.news2.video.title", videoJumpEntity.title);
            bundle.putString("extra.com.ifeng.news2.video.playtime", videoJumpEntity.playTime);
            bundle.putString("extra.com.ifeng.news2.video.column", videoJumpEntity.columnName);
            bundle.putString("extra.com.ifeng.news2.video.id.type", videoJumpEntity.type);
            bundle.putString("extra.com.ifeng.news2.page.ref", videoJumpEntity.pageRefId);
            // Only the play position is put as an int, so the target must read it with getInt; all
            // other fields are strings.
            bundle.putInt("extra.com.ifeng.news2.video.current.position", videoJumpEntity.curPlayPosition);
            bundle.putString("extra.com.ifeng.news2.video.desc", videoJumpEntity.desc);
            bundle.putString("extra.com.ifeng.news2.article_type", videoJumpEntity.articleType);
            bundle.putString("extra.com.ifeng.news2.video.play.state", videoJumpEntity.sharePlayState);
            bundle.putString("extra.com.ifeng.news2.video.play.chvideo", CHVIDEO);
            // The channel goes in as a Parcelable and may be null.
            bundle.putParcelable("extra.com.ifeng.news2.channel", channel);
            // putExtras merges the bundle into the extras that already hold the ref.
            intent.putExtras(bundle);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public static void startLoginActivity(final Context context, final String pageRef) {
        if (context != null) {
            Intent intent = new Intent(context, AccountLoginActivity.class);
            // A fixed false is passed under UserCenter, together with the caller's page ref.
            intent.putExtra("UserCenter", false);
            intent.putExtra("ifeng.page.attribute.ref", pageRef);
            // The transition is set before the start call, and only an Activity context launches,
            // with request code 101.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                ((Activity) context).startActivityForResult(intent, 101);
            }
        }
    }

    public static void startSearchWeMediaRelateActivity(final Context context, final String tag) {
        if (context != null) {
            Bundle bundle = new Bundle();
            // Sends the tag as the search keyword; startSearchActivity sends only a ref and no
            // keyword.
            bundle.putString("search_keyword", tag);
            Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtras(bundle);
            // No NEW_TASK flag is added, so this relies on the context being able to start an
            // activity directly.
            context.startActivity(intent);
        }
    }

    public static void startSearchActivity(final Context context, final String ref) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ref", ref);
            Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * context is used without a null check; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start it.
     */
    public static void startByScheme(Context context, String url) {
        // A null or empty url does nothing.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Uri.parse does no validation; the URL's scheme alone decides which app, if any,
                // handles the VIEW intent.
                intent.setData(Uri.parse(url));
                // No matching handler or a bad URL is swallowed, so nothing opens.
                context.startActivity(intent);
            } catch (Exception e) {
                //无响应的
            }
        }
    }

    public static void startAdActivity(Context context, AdJumpEntity adJumpEntity) {
        // A null context, a null entity or an empty url all skip both branches, so nothing opens.
        if (context != null && adJumpEntity != null && !TextUtils.isEmpty(adJumpEntity.url)) {
            // External ad types go to a system VIEW intent; all others open AdDetailActivity.
            if (IfengType.isOuterBrowserAdType(adJumpEntity)) {
                toOuterBrowser(context, adJumpEntity);
            } else {
                toInnerBrowser(context, adJumpEntity);
            }
        }
    }

    private static void toOuterBrowser(Context context, AdJumpEntity adJumpEntity) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Only the url is used here; the action, ref, media ID and parameter flags apply to
            // the in-app page alone.
            intent.setData(Uri.parse(adJumpEntity.url));
            // Without NEW_TASK this needs an Activity context, or the exception is swallowed.
            context.startActivity(intent);
        } catch (Exception e) {
            //无响应的
        }
    }

    private static void toInnerBrowser(Context context, AdJumpEntity adJumpEntity) {
        // The context is non-null here because startAdActivity checked it before calling.
        Intent intent = new Intent(context, AdDetailActivity.class);
        // The action comes from the entity, so AdDetailActivity can tell launch kinds apart
        // through getAction.
        intent.setAction(adJumpEntity.intentAction);
        intent.putExtra("ifeng.page.attribute.ref", adJumpEntity.pageRefId);
        intent.putExtra("ifeng.page.attribute.src", adJumpEntity.wemediaId);
        intent.putExtra("URL", adJumpEntity.url);
        // Both parameter flags pass through unchanged for AdDetailActivity to read.
        intent.putExtra("USE_PARAMETER", adJumpEntity.useParameter);
        intent.putExtra("USE_AD_PARAMETER", adJumpEntity.useAdParameter);
        // Only an Activity context launches the in-app page; other contexts do nothing.
        if (context instanceof Activity) {
            // Started without a request code, so no result comes back to the caller.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
