/*
 * Accumulates wall-clock play time for one video across resume and pause calls and reports it when
 * report is called. start zeroes the total and opens a segment; resume and pause add the elapsed
 * span of an open segment. report sends either an ad request or a news statistic plus a read
 * record, then resets so the next resume begins anew. uploadPlayTask separately posts the same
 * total, with a completion percentage, to a configured task endpoint for logged-in users.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.VStatistic;
import com.tortemex.news2.usercenter.utils.UserSecureParam;
import com.tortemex.news2.util.StatisticUtil;

import java.util.HashMap;
import java.util.Map;

public class PlayDurationStats {

    private static final String TAG = "bbb";
    private VideoInfo videoInfo = null;
    private boolean playing = false;
    private long totalPlayTime = 0;
    private long segmentStart = 0;
    private long now = 0;

    public PlayDurationStats(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Leaves playing false, so the first resume after start adds nothing and only moves
     * segmentStart to the current time.
     */
    public void start(){
        playing = false;
        totalPlayTime = 0;
        segmentStart = System.currentTimeMillis();
    }

    /**
     * Adds the span since the previous resume only if no pause came between, then restarts the
     * span at now. Example: resume at 1000, resume at 4000 adds 3000. pause adds the open span
     * and clears the flag, so it is not added twice. After reset, segmentStart is 0, so this starts afresh.
     */
    public void resume(){
        if(segmentStart > 0){
            now = System.currentTimeMillis();
            if(playing)
                totalPlayTime += now - segmentStart;
            segmentStart = now;
        }else{
            start();
        }
        playing = true;

    }

    public void pause() {
        // Only an open segment counts, so a pause after a pause or before any start adds nothing.
        // Example: resume at 1000 and pause at 2500 adds 1500.
        if(playing && segmentStart > 0){
            now = System.currentTimeMillis();
            totalPlayTime += now - segmentStart;
            segmentStart = now;
        }
        playing = false;
    }

    /**
     * Also clears the total, so getPlayTime returns 0 after report until new time is added.
     */
    private void reset(){
        playing = false;
        segmentStart = 0;
        now = 0;
        totalPlayTime = 0;
    }

    /**
     * Ad videos always go to reportAd. For news, an unclicked item is reported with yn set to no
     * whatever the play time, while a clicked item is reported and recorded only when time was
     * played, so a clicked item with zero time sends nothing. Every path past the null check ends
     * in reset.
     */
    public void report(boolean clicked, String refStr, String pgid, String aType, String ptype, String vType){
        if(videoInfo == null) return;
        if (VideoUtils.isAdType(videoInfo.getVideoType())) { //广告
            reportAd();
        } else {//新闻
            if (!clicked) {
                sendStatistics(false, refStr, pgid, aType, ptype, vType);
            }else if(totalPlayTime > 0){
                sendStatistics(true, refStr, pgid, aType, ptype, vType);
                AppLogger.logDebug(TAG, videoInfo.isVideoAutoPlay() ? "splb" : "click");
                ReadRecordStore.getInstance().appendRecord(videoInfo.getSimId(), videoInfo.getGuid(), "video",
                        StatisticUtil.formatSeconds(totalPlayTime), videoInfo.isVideoAutoPlay() ? "splb" : "click", refStr);
            }
        }

        reset();
    }



    private void reportAd() { //广告流量
        // The request URL carries the device id, the video guid, the play time formatted by
        // formatSeconds, the video's oid and pid, the app version, and the proid and os values.
        String url = "https://ads.example/ad/video.php?uid=" + DeviceUtil2.getDeviceId(IfengNewsApp.getInstance())
                + "&adid=" + videoInfo.getGuid() + "&ptime=" + StatisticUtil.formatSeconds(totalPlayTime)
                + "&oid=" + videoInfo.getOid() + "&pid=" + videoInfo.getPid()
                + "&gv=" + UrlUtil.getAppVersion(IfengNewsApp.getInstance())
                + "&proid=" + UrlUtil.getProid() + "&os=" + UrlUtil.getOs();
        AppLogger.logDebug(TAG + "sdebug", url);
        BeanRequest request = new BeanRequest(url, null, String.class, 257);
        IfengNewsApp.getBeanLoader().load(request);
    }



    /**
     * Both the clicked and the unclicked statistic go through here, with yn telling them apart and
     * pdur carrying the accumulated time.
     */
    private void sendStatistics(boolean clicked, String refStr, String pgid, String aType, String ptype, String vType){
        if(videoInfo == null) return;
        String vdur = videoInfo.getLength();
        // For the clip_video or video page types, or the new_video_small video type, vType is sent
        // blank, and vdur may switch to the preview length.
        if(StatisticUtil.StatisticPageType.clip_video.toString().equals(vType) || StatisticUtil.StatisticPageType.video.toString().equals(vType) || "new_video_small".equals(videoInfo.getVideoType())){
            if (videoInfo.getPreviewlength() != 0) {
                //有试看时长时，以试看时长作为视频时长
                vdur = videoInfo.getPreviewlength() + "";
            }
            vType = "";
        }
        VStatistic.newVStatistic()
                .addVid(StatisticUtil.toVideoId(videoInfo.getGuid()))
                .addPdur(StatisticUtil.formatSeconds(totalPlayTime))
                .addVdur(vdur)
                .addYn(clicked ? "yes" : "no")
                .addRef(refStr)
                .addPgid(pgid)
                .addAType(aType)
                .addPtype(ptype)
                .addVtype(vType)
                .addType(videoInfo.getType())
                .addTag(videoInfo.getTag())
                .addSrc(videoInfo.getWemediaId())
                .addSimid(videoInfo.getSimId())
                .addRtoken(videoInfo.getrToken())
                .addShowType(videoInfo.getShowType())
                .addReftype(videoInfo.getRefType())
                .start();
    }


    /**
     * 上报播放任务进度
     */
    public void uploadPlayTask(String docId, long playTimes, long totalTimes) {

        // Any exception thrown while building or posting the request is caught and ignored, so the
        // caller never sees a failure.
        try {
            // Nothing is sent without accumulated time, without a configured task URL, when the
            // user is not logged in, or for ad videos; a null videoInfo still passes the ad check.
            if (totalPlayTime <= 0) return;
            if (TextUtils.isEmpty(AppConfig.playTaskUrl) || !UserAccountPrefs.getInstance().isLoggedIn()) return;
            if (videoInfo != null && VideoUtils.isAdType(videoInfo.getVideoType())) return;

            Map<String, String> param = new HashMap<String, String>();
            param.put("task_id", "task_4");
            param.put("aid", docId);
            // Seconds are truncated, so 4999 ms is sent as 4.
            param.put("times", (int) (totalPlayTime / 1000) + "");
            param.put("guid", UserAccountPrefs.getInstance().getString("uid"));
            param.put("token", UserAccountPrefs.getInstance().getString("token"));
            if (totalTimes > 0) {
                // Completion is an integer percent of the two arguments, so 30000 of 120000 gives
                // 25; a zero or negative total sends 0 instead of dividing.
                param.put("complete_scale", (int) (playTimes * 100 / totalTimes) + "");
            } else {
                param.put("complete_scale", "0");
            }
            param.put("total_time", (int) (totalTimes / 1000) + "");
            param.put("proid", UrlUtil.getProid());
            param.put("deviceid", DeviceUtil2.getDeviceId(IfengNewsApp.getInstance()));
            String digId = AppConfig.pendingLogin;
            if (!TextUtils.isEmpty(digId)) {
                param.put("digital_union_id", digId);
            }
            if (ShuMeiSdkController.isEnabled()) {
                String nextData = ShuMeiSdkController.getDeviceId();
                if (!TextUtils.isEmpty(nextData)) {
                    param.put("nextdata", nextData);
                }
            }
            // If encryption throws, param becomes null and the post below is still made with that
            // null map.
            try {
                param = UserSecureParam.encryptParams(param);
            } catch (Exception e) {
                e.printStackTrace();
                param = null;
            }
            String url = UrlUtil.buildUrl(AppConfig.playTaskUrl);
            HttpClientManager.getInstance().postFormAsync(url, param, null);
        } catch (Exception e) {

        }
    }

    /**
     * Milliseconds accumulated since the last start or reset.
     */
    public long getPlayTime(){
        return totalPlayTime;
    }
}
