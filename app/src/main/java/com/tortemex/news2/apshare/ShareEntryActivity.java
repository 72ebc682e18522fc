/*
 * Receives share results from the Alipay share SDK and reports them to the user. Each incoming
 * intent, at creation or through onNewIntent, goes to the SDK API with this activity as its
 * handler. onResp maps the result code to a message and tells the registered share listener on
 * success. It then shows a toast and closes the screen, while onReq ignores requests.
 */
package com.tortemex.news2.apshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.tortemex.news2.R;

import unnamed.LoginSessionManager;

public class ShareEntryActivity extends Activity implements IAPAPIEventHandler {

	private IAPApi api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = APAPIFactory.createZFBApi(getApplicationContext(),
				"YOUR_ALIPAY_APP_ID", false);

		if (getIntent() != null) {
			api.handleIntent(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent.
		setIntent(intent);

		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int stringId = 0;
		// Every branch replaces the initial 0, so the toast always gets a real string resource.
		switch (resp.errCode) {
		case 0: // 分享成功
			stringId = R.string.zfb_errcode_success;
			LoginSessionManager loginSessionManager = LoginSessionManager.getInstance();
			// The listener is optional, and success is still shown when none is registered.
			if (loginSessionManager.getShareListener() != null) {
				// 账号userid
				String userid = loginSessionManager.getUserId();
				loginSessionManager.getShareListener().onShareSuccess(userid);
			}
			break;
		case -3: // 发送失败
			stringId = R.string.zfb_errcode_send_fail;
			break;
		case -4: // 拒绝授权
			stringId = R.string.zfb_errcode_deny;
			break;
		case -2: // 用户取消
			stringId = R.string.zfb_errcode_cancel;
			break;
		default:
			stringId = R.string.zfb_errcode_unknown;
			break;

		}

		Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
		// Finishing after each response keeps this screen from staying open once the result is
		// shown.
		finish();
	}
}
