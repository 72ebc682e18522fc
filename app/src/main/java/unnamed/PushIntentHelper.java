package unnamed;

import com.tortemex.news2.activity.DetailActivity;
import com.tortemex.news2.photo_text_live.PhotoTextNewActivity;

/**
 * Which screen opens a standing-notification push of a type, and under which extra it gets the
 * document id: live pushes open the text live page (extra "LR_ID"), the rest the article page.
 */
public class PushIntentHelper {

    private static boolean isLive(String type) {
        return "live".equals(type) || "text_live".equals(type) || "textlive".equals(type);
    }

    public static String getClassName(String type) {
        return isLive(type) ? PhotoTextNewActivity.class.getName() : DetailActivity.class.getName();
    }

    public static String getExtraKey(String type) {
        return isLive(type) ? "LR_ID" : "extra.com.ifeng.news2.id";
    }
}
