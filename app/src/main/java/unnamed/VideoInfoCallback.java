/*
 * Callback for a video info lookup: the result, a failure message, and completion.
 */
package unnamed;

import com.tortemex.news2.bean.VideoInfo;

public interface VideoInfoCallback {
    void onVideoInfo(VideoInfo videoInfo);

    void onFailure(String msg);

    void onFinish();
}
