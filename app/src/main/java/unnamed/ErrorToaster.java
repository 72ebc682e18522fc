package unnamed;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.common.IMPushNotificationHandler;
import com.tortemex.news2.im.customui.ChattingOperationCustom;
import com.tortemex.news2.im.helper.LoginHelper;

import org.json.JSONObject;

/**
 * Helpers of the chat pages: the app's own message kinds (a token card, the notice that a token
 * was claimed), the toast of a failed token request, and the notification of a conversation
 * that is opened.
 */
public class ErrorToaster {

    /**
     * 0 for a token card, 1 for the "token claimed" notice, -1 for any other message.
     */
    public static int getCustomMessageType(YWMessage message) {
        if (message == null || !(message.getMessageBody() instanceof YWCustomMessageBody)) {
            return -1;
        }
        try {
            JSONObject content = new JSONObject(message.getMessageBody().getContent());
            String type = content.optString("customizeMessageType");
            if (ChattingOperationCustom.IFENG_TOKEN.equals(type)) {
                return 0;
            }
            if ("PrivateImage".equals(type)) {
                return 1;
            }
        } catch (Exception e) {
            // content that is not JSON is no custom message of the app
        }
        return -1;
    }

    /**
     * Tells that a token request failed, with the server's code.
     */
    public static void showError(Context context, int code) {
        if (context != null) {
            Toast.makeText(context, "操作失败（" + code + "）", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opening a conversation with unread messages removes its notification.
     */
    public static void handleConversationClick(YWConversation conversation, Fragment fragment) {
        if (conversation != null && conversation.getUnreadCount() > 0) {
            IMPushNotificationHandler.getInstance(LoginHelper.getInstance().getImKit().getUserContext())
                    .cancelNotification();
        }
    }
}
