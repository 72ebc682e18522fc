package unnamed;

/**
 * Reads where a page was opened from by the action of the intent that opened it.
 */
public class ActionUtil {

    /**
     * A list item opens its page with the in-app action, a topic link in a list with the topic
     * view action; the detail list marks its opens with its own flag (fromDetailList).
     */
    public static boolean isFromList(String action, boolean fromDetailList) {
        return fromDetailList
                || "action.com.ifeng.news2.from_app".equals(action)
                || "action.com.ifeng.activity.TopicDetailModuleActivity.view".equals(action);
    }
}
