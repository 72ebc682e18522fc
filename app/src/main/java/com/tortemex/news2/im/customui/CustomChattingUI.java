/*
 * Customizes the IM chat page: a fixed default avatar, a hidden emoji panel, no message menu,
 * bubble backgrounds chosen by sender and message type, and a custom title bar with a back button.
 * The title resolves a display name for single chats through three fallbacks before prefixing it.
 * The IM kit calls onInitFinished to supply the chat business service, which is kept in a field.
 * onStart reads an intent flag that isMyComputerConv later reports to other callers.
 */
package com.tortemex.news2.im.customui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;
import com.tortemex.news2.R;
import com.tortemex.news2.im.helper.LoginHelper;

import java.util.List;

import unnamed.ErrorToaster;

/**
 * 聊天窗口的定制
 */
public class CustomChattingUI extends IMChattingPageUI {
    /**
     * Set when the IM kit calls onInitFinished, and null before that.
     */
    private IMChattingBizService chattingBizService;

    /**
     * Re-read from the launching intent on every onStart and false when the extra is absent.
     */
    private boolean mIsMyComputerConv;

    public CustomChattingUI(Pointcut pointcut) {
        super(pointcut);
    }
    @Override
    public List<String> getMenuList(IYWContact iywcontact, YWMessage ywmessage) {
        return null;
    }

    @Override
    public void onItemClick(IYWContact iywcontact, YWMessage ywmessage, Bitmap bitmap,
                            String clickMenu) {
    }

    @Override
    public int getCustomTextColor(YWConversation conversation, boolean isLeftMessage, int originColor) {
        return super.getCustomTextColor(conversation, isLeftMessage, originColor);
    }

    /**
     * 是否需要显示头像下方的名字
     * @param conversation 当前会话
     * @param isLeftMessage 是否是左边消息
     */
    @Override
    public boolean needShowName(YWConversation conversation,
                                boolean isLeftMessage) {
        // Names appear only for right-hand messages in SHOP or Tribe conversations. For example, a
        // right-hand message in a Tribe chat returns true, while any left-hand message or any P2P
        // chat returns false.
        boolean ret = false;
        if (!isLeftMessage) {
            YWConversationType cvsType = conversation
                    .getConversationType();
            if (cvsType == YWConversationType.SHOP || cvsType == YWConversationType.Tribe) {
                ret = true;
            }
        }
        return ret;

    }

    /**
     * 是否需要在对齐聊天对话框显示已读或者未读
     */
    @Override
    public boolean needAlignReplyBar() {
        return true;
    }

    @Override
    public int getDefaultHeadImageResId() {
        return R.drawable.video_module_icon_login_default_header;
    }

    @Override
    public boolean needRoundChattingImage() {
        return false;
    }

    @Override
    public float getRoundRadiusDps() {
        return 12.6f;
    }

    @Override
    public int getRoundRectRadius() {
        return 10;
    }

    @Override
    public boolean needHideChattingReplyBar() {
        return false;
    }

    @Override
    public boolean needHideChattingReplyBar(YWConversation conversation) {
        return false;
    }

    @Override
    public boolean needHideFaceView() {
        return true;
    }

	@Override
    public boolean needHideVoiceView() {
        return false;
    }

    @Override
    public boolean onlySupportAudio() {
        return false;
    }

    @Override
    public void onCustomDrawRecordButton(Canvas canvas,RecordButton recordButton) {

    }

    @Override
    public int getCustomChattingReplyBarHeight() {
        return 0;
    }

    @Override
    public int getCustomChattingInputEditTextHeight() {
        return 0;
    }

    @Override
    public int getChattingBackgroundResId() {
        return 0;
    }

    @Override
    public int getMsgBackgroundResId(YWConversation conversation, YWMessage ywmessage,
                                     boolean isSelfMessage) {
        // Both sides first ask ErrorToaster.getCustomMessageType for the message type; type 0 gets
        // the token bubble and any other value the generic image bubble. Self messages use the
        // right-side drawables and received ones the left-side drawables, so the four resources
        // must stay paired in this way.
        if (isSelfMessage) {//消息来往分情况  左边是收到的消息  右边是自己发的消息  左边与右边背景 边框颜色不同  注意各种状态
            int messageType = ErrorToaster.getCustomMessageType(ywmessage);
            if (messageType == 0){
                return R.drawable.im_ifeng_token_send_bg;
            }else {
                return R.drawable.im_chatting_bg_image_right;
            }
        } else {
            int messageType = ErrorToaster.getCustomMessageType(ywmessage);
            if (messageType == 0){
                return R.drawable.im_ifeng_token_get_bg;
            }else {
                return R.drawable.im_chatting_bg_image_left;
            }
        }
    }

    @Override
    public int getFaceViewBgResId() {
        return 0;
    }

    @Override
    public int getExpandViewCheckedBgResId() {
        return 0;
    }

    @Override
    public int getExpandViewUnCheckedBgResId() {
        return 0;
    }

    @Override
    public int getSendButtonBgId() {
        return 0;
    }

    @Override
    public int getVoiceViewBgResId() {
        return 0;
    }

    @Override
    public int getKeyboardViewBgResId() {
        return 0;
    }

    @Override
    public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment fragment,
                                                                YWConversation conversation, List<YWInputViewPlugin> customInputViewPlugins) {
       // The plugin list is passed through unchanged, so the IM kit's default input plugins stay
       // as they are.
       return customInputViewPlugins;
    }

    @Override
    public void onInitFinished(IMChattingBizService bizService) {
        // Keeps the service the IM kit hands over once the page is ready.
        chattingBizService = bizService;
    }

    @Override
    public boolean onImagePreviewTitleButtonClick(Fragment fragment,
                                                  YWMessage msg) {
        return false;
    }

    @Override
    public String getImageSavePath(Fragment fragment, YWMessage msg) {
        return null;
    }

    @Override
    public void onSetAudioContentImage(ImageView imageView, int width, int height) {

    }

    /**
     * 获取会话标题栏，customTitleView不为空时，UI可使用该布局，若自定义，可忽略该布局
     */
    @Override
    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflate, YWConversation conversation) {
        // Inflating against a throwaway RelativeLayout with attachToRoot false lets the layout's
        // root params resolve without attaching the view anywhere.
        View customView = inflate.inflate(R.layout.im_custom_chatting_title, new RelativeLayout(context), false);
        TextView title = (TextView) customView.findViewById(R.id.title);
        // Stays null for anything but P2P chats. For P2P chats the name comes from the body's
        // contact, then from the contact service profile, then from the raw user id. For example,
        // an empty show name with a profile named "Ann" gives "Ann"; if both are empty, the user
        // id is used.
        String showName = null;
        if (conversation.getConversationType() == YWConversationType.P2P) {

            YWP2PConversationBody p2PConversationBody = (YWP2PConversationBody) conversation.getConversationBody();
            if (!TextUtils.isEmpty(p2PConversationBody.getContact().getShowName())) {
                showName = p2PConversationBody.getContact().getShowName();
            } else {
                IYWContact contact = LoginHelper.getInstance().getImKit().getContactService()
                        .getContactProfileInfo(p2PConversationBody.getContact().getUserId(),
                                p2PConversationBody.getContact().getAppKey());
                if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                    showName = contact.getShowName();
                }
            }
            if (TextUtils.isEmpty(showName)) {
                showName = p2PConversationBody.getContact().getUserId();
            }
        }
        // The resolved name is shown after a fixed Chinese prefix.
        title.setText("私信-" + showName);
        ImageView back = (ImageView) customView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply finishes the hosting activity; the fragment parameter is captured by
                // the anonymous listener.
                fragment.getActivity().finish();
            }
        });
        return customView;
    }

    @Override
    public void onStart(Fragment fragment, Intent intent, ChattingDetailPresenter presenter){
        super.onStart(fragment,intent,presenter);
        // super.onStart runs first, then the flag is refreshed from this start's intent, so a
        // reused page reflects the latest launch.
        mIsMyComputerConv = intent.getBooleanExtra("extraMyComputer", false);
    }

    /**
     * Reports the flag captured in the most recent onStart, and false before any onStart has run.
     */
    public boolean isMyComputerConv() {
        return mIsMyComputerConv;
    }
}
