/*
 * Loads the event configuration and, on request, checks matching events with the server.
 * onConfigLoaded reuses the database copy when it is recent and its stored version equals the
 * server's; otherwise it replaces it with the server list, and it then releases a latch. Each
 * trigger runs on a pool thread: it waits up to ten seconds for that latch, filters the static
 * list by type, position and ready time, and sends one request per match. Each response goes to
 * EventActionUtils.handleResponse. eventList, eventPositions and EventMap.eventsByType are shared
 * static state and are rebuilt together.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.ClientBaseConfigBean;
import com.tortemex.news2.bean.EventInfo;
import com.tortemex.news2.bean.event.EventActionResponse;
import com.tortemex.news2.bean.event.EventTempBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class EventDispatcher {

    /**
     * Current active events. Null until a config is loaded, then replaced as a whole by saveEvents
     * or by a database read.
     */
    public static List<EventInfo> eventList;
    /**
     * Non-empty positions of the current events, rebuilt by cachePositions; duplicates are kept.
     */
    public static List<String> eventPositions = new ArrayList<String>();
    /**
     * One-shot latch released by onConfigLoaded on every path, so dispatches after the first load
     * never wait.
     */
    private static CountDownLatch loadLatch = new CountDownLatch(1);

    public static void onConfigLoaded(ClientBaseConfigBean clientBaseConfigBean) {
        if (null == clientBaseConfigBean) {
            // A null config still releases waiting dispatches, which then see eventList unchanged
            // (null on the first load).
            loadLatch.countDown();
            return;
        }
        //判断本地是否存在非法缓存数据
        long saveTime = EventConfigPrefs.getSaveTime();
        String serverVersion = clientBaseConfigBean.getEventVersion();
        String localVersion = EventConfigPrefs.getVersion();
        // The cache is reused only if it was saved, DateUtil.isRecent accepts the save time, and
        // the versions match. An empty cached table falls back to the server list.
        if (saveTime > 0 && DateUtil.isRecent(saveTime)
                && TextUtils.equals(serverVersion, localVersion)) {
            eventList = EventDbManager.getInstance().getAllActiveConfigs();
            //如果本地无数据
            if (null == eventList || eventList.isEmpty()) {
                saveEvents(clientBaseConfigBean.getEvent(), serverVersion);
            } else {
                cachePositions(eventList);
                cacheByType(eventList);
            }
        } else {
            saveEvents(clientBaseConfigBean.getEvent(), serverVersion);
        }
        loadLatch.countDown();
    }

    public static void triggerEvent(EventTempBean bean) {
        triggerEventAsync(bean, null);
    }

    public static void triggerEventAsync(EventTempBean bean, EventActionListener eventActionListener) {
        // Runs off the caller's thread because dispatch can block on the latch for up to 10 s.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> dispatchEvents(bean, eventActionListener));
    }

    private static void dispatchEvents(EventTempBean bean, EventActionListener listener) {
        try {
            // The timeout result is ignored. After 10 s dispatch goes on with whatever eventList
            // holds; if that is null, nothing is sent.
            loadLatch.await(10L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            loadLatch.countDown();
        }
        List<EventInfo> list = filterEvents(bean);
        if (null != list && !list.isEmpty()) {
            for (EventInfo eventInfo : list) {
                requestEvent(eventInfo, listener);
            }
        }
    }

    private static void requestEvent(EventInfo eventInfo, EventActionListener listener) {

        final String eventId = eventInfo.getEventId();
        final String eventType = eventInfo.getEventType();
        final EventInfo info = eventInfo;
        final String eventPosition = eventInfo.getEventPosition();
        // The listener is held weakly so a pending request does not keep it alive. Once it is
        // collected, handleResponse gets null and falls back to its own dialogs.
        final WeakReference<EventActionListener> listenerRef = new WeakReference<>(listener);
        String url = EventUrlBuilder.buildEventUrl(eventId, eventType, eventPosition);

        if (TextUtils.equals(eventType, "openClient")) {
            // openClient events use a URL that carries the last close time and the close count
            // that filterEvents copied in.
            url = EventUrlBuilder.buildOpenClientEventUrl(eventId, eventType, eventInfo.getLastWinCloseTime(), eventInfo.getTotalCloseCount());
        }

        // Only a non-null result is handled; the fail and post-execute callbacks do nothing.
        BeanRequest<?, ?, EventActionResponse> request = new BeanRequest(url, new LoadListener<EventActionResponse>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, EventActionResponse> beanRequest) {
                EventActionResponse response = beanRequest.getResult();
                if (null != response) {
                    EventActionUtils.handleResponse(info, response, listenerRef.get());
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, EventActionResponse> beanRequest) {

            }

            @Override
            public void postExecut(BeanRequest<?, ?, EventActionResponse> beanRequest) {

            }
        }, EventActionResponse.class, ApiUrls.eventActionResponseParser(), 257);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * Returns null for a null bean or when no events are loaded, and otherwise a list that may be
     * empty.
     */
    private static List<EventInfo> filterEvents(EventTempBean bean) {
        if (null == bean) {
            return null;
        }
        List<EventInfo> list = null;
        if (null != eventList && !eventList.isEmpty()) {
            list = new ArrayList<>();
            //过滤
            String eventType = bean.getEventType();
            String eventPosition = bean.getEventPosition();
            for (EventInfo info : eventList) {
                if (TextUtils.equals(eventType, info.getEventType())) {
                    // Types present in EventMap.eventsByType (share, comment, intousercenter,
                    // openClient) match on type alone; every other type must also match the bean's
                    // position. For example, a "share" bean selects each share event whatever its
                    // position.
                    if (EventMap.eventsByType.containsKey(eventType)) {
                        if (TextUtils.equals(eventType, "openClient")) {
                            // The close data is written onto the shared EventInfo, so it stays
                            // there for later requests.
                            info.setLastWinCloseTime(bean.getLastWinCloseTime());
                            info.setTotalCloseCount(bean.getTotalCloseCount());
                        }
                        addIfReady(list, info);
                    } else if (TextUtils.equals(info.getEventPosition(), eventPosition)) {
                        addIfReady(list, info);
                    }
                }
            }
        }
        return list;
    }

    private static void addIfReady(List<EventInfo> list, EventInfo info) {
        String eventId = info.getEventId();
        String eventType = info.getEventType();
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(eventType)) {
            long time = info.getCanReportTime();
            // An event is ready once the clock reaches canReportTime, which handleResponse pushes
            // forward. A 60 s server delay skips the event for that minute.
            if (System.currentTimeMillis() >= time) {
                list.add(info);
            }
        }
    }

    private static void saveEvents(List<EventInfo> eventList, String version) {
        // A null or empty server list leaves the events, database, version and save time as they
        // are.
        if (null == eventList || eventList.isEmpty()) {
            return;
        }
        EventConfigPrefs.saveVersion(version);
        // removeInvalid edits the given list in place, so the same filtered list is cached in
        // memory and inserted into the database.
        EventDispatcher.eventList = removeInvalid(eventList);
        cachePositions(EventDispatcher.eventList);
        cacheByType(EventDispatcher.eventList);
        EventDbManager manager = EventDbManager.getInstance();
        manager.deleteAllActiveConfigs();
        manager.insertActiveConfigs(eventList);
        // The save time is stamped after the database write; together with the version, it decides
        // reuse in onConfigLoaded.
        EventConfigPrefs.updateSaveTime();
    }

    private static void cachePositions(List<EventInfo> list) {
        eventPositions.clear();
        for (EventInfo info : list) {
            String eventPosition = info.getEventPosition();
            if (!TextUtils.isEmpty(eventPosition)) {
                eventPositions.add(eventPosition);
            }
        }
    }

    /**
     * Keeps one event per listed type, and when several events share a type the later one in the
     * list wins. Other types are not mapped.
     */
    private static void cacheByType(List<EventInfo> list) {
        EventMap.eventsByType.clear();
        for (EventInfo e : list) {
            String eventType = e.getEventType();
            if (TextUtils.equals(eventType, "share")) {
                EventMap.eventsByType.put("share", e);
                continue;
            }
            if (TextUtils.equals(eventType, "comment")) {
                EventMap.eventsByType.put("comment", e);
                continue;
            }
            if (TextUtils.equals(eventType, "intousercenter")) {
                EventMap.eventsByType.put("intousercenter", e);
                continue;
            }
            if (TextUtils.equals(eventType, "openClient")) {
                EventMap.eventsByType.put("openClient", e);
            }
        }
    }

    /**
     * Removes events that lack an id or a type from the given list itself and returns that same
     * list.
     */
    private static List<EventInfo> removeInvalid(List<EventInfo> list) {
        Iterator<EventInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            EventInfo eventInfo = iterator.next();
            if (TextUtils.isEmpty(eventInfo.getEventId()) || TextUtils.isEmpty(eventInfo.getEventType())) {
                iterator.remove();
            }
        }
        return list;
    }
}
