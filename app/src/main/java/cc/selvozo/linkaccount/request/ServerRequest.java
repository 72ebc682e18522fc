package cc.selvozo.linkaccount.request;

import android.content.Context;

import cc.selvozo.linkaccount.common.ErrorCodes;
import cc.selvozo.linkaccount.request2.ApiRequest;
import cc.selvozo.linkaccount.util.LogUtils;

import org.json.JSONObject;

/**
 * A request to the SDK's server: it needs the internet permission to run, starts its clock when it
 * is sent, and an error is logged with its code.
 */
public abstract class ServerRequest extends ApiRequest {

    protected ServerRequest(String path, JSONObject body, Context context) {
        super(path, body, context);
    }

    @Override
    public boolean canRun(Context context) {
        if (!hasInternetPermission(context)) {
            onError(ErrorCodes.ERR_NETWORK_PERMISSION, "");
            return true;
        }
        return false;
    }

    @Override
    public void execute() {
        markStart();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        LogUtils.logWithCode(errCode, errMsg, null);
    }
}
