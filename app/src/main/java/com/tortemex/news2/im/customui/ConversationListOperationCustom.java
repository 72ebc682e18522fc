/*
 * Customizes what happens when a row of the IM conversation list is clicked or long-pressed. A
 * click resolves the peer's user id and stores it in ConversationListUICustom.mUserGuid, where the
 * recharge receiver reads it later to open that chat. A long-press shows a confirmation dialog.
 * Confirming sends a check request, and the answer decides the next step: the conversation is
 * deleted at once, or a second dialog asks to remove a relation on the server first. Both paths
 * end in deleteConversationUI, which clears notifications, deletes the conversation and begins a
 * task keyed by its id.
 */
package com.tortemex.news2.im.customui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.kit.common.IMPushNotificationHandler;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.utility.TaskReceiverMgr;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.im.helper.LoginHelper;
import com.tortemex.news2.im.model.ConversationDeleteAlertCheckBean;
import com.tortemex.news2.im.model.IMBaseBean;
import com.tortemex.news2.video_module.utils.UserUtils;
import unnamed.LoadListener;

import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.ErrorToaster;
import unnamed.LoadingDialogs;
import unnamed.ProgressDialogHelper;
import unnamed.UserAccountPrefs;
import unnamed.ApiUrls;
import unnamed.UrlUtil;

/**
 * 会话列表的item长按时弹出窗口
 */
public class ConversationListOperationCustom  extends IMConversationListOperation {

    /**
     * Compared with bean.data.alert from the check response: "1" sends deletion through
     * deletePayRelation's extra confirmation and server call, and any other value deletes at once.
     */
    private static String ALERT_DIALOG = "1";

    public ConversationListOperationCustom(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 获取会话默认头像
     */
    @Override
    public int getConversationDefaultHead(final Fragment fragment, YWConversation item) {
        // Every conversation gets the same local drawable as its fallback avatar, whatever the
        // item.
        return R.drawable.video_module_icon_login_default_header;
    }
    @Override
    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        ErrorToaster.handleConversationClick(conversation,fragment);
        // The body is cast to the single-chat type, so this handler expects only P2P conversations
        // in the list.
        YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
        IYWContact userProfile = conversationBody.getContact();
        String fullUserId = userProfile.getUserId();
        // Tries the cached profile first and falls back to the contact service's IM contact when
        // it is null; the fallback result is used without a null check, so it must yield a
        // contact.
        IYWContact contactProfileInfo = IMUtility.getContactProfileInfo(LoginHelper.getInstance().getImKit().getUserContext(), fullUserId, userProfile.getAppKey());
        if (contactProfileInfo == null) {
            contactProfileInfo = LoginHelper.getInstance().getImKit().getContactService().getWXIMContact(fullUserId);
        }
        String userGuid = contactProfileInfo.getUserId();
        // Static hand-off to ConversationListUICustom: the most recently clicked conversation is
        // the one a successful recharge broadcast opens.
        ConversationListUICustom.mUserGuid = userGuid;
        return true;
    }

    /**
     * 会话item长按
     * @param fragment
     * @param conversation
     * @return false表示不阻止默认的长按处理事件, true表示阻止IM默认的长按处理事件
     */
    @Override
    public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
        // Captured now because the fragment's context is needed later to build the second dialog
        // inside the response callback.
        final Context context = fragment.getContext();
        YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation
                .getConversationBody();
        IYWContact userProfile = conversationBody.getContact();
        String fullUserId = userProfile.getUserId();
        IYWContact contactProfileInfo = IMUtility.getContactProfileInfo(LoginHelper.getInstance().getImKit().getUserContext(), fullUserId, userProfile.getAppKey());
        if (contactProfileInfo == null) {
            contactProfileInfo = LoginHelper.getInstance().getImKit().getContactService().getWXIMContact(fullUserId);
        }
        final String fuserId = contactProfileInfo.getUserId();
        //触发网络请求 判断是否需要弹alert框
        final YWConversation finalConversation = conversation;
        // The check request runs only when the user confirms the first dialog; the negative action
        // is null, so cancelling sends nothing and deletes nothing.
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BeanRequest request = new BeanRequest(getCheckAlertUrl(fuserId), new LoadListener<ConversationDeleteAlertCheckBean>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, ConversationDeleteAlertCheckBean> request) {
                        if (request.getResult() == null){
                            request.setResult(null);
                        }
                    }
                    @Override
                    public void loadComplete(BeanRequest<?, ?, ConversationDeleteAlertCheckBean> request) {
                        // The response can arrive after the fragment has been detached; in that
                        // case nothing is deleted and no dialog is shown.
                        if (!fragment.isAdded()) {
                            return;
                        }
                        ConversationDeleteAlertCheckBean bean = request.getResult();
                        // Only a non-null bean with code 200 leads anywhere. Any other code, or a
                        // null result from a failed parse, leaves the conversation in place
                        // without feedback. bean.data is read without a null check.
                        if (bean != null && 200 == bean.code){
                            if (ALERT_DIALOG.equals(bean.data.alert)) {
                                deletePayRelation(context, fuserId, finalConversation);
                            }else {
                                deleteConversationUI(finalConversation);
                            }
                        }
                    }
                    @Override
                    public void loadFail(BeanRequest<?, ?, ConversationDeleteAlertCheckBean> request) {
                        if (!fragment.isAdded()) {
                            return;
                        }
                    }
                }, ConversationDeleteAlertCheckBean.class, new ApiUrls.GsonBeanParser<>(ConversationDeleteAlertCheckBean.class), 257, false);
                IfengNewsApp.getBeanLoader().startLoading(request);
            }
        };
        // Shows the first confirmation. Returning true keeps the IM kit's own long-press handling
        // from also running.
        LoadingDialogs.showDialog(fragment.getContext(), yesListener, null);
        return true;
    }

    /**
     * Appends guid (current user), delguid (peer) and the stored token directly after the
     * configured base, so the base must already end where a query parameter can begin. For
     * example, with user A, peer B and token T the query reads "guid=A&delguid=B&token=T" before
     * UrlUtil.buildUrl processes it.
     */
    private String getCheckAlertUrl(String deleteGuid) {
        StringBuilder sb = new StringBuilder(AppConfig.CHECK_ALERT_URL);
        sb.append("guid=").append(UserUtils.getUserId()).append("&delguid=").append(deleteGuid).append("&token=").append(UserAccountPrefs.getInstance().getString("token"));
        return UrlUtil.buildUrl(sb.toString());
    }

    /**
     * Local removal shared by both delete paths. The pending push notification is cancelled only
     * when the conversation still has unread messages, so deleting a fully read chat leaves
     * notifications alone.
     */
    private void deleteConversationUI(YWConversation finalConversation) {
        YWConversation conversation = finalConversation;
        if (conversation != null && conversation.getUnreadCount() > 0) {
            IMPushNotificationHandler
                    .getInstance(LoginHelper.getInstance().getImKit().getUserContext()).cancelNotification();
        }
        LoginHelper.getInstance().getImKit().getConversationService().deleteConversation(conversation);
        // The task is begun only for a non-null conversation, using its id as the key.
        if (conversation != null) {
            TaskReceiverMgr
                    .getInstance()
                    .beginTask(5,
                            conversation.getConversationId(), null);
        }

    }
    /**
     * Builds the relation-removal URL the same way as getCheckAlertUrl but from
     * DELETE_RELATION_URL. It is assembled once when the dialog is prepared and passed through
     * UrlUtil.buildUrl only when OK is pressed. The dialog text comes from a string resource, and
     * the negative action does nothing.
     */
    private void deletePayRelation(final Context context, final String fuserId, final YWConversation conversation) {
        String content = IfengNewsApp.getInstance().getString(R.string.delete_conversation_alert_content);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        StringBuilder sb = new StringBuilder(AppConfig.DELETE_RELATION_URL);
        sb.append("guid=").append(UserUtils.getUserId()).append("&delguid=").append(fuserId).append("&token=").append(UserAccountPrefs.getInstance().getString("token"));
        final String url = sb.toString();
        DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BeanRequest request = new BeanRequest(UrlUtil.buildUrl(url), new LoadListener<IMBaseBean>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, IMBaseBean> request) {
                        if (request.getResult() == null) {
                            request.setResult(null);
                        }
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, IMBaseBean> request) {
                        // Dismisses the shared progress dialog on success and on failure alike, so
                        // its state never depends on the server's answer.
                        ProgressDialogHelper.getInstance().dismiss();
                        IMBaseBean bean = request.getResult();
                        // The conversation is removed locally only after the server confirms with
                        // code 200; otherwise both the relation and the conversation stay.
                        if (bean != null && 200 == bean.code){
                            deleteConversationUI(conversation);
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, IMBaseBean> request) {
                        ProgressDialogHelper.getInstance().dismiss();
                    }
                }, IMBaseBean.class, new ApiUrls.GsonBeanParser<>(IMBaseBean.class), 257, false);
                IfengNewsApp.getBeanLoader().startLoading(request);
            }
        };
        LoadingDialogs.showDialog(context, content, onOkClickListener, null);
    }
}
