// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the hooks an app overrides to shape the conversation
// list screen and follow its lifecycle. No such screen runs in this build; the defaults keep the
// kit's own look.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMConversationListUI {

    public IMConversationListUI(Pointcut pointcut) {
    }

    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
    }

    public void onResume(Fragment fragment) {
    }

    public void onDestroy(Fragment fragment) {
    }

    public void setCustomTitleProgressBar(Fragment fragment, View customTitleView, boolean isShow) {
    }

    public boolean needHideTitleView(Fragment fragment) {
        return false;
    }

    public boolean needHideNullNetWarn(Fragment fragment) {
        return false;
    }

    public boolean isNeedRoundRectHead() {
        return false;
    }

    public boolean getPullToRefreshEnabled() {
        return true;
    }

    public boolean enableSearchConversations(Fragment fragment) {
        return true;
    }

    /** 0: the kit's own group head image. */
    public int getTribeConversationHead(Fragment fragment, YWConversation conversation) {
        return 0;
    }

    /** Background colour of conversations pinned on top, as "#rrggbb"; null for the kit's own. */
    public String getCustomTopConversationColor() {
        return null;
    }

    /** The view shown when there are no conversations; null for the kit's own. */
    public View getCustomEmptyViewInConversationUI(Context context) {
        return null;
    }
}
