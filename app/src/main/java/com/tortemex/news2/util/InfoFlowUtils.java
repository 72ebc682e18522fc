/*
 * Collects feed exposure records and uploads them in signed batches from one background
 * HandlerThread. Public report methods format each record on the caller's thread, which also runs
 * the per-doc and per-ad de-duplication, and then post it to the handler. On the handler thread,
 * records for a channel not yet shown are held per channel for ten minutes. Records for a shown
 * channel go to a pending list. Timers upload pending and disk-saved records every 30 seconds and
 * clear the de-dup set every 12 minutes. requestShutdown appends still-pending records to a cache
 * file, which the next upload pass reads back and deletes.
 */
package com.tortemex.news2.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.bean.statistics.BsClickExposure;
import com.tortemex.news2.bean.statistics.InfoFlowExposureRecord;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.RelativeVideoExposure;
import com.tortemex.signature.US;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceUtil2;
import unnamed.AppConfig;
import unnamed.ResourceReleaser;
import unnamed.IoUtils;
import unnamed.IfengLogger;
import unnamed.LogUtil;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.NetworkUtils;

/**
 * Intro:工具类 用来以曝光标签uri作为请求参数上报服务器。
 */
public class InfoFlowUtils {
    /**
     * Keys of docID concatenated with channel for normal exposures already formatted; cleared
     * every 12 minutes, so the same doc can be reported again after a clear.
     */
    private HashSet<String> recordIds = new HashSet<String>();
    /**
     * Ad docIDs, or ad positions when docID is empty, already reported once; only clearAdShown and
     * shutdown reset it.
     */
    private HashSet<String> adShownIds = new HashSet<String>();
    /**
     * Channels whose records skip the per-channel cache and go straight to pendingRecords; a
     * channel enters on its first show message and never leaves until shutdown.
     */
    private HashSet<String> blockedChannels = new HashSet<String>();
    /**
     * Formatted record strings waiting for upload; exact duplicates are rejected, and reaching 20
     * entries starts an upload pass.
     */
    private ArrayList<String> pendingRecords = new ArrayList<String>();
    /**
     * Channel to (docID to formatted record) for channels not yet shown; a whole channel entry is
     * dropped when its ten-minute expiry message fires or when the channel is shown.
     */
    private ConcurrentHashMap<String, HashMap<String, String>> recordCache = new ConcurrentHashMap<String, HashMap<String, String>>();
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Message codes for channel expiry timers start at 100 so they never collide with Command
     * codes 1 to 9; the dispatcher treats any code of 100 or more carrying a String as an expiry.
     */
    private int nextMessageWhat = 100;
    /**
     * One fixed expiry message code per channel, so removeMessages can cancel or restart just that
     * channel's timer; e.g. the first channel cached gets 100 and the second 101.
     */
    private HashMap<String, Integer> channelMessageWhats = new HashMap<String, Integer>();
    private final String tag = "InfoFlowUtils";

    public InfoFlowUtils() {
        // 初始化并启动后台的消息循环线程
        startHandlerThread();
        // 该频道的记录不经缓存，直接加入待上传列表
        blockedChannels.add("sy");
    }

    /* 启动后台的消息循环线程用于管理读取和保存符合条件的记录 */
    private void startHandlerThread() {
        // Starting the thread before building the Handler is required, since getLooper blocks
        // until the looper exists.
        handlerThread = new HandlerThread("InfoFlowUtils", Thread.NORM_PRIORITY);
        // If the worker dies, the handler below starts a fresh thread and Handler, which
        // reschedules both timers; the in-memory collections are kept.
        handlerThread.setUncaughtExceptionHandler(new CrashRecoveryHandler());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new MessageDispatcher());
        // 发送间隔30s的读取磁盘记录延时消息
        handler.sendEmptyMessageDelayed(Command.SEND_INFO_TO_SERVER, 30 * 1000);
        // 发送间隔12min的清理已上传记录延时消息
        handler.sendEmptyMessageDelayed(Command.CLEAR_READ, 12 * 60 * 1000);
    }

    /**
     * 清除已显示的广告缓存
     */
    public void clearAdShown() {
        // Runs on the caller's thread, so already-shown ads can be reported as first shows again.
        adShownIds.clear();
    }

    /**
     * 上报曝光记录
     *
     * @param docID            文章的唯一ID
     * @param position         文章的位置号
     * @param channelStatistic 文章的频道id
     * @param editorType       文章的类型信息
     * @param recomToken       应答token
     */
    public void reportExposure(String docID, String position, String channelStatistic, String editorType, String recomToken,
                               String simid) {
        // Delegates with an empty bsId.
        reportExposure(docID, position, channelStatistic, editorType, recomToken, simid, "");
    }

    /**
     * 上报曝光记录
     *
     * @param docID            文章的唯一ID
     * @param position         文章的位置号
     * @param channelStatistic 文章的频道id
     * @param editorType       文章的类型信息
     * @param recomToken       应答token
     * @param bsId             bsId
     */
    public void reportExposure(String docID, String position, String channelStatistic, String editorType, String recomToken,
                               String simid, String bsId) {
        // Delegates with an empty src.
        reportExposure(docID,position,channelStatistic,editorType,recomToken,simid,bsId,"");
    }

    /**
     * 上报曝光记录
     *
     * @param docID            文章的唯一ID
     * @param position         文章的位置号
     * @param channelStatistic 文章的频道id
     * @param editorType       文章的类型信息
     * @param recomToken       应答token
     * @param bsId             bsId
     */
    public void reportExposure(String docID, String position, String channelStatistic, String editorType, String recomToken,
                               String simid, String bsId, String src) {
        // 广告位的信息另行处理
        if ("ad".equals(editorType)) {
            // Ads carry no start time here; the ad path de-duplicates by docID or position instead
            // of docID plus channel.
            reportAdExposure(docID, position, null, channelStatistic, editorType, recomToken, simid);
        } else {
            IfengLogger.logDebug(tag, "docID : " + docID);
            // A null result means docID or channel was empty; a non-null record may still hold an
            // empty string when it is a repeat, and the handler later drops it.
            InfoFlowExposureRecord record = buildRecord(docID, position, channelStatistic, editorType, recomToken, simid, bsId,src);
            if (null != record) {
                // 交给后台线程的handler管理记录的消息队列
                enqueueRecord(record, channelStatistic);
            }
        }
    }

    /**
     * 上报广告曝光
     *
     * @param position         广告位PID(必须)
     * @param channelStatistic 文章的频道id(广告)
     */
    public void reportAdExposure(String docID, String position, String startTime, String channelStatistic, String editorType,
                                 String recomToken, String simid) {
        // The position is logged because it is the only required field for ads; docID may be
        // empty.
        IfengLogger.logDebug(tag, "PID : " + position);
        // 构造一条曝光的记录
        InfoFlowExposureRecord record = buildPositionRecord(docID, position, startTime, channelStatistic, editorType, recomToken, simid);
        if (null != record) {
            // 交给后台线程的handler管理记录的消息队列
            enqueueAdvert(record);
        }
    }

    /**
     * 上报视频曝光
     */
    public void reportRefExposure(String docID, String position, String refvid, String channelStatistic, String editorType,
                                  String recomToken, String simid) {
        // Goes through the normal channel queue, not the ad queue, so it is cached or queued
        // direct like an article record.
        IfengLogger.logDebug(tag, "docId : " + docID + " refvid : " + refvid);
        // 构造一条曝光的记录
        InfoFlowExposureRecord record = buildRefRecord(docID, position, refvid, channelStatistic, editorType, recomToken, simid);
        if (null != record) {
            // 交给后台线程的handler管理记录的消息队列
            enqueueRecord(record, channelStatistic);
        }
    }

    /**
     * 构造一条曝光标签记录
     *
     * @param docID            文章的唯一ID
     * @param position         文章的位置号
     * @param channelStatistic 文章的频道id
     * @param editorType       文章的类型信息
     * @param recommToken      应答token
     */
    public InfoFlowExposureRecord buildRecord(String docID, String position, String channelStatistic, String editorType,
                                              String recommToken, String simid, String bsId, String src) {
        InfoFlowExposureRecord record = null;
        // 必须包含文章信息和频道id
        if ((!TextUtils.isEmpty(docID) && !TextUtils.isEmpty(channelStatistic)) || "ad".equals(editorType)) {
            record = InfoFlowExposureRecord.obtain();
            record.docID = docID;
            record.channelStatistic = channelStatistic;
            // The record carries the finished string, formatted by the matching built Exposure.
            record.exposureContent = formatRecord(docID, position, null, channelStatistic, editorType, recommToken, simid, bsId, src, null);
        }
        return record;
    }

    /**
     * 构造一条广告位曝光标签记录
     *
     * @param position         广告位的位置号
     * @param channelStatistic 文章的频道id
     * @param editorType       文章的类型信息，为空时按广告处理
     * @param recommToken      应答token
     */
    public InfoFlowExposureRecord buildPositionRecord(String docID, String position, String startTime, String channelStatistic,
                                                      String editorType, String recommToken, String simid) {
        InfoFlowExposureRecord record = null;
        // 必须包含广告位信息
        if (!TextUtils.isEmpty(position)) {
            record = InfoFlowExposureRecord.obtain();
            record.docID = docID;
            record.channelStatistic = channelStatistic;

            // An empty type defaults to "ad", so formatRecord applies first-show de-duplication; a
            // non-empty type such as "adclick" is formatted under that type instead.
            if (TextUtils.isEmpty(editorType)) {
                editorType = "ad";
            }
            record.exposureContent = formatRecord(docID, position, startTime, channelStatistic, editorType, recommToken, simid, null, null, null);
        }
        return record;
    }

    /**
     * 构造一条视频曝光
     */
    public InfoFlowExposureRecord buildRefRecord(String docID, String position, String refvid, String channelStatistic, String editorType,
                                                 String recomToken, String simid) {
        InfoFlowExposureRecord record = null;
        // 必须包含文章信息,视频，频道id
        if (!TextUtils.isEmpty(docID) && !TextUtils.isEmpty(refvid) && !TextUtils.isEmpty(channelStatistic)) {
            record = InfoFlowExposureRecord.obtain();
            record.docID = docID;
            record.channelStatistic = channelStatistic;
            record.exposureContent = formatRecord(docID, position, null, channelStatistic, editorType, recomToken, simid, null, null, refvid);
        }
        return record;
    }


    /**
     * 将记录发送给后台线程的handler处理
     *
     * @param record           总发给服务器内存化的数据
     * @param channelStatistic 文章的频道id
     */
    public void enqueueRecord(InfoFlowExposureRecord record, String channelStatistic) {
        if (record != null) {
            // 向数据化消息队列发送缓存消息
            Message msg = handler.obtainMessage();
            msg.obj = record;
            msg.what = Command.PUT_INFO_TO_MAP;

            handler.sendMessage(msg);
        }
    }

    /**
     * 将广告位的曝光记录发送给后台线程的handler处理
     */
    private void enqueueAdvert(InfoFlowExposureRecord record) {
        if (null != record) {
            // Sent as a separate command because ads with an empty channel must bypass the
            // per-channel cache.
            Message msg = handler.obtainMessage();
            msg.obj = record;
            msg.what = Command.PUT_ADVERT_INTO_MAP;

            handler.sendMessage(msg);
        }
    }

    /**
     * 直接通过一个符合数据上传规则的Json生成一个记录插入记录列表
     */
    public void sendDataFromJson(String jsonStr) {
        // Parsing happens on the handler thread; a malformed string is caught there and discarded.
        Message msg = Message.obtain();
        msg.what = Command.SEND_DATA_FROM_JSON;
        msg.obj = jsonStr;
        handler.sendMessage(msg);
    }

    /**
     * 通知工具类这个频道的数据已经显示，应该直接发送给服务器，不再缓存
     */
    public void sendChannelShowMessage(String channelStatistic) {
        IfengLogger.logDebug(tag, "sendChannelShowMessage statistic : " + channelStatistic);
        // Handled on the worker, so records posted before this call are cached first and then
        // flushed with the channel.
        Message msg = handler.obtainMessage();
        msg.what = Command.CHANNEL_IS_SHOW;
        msg.obj = channelStatistic;
        handler.sendMessage(msg);
    }

    /**
     * 通知后台的工具类线程停机
     */
    public void requestShutdown() {
        // Messages already in the queue are handled before shutdown; anything queued later is
        // discarded when the looper quits.
        handler.sendEmptyMessage(Command.SHUT_DOWN);
    }

    /* 停止后台线程 */
    private void shutdownWorker() {
        // 先将所有的数据记录缓存到本地
        saveRecordsToDisk();
        recordIds.clear();
        adShownIds.clear();
        channelMessageWhats.clear();
        blockedChannels.clear();

        // HandlerThread.quit drops all queued and delayed messages, including both timers.
        handlerThread.quit();
    }

    /* 将内存中和缓存在本地的记录全部发送给服务器 */
    private void loadRecordsFromDisk() {
        // The same file name as saveRecordsToDisk, which writes one record per line.
        File file = new File(IfengNewsApp.getInstance().getCacheDir(), "info_flow_record");
        FileInputStream in = null;
        InputStreamReader inr = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        // The count runs on from the pending loop into the disk loop; e.g. 25 pending records
        // upload 20, leaving 5, so the first disk batch is those 5 plus 95 lines.
        int count = 0;
        try {
            // 首先加载内存缓存的记录
            for (String t : pendingRecords) {
                sb.append(t).append("@");
                count++;

                // 20条记录为一组，超过则上传
                if (count >= 20) {
                    // Upload errors are caught inside uploadRecords, so the loop goes on to the
                    // next group.
                    uploadRecords(joinRecords(sb));
                    sb.delete(0, sb.length());
                    count = 0;
                }
            }

            // 获取缓存在本地的标签上传尝试
            if (file.exists()) {
                in = new FileInputStream(file);
                inr = new InputStreamReader(in);
                reader = new BufferedReader(inr);

                // 读取记录
                String line;
                while (null != (line = reader.readLine())) {
                    sb.append(line).append("@");
                    count++;

                    // 100条记录内上传一次
                    if (count >= 100) {
                        uploadRecords(joinRecords(sb));
                        sb.delete(0, sb.length());
                        count = 0;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even if reading fails, so pending strings already copied into sb are still sent
            // below.
            pendingRecords.clear();
            // 释放资源
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(inr);
            IoUtils.closeQuietly(reader);

            // 删除本地缓存
            if (file.exists()) {
                // Deleted after every attempt, so lines already read are not sent twice on the
                // next pass.
                file.delete();
            }
        }

        // 最后更新可能未达到大小上限的扫尾记录组
        if (sb.length() != 0) {
            uploadRecords(joinRecords(sb));
        }
    }

    /* 去掉记录组末尾的分隔符 */
    private String joinRecords(StringBuilder sb) {
        String recordStr = "";
        if (sb.length() != 0) {
            recordStr = sb.toString();
            // Drops only the final "@" appended after the last record; e.g. "a@b@" becomes "a@b".
            recordStr = recordStr.substring(0, recordStr.length() - 1);
        }
        return recordStr;
    }

    /* 在记录组前添上请求的服务器网址和通用参数，签名后上传到服务器 */
    private void uploadRecords(String src) {
        StringBuilder paramsBuilder = new StringBuilder();
        // The stat URL prefix is added only so signUrl signs a full URL; it is cut off again
        // below.
        paramsBuilder.append(StatisticUtil.statUrl + "?");

        // 数据类型，版本号之类的通用信息
        paramsBuilder.append("datatype=").append(StatisticUtil.urlEncode("newsapp"))
                .append("&mos=").append(StatisticUtil.urlEncode(DeviceUtil2.getMos()))
                .append("&softversion=").append(StatisticUtil.urlEncode(UrlUtil.getSoftVersion(IfengNewsApp.getInstance())))
                .append("&publishid=").append(StatisticUtil.urlEncode(AppConfig.publishId))
                .append("&userkey=").append(StatisticUtil.urlEncode(DeviceUtil2.getUserKey(IfengNewsApp.getInstance())));

        // userAgent
        String ua = DeviceUtil2.getUserAgent();
        if (!TextUtils.isEmpty(ua)) {
            paramsBuilder.append("&ua=").append(StatisticUtil.urlEncode(ua));
        }

        // 网络，登录时间
        paramsBuilder.append("&net=").append(StatisticUtil.urlEncode(NetworkUtils.getNetTypeName()))
                .append("&logintime=").append(StatisticUtil.urlEncode(DeviceUtil2.getLoginTime(IfengNewsApp.getInstance())));

        // 更新方式，md5，sha1
        paramsBuilder.append("&isupdate=").append(StatisticUtil.urlEncode("" + ResourceReleaser.getInstance(IfengNewsApp.getInstance()).getUpdateState()))
                .append("&md5=").append(StatisticUtil.urlEncode(DeviceUtil2.getMd5(IfengNewsApp.getInstance())))
                .append("&sha1=").append(StatisticUtil.urlEncode(DeviceUtil2.getSha1(IfengNewsApp.getInstance())));

        // 登录的用户信息
        if (UserAccountPrefs.getInstance().isLoggedIn() && UserAccountPrefs.getInstance().getString("uid") != null) {
            // Sent only when logged in and a uid exists; unlike the other values it is not
            // URL-encoded.
            paramsBuilder.append("&loginid=").append(UserAccountPrefs.getInstance().getString("uid"));
        }

        // 签名后附上记录组作为session，并去掉前面的服务器网址
        String params = (US.signUrl(paramsBuilder.toString()) + "&session=" + StatisticUtil.urlEncode(src))
                .substring((StatisticUtil.statUrl + "?").length());
        try {
            // Sent to the backup stat URL with only the query string; exceptions are printed so
            // callers keep going.
            ResourceReleaser.sendStatistic(StatisticUtil.backupStatUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 将记录直接加入待上传列表 */
    private void queueRecordDirectly(Message msg) {
        InfoFlowExposureRecord record = (InfoFlowExposureRecord) msg.obj;
        String recordStr = record.exposureContent;
        // 将记录的格式化字符串加入缓存区
        if (!TextUtils.isEmpty(recordStr)) {
            // Empty strings come from repeats in formatRecord and are dropped here.
            addPendingRecord(recordStr);
        }
        // The record is recycled once its string has been taken, whether or not the string was
        // empty.
        record.recycle();
    }

    /* 通过json构造一条记录 */
    private void handleJsonMessage(Message msg) {
        String jsonStr = (String) msg.obj;
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jo = null;
            try {
                jo = new JSONObject(jsonStr);
                String channelStr = jo.optString("ch");
                // A channel seen in JSON data counts as shown, so its cached records are flushed
                // and later records go direct.
                if (!blockedChannels.contains(channelStr)) {
                    Message showMsg = Message.obtain();
                    showMsg.obj = channelStr;
                    // Calls removeChannel directly on this thread rather than posting
                    // CHANNEL_IS_SHOW, so the channel is blocked before the record below is
                    // queued.
                    removeChannel(showMsg);
                }
                // Fields are URL-encoded except src; the re-entrant reportExposure posts a new
                // message processed after this one, and token, simid and bsId are blank.
                reportExposure(StatisticUtil.urlEncode(jo.optString("id")), StatisticUtil.urlEncode(jo.optString("rnum")), StatisticUtil.urlEncode(channelStr),
                        StatisticUtil.urlEncode(jo.optString("reftype")), "", "", "", jo.optString("src"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /* 将单条记录添加到待定列表中 */
    private void addPendingRecord(String recordStr) {
        // ArrayList.contains is a linear scan over at most 19 entries, since the list is flushed
        // at 20.
        if (!pendingRecords.contains(recordStr)) {
            pendingRecords.add(recordStr);

            // 达到20条记录就上传
            if (pendingRecords.size() >= 20) {
                // Despite its name, this uploads pending records and also any disk file, then
                // clears pending.
                loadRecordsFromDisk();
            }
        }
    }

    /* 将所有缓存的记录放到手机磁盘，以后再把这些记录上传到服务器后删除磁盘内容 */
    private void saveRecordsToDisk() {
        File file = null;
        FileOutputStream fileOut = null;
        OutputStreamWriter outw = null;
        BufferedWriter outBw = null;
        try {
            file = new File(IfengNewsApp.getInstance().getCacheDir(), "info_flow_record");
            // createNewFile is not strictly needed since FileOutputStream creates the file, but it
            // is harmless when the file exists.
            if (!file.exists()) {
                file.createNewFile();
            }

            // Append mode keeps records saved by earlier shutdowns until the next upload pass
            // reads and deletes them.
            fileOut = new FileOutputStream(file, true);
            outw = new OutputStreamWriter(fileOut);
            outBw = new BufferedWriter(outw);

            // 写入待上传的数据
            for (String t : pendingRecords) {
                outBw.write(t);
                outBw.newLine();
            }

            outBw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileOut);
            IoUtils.closeQuietly(outw);
            IoUtils.closeQuietly(outBw);
            // Cleared even when writing fails, so pending records do not survive a failed save.
            pendingRecords.clear();
        }
    }

    /* 当频道中数据被显示时将缓存中的记录移入待上传列表 */
    private void removeChannel(Message msg) {
        String channelStatistic = (String) msg.obj;
        // A channel already shown returns at once, so repeat show messages do nothing.
        if (!blockedChannels.contains(channelStatistic)) {
            blockedChannels.add(channelStatistic);

            // 将缓存的记录加入待上传列表
            HashMap<String, String> map = recordCache.get(channelStatistic);
            if (null != map && map.size() > 0) {
                Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
                Map.Entry<String, String> entry;
                while (iter.hasNext()) {
                    entry = iter.next();
                    // Each flush can reach 20 pending records and trigger an upload mid-iteration,
                    // which does not modify this map.
                    addPendingRecord(entry.getValue());
                }
            }

            // Removing the cache and cancelling the expiry timer keeps a stale timer from firing
            // for a channel now sent direct.
            recordCache.remove(channelStatistic);
            if (channelMessageWhats.containsKey(channelStatistic)) {
                handler.removeMessages(channelMessageWhats.get(channelStatistic));
            }
            channelMessageWhats.remove(channelStatistic);
        }
    }

    /* 清除已经上传到服务器的标签缓存 */
    private void clearReadRecords() {
        recordIds.clear();
        // Reschedules itself, so the de-dup set is cleared every 12 minutes for as long as the
        // looper runs.
        handler.sendEmptyMessageDelayed(Command.CLEAR_READ, 12 * 60 * 1000);
    }

    /* 格式化打印给服务器的记录item */
    private String formatRecord(String docID, String position, String startTime, String channelStatistic, String editorType,
                                String recomToken, String simid, String bsId, String src, String refvid) {
        String record = "";
        // Only the "ad" and normal branches de-duplicate; adclick, bsclick and vinfo records are
        // formatted on every call.
        if ("ad".equals(editorType)) {// 广告位,记录广告信息
            boolean firstShown = false;
            // AdExposure formats a first show only ("$first=yes"); a repeat show gives no record.
            AdExposure adExposure = AdExposure.newAdExposure().addDocID(docID).addPosition(position)
                    .addChannelStatistic(channelStatistic).addStartTime(startTime).builder();
            if (TextUtils.isEmpty(docID)) { // 没有docid,用position代替
                // 这个广告位没显示过，按首次显示处理
                firstShown = !adShownIds.contains(position);

                // A repeat show yields an empty string, which the handler later drops.
                record = firstShown ? adExposure.getAdRecord() : "";

                // 记录广告位已显示
                adShownIds.add(position);
            } else {
                // With a docID, the ad is de-duplicated by docID, so the same ad at two positions
                // is reported once.
                firstShown = !adShownIds.contains(docID);

                record = firstShown ? adExposure.getAdRecord() : "";

                adShownIds.add(docID);
            }
        } else if ("adclick".equals(editorType)) {// 广告位点击
            record = AdClickExposure.newAdClickExposure().addDocID(docID).addPosition(position)
                    .addChannelStatistic(channelStatistic).builder().getExposure();
        } else if ("bsclick".equals(editorType)) {// bs点击
            record = BsClickExposure.newBsClickExposure().addDocID(docID).addPosition(position)
                    .addChannelStatistic(channelStatistic).addBsId(bsId).builder().getExposure();
        } else if ("vinfo".equals(editorType)) {// 相关视频
            record = RelativeVideoExposure.newRelativeVideoExposure().addDocID(docID).addPosition(position)
                    .addRefvid(refvid).addChannelStatistic(channelStatistic).addEditorType(editorType)
                    .addRecomToken(recomToken).addSimid(simid).builder().getExposure();
        } else { // 其余统计
            // 根据文章ID和频道ID生成记录ID以便后续去重
            String recordId = docID + channelStatistic;
            // 首次展示的标签记录
            if (!recordIds.contains(recordId)) {
                record = NormalExposure.newNormalExposure().addDocID(docID).addPosition(position)
                        .addChannelStatistic(channelStatistic).addEditorType(editorType).addRecomToken(recomToken)
                        .addSimid(simid).addBsId(bsId).addSrc(src).builder().getExposure();
                recordIds.add(recordId);
            }
        }
        return record;
    }

    class CrashRecoveryHandler implements Thread.UncaughtExceptionHandler {
        /**
         * Private so only the enclosing instance creates it; uncaughtException then runs
         * startHandlerThread on that instance.
         */
        private CrashRecoveryHandler() {
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // 重新启动后台线程
            startHandlerThread();
        }
    }

    /* 分派管道里消息的回调类，用于执行管道里消息的任务 */
    class MessageDispatcher implements Handler.Callback {
        /**
         * Returns true for every message, so the Handler's own handleMessage is never used as a
         * fallback.
         */
        private MessageDispatcher() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Command codes are all below 100, so String-carrying commands such as CHANNEL_IS_SHOW
            // (5) or SEND_DATA_FROM_JSON (9) fall through to the switch.
            if (msg.what >= 100 && null != msg.obj && msg.obj instanceof String) {
                // 频道缓存超时，清除该频道缓存的记录
                String channelStatistic = (String) msg.obj;
                // Expiry only discards the cached strings; the channel stays unshown and its code
                // stays in channelMessageWhats for reuse.
                recordCache.remove(channelStatistic);
            } else {
                switch (msg.what) {
                    case Command.PUT_INFO_TO_MAP: {
                        InfoFlowExposureRecord record = (InfoFlowExposureRecord) msg.obj;
                        // 如果是直接上传的频道,直接加入上传列表
                        if (blockedChannels.contains(record.channelStatistic)) {
                            queueRecordDirectly(msg);
                        } else {
                            cacheRecord(msg);
                        }
                    }
                    break;
                    case Command.PUT_ADVERT_INTO_MAP: {// 广告
                        InfoFlowExposureRecord record = (InfoFlowExposureRecord) msg.obj;
                        // An empty channel cannot key the per-channel cache, whose
                        // ConcurrentHashMap rejects null keys, so such ads are queued directly.
                        if (!blockedChannels.contains(record.channelStatistic) && !TextUtils.isEmpty(record.channelStatistic)) { // 频道未显示时先缓存
                            cacheRecord(msg);
                        } else {
                            queueRecordDirectly(msg);
                        }
                    }
                    break;
                    case Command.SEND_INFO_TO_SERVER: {
                        // 停止定时发送
                        handler.removeMessages(Command.SEND_INFO_TO_SERVER);

                        // 重新发送30s后的定时消息
                        Message message = handler.obtainMessage();
                        message.what = Command.SEND_INFO_TO_SERVER;
                        handler.sendMessageDelayed(message, 30 * 1000);

                        // The next timer is scheduled before uploading, so the cycle continues if
                        // the upload pass throws.
                        loadRecordsFromDisk();
                    }
                    break;
                    case Command.SEND_DATA_FROM_JSON: {
                        handleJsonMessage(msg);
                    }
                    break;
                    case Command.CLEAR_READ: {
                        clearReadRecords();
                    }
                    break;
                    case Command.SHUT_DOWN: {
                        shutdownWorker();
                    }
                    break;
                    case Command.CHANNEL_IS_SHOW: {
                        removeChannel(msg);
                    }
                    break;
                    case Command.SAVE_INFO_TO_DISK: {
                        saveRecordsToDisk();
                    }
                    break;
                    default:
                        break;
                }
            }
            return true;
        }
    }

    /* 将记录按频道缓存在内存中 */
    private void cacheRecord(Message msg) {
        // Runs only on the handler thread; the map is new only for a channel with nothing cached
        // yet.
        InfoFlowExposureRecord record = (InfoFlowExposureRecord) msg.obj;
        HashMap<String, String> map = recordCache.get(record.channelStatistic);
        if (null == map) {
            map = new HashMap<String, String>();
        }

        // 将记录的格式化字符串加入缓存区
        String recordStr = record.exposureContent;
        if (!TextUtils.isEmpty(recordStr)) {
            // Only the first record per docID in a channel is kept; a later one with the same
            // docID is ignored but still restarts the timer below.
            if (!map.containsKey(record.docID)) {
                map.put(record.docID, recordStr);
                // The new map is stored only once it has an entry, so an empty map never enters
                // the cache.
                recordCache.put(record.channelStatistic, map);
            }

            // 生成10分钟后清除该频道缓存的消息
            Message message = handler.obtainMessage();
            if (channelMessageWhats.containsKey(record.channelStatistic)) {
                message.what = channelMessageWhats.get(record.channelStatistic);
            } else {
                message.what = nextMessageWhat;
                channelMessageWhats.put(record.channelStatistic, nextMessageWhat++);
            }

            message.obj = record.channelStatistic;
            // Each cached record restarts the channel's ten-minute timer, so expiry counts from
            // that channel's latest record.
            handler.removeMessages(message.what);// 先去掉之前的消息
            handler.sendMessageDelayed(message, 10 * 60 * 1000);

            // 回收记录
            record.recycle();
        }
    }

    /**
     * 定义后台线程要执行的动作编码
     */
    public interface Command {
        /**
         * 将数据记录加入到Map中
         */
        int PUT_INFO_TO_MAP = 1;
        /**
         * 将数据记录加入到内存中
         */
        int PUT_INFO_TO_TEMPORARY_MAP = 2;
        /**
         * 将数据记录从内存缓存到磁盘里去
         */
        int SAVE_INFO_TO_DISK = 3;
        /**
         * 将数据记录缓存发送给服务器
         */
        int SEND_INFO_TO_SERVER = 4;
        /**
         * 告诉后台该频道的数据已显示
         */
        int CHANNEL_IS_SHOW = 5;
        /**
         * 清除已上传记录的缓存
         */
        int CLEAR_READ = 6;
        /**
         * 让后台的消息循环线程停机
         */
        int SHUT_DOWN = 7;
        /**
         * 将广告记录加入到Map中
         */
        int PUT_ADVERT_INTO_MAP = 8;
        /**
         * 将Json格式的数据记录加入到Map中
         */
        int SEND_DATA_FROM_JSON = 9;
    }
}
