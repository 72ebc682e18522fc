package unnamed;

import android.net.Uri;

/**
 * Request URLs of the server's events (rewards shown on sharing, commenting, opening the app...),
 * with the app's common parameters.
 */
public class EventUrlBuilder {

    public static String eventActionUrl = "https://api.news.example/event_action";

    public static String buildEventUrl(String eventId, String eventType, String eventPosition) {
        Uri.Builder builder = Uri.parse(eventActionUrl).buildUpon()
                .appendQueryParameter("eventId", eventId == null ? "" : eventId)
                .appendQueryParameter("eventType", eventType == null ? "" : eventType)
                .appendQueryParameter("eventPosition", eventPosition == null ? "" : eventPosition);
        return UrlUtil.buildUrl(builder.build().toString());
    }

    /**
     * The "openClient" event also tells when its window was last closed and how often in all.
     */
    public static String buildOpenClientEventUrl(String eventId, String eventType, long lastWinCloseTime, int totalCloseCount) {
        Uri.Builder builder = Uri.parse(eventActionUrl).buildUpon()
                .appendQueryParameter("eventId", eventId == null ? "" : eventId)
                .appendQueryParameter("eventType", eventType == null ? "" : eventType)
                .appendQueryParameter("lastWinCloseTime", String.valueOf(lastWinCloseTime))
                .appendQueryParameter("totalCloseCount", String.valueOf(totalCloseCount));
        return UrlUtil.buildUrl(builder.build().toString());
    }
}
