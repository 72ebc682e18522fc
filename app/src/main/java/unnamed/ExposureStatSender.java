/*
 * Buffers exposure report beans per channel and sends them in batches from one background
 * HandlerThread. Public calls only post messages. The handler callback files each bean into one of
 * two channel-keyed maps (ordinary or static), records enabled channels, and on periodic ticks
 * tries to send each map. A channel's batch leaves only once that channel is enabled and the
 * network is connected; until then it stays buffered for a later tick. Tick periods switch between
 * foreground and background values, and flush makes one last send attempt before quitting the
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tortemex.news2.bean.statistics.ExposureReportBean;
import com.tortemex.news2.commons.statistic.BackendStatistic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能描述: 曝光记录发送器
 */
public class ExposureStatSender {

    private static ExposureStatSender instance;

    protected static final String TAG = "ExposureStaSender";

    // 打包发送的时间间隔
    private static int sendInterval = 2 * 1000;

    //定时轮询发送静态曝光统计数据集合的间隔，单位毫秒
    private static int sendTimeInterval = 5 * 1000;

    private HandlerThread handlerThread;
    /**
     * Every read and write of the pending maps, their lists and allowedChannels happens in
     * callbacks on this handler's thread, so the plain HashSet and ArrayLists are only touched
     * from that one thread.
     */
    private Handler handler;

    private AtomicBoolean started = new AtomicBoolean();

    // 已允许发送曝光的频道
    private HashSet<String> allowedChannels = new HashSet<>();


    //定时轮询发送统计数据集合
    private ConcurrentHashMap<String, ArrayList<ExposureReportBean>> pendingExposures = new ConcurrentHashMap<>();
    //定时轮询发送静态统计数据集合
    private ConcurrentHashMap<String, ArrayList<ExposureReportBean>> pendingStaticExposures = new ConcurrentHashMap<>();


    private ExposureStatSender() {
        initSender();
    }

    /**
     * The second null check inside the class lock stops a caller that waited on the lock from
     * building a second sender, which would also start a second thread.
     */
    public static ExposureStatSender getInstance() {
        if (instance == null) {
            synchronized (ExposureStatSender.class) {
                if (instance == null) {
                    instance = new ExposureStatSender();
                }
            }
        }
        return instance;
    }

    /**
     * ExceptionHandler also runs this after the sender thread dies. The maps and allowed channels
     * are fields and are not reset, so buffered beans carry over to the new thread.
     */
    private void initSender() {
        handlerThread = new HandlerThread("ExposureStaSender", Thread.NORM_PRIORITY);
        //对启动线程增加未捕获异常处理，以防有bug出现后就不能统计了
        handlerThread.setUncaughtExceptionHandler(new ExceptionHandler());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new MessageCallback());
        // Code 1 flushes ordinary exposures and code 2 static ones; each tick re-arms itself, so
        // only one tick of each code stays queued.
        handler.sendEmptyMessageDelayed(1, sendInterval);
        handler.sendEmptyMessageDelayed(2, sendTimeInterval);
    }

    public void enableChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) return;
        Message msg = handler.obtainMessage();
        msg.what = 5;
        msg.obj = channelId;
        handler.sendMessage(msg);
    }

    /**
     * Only queues the bean. The static id and channel are checked on the sender thread, and beans
     * lacking either are dropped without notice.
     */
    public void sendExposure(ExposureReportBean bean) {
        if (bean == null) return;
        Message msg = handler.obtainMessage();
        msg.obj = bean;
        msg.what = 3;
        handler.sendMessage(msg);
    }

    public void sendStaticExposure(ExposureReportBean tempBean) {
        if (tempBean == null) return;
        if (TextUtils.isEmpty(tempBean.getStaticId())) return;
        Message msg = handler.obtainMessage();
        msg.obj = tempBean;
        msg.what = 4;
        handler.sendMessage(msg);
    }

    class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Returning true keeps Handler from also running its own handleMessage.
            switch (msg.what) {
                case 1: //普通内容
                    // The delay read here is the current sendInterval, so a value changed by the
                    // interval setters applies from this re-arm on.
                    handler.removeMessages(1);
                    Message msg1 = handler.obtainMessage();
                    msg1.what = 1;
                    handler.sendMessageDelayed(msg1, sendInterval);
                    flushExposures();
                    break;
                case 2://静态内容
                    handler.removeMessages(2);
                    Message msg2 = handler.obtainMessage();
                    msg2.what = 2;
                    handler.sendMessageDelayed(msg2, sendTimeInterval);
                    flushStaticExposures();
                    break;
                case 3://普通内容放入集合中
                    storeExposure(msg);
                    break;
                case 4://静态内容放入集合中
                    storeStaticExposure(msg);
                    break;
                case 5:
                    addChannel(msg);
                    break;
                case 6:
                    // After this the looper has quit, so messages posted later by any public
                    // method are not delivered and their beans are lost.
                    flushExposures();
                    flushStaticExposures();
                    quitThread();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private void storeExposure(Message msg) {
        putExposure(msg, pendingExposures);
    }

    private void storeStaticExposure(Message msg) {
        putExposure(msg, pendingStaticExposures);
    }

    /**
     * Example: a bean with a static id and channel "c1" finds no list, so it gets a new one stored
     * under "c1". A second "c1" bean is appended to that same list, and the put simply re-stores
     * it.
     */
    private void putExposure(Message msg, ConcurrentHashMap<String, ArrayList<ExposureReportBean>> map) {
        ExposureReportBean bean = (ExposureReportBean) msg.obj;
        if (TextUtils.isEmpty(bean.getStaticId())) return;
        String channelId = bean.getCh();
        if (TextUtils.isEmpty(channelId)) return;
        ArrayList<ExposureReportBean> exposures = map.get(channelId);
        if (exposures == null) {
            exposures = new ArrayList<>();
        }
        exposures.add(bean);
        map.put(channelId, exposures);
    }

    private void addChannel(Message msg) {
        String channelId = (String) msg.obj;
        // The set already ignores duplicates. The contains check limits the log line to the first
        // enable of each channel, and a null id is never added.
        if (!allowedChannels.contains(channelId) && !TextUtils.isEmpty(channelId)) {
            allowedChannels.add(channelId);
            AppLogger.logDebug(TAG, "标识频道展示，允许发送该频道曝光 : " + channelId);
        }
    }

    /**
     * 发送缓存区曝光
     */
    private void flushExposures() {
        // While no channel has been enabled nothing is sent, and beans keep accumulating in both
        // maps.
        if (allowedChannels.isEmpty()) return;
        flushMap(pendingExposures);
    }

    /**
     * 发送缓存区静态曝光
     */
    private void flushStaticExposures() {
        if (allowedChannels.isEmpty()) return;
        flushMap(pendingStaticExposures);
    }

    /**
     * Each channel's whole list goes out as one batch. Example: map {c1:[b1,b2], c2:[b3]} with
     * allowed {c1} and the network up reports [b1,b2] and removes c1, while c2 waits for a later
     * tick. With the network down nothing is removed.
     */
    private void flushMap(ConcurrentHashMap<String, ArrayList<ExposureReportBean>> map) {
        if (map != null && !map.isEmpty()) {
            Iterator<Map.Entry<String, ArrayList<ExposureReportBean>>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ArrayList<ExposureReportBean>> entry = it.next();
                String channelId = entry.getKey();
                if (TextUtils.isEmpty(channelId)) {
                    it.remove();
                } else {
                    if (allowedChannels.contains(channelId) && NetworkUtils.isNetworkConnected()) {
                        sendReports(channelId, entry.getValue());
                        it.remove();
                    }
                }
            }
        }
    }

    private void sendReports(String channelId, ArrayList<ExposureReportBean> exposures) {
        if (TextUtils.isEmpty(channelId) || exposures == null || exposures.isEmpty()) return;
        if (!NetworkUtils.isNetworkConnected()) return;
        DeviceUtil2.beforeStatisticReport();
        BackendStatistic.reportExposure(exposures);
    }

    class ExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            initSender();
        }
    }

    /*告知当前的发送器ExposureStatSender不再使用，以异步的方式
     * 进行所有统计信息的发送*/
    public void flush() {
        // Returns at once. The final send attempt and the shutdown run when code 6 is handled,
        // after any messages already queued ahead of it.
        handler.sendEmptyMessage(6);
    }

    /*发送当前的统计信息之后，退出当前的HandleThread*/
    private void quitThread() {
        allowedChannels.clear();
        handlerThread.quit();
    }

    /**
     * 打包发送的时间间隔,前台2秒
     */
    void setForegroundIntervals() {
        sendInterval = 2 * 1000;
        //定时轮询发送静态曝光统计数据集合的间隔，单位毫秒
        sendTimeInterval = 5 * 1000;
        scheduleSends();
    }

    /**
     * 打包发送的时间间隔,背景20秒
     */
    void setBackgroundIntervals() {
        sendInterval = 20 * 1000;
        sendTimeInterval = 20 * 1000;
        scheduleSends();
    }

    /**
     * Replaces both pending ticks so a new interval takes effect now, not after the old delay.
     * Example: moving to the background 1 second into a 2-second tick removes that tick, and the
     * next code-1 flush runs 20 seconds later.
     */
    private void scheduleSends() {
        handler.removeMessages(1);
        Message msg1 = handler.obtainMessage();
        msg1.what = 1;
        handler.sendMessageDelayed(msg1, sendInterval);

        handler.removeMessages(2);
        Message msg2 = handler.obtainMessage();
        msg2.what = 2;
        handler.sendMessageDelayed(msg2, sendTimeInterval);
        AppLogger.logDebug(TAG, "前后台状态变化，调整发送间隔，send_info：" + sendInterval + "，send_time_info：" + sendTimeInterval);
    }
}
