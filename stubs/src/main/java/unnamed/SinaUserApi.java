// Stand-in for the old Weibo SDK's users API (users/show). This build reaches no Weibo server, so
// fetching a user's profile gives nothing; the parsers read the fields of a users/show answer.
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaUserApi {

    /**
     * @return the users/show answer as JSON text, or null when none came
     */
    public static String fetchUserInfo(Context context, String uid, SinaAccessToken token) {
        return null;
    }

    public static String parseScreenName(String userInfo) throws JSONException {
        return new JSONObject(userInfo).optString("screen_name", "");
    }

    public static String parseProfileImageUrl(String userInfo) throws JSONException {
        return new JSONObject(userInfo).optString("profile_image_url", "");
    }
}
