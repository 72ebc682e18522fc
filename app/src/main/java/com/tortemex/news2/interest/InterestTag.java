/*
 * Parses interest tags from JSON. getArrayFromJson reads list_version and asks whether that
 * version counts as updated. It then turns each entry of list into a tag through paresJson, which
 * copies id, title, logo and the childs strings. paresJson preloads the logo image only when the
 * version is updated. Fields missing from an entry become empty strings, not null.
 */
package com.tortemex.news2.interest;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.InterestVersions;
import unnamed.IfengLogger;

@NBSInstrumented
public class InterestTag implements Serializable {
    public String id;
    public String title;
    public String logo;

    /**
     * Starts empty and is never null, so a tag without childs still has a usable list.
     */
    public ArrayList<String> childs = new ArrayList<String>();

    /**
     * A null json gives a tag whose id, title and logo are null and whose childs list is empty,
     * rather than returning null.
     */
    public static InterestTag paresJson(JSONObject json, boolean isNeedUpdate) {
        InterestTag interestTag = new InterestTag();

        if (null != json) {
            interestTag.id = json.optString("id");
            interestTag.title = json.optString("title");
            interestTag.logo = json.optString("logo");
            IfengLogger.log("onBindViewHolder", " - " + interestTag.logo);
            // Preloading is skipped for an empty logo and whenever the list version is not
            // reported as updated.
            if (isNeedUpdate && !TextUtils.isEmpty(interestTag.logo)) {
                IfengNewsApp.getInstance().getImageLoader().preload(interestTag.logo);
            }

            JSONArray jsonArray = json.optJSONArray("childs");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString turns a non-string entry into its text form.
                    interestTag.childs.add(jsonArray.optString(i));
                }
            }
        }
        return interestTag;
    }

    public static ArrayList<InterestTag> getArrayFromJson(String jsonString) {
        ArrayList<InterestTag> data = new ArrayList<InterestTag>();
        // Null or empty input, or malformed JSON caught below, yields an empty list.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);
                int version = jsonObject.optInt("list_version");
                boolean isNeedUpdate = InterestVersions.isUpdated(IfengNewsApp.getInstance(), version);
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (null != jsonArray) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optJSONObject gives null for an entry that is not an object, and
                        // paresJson turns that into a blank tag. The result therefore has one tag
                        // per array slot.
                        data.add(paresJson(jsonArray.optJSONObject(i), isNeedUpdate));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public String toString() {
        return "InterestTag{" + "id='" + id + '\''
                + ", title='" + title + '\''
                + ", logo='" + logo + '\''
                + ", childs=" + childs
                + '}';
    }
}
