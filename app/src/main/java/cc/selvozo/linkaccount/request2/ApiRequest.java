/*
 * Defines the shared shape of a server request: a path, a JSON body and the Preferences instance
 * used to build the URL, while subclasses decide readiness, execution and how responses and errors
 * are handled. toJson writes the body and path under two fixed keys; fromJson reads them back and
 * create picks the concrete subclass by a case-insensitive match of the path. markStart and
 * getElapsed time a request, and putAdvertisingInfo adds the advertising identifier and
 * limit-ad-tracking flag to the body unless skipped is set.
 */
package cc.selvozo.linkaccount.request2;

import android.content.Context;
import android.content.pm.PackageManager;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.common.Preferences;
import cc.selvozo.linkaccount.request.ConfigInfoRequest;
import cc.selvozo.linkaccount.request.DomainIpRequest;
import cc.selvozo.linkaccount.request.GalRequest;
import cc.selvozo.linkaccount.request.LcRequest;
import cc.selvozo.linkaccount.request.TokenRequest;
import cc.selvozo.linkaccount.request.VerifyConfigRequest;
import cc.selvozo.linkaccount.request.VerifyLogRequest;
import cc.selvozo.linkaccount.util.ReportKeys;
import cc.selvozo.linkaccount.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Base class for a request sent to the server. A request can be stored as JSON
 * and restored with {@link #fromJson(JSONObject, Context)}.</p>
 *
 */
public abstract class ApiRequest {

    //----------------------------------------------------------------------------------//
    //									INSTANCE VARIABLES								//
    //----------------------------------------------------------------------------------//
    private static final String REQ_POST_KEY = "REQ_POST";
    /**
     * Together with REQ_POST_KEY, names the two keys toJson writes and fromJson reads, so renaming
     * either stops older stored requests from being restored.
     */
    private static final String REQ_POST_PATH_KEY = "REQ_POST_PATH";
    protected boolean done = false;
    protected String path;
    public Preferences deviceInfo;
    private JSONObject body;
    /**
     * Zero means markStart has not run; getElapsed then reports 0 rather than the time since the
     * epoch.
     */
    long startTime = 0;
    /**
     * When true, putAdvertisingInfo leaves the body untouched.
     */
    boolean skipped = false;

    //----------------------------------------------------------------------------------//
    //											METHODS									//
    //----------------------------------------------------------------------------------//

    public ApiRequest(Context context, String path) {
        this.path = path;
        deviceInfo = Preferences.getInstance(context);
        body = new JSONObject();
    }

    /**
     * Restore constructor: keeps the given body object itself, which is null when fromJson found
     * no stored body.
     */
    protected ApiRequest(String path, JSONObject body, Context context) {
        this.path = path;
        this.body = body;
        this.deviceInfo = Preferences.getInstance(context);
    }

    public abstract boolean isReady();

    public abstract boolean canRun(final Context context);

    public abstract void execute();

    public abstract void onResponse(final ApiResponse response, final LinkAccount credentials);

    public abstract void onError(int errCode, String errMsg);

    protected boolean hasInternetPermission(Context context) {
        // The -1 default is not PERMISSION_GRANTED, so an exception thrown during the check counts
        // as no permission.
        int internetPerm = -1;
        try {
            internetPerm = context.checkCallingOrSelfPermission("android.permission.INTERNET");
        } catch (Exception ignored) {

        }
        return internetPerm == PackageManager.PERMISSION_GRANTED;
    }

    public boolean requiresSignature() {
        return false;
    }

    public void putAdvertisingInfo(final SystemInfo adInfo) {
        try {
            String advertisingId = adInfo.getAdvertisingId();
            boolean limitAdTracking = adInfo.isLimitAdTrackingEnabled();
            // The advertising ID is written only when present, but the tracking flag is written
            // even without it; the body is checked for null because setBody accepts null, and a
            // JSONException from the first put also skips the second.
            if (!skipped && advertisingId != null && getBody() != null)
                getBody().put(ReportKeys.DataKey.GoogleAdvertisingID.getValue(), advertisingId);
            if (!skipped && getBody() != null)
                getBody().put(ReportKeys.DataKey.LATVal.getValue(), limitAdTracking);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void putParam(String key, String value) {
        try {
            body.put(key, value);
        } catch (JSONException ignore) {
        }
    }

    public final String getPath() {
        return path;
    }

    // Domain-IP requests go to the server URL as is; all others go over https to the resolved IP.
    public String getUrl() {
        String url = path.contains(ReportKeys.UrlName.DOMAIN_IP.getValue()) ?
                deviceInfo.getServerUrl() : "https://" + deviceInfo.getIp();
        return url + path;
    }

    public JSONObject getBody() {
        return body;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    public boolean shouldRetry() {
        return false;
    }

    /**
     * getPayload, getData and getBody all return the same body object, so edits through any of
     * them show up in toJson.
     */
    public JSONObject getPayload() {
        return this.body;
    }

    public JSONObject getData() {
        return this.body;
    }


    public JSONObject toJson() {
        JSONObject stringify = new JSONObject();
        try {
            stringify.put(REQ_POST_KEY, body);
            stringify.put(REQ_POST_PATH_KEY, path);
        } catch (JSONException ignored) {
            return null;
        }
        return stringify;
    }

    public static ApiRequest fromJson(JSONObject obj, Context context) {
        JSONObject jsonData;
        try {
            // A missing or non-object REQ_POST gives a null body, which is still passed on to
            // create.
            jsonData = obj.has(REQ_POST_KEY) ? obj.getJSONObject(REQ_POST_KEY) : null;
        } catch (JSONException ignored) {
            jsonData = null;
        }

        String path = "";
        try {
            path = obj.has(REQ_POST_PATH_KEY) ? obj.getString(REQ_POST_PATH_KEY) : "";
        } catch (JSONException ignored) {
        }

        // An empty path yields null here, and an unrecognised path yields null from create, so
        // callers get null in both cases.
        if (path != null && path.length() > 0) {
            return create(path, jsonData, context);
        }
        return null;
    }

    private static ApiRequest create(String path, JSONObject body, Context context) {
        // Each branch maps one UrlName value to its subclass; only LcRequest takes the body before
        // the context.
        if (path.equalsIgnoreCase(ReportKeys.UrlName.CONFIG_INFO.getValue()))
            return new ConfigInfoRequest(context, body);
        else if (path.equalsIgnoreCase(ReportKeys.UrlName.DOMAIN_IP.getValue()))
            return new DomainIpRequest(context, body);
        else if (path.equalsIgnoreCase(ReportKeys.UrlName.LC.getValue()))
            return new LcRequest(body, context);
        else if (path.equalsIgnoreCase(ReportKeys.UrlName.GAL.getValue()))
            return new GalRequest(context, body);
        else if (path.equalsIgnoreCase(ReportKeys.UrlName.TOKEN.getValue()))
            return new TokenRequest(context, body);
        else if (path.equalsIgnoreCase(ReportKeys.UrlName.CONFIG_VERIFY.getValue()))
            return new VerifyConfigRequest(context, body);
        else if (path.equalsIgnoreCase(ReportKeys.UrlName.VERIFY.getValue()))
            return new VerifyLogRequest(context, body);
        else
            return null;
    }

    public void markStart() {
        this.startTime = System.currentTimeMillis();
    }

    public long getElapsed() {
        // Example: markStart at 1000 ms and a call at 1250 ms gives 250.
        return startTime > 0 ? System.currentTimeMillis() - startTime : 0L;
    }

    public boolean isDone() {
        return done;
    }
}
