// Stand-in for DanmakuFlameMaster (scrolling comments over a video), a working replacement: makes
// loaders. The tag b (the name the app's callers use) is the JSON loader, which reads the stream
// as a JSON array (empty data gives an empty array).
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {

    public static final String b = "json";

    /** The loader for the tag, or null for an unknown tag. */
    public static ILoader create(String tag) {
        if (!b.equals(tag)) {
            return null;
        }
        return new ILoader() {
            private JSONArray array;

            @Override
            public void load(InputStream in) throws IllegalDataException {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    String text = out.toString("UTF-8").trim();
                    array = text.isEmpty() ? new JSONArray() : new JSONArray(text);
                } catch (IOException | JSONException e) {
                    throw new IllegalDataException("danmaku data is not a JSON array", e);
                }
            }

            @Override
            public IDataSource<JSONArray> getDataSource() {
                final JSONArray data = array;
                return new IDataSource<JSONArray>() {
                    @Override
                    public JSONArray data() {
                        return data;
                    }
                };
            }
        };
    }
}
