/*
 * Broadcast receiver that carries out share, bind or unbind for the activity given at
 * construction. The target, handler and action come from ShareManager's current parameters, not
 * from the intent. The intent supplies only the finish flag.
 */
package com.tortemex.share.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ShareHandler;
import unnamed.ShareManager;
import unnamed.ShareParams;
import unnamed.ShareTarget;

public class ShareReceiver extends BroadcastReceiver {
	public ShareParams shareParams;
	public ShareHandler shareHandler;
	/**
	 * Passed to every authorization check and to the bind and unbind calls.
	 */
	public Activity activity;
	private ShareTarget shareTarget;
	private boolean finishFlag;

	public ShareReceiver(Activity activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		this.shareParams = ShareManager.getShareParams();
		shareTarget = shareParams.shareTarget;
		shareHandler = shareParams.shareTarget.handler;
		finishFlag = intent.getBooleanExtra("isFinish", true); // 是否分享后就finish
		// Any action other than share, bind or unbind falls through every branch, and the
		// broadcast does nothing.
		String action = shareParams.shareTarget.action;
		// A "share" action tries to share; "bind" and "unbind" are handled by their own branches.
		if ("share".equals(action)) {
			if (shareHandler.isAuthorized(activity)) {
				// The boolean result of share picks the callback; both callbacks get the same
				// finish flag, which is true when the intent carries no isFinish extra.
				if (!shareHandler.share(shareParams, finishFlag)) {
					// 消息未发送
					shareHandler.onShareFailure(finishFlag);
				} else {
					shareHandler.onShareSuccess(finishFlag);
				}
			} else {
				// 未绑定，或未登陆
				shareHandler.bind(activity, shareTarget);
			}
		} else if ("bind".equals(action)) {
			// 绑定
			if (!shareHandler.isAuthorized(activity))
				shareHandler.bind(activity, shareTarget);
		} else if ("unbind".equals(action)
				&& shareHandler.isAuthorized(activity)) {
			// 解绑
			shareHandler.unbind(activity);
		}
	}
}
