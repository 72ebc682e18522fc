/*
 * Obtains and checks an application key over HTTP POST, sending machineInfo as the only parameter.
 * getAppUnikey requests a new key. On a response whose code is "1", it stores data.unikey both in
 * this object and in preferences under "app_unikey". A failed load or empty body triggers a retry
 * through repeatRequestUnikey. checkAppUnikey posts to the check URL formatted with the current
 * key and saves any key returned with code "1" to the same preference. The Builder turns null
 * inputs into "".
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.PreferenceUtil;

public class CheckUnikeySource {
    /**
     * Retries allowed per instance; the counter is never reset, so one instance sends at most four
     * requests (the first plus three retries).
     */
    public static final int REQUEST_UNIKEY_COUNT = 3;
    private int mRequestUnikeyCount = 0;
    private String unikey;
    private String machineInfo;

    public CheckUnikeySource(Builder builder) {
        unikey = builder.getUnikey();
        machineInfo = builder.getMachineInfo();
    }

    public void getAppUnikey() {
        // The Builder maps null to "", so both null and empty machineInfo skip the request.
        if (TextUtils.isEmpty(machineInfo)) {
            return;
        }
        BeanRequest<?, ?, String> request = new BeanRequest<Object, Object, String>(AppConfig.GET_UNIKEY_URL, new LoadListener<String>() {

            @Override
            public void postExecut(BeanRequest<?, ?, String> request) {
            }

            @Override
            public void loadFail(BeanRequest<?, ?, String> request) {
                // A transport failure retries; a response with a code other than "1" does not.
                repeatRequestUnikey();
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, String> request) {
                String mUniKey = request.getResult();
                try {
                    if (TextUtils.isEmpty(mUniKey)) {
                        repeatRequestUnikey();
                    } else {
                        JSONObject json = NBSJSONObjectInstrumentation.init(mUniKey);
                        // A missing "code" or "data" field throws JSONException, which is only
                        // printed, with no retry.
                        String code = json.getString("code");
                        if ("1".equals(code)) {
                            JSONObject data = json.getJSONObject("data");
                            unikey = data.getString("unikey");
                            PreferenceUtil.putString(IfengNewsApp.getInstance(), "app_unikey", unikey);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, String.class, ApiUrls.rawStringParser(), 257, false);
        request.setParams(getUnikeyMap());
        request.setPost(true);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    private Map<String, String> getUnikeyMap() {
        Map<String, String> params = new HashMap<>();
        params.put("machineInfo", machineInfo);
        return params;
    }

    private void repeatRequestUnikey() {
        // Count trace: failures at counts 0, 1 and 2 each start a request and raise the count; at
        // 3 the call does nothing.
        if (mRequestUnikeyCount < REQUEST_UNIKEY_COUNT) {
            getAppUnikey();
            mRequestUnikeyCount++;
        }
    }

    public void checkAppUnikey() {
        // Needs a key from the Builder; an empty one skips the check.
        if (TextUtils.isEmpty(unikey)) {
            return;
        }
        // The key goes into the URL through String.format, and machineInfo is still sent as a POST
        // parameter even though this method does not require it.
        BeanRequest<?, ?, String> request = new BeanRequest<Object, Object, String>(String.format(AppConfig.CHECK_UNIKEY_URL, unikey), new LoadListener<String>() {

            @Override
            public void postExecut(BeanRequest<?, ?, String> request) {
            }

            @Override
            public void loadFail(BeanRequest<?, ?, String> request) {
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, String> request) {
                String mUniKey = request.getResult();
                try {
                    if (!TextUtils.isEmpty(mUniKey)) {
                        JSONObject json = NBSJSONObjectInstrumentation.init(mUniKey);
                        String code = json.getString("code");
                        if ("1".equals(code)) {
                            JSONObject data = json.getJSONObject("data");
                            String unikey = data.getString("unikey");
                            // Only the preference is updated; this local shadows the field, so the
                            // instance keeps the key it was built with.
                            PreferenceUtil.putString(IfengNewsApp.getInstance(), "app_unikey", unikey);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, String.class, ApiUrls.rawStringParser(), 257, false);
        request.setParams(getUnikeyMap());
        request.setPost(true);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    public static class Builder {
        private String unikey;
        private String machineInfo;

        /**
         * Both getters return "" for an unset value, so the constructor never stores null.
         */
        public String getMachineInfo() {
            return machineInfo == null ? "" : machineInfo;
        }

        public Builder addUnikey(String unikey) {
            this.unikey = unikey;
            return this;
        }

        public Builder addMachineInfo(String machineInfo) {
            this.machineInfo = machineInfo;
            return this;
        }

        public String getUnikey() {
            return unikey == null ? "" : unikey;
        }

        public CheckUnikeySource build() {
            return new CheckUnikeySource(this);
        }
    }
}
