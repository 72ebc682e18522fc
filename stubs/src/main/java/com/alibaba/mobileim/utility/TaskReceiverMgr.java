// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: runs the IM kit's background tasks (such as the
// clean-up after a conversation is deleted). No IM service runs in this build, so there is none
// to run; a task with a callback answers through onError.
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class TaskReceiverMgr {

    private static final TaskReceiverMgr INSTANCE = new TaskReceiverMgr();

    public static TaskReceiverMgr getInstance() {
        return INSTANCE;
    }

    public void beginTask(int taskType, String conversationId, IWxCallback callback) {
        if (callback != null) {
            callback.onError(-1, "IM service not connected");
        }
    }
}
