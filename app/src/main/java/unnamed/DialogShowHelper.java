/*
 * Shows dialogs one at a time through a TaskQueue: each enqueued Runnable is expected to call
 * showDialog, and the next waiting Runnable starts only when onCurrentFinished runs. showDialog
 * ties that call to the dialog's dismiss listener and also makes it at once for a null dialog or a
 * failed show, so a missing or broken dialog does not stall the queue. pause, runNext and clear
 * pass straight through to the queue.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Dialog显示的辅助类
 */
public class DialogShowHelper {

    private TaskQueue taskQueue = new TaskQueue();

    /**
     * 添加弹窗直到轮到该dialog的时候再显示
     * 通过{@link #showDialog(Dialog, DialogCallback)}当对话框已关闭的时候
     * 必须要调用{@link #onCurrentFinished}方法来显示下一个Dialog
     */
    public void enqueue(Runnable dialog){
        if (dialog != null) {
            taskQueue.enqueue(dialog, false);
        }
    }

    /**
     * 结束当前的Dialog
     */
    public void onCurrentFinished(){
        if (taskQueue != null) {
            taskQueue.onTaskFinished();
        }
    }

    /**
     * 暂停弹窗的显示
     */
    public void pause(){
        taskQueue.pause();
    }

    /**
     * 开始显示下一个弹窗，如果之前不存在弹窗正在显示
     */
    public void runNext(){
        taskQueue.runNext();
    }

    /**
     * 清除等待显示Dialog
     */
    public void clear(){
        taskQueue.clear();
    }

    /**
     * 用于显示Dialog，关闭当前的Dialog后会自动显示下一个等待的
     *
     * @see #showDialog(Dialog, DialogCallback)
     */
    public void showDialog(Dialog dialog){
        showDialog(dialog, null);
    }

    /**
     * 用于显示Dialog，关闭当前的Dialog会自动显示下一个等待的
     *
     * @param callback 显示或者关闭的时候调用
     */
    public void showDialog(Dialog dialog, final DialogCallback callback){
        if(dialog == null){
            onCurrentFinished();
            return;
        }
        // Replaces any dismiss listener already set on the dialog, so callers should pass their
        // own work through the callback.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed(callback, dialog);
            }
        });
        boolean success = WindowUtil.showDialogSafely(dialog);
        if (success){
            if (callback != null) {
                callback.onShown();
            }
        } else {
            if (callback != null) {
                callback.onFailed();
            }
            // A dialog that failed to show is never dismissed, so the queue is advanced here
            // instead.
            onCurrentFinished();
        }
    }

    private void onDialogDismissed(DialogCallback callback, DialogInterface dialog) {
        if (callback != null) {
            callback.onDismissed();
        }
        onCurrentFinished();
    }
}
