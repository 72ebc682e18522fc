/*
 * Static video helpers that format durations and sizes, map feed and detail data into VideoInfo
 * objects, pick a playback controller by video type, and decide auto-play and play-next from
 * preferences and network state. buildAdList calls fetchPreAds, which reads the shared ad
 * configuration in AppConfig.videoAdUnit (fetching it first if it is absent), calls buildAdUrl and
 * getAdUnitIdsFor, and merges the returned pre-roll ads ahead of the video. Play history lives in
 * the shared AppConfig.playHistory list, and per-key playback speeds live in the static speedCache
 * map. Context unwrapping helpers find the hosting Activity for window flags and multi-window
 * checks. Signed playback URLs come from signUrl, which builds an AuthParam from VideoParams
 * produced by toPlayParams.
 */
package unnamed;

import com.google.gson.Gson;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.VideoListPlayNextSettingActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.bean.VideoAdUnit;
import com.tortemex.news2.bean.VideoDetailInfo;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.VideoTagAdData;
import com.tortemex.news2.bean.VideoTagLinkInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.video_module.fragment.HomeVideoFragment;
import com.tortemex.news2.widget.BaseMediaController;
import com.tortemex.news2.widget.VideoBigImgPlayController;
import com.tortemex.news2.widget.VideoBigImgPreviewController;
import com.tortemex.news2.widget.VideoBrandAdController;
import com.tortemex.news2.widget.VideoDetailController;
import com.tortemex.news2.widget.VideoDocDetailController;
import com.tortemex.news2.widget.VideoDocDetailFloatController;
import com.tortemex.news2.widget.VideoImmersionListController;
import com.tortemex.news2.widget.VideoImmersionTopController;
import com.tortemex.news2.widget.VideoListAdController;
import com.tortemex.news2.widget.VideoListController;
import com.tortemex.news2.widget.VideoPreAdController;
import com.tortemex.news2.widget.VideoSmallAdController;
import com.tortemex.news2.widget.VideoSmallController;
import com.tortemex.news2.widget.VideoSplashAdController;
import com.tortemex.news2.widget.VideoWebAdController;
import com.tortemex.news2.widget.VideoWebDetailController;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.video.videosdk.videoauth.AuthParam;
import com.video.videosdk.videoauth.VideoAuthClient;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

@NBSInstrumented
public class VideoUtils {
    /**
     * Per-key playback speed cache used by putSpeed, removeSpeed and getSpeed. A capacity of 64
     * with HashMap's default 0.75 load factor gives a resize threshold of 48, which matches the
     * clear-at-48 rule in putSpeed, so the map is never rehashed.
     */
    private static Map<String, Float> speedCache = new HashMap<>(64);

    /**
     * Zero, negative and anything from 24 hours (86,400,000 ms) upward all give "00:00". The hour
     * field is not zero-padded, so 3,725,000 ms gives "1:02:05" and 125,000 ms gives "02:05".
     */
    public static String formatMillis(int duration) {
        if (duration <= 0 || 86400000 <= duration) {
            return "00:00";
        }
        // All three fields come from whole seconds, so leftover milliseconds are dropped: 59,999
        // ms counts as 59 seconds.
        int second = (duration / 1000) % 60;
        int minute = (duration / 1000 / 60) % 60;
        int hour = duration / 1000 / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        // The Formatter writes into the fresh StringBuilder with the default locale, so digits
        // follow the device locale.
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hour > 0) {
            return formatter.format("%d:%02d:%02d", hour
                    , minute, second).toString();
        }
        return formatter.format("%02d:%02d", minute
                , second).toString();
    }

    /** 将 以毫秒为单位的 millis 转换成 小时:分钟:秒的格式
     *
     * @return HH:mm:ss 或 mm:ss 格式的时间
     */
    public static String formatMillisLong(long millis) {
        // The division truncates toward zero before the cast, so 59,999 ms becomes 59 seconds and
        // shows as "00:59". Unlike formatMillis there is no upper cap, but a millis value above
        // about 24.8 days overflows the int cast.
        return formatSeconds((int)(millis/1000));
    }

    /**秒转 时间格式化
     */
    public static String formatSeconds(int second) {
        // Worked example: 3725 seconds gives s = 5, m = 2, h = 1, so the result is "01:02:05".
        // Hours are zero-padded here, which differs from formatMillis, and durations under an hour
        // give the "mm:ss" form.
        int s = second % 60;
        int m = (second / 60) % 60;
        int h = second / 3600;

        String time;

        if (h > 0) {
            time = String.format("%02d:%02d:%02d", h, m, s);
        } else {
            time = String.format("%02d:%02d", m, s);
        }
        return time;
    }

    /**
     * Returns "" for a null or empty string, for text that does not parse (second stays 0), and
     * for zero or negative values. Only a positive parsed value reaches formatSeconds, so "90"
     * gives "01:30".
     */
    public static String formatSecondsText(String textSeconds) {
        int second = 0;
        if (!TextUtils.isEmpty(textSeconds)) {
            try {
                second = Integer.parseInt(textSeconds);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (second > 0) {
                return formatSeconds(second);
            }
        }
        return "";
    }

    /**
     * 大小转换单位K 且截取小数点
     * @param sizeStr 字节B
     * @return 字节K
     */
    public static String sizeInKb(String sizeStr) {
        // Integer division by 1024 truncates, so "2047" gives "1" and "1000" gives 0, which is
        // returned as "". Text that is non-numeric or beyond int range fails the parse, and the
        // result is also "".
        int size = 0;
        try {
            if(!TextUtils.isEmpty(sizeStr)) {
                size = Integer.parseInt(sizeStr) / 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size > 0 ? (size+"") : "";
    }

    /**
     * finds the activity wrapped by the given context
     */
    public static Activity findActivity(Context context) {
        // Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. Any
        // Context that is neither an Activity nor a ContextWrapper, such as a bare base context,
        // ends the search with null.
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Unwraps only android.view.ContextThemeWrapper layers. A plain ContextWrapper in the chain
     * stops the walk and returns null even if an Activity lies underneath.
     */
    public static Activity findActivityFromThemeWrapper(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextThemeWrapper) {
            return findActivityFromThemeWrapper(((ContextThemeWrapper) context).getBaseContext());
        }

        return null;
    }


    /**
     * Same theme-wrapper-only walk as findActivityFromThemeWrapper, but it matches
     * FragmentActivity. A plain Activity, or a plain ContextWrapper around one, therefore returns
     * null.
     */
    public static FragmentActivity findFragmentActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        }

        if (context instanceof ContextThemeWrapper) {
            return findFragmentActivity(((ContextThemeWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Only a FragmentActivity reached through theme wrappers passes this gate. findActivity then
     * reaches that same activity, because it unwraps every ContextWrapper, which includes theme
     * wrappers. The action bar used is the framework one from getActionBar, which is null when the
     * theme has none.
     */
    public static void showSystemUi(Context context) {
        FragmentActivity activity = findFragmentActivity(context);
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        // Clearing FLAG_FULLSCREEN brings the status bar back. This undoes the flag that
        // hideSystemUi sets.
        findActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Mirror of showSystemUi: it hides the framework action bar and sets FLAG_FULLSCREEN on the
     * same activity. Callers pair the two calls when entering and leaving full screen.
     */
    public static void hideSystemUi(Context context) {
        FragmentActivity activity = findFragmentActivity(context);
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        findActivity(context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Returns a path only when the download record is finished and the file at its path and name
     * exists on disk as a regular file. Otherwise it returns null, for example when a finished
     * download's file has since been deleted.
     */
    public static String getDownloadedFilePath(String videoUrl) {

        DownloadInfo downloadInfo = DownloadManager.getInstance().findDownload(videoUrl);

        if (downloadInfo != null && downloadInfo.isFinished()) {
            File file = new File(downloadInfo.getFilePath(), downloadInfo.getFileName());
            if (file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Checks only the download record's finished flag, not the file on disk. This can return true
     * while getDownloadedFilePath returns null for the same URL.
     */
    public static boolean isDownloaded(String videoUrl) {
        DownloadInfo downloadInfo = DownloadManager.getInstance().findDownload(videoUrl);
        return downloadInfo != null && downloadInfo.isFinished();
    }


    /**
     * 判断此controller的video参数是否为满屏播放列表中的视频参数
     */
    public static boolean isListBodyId(String type) {
        // The seven accepted type strings are matched exactly. A null type compares false against
        // every literal, so null returns false.
        return (("video_list_body".equals(type))
                || "video_ad_body".equals(type)
                || "video_web_ad_body".equals(type)
                || "video_new_ad_body".equals(type)
                || "bigimgpreview".equals(type)
                || "video_immersion_top_play".equals(type)
                || "video_immersion_play".equals(type));
    }



    /**
     * Matches seven ad type strings. toPlayParams uses this to refuse building playback parameters
     * for ads; "video_splash_ad" is not among these strings.
     */
    public static boolean isAdType(String type) {
        return (("video_pre_ad".equals(type))
                || ("video_after_ad".equals(type))
                || "video_ad_body".equals(type)
                || "video_web_ad_body".equals(type)
                || "video_new_ad_body".equals(type)
                || "video_small_ad".equals(type)
                || "video_ad_h5".equals(type));
    }

    /**
     * 判断是否为广告类controller
     */
    public static boolean isAdController(BaseMediaController controller) {
        // Classifies by controller class, not by type string. This covers the six ad controller
        // classes that createController can produce, including the splash controller.
        return (controller instanceof VideoBrandAdController) ||
                (controller instanceof VideoWebAdController) ||
                (controller instanceof VideoListAdController) ||
                (controller instanceof VideoPreAdController) ||
                (controller instanceof VideoSplashAdController) ||
                (controller instanceof VideoSmallAdController);
    }

    /**
     * Always returns a list, which is empty when the input is null or has no links. Each kept link
     * is the same object from the input, updated in place with the parent's ad position id and
     * pid. If the parent lacks either value, every link is skipped; links with an empty ad id are
     * skipped individually.
     */
    public static ArrayList<VideoTagLinkInfo> buildTagLinks(VideoTagAdData videoTagAdData) {
        ArrayList<VideoTagLinkInfo> tagLinks = new ArrayList<>();
        if (videoTagAdData != null && videoTagAdData.getLink() != null && !videoTagAdData.getLink().isEmpty()) {
            for (VideoTagLinkInfo link : videoTagAdData.getLink()) {
                if (link != null && !TextUtils.isEmpty(link.getAdId())
                        && !TextUtils.isEmpty(videoTagAdData.getAdPositionId())
                        && !TextUtils.isEmpty(videoTagAdData.getPid())) {
                    link.setAdPositionId(videoTagAdData.getAdPositionId());
                    link.setPid(videoTagAdData.getPid());
                    tagLinks.add(link);
                }

            }
        }

        return tagLinks;
    }


    /**
     * Returns 0 for null, empty or unparseable text. Because 0 is also a valid parsed value,
     * callers cannot tell "0" apart from "abc".
     */
    public static int parseIntSafe(String string) {
        int value = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                value = Integer.valueOf(string);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }


    /**
     * Picks the configured ad unit id list for "news", "column" or "vfeed". Any other source
     * returns null. A null anywhere in the AppConfig.videoAdUnit chain raises a
     * NullPointerException, which is caught here and also yields null.
     */
    public static ArrayList<String> getAdUnitIdsFor(String adFrom) {
        ArrayList<String> adUnitIds = null;
        try {
            if ("news".equals(adFrom)) {
                adUnitIds = AppConfig.videoAdUnit.getData().getADUNITID().getHead().getNews();
            } else if ("column".equals(adFrom)) {
                adUnitIds = AppConfig.videoAdUnit.getData().getADUNITID().getHead().getColumn();
            } else if ("vfeed".equals(adFrom)) {
                adUnitIds = AppConfig.videoAdUnit.getData().getADUNITID().getHead().getVfeed();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return adUnitIds;
    }


    /**
     * 拼凑视频广告数据,
     */
    public static LinkedList<VideoInfo> buildAdList(final Context context, VideoInfo videoInfo, String channelId,
                                                    String subject, final int adStartNumber, int videoCount) {
        // The video itself is always in the list. For list and detail body types, pre-roll ads are
        // inserted at index 0 so they play first, for example [adA, adB, video]. fetchPreAds makes
        // blocking network calls, so this method must run off the main thread.
        final LinkedList<VideoInfo> videoList = new LinkedList<>();
        videoList.add(videoInfo);
        if ("video_list_body".equals(videoInfo.getVideoType()) ||
                "video_detail_body".equals(videoInfo.getVideoType())) {
            // adStartNumber and videoCount are passed through unchanged into the mOpenFirst and
            // mCount query fields that buildAdUrl builds.
            LinkedList<VideoInfo> adList = fetchPreAds(context, videoInfo, channelId, subject, adStartNumber, videoCount);
            if (adList!=null && !adList.isEmpty()) {
                videoList.addAll(0, adList);
            }
        }
        return videoList;
    }

    /**
     * Returns an empty list, never null, when videoInfo is null, when the column or subject filter
     * rejects it, or when the config fetch throws. Both HTTP calls use synchronous execute(), so
     * the calling thread blocks for up to the connect and read timeouts on each request.
     */
    public static LinkedList<VideoInfo> fetchPreAds(Context context, VideoInfo videoInfo, String channelId, String subject, int adStartNumber, int videoCount) {
        LinkedList<VideoInfo> videoList = new LinkedList<>();
        if (videoInfo == null) {
            return videoList;
        }
        // isColumnAllowed is checked before any network work, so filtered videos cost no request.
        if (!isColumnAllowed(videoInfo.getColumnId(), subject)) {
            return videoList;
        }
        Request request;
        // newBuilder copies the shared client's setup and overrides only the timeouts: a 2500 ms
        // read timeout and the configured ad connect timeout. This keeps ad fetches short without
        // changing the shared client.
        OkHttpClient.Builder okHttpClientBuilder = HttpClientManager.getInstance().getClient().newBuilder()
                .readTimeout(2500, TimeUnit.MILLISECONDS)
                .connectTimeout(AppConfig.adConnectTimeout, TimeUnit.MILLISECONDS);
        OkHttpClient longClient;
        if (!(okHttpClientBuilder instanceof OkHttpClient.Builder)) {
            longClient = okHttpClientBuilder.build();
        } else {
            longClient = NBSOkHttp3Instrumentation.builderInit(okHttpClientBuilder) ;
        }

        // The ad unit configuration is fetched lazily and stored globally, so later calls skip
        // this request. A non-200 reply leaves it null. In that case getAdUnitIdsFor returns null,
        // buildAdUrl returns "", and no ad request is made.
        if (AppConfig.videoAdUnit == null) {// 广告位配置为空时先拉取配置
            String url = UrlUtil.buildUrl(AppConfig.videoAdUnitUrl);
            try {
                request = new Request.Builder().url(url).build();
                Response response = longClient.newCall(request).execute();
                if (response.code() == 200) {
                    Gson jsonParser = new Gson();
                    String jsonStr = response.body().string();
                    // Gson parses the config response into VideoAdUnit, and the result becomes the
                    // shared configuration that getAdUnitIdsFor and buildAdUrl read.
                    Object newClass = !(jsonParser instanceof Gson)?
                            jsonParser.fromJson(jsonStr,
                                    VideoAdUnit.class):NBSGsonInstrumentation.fromJson(jsonParser,jsonStr,
                                    VideoAdUnit.class);
                    AppConfig.videoAdUnit = (VideoAdUnit) newClass;
                }
            } catch (Exception e) {
                return videoList;
            }
        }

        // An empty URL means no ad unit ids are configured for this video's source, and the method
        // returns the empty list.
        String adUrl = buildAdUrl(context, videoInfo, channelId, subject, adStartNumber, videoCount);
        AppLogger.logDebug("getAdUrl", "adUrl = " + adUrl);

        if (!TextUtils.isEmpty(adUrl)) {
            Map<String, VideoAdData> adDataMap = new HashMap<>();
            try {
                request = new Request.Builder().url(adUrl).build();
                Response response = longClient.newCall(request).execute();
                if (response.code() == 200) {
                    // The ad response is a JSON object keyed by ad unit id, and each value holds
                    // an "ads" array. Only the first element of that array is parsed, and its data
                    // is stored under the key.
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response.body().string());
                    Iterator<String> keys = jsonObject.keys();
                    String adId;
                    while (keys.hasNext()) {
                        // Each key has its own try, so a malformed or empty entry is skipped
                        // without losing the other ads.
                        try {
                            adId = keys.next().toString();
                            Gson parser = new Gson();
                            String adStr = jsonObject.getJSONObject(adId).getJSONArray("ads").get(0).toString();
                            Object adData = !(parser instanceof Gson)?
                                    parser.fromJson(adStr, VideoAdUnit.class)
                                    :NBSGsonInstrumentation.fromJson(parser,adStr, VideoAdUnit.class);
                            VideoAdUnit videoAdUnit = (VideoAdUnit) adData;
                            if (videoAdUnit!=null) {
                                videoAdUnit.setAdID(adId);
                                adDataMap.put(adId, videoAdUnit.getData());
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // Output order follows the configured id list, not the response order. For
                // example, config [A, B, C] with data only for C and A gives the ads A then C. Ids
                // with no data or an empty ad URL are left out.
                ArrayList<String> adUnitIds = VideoUtils.getAdUnitIdsFor(videoInfo.getAdFrom());
                if (adUnitIds!=null && !adUnitIds.isEmpty() && !adDataMap.isEmpty()) {
                    VideoInfo adData;
                    VideoAdData videoAdData;
                    for (String adId : adUnitIds) {
                        videoAdData = adDataMap.get(adId);
                        if (videoAdData!=null && !TextUtils.isEmpty(videoAdData.getUrl())) {
                            adData = new VideoInfo();
                            adData.setGuid(adId);
                            adData.setUrl(videoAdData.getUrl());
                            adData.setLength(videoAdData.getLength());
                            adData.setVideoType("video_pre_ad");
                            adData.setAdClick(videoAdData.getClick());
                            // This line needs a non-null event log. Any exception here jumps to
                            // the outer catch, which keeps the ads already added and drops the
                            // rest.
                            adData.setAdStart(videoAdData.getEventlog().getStart());
                            AppLogger.logDebug("IUtils sort ads",adData.toString());
                            videoList.add(adData);
                        }
                    }
                }

            } catch (Exception e) {
            }
        }
        return videoList;
    }


    /**
     * Returns "" when no ad unit ids are configured for the video's source; otherwise it returns
     * the full pre-roll request URL. The ids are comma-joined with a trailing comma, for example
     * "A,B,".
     */
    public static String buildAdUrl(Context context, VideoInfo videoInfo, String channelId, String subject, int adStartNumber, int videoCount) {
        // 前贴地址
        StringBuilder stringBuilder;
        String fid = "";
        ArrayList<String> adArrId = getAdUnitIdsFor(videoInfo.getAdFrom());

        if (adArrId!=null && !adArrId.isEmpty()) {

            stringBuilder = new StringBuilder();
            for (String id : adArrId) {
                stringBuilder.append(id).append(",");
            }
            fid = stringBuilder.toString();
            // Placeholders are filled in order. The comma-joined id list goes directly after the
            // interface string, c= gets the current time in milliseconds, FID= gets the device id,
            // and CUSTOM= gets the encoded parameter block. AppConfig.videoAdUnit is non-null here
            // because getAdUnitIdsFor returned ids from it.
            String adUrl = AppConfig.videoAdUnit.getData().getInterFace() + "%s&c=%s&FID=%s&CUSTOM=%s";
            stringBuilder = new StringBuilder();
            // Values go into the parameter block unescaped. The whole block is URL-encoded once
            // below, so its own & and = signs become %26 and %3D, and the block travels as the
            // single CUSTOM value.
            stringBuilder.append(String.format("mFrom=%s&mOpenFirst=%s&mCount=%s&mVid=%s&mDuration=%s&mKeyword=%s",
                    videoInfo.getAdFrom(), adStartNumber, videoCount, "video_" + videoInfo.getGuid(),
                    videoInfo.getLength(), videoInfo.getTitle()));
            String temp;
            // The column, channel and subject fields are appended only when non-empty, so absent
            // values leave no empty keys.
            if (!TextUtils.isEmpty(videoInfo.getColumnId())) {
                temp = String.format("&mColumn=%s", videoInfo.getColumnId());
                stringBuilder.append(temp);
            }
            if (!TextUtils.isEmpty(channelId)) {
                temp = String.format("&mChannel=%s", channelId);
                stringBuilder.append(temp);
            }
            if (!TextUtils.isEmpty(subject)) {
                temp = String.format("&mSubject=%s", subject);
                stringBuilder.append(temp);
            }
            String param = stringBuilder.toString();
            String encodedParam = "";
            try {
                // If encoding throws, CUSTOM stays empty and the rest of the URL is still built.
                encodedParam = URLEncoder.encode(param, "utf-8");
            } catch (Exception e) {
            }
            // fid is reused to hold the finished URL that the method returns.
            fid = String.format(adUrl, fid, System.currentTimeMillis(), DeviceUtil2.getDeviceId(context), encodedParam);
        }
        return fid;
    }

    /**
     * With neither list configured, every video is allowed. Once either list is set, a video
     * passes only if its column id is in adColumnIds or its subject id is in adSubjectIds. For
     * example, adColumnIds = [c1] with subject lists unset rejects column c2.
     */
    public static boolean isColumnAllowed(String columnId, String subjectId) {
        if (AppConfig.adColumnIds == null && AppConfig.adSubjectIds == null) {
            return true;
        }
        if (!TextUtils.isEmpty(columnId) && AppConfig.adColumnIds != null && AppConfig.adColumnIds.contains(columnId)) {
            return true;
        }
        return !TextUtils.isEmpty(subjectId) && AppConfig.adSubjectIds != null && AppConfig.adSubjectIds.contains(subjectId);
    }

    /**
     * History capacity. addToHistory trims the oldest entry when the list reaches this size.
     */
    private static final int MAX_HISTORY = 20;

    /**
     * Pre-roll and post-roll ads and entries without a guid are never recorded. The newest entry
     * goes at the end and the oldest sits at index 0, and replaying a video moves it to the end.
     */
    public static void addToHistory(VideoInfo videoInfo) {
        if (videoInfo == null || "video_pre_ad".equals(videoInfo.getVideoType())
                || "video_after_ad".equals(videoInfo.getVideoType())
                || TextUtils.isEmpty(videoInfo.getGuid())) {
            return;
        }

        // remove duplicate items
        for (VideoInfo info : AppConfig.playHistory) {
            if (TextUtils.equals(info.getGuid(), videoInfo.getGuid())) {
                AppConfig.playHistory.remove(info);
                break;
            }
        }

        // trim spare items
        if (AppConfig.playHistory.size() == MAX_HISTORY) {
            AppConfig.playHistory.remove(0);
        }

        // insert the new one
        AppConfig.playHistory.add(videoInfo);
    }

    /**
     * Removes at most one entry, the oldest with a matching guid; the early break is needed for
     * the same iteration reason as in addToHistory.
     */
    public static void removeFromHistory(VideoInfo videoInfo) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getGuid())) {
            return;
        }
        for (VideoInfo info : AppConfig.playHistory) {
            if (TextUtils.equals(info.getGuid(), videoInfo.getGuid())) {
                AppConfig.playHistory.remove(info);
                break;
            }
        }
    }

    /**
     * 根据guid在AppConfig.playHistory中找出对应的VideoInfo记录
     *
     * @return 若找得到，就将找到的VideoInfo返回；否则返回null
     */
    public static VideoInfo findInHistory(String guid) {
        // Scans from oldest to newest, skipping null entries, and returns the first guid match.
        if (!TextUtils.isEmpty(guid) && !AppConfig.playHistory.isEmpty()) {
            for (VideoInfo info : AppConfig.playHistory) {
                if (info != null && TextUtils.equals(guid, info.getGuid())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Guid priority: an ad uses its ad id; otherwise the link's vid, then the link's URL; if there
     * is no link or both are empty, the guid stays unset. Length is set from the link's ad length
     * and then overwritten by the phvideo length when phvideo is present.
     */
    public static VideoInfo buildVideoInfo(ChannelItemBean channelItemBean) {
        VideoInfo info = new VideoInfo();
        if (channelItemBean.isAd()) {
            info.setGuid(channelItemBean.getAdId());
        } else if (channelItemBean.getLink() != null) {
            // mp4 vid，标识播放的视频详情数据，唯一
            if (!TextUtils.isEmpty(channelItemBean.getLink().getVid())) {
                info.setGuid(channelItemBean.getLink().getVid());
            } else if (!TextUtils.isEmpty(channelItemBean.getLink().getUrl())) {
                info.setGuid(channelItemBean.getLink().getUrl());
            }
        }
        info.setStatisticID(channelItemBean.getStaticId());
        info.setTitle(channelItemBean.getTitle());
        info.setThumbnail(channelItemBean.getThumbnail());
        info.setCommentsUrl(channelItemBean.getCommentsUrl());
        info.setCommentCount(channelItemBean.getComments());
        if (channelItemBean.getLink() != null) {
            // && binds tighter than ||, so the preview URL is used when the item is a big-image
            // preview with preview enabled, or whenever it is an immersion item. All other items
            // play the link's mp4 URL.
            if (channelItemBean.isVideoBigImgPreview() && channelItemBean.getPhvideo().shouldShowPreview() || channelItemBean.isVideoImmersion()) {
                info.setUrl(channelItemBean.getLink().getPreviewurl());
            } else {
                info.setUrl(channelItemBean.getLink().getMp4());
            }
            info.setAdText(channelItemBean.getLink().getStoptext());
            info.setAdImg(channelItemBean.getLink().getStopimageURL());
            info.setAdClick(channelItemBean.getLink().getStopurl());
            info.setAdPage(channelItemBean.getLink().getVideopage());
            info.setPageMonitorOpen(channelItemBean.getLink().getPagemonitor_open());
            info.setPageMonitorClose(channelItemBean.getLink().getPagemonitor_close());
            info.setLength(channelItemBean.getLink().getVideoAdLength());
            info.setVideoBegins(channelItemBean.getLink().getVideo_begin());
            info.setVideoEnds(channelItemBean.getLink().getVideo_end());
            info.setAsync_click(channelItemBean.getLink().getAsync_click());
            info.setOid(channelItemBean.getLink().getOid());
            info.setTransParams(channelItemBean.getLink().getTransParams());
            // The item's own pid takes priority; the link's pid is used only when the item's pid
            // is empty.
            if(!TextUtils.isEmpty(channelItemBean.getPid())){//广告接入pid
                info.setPid(channelItemBean.getPid());
            }else {//普通流进入视频列表获取 pids 下发的 pid
                info.setPid(channelItemBean.getLink().getPid());
            }
            info.setPlayMode(channelItemBean.getLink().getPlayMode());
        }
        if (channelItemBean.getStyle() != null) {
            info.setAdBtn(channelItemBean.getStyle().getBtn());
        }
        if (channelItemBean.getPhvideo() != null) {
            info.setPraise(channelItemBean.getPhvideo().getPraise());
            info.setTread(channelItemBean.getPhvideo().getTread());
            info.setPlayTimes(channelItemBean.getPhvideo().getPlayTime());
            info.setLength(channelItemBean.getPhvideo().getLength());
            info.setFileSize(channelItemBean.getPhvideo().getFilesize());
            info.setColumnName(channelItemBean.getPhvideo().getChannelName());
            info.setColumnId(channelItemBean.getPhvideo().getColumnid());
            info.setPath(channelItemBean.getPhvideo().getPath());
            info.setPreviewlength(channelItemBean.getPhvideo().getPreviewlength());
            info.setShowFullIcon(channelItemBean.getPhvideo().getCompletePlay());
            // New small short videos read a different share count field than other videos.
            if (channelItemBean.isNewSmallShortVideo()) {
                info.setShareCount(channelItemBean.getPhvideo().getShareCount());
            } else {
                info.setShareCount(channelItemBean.getPhvideo().getShareNum());
            }
            // Preview support needs both the big-image-preview style and phvideo allowing preview.
            // It is set to false explicitly otherwise, but only when phvideo exists.
            if (channelItemBean.isVideoBigImgPreview() && channelItemBean.getPhvideo().shouldShowPreview()) {
                info.setSupportPreview(true);
            }else {
                info.setSupportPreview(false);
            }
        }
        if (channelItemBean.getSubscribe() != null) {//设置自媒体信息
            info.setWemediaId(channelItemBean.getSubscribe().getCateid());
            info.setWemediaName(channelItemBean.getSubscribe().getCatename());
            info.setWemediaType(channelItemBean.getSubscribe().getType());
            info.setWemediaDesc(channelItemBean.getSubscribe().getDescription());
            info.setWemediaHeadPic(channelItemBean.getSubscribe().getLogo());
            info.setWemediaHonorImg(channelItemBean.getSubscribe().getHonorImg());
            info.setWemediaHonorName(channelItemBean.getSubscribe().getHonorName());
        }
        if (channelItemBean.getSummary() != null){
            info.setSummary(channelItemBean.getSummary());
        }
        info.setInsertFlag(channelItemBean.getInsertFullVideoFlag());
        info.setPageType(ChannelItemRenderUtil.getPageType(channelItemBean));
        info.setShowType(InfoFlowRecorder.getPicMode(channelItemBean));
        info.setRefType(ChannelItemRenderUtil.mapReferType(channelItemBean.getReftype()));
        info.setrToken(channelItemBean.getRecomToken());
        info.setSimId(channelItemBean.getSimId());
        info.setPayload(channelItemBean.getPayload());
        info.setAdapterType(channelItemBean.getAdapterType());
        AppLogger.logDebug("IUtils buildVideoInfoBy",info.toString());
        return info;
    }

    /**
     * Returns null for null input and for any type that isAdType accepts, so ads never get
     * playback parameters. The length string becomes the duration, which buildAuthParam later
     * parses as a long.
     */
    public static VideoParams toPlayParams(VideoInfo videoInfo) {
        if (videoInfo == null || isAdType(videoInfo.getVideoType())) {
            return null;
        }

        VideoParams videoParams = new VideoParams();
        videoParams.setVid(videoInfo.getGuid());
        videoParams.setSourceEntry(videoInfo.getColumnName());
        videoParams.setCategory(videoInfo.getPath());
        videoParams.setDuration(videoInfo.getLength());
        return videoParams;
    }

    /**
     * Maps the video type string to a controller class. Unknown types, including "video_splash_ad"
     * being absent from none, fall through to null for anything not listed, so callers must handle
     * a null result. A null videoInfo throws here.
     */
    public static BaseMediaController createController(Context context, VideoInfo videoInfo, boolean initState) {
        BaseMediaController controller;
        if ("video_pre_ad".equals(videoInfo.getVideoType())
                || "video_after_ad".equals(videoInfo.getVideoType())) {// 创建前贴视频广告controller
            controller = new VideoPreAdController(context);
        } else if ("video_list_body".equals(videoInfo.getVideoType())
                // the TV page's video (IfengTvDetailActivity) takes the list controller, which its own
                // VideoIfengTvDetailController builds on
                || "video_ifeng_tv".equals(videoInfo.getVideoType())) {// 创建普通视频controller
            controller = new VideoListController(context, true, true);
        } else if ("video_detail_body".equals(videoInfo.getVideoType())) {// 创建视频详情页controller
            controller = new VideoDetailController(context, true, true);
        } else if ("video_ad_body".equals(videoInfo.getVideoType())) {// 创建视频广告controller
            controller = new VideoListAdController(context, true);
        } else if ("video_web_ad_body".equals(videoInfo.getVideoType())) {// 创建Web视频广告controller
            controller = new VideoWebAdController(context, true);
        } else if ("video_new_ad_body".equals(videoInfo.getVideoType())) {// 创建品牌广告controller
            controller = new VideoBrandAdController(context, true, true);
        }else if ("video_ad_h5".equals(videoInfo.getVideoType())){//创建adhtml视频controller
            controller = new VideoWebDetailController(context,true,true);
        }else if("video_doc_h5".equals(videoInfo.getVideoType())
                || "video_big_img_play".equals(videoInfo.getVideoType())) {
            controller = new VideoDocDetailController(context, true, true);
        }else if ("video_big_img_play_cool_boot".equals(videoInfo.getVideoType())){
            controller = new VideoBigImgPlayController(context, true, true);
        }else if ("video_small".equals(videoInfo.getVideoType()) ||
                "new_video_small".equals(videoInfo.getVideoType())) {
            controller = new VideoSmallController(context,true);
        }else if ("video_small_ad".equals(videoInfo.getVideoType())) {
            controller = new VideoSmallAdController(context, true);
        }else if ("video_doc_h5_float".equals(videoInfo.getVideoType())) {
            controller = new VideoDocDetailFloatController(context);
        } else if ("video_splash_ad".equals(videoInfo.getVideoType())) {
            controller = new VideoSplashAdController(context);
        } else if ("bigimgpreview".equals(videoInfo.getVideoType())) {
            controller = new VideoBigImgPreviewController(context, true, false);
        }else if("video_immersion_play".equals(videoInfo.getVideoType())){
            controller = new VideoImmersionListController(context, true, false);
        }else if("video_immersion_top_play".equals(videoInfo.getVideoType())){
            controller = new VideoImmersionTopController(context, true, true);
        } else {
            return null;
        }
        // The video info is attached before markUserDismissed, so the controller already holds its
        // data when its state is set.
        controller.setVideoInfo(videoInfo);
        if (initState) {
            // With initState, every controller except the detail controller is marked as
            // user-dismissed, unless the global AppConfig.skipMarkUserDismissed flag suppresses
            // it.
            if (!AppConfig.skipMarkUserDismissed && !(controller instanceof VideoDetailController)) {
                controller.markUserDismissed();
            }
        }
        return controller;
    }


    /**
     * 布局完成后按屏幕较短边修正视频View的宽高
     *
     * @param makeFullHeight true表示2:1的高度，false表示16:9的高度
     */
    @SuppressLint("InlinedApi")
    public static void fitViewHeight(final ViewGroup view, final boolean makeFullHeight) {
        // Runs only for a view that has not yet been measured with a height. A view that already
        // has a height is left alone, so repeated calls do not resize it again.
        if (view == null || view.getHeight() > 0) {
            return;
        }

        LayoutCallbacks.runAfterLayout(view, new LayoutCallbacks.LayoutPassCallback() {
            @Override
            public void onPass() {
                // The width is capped at the shorter screen side, which keeps the size right in
                // landscape. Example: width 1080 gives a 16:9 height of 1080 / 1.7778 = 607, or
                // 540 when makeFullHeight is set.
                int viewWidth = Math.min(DeviceInfoUtils.getScreenWidth(view.getContext()), DeviceInfoUtils.getScreenHeight(view.getContext()));
                ViewGroup.LayoutParams params = view.getLayoutParams();
                int width = view.getWidth();
                if (width > viewWidth) {
                    width = viewWidth;
                }
                if (width > 0) {
                    params.width = width;
                    int height = (int) (width / (16f / 9));
                    params.height = height;
                    if (makeFullHeight) {
                        params.height = (int) (width / 2f);
                    }
                    view.setLayoutParams(params);
                    // The 16:9 height is always recorded globally, even when the view itself got
                    // the 2:1 height.
                    AppConfig.videoViewHeight = height;
                }
            }
        });
    }

    /**
     * 用于沉浸式视频View的宽度适配，折叠屏设备分屏
     */
    @SuppressLint("InlinedApi")
    public static void fitImageWidth(Context context, ImageView imageView) {
        // Only foldable devices and multi-window mode are adjusted; on other devices the image
        // keeps its layout width. Outside multi-window on API 17 or later, the real screen height
        // is used, which includes system bars. The width is height times 9/16, so a height of 2340
        // gives 1316.
        if (DeviceInfoUtils.isFoldableDevice() || VideoUtils.isInMultiWindow(context)) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            int screenHeight = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !VideoUtils.isInMultiWindow(context)) {
                screenHeight = DeviceInfoUtils.getRealScreenHeight(context);
            } else {
                screenHeight = DeviceInfoUtils.getScreenHeight(context);
            }
            if (screenHeight > 0) {
                params.width = (int) (screenHeight / (16f / 9));
                imageView.setLayoutParams(params);
            }
        }
    }

    /**
     * A null context or image view does nothing. An empty URL shows the default drawable right
     * away without starting a load.
     */
    public static void loadCoverImage(Context context, final ImageView imageView, String url) {
        if(context == null || imageView == null) {
            return;
        }
        if(!TextUtils.isEmpty(url)) {
            ImageLoadOption option = new ImageLoadOption.Builder(context, url)
                    .setCrossFade(true)
                    .setScaleType(ImageScaleType.DEFAULT)
                    .setImageView(imageView)
                    .build();
            ImageLoader.loadImage(option, new SmallVideoThumbnailTransform(context), new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    imageView.setImageResource(R.drawable.list_normal_video_default_drawable);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide put the loaded drawable into the target as usual.
                    return false;
                }
            });

        }else{
            imageView.setImageResource(R.drawable.list_normal_video_default_drawable);
        }
    }

    /**
     * Returns false below API 24, when the activity is finishing, or when no Activity is reachable
     * through theme wrappers.
     */
    public static boolean isInMultiWindow(Context context) {
        Activity activity = findActivityFromThemeWrapper(context);
        if (activity != null && !activity.isFinishing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return activity.isInMultiWindowMode();
        }
        return false;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * True when the channel id equals the ChannelId.sp value, or when the context is the tab main
     * activity whose current fragment is HomeVideoFragment.
     */
    public static boolean isHomeVideoChannel(Context mContext, Channel mChannel) {
        boolean isHomeVideo = false;
        if (ChannelId.sp.toString().equals(mChannel.getId())) {
            isHomeVideo = true;
        } else if (mContext instanceof IfengTabMainActivity) {
            IfengTabMainActivity activity = (IfengTabMainActivity) mContext;
            if (activity.getCurrentFragment() instanceof HomeVideoFragment) {
                isHomeVideo = true;
            }
        }
        return isHomeVideo;
    }

    /**
     * Checks run in order. A null context, a low-RAM device or the home video channel blocks
     * auto-play. The big-image preview type follows only the user preference, whatever the
     * network. On Wi-Fi everything else plays; off Wi-Fi, the immersion top type still plays, the
     * immersion list type needs 4G or better, and other types do not play.
     */
    public static boolean shouldAutoPlay(Context mContext, Channel mChannel, String videoType) {
        if (mContext == null) {
            return false;
        }
        if (DeviceInfoUtils.isLowRamDevice(mContext)) {
            return false;
        }
        if (isHomeVideoChannel(mContext, mChannel)) {
            return false;
        }
        if ("bigimgpreview".equals(videoType)) {
            // isPreviewAutoPlay returns true when the user has switched preview auto-play off, so
            // the negation gives auto-play under the default preference.
            return !isPreviewAutoPlay(mContext,videoType);
        }
        if (NetworkUtils.isWifi()) {
            return true;
        }
        if ("video_immersion_top_play".equals(videoType)) {
            return true;
        }
        return "video_immersion_play".equals(videoType) && NetworkUtils.is4GOrAbove();
    }

    /**
     *  预览模式是否关闭了自动播放
     */
    public static boolean isPreviewAutoPlay(Context context, String videoType) {
        // The stored default of "1" means auto-play stays on until the preference is explicitly
        // set to "0".
        return "bigimgpreview".equals(videoType) && "0".equals(PreferenceUtil.getString(context,"video_preview_auto_play","1"));
    }

    /**
     * 是否允许自动播放下一个，仅用于首页视频频道
     */
    public static boolean shouldPlayNext(Context mContext, Channel mChannel) {
        // Only the home video channel can auto-play the next item; every other channel returns
        // false after the context and low-RAM checks.
        if (mContext == null) {
            return false;
        }
        if (DeviceInfoUtils.isLowRamDevice(mContext)) {
            return false;
        }
        if (isHomeVideoChannel(mContext, mChannel)) {
            return isPlayNextAllowed(mContext);
        }
        return false;
    }

    /**
     * The default setting is ONLY_WIFI when nothing is stored. WIFI_AND_4G allows play-next on 4G
     * or above, and NEVER or an unrecognised stored value gives false.
     */
    public static boolean isPlayNextAllowed(Context mContext) {
        boolean isPlayNextAllowed = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        String state = sp.getString("video_list_play_next_status", VideoListPlayNextSettingActivity.VideoListPlayNextStatus.ONLY_WIFI.toString());
        if (TextUtils.equals(VideoListPlayNextSettingActivity.VideoListPlayNextStatus.WIFI_AND_4G.toString(), state)) {
            isPlayNextAllowed = NetworkUtils.is4GOrAbove();
        } else if (TextUtils.equals(VideoListPlayNextSettingActivity.VideoListPlayNextStatus.ONLY_WIFI.toString(), state)) {
            isPlayNextAllowed = NetworkUtils.isWifi();
        } else if (TextUtils.equals(VideoListPlayNextSettingActivity.VideoListPlayNextStatus.NEVER.toString(), state)) {
            isPlayNextAllowed = false;
        }
        return isPlayNextAllowed;
    }

    /**
     * A null params object returns an empty AuthParam after logging an error. In debug builds a
     * missing video id shows a toast, but the param is still built.
     */
    public static AuthParam buildAuthParam(String url, VideoParams params) {
        AuthParam authParam = new AuthParam();
        if (params == null) {
            AppLogger.logError("ivideo", "video params can not be null");
            return authParam;
        }

        if(TextUtils.isEmpty(params.getVid()) && AppConfig.isDebug) {
            SafeToast.showShortToastText(IfengNewsApp.getInstance(), "缺少参数视频ID，防盗链构建失败");
        }

        authParam.url = url;
        authParam.vid = params.getVid();
        authParam.sver = params.getSdkVersion();
        // The source entry is encoded with CateIdEncoder only when present; otherwise se keeps its
        // default.
        if (!TextUtils.isEmpty(params.getSourceEntry())) {
            authParam.se = CateIdEncoder.encode(params.getSourceEntry());
        }
        authParam.cat = params.getCategory();
        authParam.ptype = params.getPlayType();
        authParam.from = params.getFrom();
        authParam.plantform = params.getPlatform();
        authParam.sourceType = params.getSourceType();
        authParam.dt = params.getDataType();
        authParam.publishID = params.getPublishId();
        authParam.loginid = params.getLoginId();
        authParam.tm = params.getTimestamp();
        authParam.ext = params.getExt();
        authParam.type = params.getType();
        // A non-numeric duration string is ignored, and duration keeps its default value.
        try {
            authParam.duration = Long.parseLong(params.getDuration());
        } catch (Exception e) {
            // ignore
        }

        AppLogger.logDebug("Ivideo", "authparam--->  " +
                "url:" + authParam.url +
                " vid:" + authParam.vid +
                " sver:" + authParam.sver +
                " se:" + authParam.se +
                " ptype:" + authParam.ptype +
                " from:" + authParam.from +
                " plantform:" + authParam.plantform +
                " sourceType:" + authParam.sourceType +
                " dt:" + authParam.dt +
                " publishID:" + authParam.publishID +
                " loginid:" + authParam.loginid +
                " gid:" + authParam.gid +
                " tm:" + authParam.tm +
                " type:" + authParam.type +
                " ext:" + authParam.ext);
        return authParam;
    }
    //防盗链 签名
    public static String signUrl(String url, VideoParams params) {
        // Only URLs whose ifsign query parameter equals "1" are signed; all others, including
        // empty URLs, come back unchanged. The signed string returned by VideoAuthClient replaces
        // the URL.
        if (!TextUtils.isEmpty(url)) {
            String hasSign = Uri.parse(url).getQueryParameter("ifsign");
            if ("1".equals(hasSign)) {
                AuthParam authParam = buildAuthParam(url, params);
                // pver is set after buildAuthParam because buildAuthParam does not fill it.
                authParam.pver = "android_v1.0.0";
                String signUrl = VideoAuthClient.getAuthParamString(authParam);
                AppLogger.logDebug("videoSign", "audio url :" + signUrl);
                url = signUrl;
            }
        }
        return url;
    }

    /**
     * Reads the "fontSize" preference, defaulting to "mid". A stored name that does not match a
     * FontSize constant falls back to mid. The fallback is written back with apply(), so the bad
     * value is fixed asynchronously and later reads succeed.
     */
    public static FontSize getFontSize(Context context) {
        FontSize fontScalePref;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String fontSizeString = sp.getString("fontSize", "mid");
        try {
            fontScalePref = FontSize.valueOf(fontSizeString);
        } catch (Exception ex) {
            ex.printStackTrace();
            fontScalePref = FontSize.valueOf("mid");
            SharedPreferences.Editor spEditor = sp.edit();
            spEditor.putString("fontSize", "mid");
            spEditor.apply();
        }
        return fontScalePref;
    }

    /**
     * Returns an empty SubscribeBean when there is no we-media data, and copies the we-media
     * fields otherwise. Unlike buildVideoInfoFromDetail, it has no null check on videoDetailInfo.
     */
    public static SubscribeBean buildSubscribe(VideoDetailInfo videoDetailInfo) {
        SubscribeBean subscribeBean = new SubscribeBean();
        if (videoDetailInfo.getWeMedia() != null) {
            subscribeBean.setId(videoDetailInfo.getWeMedia().getId());
            subscribeBean.setName(videoDetailInfo.getWeMedia().getName());
            subscribeBean.setType(videoDetailInfo.getWeMedia().getType());
            subscribeBean.setDescription(videoDetailInfo.getWeMedia().getDesc());
            subscribeBean.setLogo(videoDetailInfo.getWeMedia().getHeadPic());
            subscribeBean.setHonorImg(videoDetailInfo.getWeMedia().getHonorImg());
            subscribeBean.setHonorName(videoDetailInfo.getWeMedia().getHonorName());
            subscribeBean.setForbidFollow(videoDetailInfo.getWeMedia().getForbidFollow());
            subscribeBean.setForbidJump(videoDetailInfo.getWeMedia().getForbidJump());
            subscribeBean.setRedirectTab(videoDetailInfo.getWeMedia().getRedirectTab());
        }
        return subscribeBean;
    }
    /**
     * A null detail gives an empty VideoInfo rather than null, so callers always get an object.
     */
    public static VideoInfo buildVideoInfoFromDetail(VideoDetailInfo videoDetailInfo) {
        VideoInfo videoInfo = new VideoInfo();
        if (videoDetailInfo == null) {
            return videoInfo;
        }
        // 基础信息
        videoInfo.setGuid(videoDetailInfo.getGUID());
        videoInfo.setTitle(videoDetailInfo.getTitle());
        videoInfo.setUrl(videoDetailInfo.getVideoUrl());
        videoInfo.setStatus(videoDetailInfo.getStatus());
        videoInfo.setThumbnail(videoDetailInfo.getImageUrl());
        // 分享相关
        videoInfo.setShareTitle(videoDetailInfo.getShareTitle());
        videoInfo.setShareUrl(videoDetailInfo.getShareURL());
        videoInfo.setMiniProgramPath(videoDetailInfo.getMiniProgramPath());
        videoInfo.setMiniProgramStatus(videoDetailInfo.isMiniProgramStatus());
        videoInfo.setDownloadUrl(videoDetailInfo.getDownloadVideoURL());
        // 发布时间
        videoInfo.setPublishTime(videoDetailInfo.getVideoPublishTime());
        // 自媒体信息
        if (videoDetailInfo.getWeMedia() != null) {
            videoInfo.setWemediaId(videoDetailInfo.getWeMedia().getId());
            videoInfo.setWemediaName(videoDetailInfo.getWeMedia().getName());
            videoInfo.setWemediaType(videoDetailInfo.getWeMedia().getType());
            videoInfo.setWemediaDesc(videoDetailInfo.getWeMedia().getDesc());
            videoInfo.setWemediaHeadPic(videoDetailInfo.getWeMedia().getHeadPic());
            videoInfo.setWemediaHonorImg(videoDetailInfo.getWeMedia().getHonorImg());
            videoInfo.setWemediaHonorName(videoDetailInfo.getWeMedia().getHonorName());
            videoInfo.setWemediaDeclare(videoDetailInfo.getWeMedia().getDeclare());
            videoInfo.setWemediaForbidFollow(videoDetailInfo.getWeMedia().getForbidFollow());
            videoInfo.setWemediaforbidJump(videoDetailInfo.getWeMedia().getForbidJump());
            videoInfo.setWemediaFhtId(videoDetailInfo.getWeMedia().getFhtId());
            videoInfo.setWemediaRedirectTab(videoDetailInfo.getWeMedia().getRedirectTab());
        }
        // 评论地址
        videoInfo.setCommentsUrl(videoDetailInfo.getCommentsUrl());
        // 播放相关
        videoInfo.setColumnId(videoDetailInfo.getColumnId());
        videoInfo.setColumnName(videoDetailInfo.getColumnName());
        videoInfo.setPlayTimes(videoDetailInfo.getPlayTime());
        // The detail's length text goes through TimeUtils.parseDuration and is stored back as a
        // string, the same string form that toPlayParams passes on as duration.
        videoInfo.setLength(String.valueOf(TimeUtils.parseDuration(videoDetailInfo.getVideoLength())));
        videoInfo.setStatisticID(videoDetailInfo.getStatisticID());
        videoInfo.setPraise(videoDetailInfo.getPraise());
        videoInfo.setTread(videoDetailInfo.getTread());
        videoInfo.setHideTread(videoDetailInfo.hideTread());
        videoInfo.setFileSize(videoDetailInfo.getFilesize());
        videoInfo.setCommentDesc(videoDetailInfo.getCommentDesc());//删除评论理由
        videoInfo.setPlayMode(videoDetailInfo.getPlayMode());//播放模式
        return videoInfo;
    }

    /**
     * 按key缓存播放速度，缓存达到48个时先清空
     */
    public static void putSpeed(String key, float speed) {
        // The whole cache is cleared rather than evicting one entry, so every saved speed is lost
        // at this point. The check runs before put, so even updating an existing key clears
        // everything when the size is 48.
        if (speedCache.size() >= 48) {
            speedCache.clear();
        }
        speedCache.put(key, speed);
    }

    public static void removeSpeed(String key) {
        speedCache.remove(key);
    }

    /**
     * -1 is the not-cached sentinel. Values are stored from a primitive float, so unboxing the
     * stored value cannot hit null.
     */
    public static float getSpeed(String key) {
        float videoSpeed = -1f;
        if (speedCache.containsKey(key)) {
            videoSpeed = speedCache.get(key);
        }
        return videoSpeed;
    }

    /**
     * 获取视频播放速度
     */
    public static float getVideoSpeed(Context context) {
        // This is the global preference speed, separate from the per-key cache. It returns 1.0
        // when the context is null or nothing is stored.
        float videoSpeed = 1;
        if (context != null) {
            videoSpeed = PreferenceUtil.getFloat(context, "video_speed", videoSpeed);
        }
        return videoSpeed;
    }
}
