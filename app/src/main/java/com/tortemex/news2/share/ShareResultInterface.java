/*
 * Callback contract for share outcomes: success carries ShareData, alongside failure, cancel,
 * uninstall-failure and bind or unbind results that receive a Context.
 */
package com.tortemex.news2.share;

import android.content.Context;

import unnamed.ShareData;

public interface ShareResultInterface {
	public void shareSuccess(ShareData shareData);
	public void shareFailure();
	public void shareCancel();
	public void uninstallFailure();
	// 绑定成功
	public void bindSuccess(Context context);
	// 绑定失败
	public void bindFailure(Context context);
	// 解绑成功
	public void unbindSuccess(Context context);
	// 解绑失败
	public void unbindFailure(Context context);
}
