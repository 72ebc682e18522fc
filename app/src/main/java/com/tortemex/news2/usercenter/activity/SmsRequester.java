/*
 * Requests an SMS code for one mobile number and reports the parsed reply. A RequestBuilder
 * collects the parameters, build copies them into a new SmsRequester, and send posts them as a
 * form to the SMS endpoint. When needCaptcha is set, the form also carries the captcha id and tap
 * coordinates. The HTTP callback parses the JSON body with parseResponse into an SMSWraper and
 * passes it to the ResultCallback on the context activity's UI thread. A context must be set
 * before send, since both callback paths throw without one.
 */
package com.tortemex.news2.usercenter.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.tortemex.news2.usercenter.view.GraphView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.HttpClientManager;

/**
 * 短信发送管理类
 */
@NBSInstrumented
public class SmsRequester {

    public String mobile;
    String channel;
    boolean needCaptcha = false;

    List<GraphView.TouchPoint> touchPositions;
    GraphCodeDialog.GraphData graphData;
    ResultCallback callback;
    Activity context;

    /**
     * error is true only for a network failure, with a null result. A successful HTTP reply gives
     * error false and the parsed wrapper, which is null for an empty body.
     */
    public interface ResultCallback {
        void onResult(boolean error, SmsRequester.SMSWraper result);
    }

    public static class RequestBuilder {
        String mobile;
        String channel;
        boolean needCaptcha = false;

        List<GraphView.TouchPoint> touchPositions;
        GraphCodeDialog.GraphData graphData;

        ResultCallback callback;
        Activity context;

        public RequestBuilder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public RequestBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public RequestBuilder setNeedCaptcha(boolean needCaptcha) {
            this.needCaptcha = needCaptcha;
            return this;
        }

        public RequestBuilder setTouchPositions(List<GraphView.TouchPoint> touchPositions) {
            this.touchPositions = touchPositions;
            return this;
        }

        public RequestBuilder setGraphData(GraphCodeDialog.GraphData graphData) {
            this.graphData = graphData;
            return this;
        }

        public RequestBuilder setCallback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public RequestBuilder setContext(Activity context) {
            this.context = context;
            return this;
        }

        /**
         * The constructor copies each builder field, so setter calls made on the builder
         * afterwards do not affect a requester already built.
         */
        public SmsRequester build() {

            return new SmsRequester(this);
        }
    }

    public SmsRequester(RequestBuilder builder) {

        this.mobile = builder.mobile;
        this.channel = builder.channel;
        this.needCaptcha = builder.needCaptcha;
        this.touchPositions = builder.touchPositions;
        this.graphData = builder.graphData;
        this.callback = builder.callback;
        this.context = builder.context;
    }

    /**
     * Does nothing when mobile is null or empty. With needCaptcha set, graphData and
     * touchPositions must be non-null, as both are read without checks.
     */
    public void send() {

        if (TextUtils.isEmpty(mobile))
            return;

        FormBody.Builder body = new FormBody.Builder();
        body.add("mobile", mobile);
        body.add("channel", channel);
        body.add("platform", "c");
        body.add("systemid", "7");

        /**
         * captcha_id | 图形验证码的id
         * positions | 依次点击的字的坐标数组（json字符串）
         */
        if (needCaptcha) {
            body.add("captcha_id", graphData.id);

            // Builds the JSON array by hand: "[" before the first point, each non-null point's
            // scaled coordinates as an object followed by a comma, and at the last index the
            // trailing comma is dropped and "]" added. Example: points (10,20) and (30,40) give
            // [{"x":10, "y":20},{"x":30, "y":40}]. An empty list leaves positions as an empty
            // string.
            StringBuilder positions = new StringBuilder();
            GraphView.TouchPoint p;
            for (int i = 0; i < touchPositions.size(); i++) {
                p = touchPositions.get(i);
                if (i == 0)
                    positions.append("[");

                if (p != null)
                    positions.append("{\"x\":" + p.scaledX + ", \"y\":" + p.scaledY + "},");

                if (i == touchPositions.size() - 1) {
                    positions.deleteCharAt(positions.length() - 1);
                    positions.append("]");
                }
            }
            body.add("positions", positions.toString());
        }

        Request request = new Request.Builder()
                .url(AppConfig.smsCodeUrl)
                .post(body.build())
                .build();
        HttpClientManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This throw happens on the HTTP client's callback thread, not inside send.
                if (context == null)
                    throw new NullPointerException("context不能为空");
                if (callback != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(true, null);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (context == null)
                    throw new NullPointerException("context不能为空");
                // A response that is not successful invokes no callback at all, so the caller
                // receives no result in that case.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    final SMSWraper wrapper = parseResponse(json);
                    if (callback != null) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false, wrapper);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns null for an empty body. Each field is copied only when present, so a missing code
     * stays 0. Any parse exception is swallowed, and the wrapper is returned with whatever was set
     * before it. data is filled only when code is 1 and a data object is present; otherwise it
     * stays null.
     */
    private SMSWraper parseResponse(String json) {

        if (TextUtils.isEmpty(json))
            return null;

        SMSWraper wrapper = new SMSWraper();
        JSONObject jsonObject = null;
        try {
            jsonObject = NBSJSONObjectInstrumentation.init(json);
            if (jsonObject.has("code")) {
                wrapper.code = jsonObject.optInt("code");
            }
            if (jsonObject.has("message")) {
                wrapper.message = jsonObject.optString("message");
            }
            if (jsonObject.has("msgcode")) {
                wrapper.msgcode = jsonObject.optString("msgcode");
            }

            wrapper.data = null;
            if (wrapper.code == 1 && jsonObject.has("data")) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    wrapper.data = new SMSReqResult();
                    wrapper.data.authcode = data.optString("authcode");
                    wrapper.data.ccl = data.optString("ccl");
                }
            }
        } catch (Exception e) {
            //NOP
        }


        return wrapper;
    }

    public class SMSReqResult implements Serializable{

        public String authcode;
        public String ccl;

        SMSReqResult() {
        }
    }

    /**
     * The constants are msgcode values; each check method compares msgcode with one of them, and a
     * null msgcode matches none.
     */
    public class SMSWraper implements Serializable{

        public static final String Error_Over_limit = "9011";
        public static final String Error_Send_TooMuch = "9005";
        public static final String Error_UNKOWN = "-1004";
        public static final String Error_PRARMS_ERR = "-1005";
        public static final String ERROR_NEED_VERIFICATION_CODE = "5013";
        public static final String Error_Valide_Fail = "4009";
        public int code;
        public SMSReqResult data;
        public String msgcode;
        public String message;

        SMSWraper() {
        }

        public boolean isValideFail() {
            return TextUtils.equals(Error_Valide_Fail, msgcode);
        }

        public boolean isSendTooMuch() {
            return TextUtils.equals(Error_Send_TooMuch, msgcode);
        }

        public boolean isSendOverLimit() {
            return TextUtils.equals(Error_Over_limit, msgcode);
        }

        public boolean needVerficationCode() {
            return TextUtils.equals(ERROR_NEED_VERIFICATION_CODE, msgcode);
        }
    }
}
