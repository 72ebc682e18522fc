package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaltavia.view.RecyclingImageView;
import com.tortemex.news2.bean.EventInfo;

/**
 * What a page's bottom bar shows for the running activity events (EventMap.eventsByType, by event
 * type): the comment box's hint and the share button's event icon.
 */
public class ViewStyleHelper {

    public static final String STYLE_COMMENT = "comment";
    public static final String STYLE_SHARE = "share";

    /**
     * Told when the styles may have changed; the page shown last sets it, and clears it when it
     * closes.
     */
    public interface Callback {
        void onStyleChanged();
    }

    private static Callback callback;

    public static void setCallback(Callback styleCallback) {
        callback = styleCallback;
    }

    /**
     * The hint of a running event of that type, else the default hint.
     */
    public static void applyCommentStyle(TextView commentText, String defaultHint, String style) {
        if (commentText == null) {
            return;
        }
        EventInfo info = EventMap.eventsByType.get(style);
        if (info != null && !TextUtils.isEmpty(info.getPrompt())) {
            commentText.setText(info.getPrompt());
        } else {
            commentText.setText(defaultHint);
        }
    }

    /**
     * A running event of that type with an icon shows the icon beside a visible share button;
     * otherwise the icon is hidden.
     */
    public static void applyShareStyle(View shareButton, RecyclingImageView eventImage, String style) {
        if (eventImage == null) {
            return;
        }
        EventInfo info = EventMap.eventsByType.get(style);
        if (info != null && !TextUtils.isEmpty(info.getIcon())
                && (shareButton == null || shareButton.getVisibility() == View.VISIBLE)) {
            eventImage.setImageUrl(info.getIcon());
            eventImage.setVisibility(View.VISIBLE);
        } else {
            eventImage.setVisibility(View.GONE);
        }
    }
}
