package unnamed;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Turns the danmaku list of a video (a JSON array of items with "content", "color" as "0xRRGGBB",
 * "fontsize" and "offset" in seconds) into danmakus shown at their offsets. Items without content
 * are skipped; a missing or bad colour shows white.
 */
public class DanmakuDataParser extends BaseDanmakuParser {

    @Override
    protected List<BaseDanmaku> parse() {
        List<BaseDanmaku> result = new ArrayList<BaseDanmaku>();
        Object data = mDataSource == null ? null : mDataSource.data();
        if (!(data instanceof JSONArray)) {
            return result;
        }
        JSONArray items = (JSONArray) data;
        float density = getDisplayer().getDensity();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String content = item == null ? "" : item.optString("content");
            if (content.length() == 0) {
                continue;
            }
            BaseDanmaku danmaku = new BaseDanmaku();
            danmaku.b = content;
            danmaku.e = parseColor(item.optString("color"));
            float fontSize = (float) item.optDouble("fontsize", 26.0);
            danmaku.j = fontSize * (density - 0.6F);
            danmaku.l = 10;
            danmaku.d((long) (item.optDouble("offset", 0) * 1000));
            result.add(danmaku);
        }
        return result;
    }

    private static int parseColor(String color) {
        if (color == null || color.length() < 3) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor("#" + color.substring(2));
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
