/*
 * Handles callbacks from the push SDK's intent service. Each creation and each start command sends
 * a keep-alive broadcast scoped to this package. A new client ID is saved as the push token, and
 * each incoming message is acknowledged through a feedback call and then logged. Command results
 * for the set-tag and feedback actions are unpacked and logged. Apart from the token save and the
 * feedback call, the callbacks only write logs.
 */
package com.tortemex.news2.getui;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import unnamed.IfengLogger;
import unnamed.PushTokenUploader;

public class GetuiIntentService extends GTIntentService {

    @Override
    public void onCreate() {
        super.onCreate();
        sendKeepAliveBroadcast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The broadcast is sent on every start request, before the SDK's own handling runs.
        sendKeepAliveBroadcast();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        IfengLogger.d("GTIntentService", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        IfengLogger.d("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        IfengLogger.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid +
                "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        if (payload != null) {
            IfengLogger.d("GTIntentService", "payload:" + new String(payload));
        }
        IfengLogger.d("GTIntentService", "----------------------------------------------------------------------------------------------");

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        IfengLogger.i("GTIntentService", "onReceiveClientId -> clientid = " + clientid);
        // The client ID is stored as a push token tagged with the "getui" source.
        new PushTokenUploader("getui").savePushToken(context, clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        IfengLogger.d("GTIntentService", "onReceiveOnlineState -> "
                + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        IfengLogger.d("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);

        // Only the two action codes below are cast to their message subtypes; any other action is
        // logged only by the line above.
        int action = cmdMessage.getAction();

        if (action == 10009) {
            this.handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            this.handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * Maps the SDK result code to a readable message, where 0 means success. Codes not listed keep
     * the default unknown-error text. A code that is not an integer makes Integer.valueOf throw
     * NumberFormatException, as the signature declares.
     */
    private void handleSetTagResult(SetTagCmdMessage setTagCmdMessage) throws NumberFormatException {
        String sn = setTagCmdMessage.getSn();
        String code = setTagCmdMessage.getCode();

        String text = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        IfengLogger.d("GTIntentService", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        IfengLogger.d("GTIntentService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * setPackage limits delivery to receivers in this app's package, and the "from" extra marks
     * the push channel that sent the broadcast.
     */
    private void sendKeepAliveBroadcast() {
        Intent intent = new Intent("com.tortemex.ipush.intent.NOTIFICATION_KEEPALIVE");
        intent.setPackage(getApplicationContext().getPackageName());
        intent.putExtra("from", "getui");
        sendBroadcast(intent);
    }
}
