package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

/**
 * Records that a video of a list started to play: "vid=...$ref=..." (and "$type=..." when the
 * play has one), as the open-video action.
 */
public class VideoStatisticManager {

    private static final VideoStatisticManager instance = new VideoStatisticManager();

    public static VideoStatisticManager getInstance() {
        return instance;
    }

    public void record(String ref, String type, String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        StringBuilder record = new StringBuilder("vid=").append(videoId).append("$ref=").append(ref);
        if (!TextUtils.isEmpty(type)) {
            record.append("$type=").append(type);
        }
        StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.opvideo, record.toString());
    }
}
