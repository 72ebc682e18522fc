/*
 * Builds a serializable push message from a NotifyMsg. It keeps the raw JSON body and parses the
 * title, content, timing values and an extra string map out of it. The constructor does all the
 * parsing, and afterwards only the type can change. JSON keys that are missing or null keep the
 * defaults: delayPopup 0, expiredTime 0, and null for extra, title and content.
 */
package com.tortemex.ipush.client.model;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NotifyMsg;

@NBSInstrumented
public class MsgModel implements Serializable {
    private static final long serialVersionUID = 8447090490173576284L;

    private String title;// 消息标题
    private String content;// 消息内容
    private Map<String, String> extra = null; // 附加数据
    private int styleId;//未定义
    private int delayPopup = 0;//延迟消息提示时间
    private int expiredTime;//消息的有效性时间
    private Long msgId = 0l;// 消息ID
    private String type = "1";
    private String appId;
    private String jsonStr;// 消息原始json

    /**
     * 构造函数
     */
    public MsgModel(NotifyMsg notifyMsg) throws JSONException {
        msgId = notifyMsg.getId();
        appId = notifyMsg.getTitle();
        // Flags other than 1, 2 or 3 keep the default type "1".
        if (notifyMsg.getFlag() == 1) {
            type = "1";
        } else if (notifyMsg.getFlag() == 2) {
            type = "2";
        } else if (notifyMsg.getFlag() == 3) {
            type = "3";
        }
        jsonStr = notifyMsg.getBody();
        JSONObject msgJson = NBSJSONObjectInstrumentation.init(jsonStr);
        if (!msgJson.isNull("title")){
            title = msgJson.getString("title");
        }
        if (!msgJson.isNull("content")){
            content = msgJson.getString("content");
        }
        // getInt also accepts numeric strings, so "30" gives 30, but "abc" throws JSONException
        // and aborts the constructor.
        if (!msgJson.isNull("expiredTime")) {
            expiredTime = msgJson.getInt("expiredTime");
        }
        if (!msgJson.isNull("delayPopup")) {
            delayPopup = msgJson.getInt("delayPopup");
        }

        // extra becomes an empty map when the key holds an empty object and stays null when the
        // key is absent or JSON null, so callers must check for null.
        if (!msgJson.isNull("extra")) {
            JSONObject extraJson = msgJson.getJSONObject("extra");
            extra = new HashMap<>();
            if (extraJson != null) {
                for (Iterator<String> iterator = extraJson.keys(); iterator.hasNext(); ) {
                    Object key = iterator.next();
                    // Values are read with getString, so numbers are stored as text: a value of 5
                    // becomes "5".
                    extra.put(key.toString(), extraJson.getString((String) key));
                }
            }
        }
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public int getStyleId() {
        return styleId;
    }

    public int getDelayPopup() {
        return delayPopup;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public Long getMsgId() {
        return msgId;
    }

    public String getAppId() {
        return appId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
