/*
 * Collects exposure records for feed items and uploads them in batches to a statistics endpoint,
 * with all queued work done on one background handler thread. Public methods wrap their input in
 * messages, and the callback routes each one. Exposures from channels already marked as handled go
 * straight into a deduplicated in-memory list. Exposures from other channels wait per channel
 * until that channel is shown, or are dropped after ten minutes. The list is uploaded when it
 * reaches 20 entries and on a 30-second timer, together with a cache file that saveToFile appends
 * to and that is deleted once read. Static helpers derive the page type, picture mode and category
 * id used as statistic fields.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.statistics.InfoFlowExposureRecord;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.signature.US;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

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

@NBSInstrumented
public class InfoFlowRecorder {

    private final String tag = "InfoFlowUtils";
    /**
     * 消息队列执行器依赖的线程
     */
    private HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper; RecordMessageHandler processes the messages sent through it
     * on that thread, including the delayed timer messages.
     */
    private Handler handler;
    /**
     * document ids
     */
    private HashSet<String> docIds = new HashSet<String>();

    /**
     * channel ids
     */
    private HashSet<String> channelIds = new HashSet<String>();

    /**
     * the message handled channel sets;
     */
    private HashSet<String> handledChannels = new HashSet<String>();
    /**
     * 待上报的曝光记录
     */
    private ArrayList<String> pendingRecords = new ArrayList<>();

    /**
     * Exposures held back for channels not yet handled: channel statistic -> (docID -> exposure
     * content). An entry leaves this map either when the channel is shown (flushChannel) or when
     * its ten-minute expiry message arrives.
     */
    private ConcurrentHashMap<String, HashMap<String, String>> pendingExposures = new ConcurrentHashMap<>();
    /**
     * Per-channel expiry codes start at 100 so they stay above the fixed codes 1 to 10 used in the
     * switch; handleMessage treats any what >= 100 carrying a String as an expiry.
     */
    private int nextMessageCode = 100;

    /**
     * Remembers the expiry code given to each channel so a later exposure can cancel and re-arm
     * the same delayed message instead of adding a second one.
     */
    private HashMap<String, Integer> channelMessageCodes = new HashMap<>();

    /**
     * The worker starts in the constructor, so every public method can post messages as soon as
     * the object exists.
     */
    public InfoFlowRecorder() {
        startWorker();
    }

    /** 启动工作线程 **/
    private void startWorker() {
        // Also called by ThreadCrashHandler, so each call replaces both handlerThread and handler
        // with fresh instances and schedules a new pair of timers; the sets, list and maps are
        // instance fields and carry over.
        handlerThread = new HandlerThread("InfoFlowUtils", 5);
        // Installed before start() so an exception thrown by any message on this thread restarts
        // the worker rather than leaving the handler dead.
        handlerThread.setUncaughtExceptionHandler(new ThreadCrashHandler());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new RecordMessageHandler());
        // start load memory exposure, repeated every 30s
        handler.sendEmptyMessageDelayed(4, 30 * 1000);
        // reset doc ids after 12 minutes
        handler.sendEmptyMessageDelayed(6, 12 * 60 * 1000);
    }

    /**
     * 记录曝光内容，docId为文档ID; channel为频道 ; content 为曝光内容
     */
    public void recordExposure(String docId, String channel, String content) {

        // An empty channel drops the exposure here, unlike recordExposureAlways, because code 1
        // has no direct path for channels without a name.
        if (TextUtils.isEmpty(channel)) return;

        InfoFlowExposureRecord infoFlowExposureRecord = buildExposureRecord(docId, channel,
                content);
        if (infoFlowExposureRecord == null)
            return;

        Message msg = handler.obtainMessage();
        msg.obj = infoFlowExposureRecord;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * 与 recordExposure 相同，但频道为空时也记录
     *
     * @param docId   docId
     * @param channel channel
     * @param content content
     */
    public void recordExposureAlways(String docId, String channel, String content) {
        // Code 8 differs from code 1 only in the handler: an empty channel is forwarded to the
        // pending list at once instead of being cached.
        InfoFlowExposureRecord infoFlowExposureRecord = buildExposureRecord(docId, channel, content);
        if (infoFlowExposureRecord == null)
            return;

        Message msg = handler.obtainMessage();
        msg.obj = infoFlowExposureRecord;
        msg.what = 8;
        handler.sendMessage(msg);
    }

    /**
     * 上报H5页面的普通曝光(JSON)
     */
    public void reportNormalExposure(String content) {
        // The raw JSON text is parsed on the worker thread in handleNormalExposure; empty or
        // malformed text is dropped there.
        Message message = Message.obtain();
        message.what = 9;
        message.obj = content;
        handler.sendMessage(message);
    }

    /**
     * 记录 keylist，加入待上报列表
     */
    public void recordKeyList(String keyList) {
        if (TextUtils.isEmpty(keyList))
            return;

        // Code 2 adds the key list straight to pending records, with no channel gating and no
        // ten-minute wait.
        IfengLogger.logDebug("#keylist#", keyList);
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = keyList;
        handler.sendMessage(msg);
    }

    /**
     * build infoflow exposure record
     *
     * @param docId         docId
     * @param channel       channel
     * @param exposureInfos exposure content
     * @return record, or null if the content is empty
     */
    private InfoFlowExposureRecord buildExposureRecord(String docId, String channel, String exposureInfos) {
        // Empty content yields null so callers send nothing. The record comes from
        // InfoFlowExposureRecord.obtain() and is handed back with recycle() by forwardExposure or
        // cacheExposure after the content has been read.
        if (TextUtils.isEmpty(exposureInfos))
            return null;

        InfoFlowExposureRecord infoFlowExposureRecord = InfoFlowExposureRecord.obtain();
        infoFlowExposureRecord.docID = docId;
        infoFlowExposureRecord.exposureContent = exposureInfos;
        infoFlowExposureRecord.channelStatistic = channel;
        return infoFlowExposureRecord;
    }

 /** 通知频道已展示 **/
    public void sendChannelShow(String statistic) {
        // Queues code 5 so flushChannel moves this channel's cached exposures to pending records
        // on the worker thread; enableChannel is called directly on the calling thread.
        IfengLogger.logDebug(tag, "sendChannelShowMessage statistic : " + statistic);
        Message msg = handler.obtainMessage();
        msg.what = 5;
        msg.obj = statistic;
        handler.sendMessage(msg);
        ExposureStatSender.getInstance().enableChannel(statistic);
    }

    /**
     * 停止工作线程，保存未上报记录
     */
    public void shutdown() {
        // Posted as a normal message, so any messages already queued are handled before release
        // saves and quits.
        handler.sendEmptyMessage(7);
    }

    /**
     * 保存未上报记录，清空状态并退出线程
     */
    private void release() {
        // Saving must come first: saveToFile writes out pendingRecords before the rest of the
        // state is cleared and the looper stops.
        saveToFile();
        docIds.clear();
        channelIds.clear();
        channelMessageCodes.clear();
        handledChannels.clear();
        // After quit the looper stops, so messages posted later through handler are not delivered,
        // including the pending 30-second and 12-minute timers.
        handlerThread.quit();
    }

    /**
     * 上传内存中的记录和文件缓存，每批最多 20 / 100 条，随后删除文件
     */
    private void loadFromFile() {
        // Joins records with @ into batches. In-memory records go in batches of 20. Lines read
        // from the cache file are then added to the same builder, and a batch is sent when the
        // count reaches 100. Example: 25 pending records and a 150-line file give a batch of 20,
        // then 5 + 95 = 100, then the last 55 in the final upload.
        StringBuilder sb = new StringBuilder();
        File file = new File(IfengNewsApp.getInstance().getCacheDir(),
                "info_flow_record");

        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        int size = 0;

        try {
            // Duplicates are already excluded by addPending, so each string is sent once per call.
            for (Iterator iterator = pendingRecords.iterator(); iterator.hasNext(); ) {
                sb.append((String) iterator.next()).append("@");

                if (++size >= 20) {
                    uploadRecords(joinRecords(sb));
                    sb.delete(0, sb.length());
                    size = 0;
                }
            }

            // size is not reset before this loop, so the records left over from memory count
            // toward the first file batch of 100.
            if (file.exists()) {
                fis = new FileInputStream(file);
                isr = new InputStreamReader(fis);
                reader = new BufferedReader(isr);
                String line;
                while (null != (line = reader.readLine())) {
                    sb.append(line).append("@");
                    size += 1;

                    if (size >= 100) {
                        uploadRecords(joinRecords(sb));
                        sb.delete(0, sb.length());
                        size = 0;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether reading succeeds or throws: the memory list is cleared and the cache
            // file deleted, so neither is read again on the next tick.
            pendingRecords.clear();
            // 关闭
            FileUtils2.closeQuietly(fis);
            FileUtils2.closeQuietly(isr);
            FileUtils2.closeQuietly(reader);

            if (file.exists()) {
                file.delete();
            }
        }

        // Sends whatever is left below the batch limit; an empty builder sends nothing.
        if (sb.length() != 0) {
            uploadRecords(joinRecords(sb));
        }
    }

    /**
     * strip the trailing @ separator
     */
    private String joinRecords(StringBuilder sb) {
        // Removes the last character, which is the separator appended after every record: "a@b@"
        // becomes "a@b". An empty builder returns "" without calling substring.
        if (sb.length() == 0) return "";
        String logInfo = sb.toString();
        return logInfo.substring(0, logInfo.length() - 1);
    }

    /**
     * upload records to server
     */
    private void uploadRecords(String logInfo) {
        // Builds a query string of device and app parameters on statUrl. Most values go through
        // urlEncode; the ua pair is added only when a user agent exists, and loginid only when
        // logged in with a non-null uid.
        StringBuilder sb = new StringBuilder();
        sb.append(StatisticUtil.statUrl);
        sb.append("?");
        sb.append("datatype=");
        sb.append(StatisticUtil.urlEncode("newsapp"));

        sb.append("&mos=");
        sb.append(StatisticUtil.urlEncode(DeviceUtil2.getMos()));
        sb.append("&softversion=");
        sb.append(StatisticUtil.urlEncode(UrlUtil.getSoftVersion(IfengNewsApp.getInstance())));
        sb.append("&publishid=");
        sb.append(StatisticUtil.urlEncode(AppConfig.publishId));
        sb.append("&userkey=");
        sb.append(StatisticUtil.urlEncode(DeviceUtil2.getUserKey(IfengNewsApp.getInstance())));
        String ua = DeviceUtil2.getUserAgent();
        if (!TextUtils.isEmpty(ua)) {
            sb.append("&ua=");
            sb.append(StatisticUtil.urlEncode(ua));
        }
        sb.append("&net=");
        sb.append(StatisticUtil.urlEncode(NetworkUtils.getNetTypeName()));
        sb.append("&logintime=");
        sb.append(StatisticUtil.urlEncode(DeviceUtil2.getLoginTime(IfengNewsApp.getInstance())));
        sb.append("&isupdate=");
        sb.append(StatisticUtil.urlEncode(ResourceReleaser.getInstance(IfengNewsApp.getInstance()).getUpdateState() + ""));
        sb.append("&md5=");
        sb.append(StatisticUtil.urlEncode(DeviceUtil2.getMd5(IfengNewsApp.getInstance())));
        sb.append("&sha1=");
        sb.append(StatisticUtil.urlEncode(DeviceUtil2.getSha1(IfengNewsApp.getInstance())));
        // add uid when logged in
        if (UserAccountPrefs.getInstance().isLoggedIn() && UserAccountPrefs.getInstance().getString("uid") != null) {
            sb.append("&loginid=");
            sb.append(UserAccountPrefs.getInstance().getString("uid"));
        }
        // The record batch goes last as session, so it is included in what processUrl and signUrl
        // receive.
        String url = sb.toString() + "&session=" + StatisticUtil.urlEncode(logInfo);

        // The signed URL is cut by the length of statUrl plus "?", keeping only the parameter
        // part, which is then sent to backupStatUrl.
        url = US.signUrl(ResourceReleaser.processUrl(url));
        // strip the stat url prefix, keep only the parameters
        url = url.substring((StatisticUtil.statUrl + "?").length());
        try {
            // Failures are only printed. The caller has already removed these records from memory
            // and the file, so they are not retried.
            ResourceReleaser.sendStatistic(StatisticUtil.backupStatUrl, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 直接加入待上报列表
     */
    private void forwardExposure(Message msg) {

        // Reached only from the handler for codes 1 and 8, so msg.obj is an
        // InfoFlowExposureRecord.
        InfoFlowExposureRecord infoFlowExposureRecord = (InfoFlowExposureRecord) msg.obj;
        String newInfo = infoFlowExposureRecord.exposureContent;

        if (!TextUtils.isEmpty(newInfo))
            addPending(newInfo);

        // Content is copied into a local before recycle, because the pooled record may be reused
        // after this.
        infoFlowExposureRecord.recycle();
    }

    private void handleNormalExposure(Message msg) {
        String json = (String) msg.obj;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // optString returns an empty string for missing keys, so absent fields become empty
            // parameters rather than errors.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            String ch = jsonObject.optString("ch");
            // Marking the channel as handled makes later code 1 and 8 exposures from it skip the
            // ten-minute cache.
            if (!handledChannels.contains(ch)) {
                handledChannels.add(ch);
            }
            // Most fields are URL-encoded one by one, and the whole JSON is attached as the H5
            // payload; start() hands the built exposure off for reporting.
            NormalExposure.newNormalExposure().addDocID(StatisticUtil.urlEncode(jsonObject.optString("id")))
                    .addPosition(StatisticUtil.urlEncode(jsonObject.optString("rnum")))
                    .addChannelStatistic(ch)
                    .addEditorType(StatisticUtil.urlEncode(jsonObject.optString("reftype")))
                    .addRecomToken(StatisticUtil.urlEncode(jsonObject.optString("recomToken")))
                    .addSimid(StatisticUtil.urlEncode(jsonObject.optString("simid")))
                    .addBsId(StatisticUtil.urlEncode(jsonObject.optString("bsId")))
                    .addSrc(jsonObject.optString("src"))
                    .addShowtype(StatisticUtil.urlEncode(jsonObject.optString("showtype")))
                    .addPayload(StatisticUtil.urlEncode(jsonObject.optString("payload")))
                    .addPagetype(StatisticUtil.urlEncode(jsonObject.optString("pagetype")))
                    .addH5Json(StatisticUtil.urlEncode(json))
                    .start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入待上报列表，满 20 条即上传
     */
    private void addPending(String newInfo) {
        /** 跳过重复记录 **/
        if (pendingRecords.contains(newInfo))
            return;

        // contains() above compares by string value, so identical content added twice is kept once
        // until the list is cleared by loadFromFile or saveToFile.
        pendingRecords.add(newInfo);
        // At 20 entries loadFromFile uploads the memory list and any cache file contents, then
        // clears the list; the 30-second timer uploads smaller lists.
        if (pendingRecords.size() >= 20) {
            loadFromFile();
        }
    }

    /**
     * 缓存曝光内容，10分钟内频道未展示则丢弃
     */
    private void cacheExposure(Message message) {
        // if not contained, send delay message ,
        // remove that message when it sent or flushed
        InfoFlowExposureRecord infoFlowExposureRecord = (InfoFlowExposureRecord) message.obj;
        HashMap<String, String> exposures;
        // same channel for same waiting
        exposures = pendingExposures.get(infoFlowExposureRecord.channelStatistic);
        // A new map is stored under the channel only when a record is put into it; nothing is
        // stored when content is empty.
        exposures = (exposures == null) ? (new HashMap<String, String>()) : exposures;
        String newExposure = infoFlowExposureRecord.exposureContent;

        if (TextUtils.isEmpty(newExposure))
            return;

        // The first content for a docID wins; later exposures of the same document in the same
        // channel are ignored while it is cached.
        if (!exposures.containsKey(infoFlowExposureRecord.docID)) {
            exposures.put(infoFlowExposureRecord.docID, newExposure);
            pendingExposures.put(infoFlowExposureRecord.channelStatistic, exposures);
        }
        Message msg = handler.obtainMessage();

        // reuse the channel's message code if it already has one
        if (channelMessageCodes.containsKey(infoFlowExposureRecord.channelStatistic)) {
            msg.what = channelMessageCodes.get(infoFlowExposureRecord.channelStatistic);
        } else {    // others use new
            // The first waiting channel gets 100, the next distinct channel 101, and so on; the
            // code stays tied to its channel until flushChannel removes it.
            msg.what = nextMessageCode;
            channelMessageCodes.put(infoFlowExposureRecord.channelStatistic, nextMessageCode++);
        }

        msg.obj = infoFlowExposureRecord.channelStatistic;
        // Cancelling before resending restarts the countdown: each new exposure for a waiting
        // channel pushes its expiry to ten minutes from now.
        handler.removeMessages(msg.what);   //删除原来的
        handler.sendMessageDelayed(msg, 10 * 60 * 1000);
        // The record goes back to the pool here, because only its content is kept in
        // pendingExposures.
        infoFlowExposureRecord.recycle();
    }

    /**
     * append pending records to the cache file
     */
    private void saveToFile() {
        /** one record per line **/
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter writer = null;
        File file;

        try {
            // Writes each pending record as one line in the same cache file that loadFromFile
            // reads and deletes.
            file = new File(IfengNewsApp.getInstance().getCacheDir(),
                    "info_flow_record");
            if (!file.exists()) {
                file.createNewFile();
            }

            // Append mode keeps lines saved earlier that have not been uploaded yet.
            fos = new FileOutputStream(file, true);
            osw = new OutputStreamWriter(fos);
            writer = new BufferedWriter(osw);

            for (Iterator iterator = pendingRecords.iterator(); iterator.hasNext(); ) {
                String line = (String) iterator.next();
                writer.write(line);
                writer.newLine();

            }
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭
            FileUtils2.closeQuietly(fos);
            FileUtils2.closeQuietly(osw);
            FileUtils2.closeQuietly(writer);
            // The list is cleared even if writing failed, so records are never both in memory and
            // in the file.
            pendingRecords.clear();
        }
    }

    /**
     * channel shown: move its cached exposures to the pending records and report it directly from now on
     */
    private void flushChannel(Message msg) {
        // Does nothing when the channel is empty or already handled, so a repeat show message does
        // not re-add or re-cancel anything.
        String channel = (String) msg.obj;
        if (handledChannels.contains(channel) || TextUtils.isEmpty(channel)) {
            return;
        }
        handledChannels.add(channel);
        HashMap<String, String> newExposures = pendingExposures.get(channel);
        if (newExposures != null && newExposures.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = newExposures.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String newExposure = entry.getValue();
                // Every call may reach 20 entries and trigger an upload partway through this loop.
                addPending(newExposure);
            }
        }
        // Removing the cache and cancelling the expiry message together prevents a later expiry
        // from touching this channel's state.
        pendingExposures.remove(channel);
        if (channelMessageCodes.containsKey(channel)) {
            handler.removeMessages(channelMessageCodes.get(channel));
        }
        channelMessageCodes.remove(channel);
    }

    /**
     * don't wait 10 minutes,mark this channel as reported directly
     */
    public void markChannel(String channel) {
        // Marks the channel on the calling thread without going through the handler; unlike
        // flushChannel, any exposures already cached for it stay cached until their expiry.
        if (handledChannels != null && !TextUtils.isEmpty(channel) && !handledChannels.contains(channel)) {
            handledChannels.add(channel);
        }

        ExposureStatSender.getInstance().enableChannel(channel);
    }

    /**
     * 清空 docIds，12分钟后再次执行
     */
    private void resetDocIds() {
        // Reschedules itself, so doc ids are cleared every 12 minutes until release quits the
        // thread.
        docIds.clear();

        handler.sendEmptyMessageDelayed(6, 12 * 60 * 1000);
    }

    /**
     * Answers by membership in channelIds, which starts empty, so a channel is allowed only once
     * added through getChannelIds().
     */
    public boolean isChannelAllowed(String channelId) {
        if (channelIds == null) return true;
        return channelIds.contains(channelId);
    }

    /**
     * Same rule as isChannelAllowed, against docIds, which resetDocIds empties every 12 minutes.
     */
    public boolean isDocAllowed(String docId) {

        if (docIds == null) return true;
        return docIds.contains(docId);
    }

    /**
     * Returns the live set, so additions made by callers are what isDocAllowed sees.
     */
    public HashSet<String> getDocIds() {
        return docIds;
    }

    public HashSet<String> getChannelIds() {
        return channelIds;
    }


    class RecordMessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            // Expiry messages are checked before the switch: a ten-minute timer ran out with no
            // show message, so the channel's cached exposures are discarded.
            if (msg.what >= 100 && msg.obj instanceof String) {
                // 10分钟到期，丢弃该频道在内存中的缓存
                String channel = (String) msg.obj;
                // The channel keeps its entry in channelMessageCodes, so a later exposure for it
                // reuses the same code.
                pendingExposures.remove(channel);
                return true;
            }

            switch (msg.what) {
                case 1: // new exposure
                    // Code 1 comes from recordExposure, which already rejected empty channels.
                    InfoFlowExposureRecord infoFlowExposureRecord = (InfoFlowExposureRecord) msg.obj;
                    // do not report channels usually instantly if user not clicked
                    if (handledChannels.contains(infoFlowExposureRecord.channelStatistic)) {
                        forwardExposure(msg);
                    } else {
                        cacheExposure(msg);
                    }
                    break;
                case 8: // forward exposure
                    // Code 8 comes from recordExposureAlways; an empty channel name can never
                    // become handled, so it is forwarded at once.
                    infoFlowExposureRecord = (InfoFlowExposureRecord) msg.obj;
                    // report new exposures instantly without any wait for already seen channels
                    if (handledChannels.contains(infoFlowExposureRecord.channelStatistic)
                            || TextUtils.isEmpty(infoFlowExposureRecord.channelStatistic)) {
                        forwardExposure(msg);
                    } else {
                        cacheExposure(msg);
                    }
                    break;

                case 4: // load and upload, then schedule the next run in 30s
                    // The queued tick is replaced before loading, so only one 30-second timer is
                    // pending and the next run is scheduled even if loading throws.
                    handler.removeMessages(4);
                    Message next = handler.obtainMessage();
                    next.what = 4;
                    handler.sendMessageDelayed(next, 30 * 1000);
                    loadFromFile();
                    break;
                case 2: // key list
                    // Key lists share the duplicate check and the 20-entry upload trigger with
                    // exposures.
                    addPending((String) msg.obj);
                    break;
                case 3: // save to file
                    saveToFile();
                    break;
                case 9: // normal exposure
                    handleNormalExposure(msg);
                    break;
                case 5: // channel shown
                    flushChannel(msg);
                    break;
                case 6: // reset doc ids
                    resetDocIds();
                    break;
                case 10: // clear handled channels
                    // After this, exposures for every channel are cached again until each channel
                    // is shown or marked.
                    handledChannels.clear();
                    break;
                case 7: // shutdown
                    // Runs last for everything queued before shutdown, then stops the looper.
                    release();
                    break;
            }

            return true;
        }
    }


    /**
     * 线程异常时重启工作线程
     */
    class ThreadCrashHandler implements Thread.UncaughtExceptionHandler {

        /**
         * Restarting gives new exposure messages a working thread again; messages that were
         * waiting on the crashed looper are not moved over.
         */
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            startWorker();
        }
    }

    /**
     * get the statistic page type of a url
     */
    public static String getPageType(String webUrl) {
        // Null or empty URLs give an empty string; otherwise the route type code from
        // ActivityRouter picks a page type, with several codes sharing one type.
        String pageType = "";
        if (TextUtils.isEmpty(webUrl)) return pageType;
        int typeCode = ActivityRouter.resolveTypeCode(webUrl);
        // map the route type code to a statistic page type
        switch (typeCode) {
            case 16:
                pageType = StatisticUtil.StatisticPageType.article.toString();
                break;
            case 48:
            case 128:
            case 561:
                pageType = StatisticUtil.StatisticPageType.topic.toString();
                break;
            case 64:
            case 534:
                pageType = StatisticUtil.StatisticPageType.pic.toString();
                break;
            case 96:
            case 112:
            case 320:
            case 512:
                pageType = StatisticUtil.StatisticPageType.video.toString();
                break;
            case 304:
                pageType = StatisticUtil.StatisticPageType.survey.toString();
                break;
            case 406:
                pageType = StatisticUtil.StatisticPageType.set.toString();
                break;
            case 514:
            case 515:
                pageType = StatisticUtil.StatisticPageType.fmpg.toString();
                break;
            case 519:
            case 520:
            case 537:
            case 544:
                pageType = StatisticUtil.StatisticPageType.sub.toString();
                break;
            case 521:
            case 568:
                pageType = StatisticUtil.StatisticPageType.ch.toString();
                break;
            case 528:
            case 546:
            case 550:
                pageType = StatisticUtil.StatisticPageType.newsgroup.toString();
                break;
            case 529:
                pageType = StatisticUtil.StatisticPageType.ph.toString();
                break;
            case 547:
                pageType = StatisticUtil.StatisticPageType.sv.toString();
                break;
            case 562:
                pageType = StatisticUtil.StatisticPageType.contents.toString();
                break;
            case 576:
                pageType = StatisticUtil.StatisticPageType.shortdoc.toString();
                break;
            case 577:
                pageType = StatisticUtil.StatisticPageType.videolist.toString();
                break;
            case 578:
                pageType = StatisticUtil.StatisticPageType.shortlist.toString();
                break;
            case 579:
                pageType = StatisticUtil.StatisticPageType.coldsv.toString();
                break;
            // Any code not listed here, including new route types, reports as other.
            default:
                pageType = StatisticUtil.StatisticPageType.other.toString();
        }

        return pageType;
    }

    /**
     * 根据ChanelItemBean来获取图片模式!
     */
    public static String getPicMode(ChannelItemBean item) {
        // Adapter types matched below return a fixed mode at once; other types fall through and
        // are decided by the item's style view.
        if (item == null) return "";
        String picMode = "nopic";
        switch (item.getAdapterType()) {
            case 19:
                picMode = "hdpic";
                return picMode;
            case 28:
                picMode = "pictxt";
                return picMode;
            case 21:
            case 66:
                picMode = "video";
                return picMode;
            case 26:
                picMode = "nopic";
                return picMode;
            default:
                break;
        }
        // A missing style or view gives an empty mode, not "nopic".
        if (item.getStyle() == null || TextUtils.isEmpty(item.getStyle().getView())) {
            picMode = "";
        } else {
            String view = item.getStyle().getView();
            if (TextUtils.equals(view, "slideimg")) {
                picMode = "3pic";
            } else if (TextUtils.equals(view, "titleimg")) {
                picMode = "pictxt";
            } else if (TextUtils.equals(view, "bigimg") || TextUtils.equals(view, "videobigimg")) {
                picMode = "hdpic";
            } else {
                // Unknown views are reported as their own name: "bigimg" becomes "hdpic", but
                // "foo" stays "foo".
                picMode = view;
            }
        }
        return picMode;
    }

    public static String getCateId(ChannelItemBean item) {
        // With a subscribe type present, the cateid is used only when SubscriptionManager accepts
        // that type; otherwise the video column id is used, and an empty one gives "".
        String cateId = "";
        if (item.getSubscribe() != null && !TextUtils.isEmpty(item.getSubscribe().getType())
                ) {
            if (SubscriptionManager.isSubscribeType(item.getSubscribe().getType())) {    //订阅
                if (!TextUtils.isEmpty(item.getSubscribe().getCateid())) {
                    cateId = item.getSubscribe().getCateid();
                }
            }
        } else {
            if (item.getPhvideo() != null) {    //视频
                cateId = item.getPhvideo().getColumnid();
                if (TextUtils.isEmpty(cateId)) return "";
            }
        }
        return cateId;
    }

}
