// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the hooks an app overrides to handle what happens in
// the chat screen (clicks, reply-bar items, app-defined message views). No chat screen runs in
// this build; false or null lets the kit's own handling run.
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.List;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

public class IMChattingPageOperateion {

    public IMChattingPageOperateion(Pointcut pointcut) {
    }

    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        return false;
    }

    public boolean onNumberClick(Activity activity, String number, View view) {
        return false;
    }

    public boolean onMessageClick(Fragment fragment, YWMessage message) {
        return false;
    }

    public boolean onMessageLongClick(Fragment fragment, YWMessage message) {
        return false;
    }

    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return true;
    }

    public boolean showDefaultBarItems(YWConversation conversation) {
        return true;
    }

    public List<ReplyBarItem> getCustomReplyBarItemList(Fragment fragment, YWConversation conversation,
                                                        List<ReplyBarItem> items) {
        return items;
    }

    /** true: the result was handled; messages added to messageList are then sent. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> messageList) {
        return false;
    }

    public int getCustomViewTypeCount() {
        return 0;
    }

    /** The view type of an app-defined message; -1: none of the app's. */
    public int getCustomViewType(YWMessage message) {
        return -1;
    }

    /** The view of an app-defined message; null: the kit's own. */
    public View getCustomView(Fragment fragment, YWMessage message, View convertView, int viewType,
                              YWContactHeadLoadHelper headLoadHelper) {
        return null;
    }

    public String getCustomTimeString(Fragment fragment, YWConversation conversation, String time) {
        return time;
    }

    public String getSystemMessageContent(Fragment fragment, YWConversation conversation, String content) {
        return content;
    }

    /** 0: the kit places the message by its author (own on the right). */
    public int getMessageShowAtLeftOrRight(Fragment fragment, YWMessage message, YWConversation conversation,
                                           String text) {
        return 0;
    }
}
