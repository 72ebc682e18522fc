package unnamed;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.VideoInfo;

import java.util.Date;

/**
 * Helpers of a page that plays videos in its own frame.
 */
public class VideoHelper {

    /**
     * Sets whether the group clips its children, so a player that grows out of its frame stays
     * visible (false) or is cut at the frame (true).
     */
    public static void setClipChildren(ViewGroup group, boolean clip) {
        if (group != null) {
            group.setClipChildren(clip);
        }
    }

    /**
     * Puts the started video into the reading history, as the video detail page does ("phvideo").
     */
    public static void recordPlayed(VideoInfo video) {
        if (video == null || TextUtils.isEmpty(video.getGuid())) {
            return;
        }
        String uid = UserAccountPrefs.getInstance().isLoggedIn() ? UserAccountPrefs.getInstance().getString("uid") : null;
        String deviceId = DeviceUtil2.getDeviceId(IfengNewsApp.getInstance());
        ReadingHistoryDao.getInstance().addReadingHistory(video.getGuid(), video.getUrl(), video.getTitle(), "phvideo",
                new Date(), deviceId, uid, video.getColumnId());
    }
}
