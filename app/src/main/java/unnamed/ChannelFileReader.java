/*
 * Turns a JSON object stored in an APK's signing block into channel data. readCommentString
 * fetches the raw string under a fixed ID, readExtras flattens the JSON object into a string map,
 * and readChannelInfo moves the "channel" entry into its own field. A missing block, a missing ID
 * or malformed JSON all give null.
 */
package unnamed;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for reading channel info from an APK file
 *
 */
@NBSInstrumented
public final class ChannelFileReader {

    public static ChannelInfo readChannelInfo(File apkFile) {
        final Map<String, String> channelMap = readExtras(apkFile);
        if (channelMap == null) {
            return null;
        }
        final String channel = channelMap.get("channel");
        // After the removal, extras holds only the other keys; when the JSON has no "channel" key,
        // the channel is null but a ChannelInfo is still returned.
        channelMap.remove("channel");
        return new ChannelInfo(channel, channelMap);
    }

    public static Map<String, String> readExtras(File apkFile) {
        try {
            final String extraInfo = readCommentString(apkFile);
            if (null == extraInfo) {
                return null;
            }
            final JSONObject obj  = NBSJSONObjectInstrumentation.init(extraInfo);
            final Iterator keys = obj.keys();
            final Map<String, String> maps = new HashMap<String, String>();
            while (keys.hasNext()) {
                final String key = keys.next().toString();
                // Each value is read with getString, so every extra is stored as a String.
                final String value = obj.getString(key);
                maps.put(key, value);
            }
            return maps;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readCommentString(File apkFile) {
        // Fixed ID under which the JSON string is looked up; the APK must carry its value under
        // this same ID for any channel data to be found.
        return ApkSigningBlockReader.readStringById(apkFile,
                1903654775);
    }
}
