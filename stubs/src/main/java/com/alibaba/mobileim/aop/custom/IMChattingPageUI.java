// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the hooks an app overrides to shape the chat screen
// (title, bubbles, reply bar, head images). No chat screen runs in this build; the defaults keep
// the kit's own look (0 or null: the kit's own resource).
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.List;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;

public class IMChattingPageUI {

    public IMChattingPageUI(Pointcut pointcut) {
    }

    public void onStart(Fragment fragment, Intent intent, ChattingDetailPresenter presenter) {
    }

    public void onInitFinished(IMChattingBizService bizService) {
    }

    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater,
                                   YWConversation conversation) {
        return null;
    }

    /** Items of a message's long-press menu; null for the kit's own. */
    public List<String> getMenuList(IYWContact contact, YWMessage message) {
        return null;
    }

    public void onItemClick(IYWContact contact, YWMessage message, Bitmap bitmap, String clickMenu) {
    }

    public int getCustomTextColor(YWConversation conversation, boolean isLeftMessage, int originColor) {
        return originColor;
    }

    public boolean needShowName(YWConversation conversation, boolean isLeftMessage) {
        return false;
    }

    public boolean needAlignReplyBar() {
        return false;
    }

    public int getDefaultHeadImageResId() {
        return 0;
    }

    public boolean needRoundChattingImage() {
        return true;
    }

    public float getRoundRadiusDps() {
        return 0;
    }

    public int getRoundRectRadius() {
        return 0;
    }

    public boolean needHideChattingReplyBar() {
        return false;
    }

    public boolean needHideChattingReplyBar(YWConversation conversation) {
        return needHideChattingReplyBar();
    }

    public boolean needHideFaceView() {
        return false;
    }

    public boolean needHideVoiceView() {
        return false;
    }

    public boolean onlySupportAudio() {
        return false;
    }

    public void onCustomDrawRecordButton(Canvas canvas, RecordButton recordButton) {
    }

    public int getCustomChattingReplyBarHeight() {
        return 0;
    }

    public int getCustomChattingInputEditTextHeight() {
        return 0;
    }

    public int getChattingBackgroundResId() {
        return 0;
    }

    public int getMsgBackgroundResId(YWConversation conversation, YWMessage message, boolean isSelfMessage) {
        return 0;
    }

    public int getFaceViewBgResId() {
        return 0;
    }

    public int getExpandViewCheckedBgResId() {
        return 0;
    }

    public int getExpandViewUnCheckedBgResId() {
        return 0;
    }

    public int getSendButtonBgId() {
        return 0;
    }

    public int getVoiceViewBgResId() {
        return 0;
    }

    public int getKeyboardViewBgResId() {
        return 0;
    }

    public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment fragment, YWConversation conversation,
                                                                List<YWInputViewPlugin> plugins) {
        return plugins;
    }

    /** true: the click on the image preview's title button is handled. */
    public boolean onImagePreviewTitleButtonClick(Fragment fragment, YWMessage message) {
        return false;
    }

    /** Where a previewed image is saved; null for the kit's own folder. */
    public String getImageSavePath(Fragment fragment, YWMessage message) {
        return null;
    }

    public void onSetAudioContentImage(ImageView imageView, int width, int height) {
    }
}
