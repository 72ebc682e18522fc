/*
 * Shows a bottom dialog where the signed-in user types a new nickname and submits it to the
 * nickname update service. On success the nickname is stored locally and a second request syncs
 * the nickname and avatar. createDialog copies token, nickname, uid and thumbnail from
 * UserAccountPrefs into fields, and the finish button uses those fields, so they reflect the prefs
 * at the moment the dialog was built. Results reach the caller through
 * UploadNickCallbackInterface, which must be set before a server reply arrives because the reply
 * handlers call it without a null check.
 */
package com.tortemex.news2.homepage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.util.FormSubmissionCallbackInterface;
import unnamed.LoadListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.IfengLogger;
import unnamed.UserAccountPrefs;
import unnamed.RequestManager;
import unnamed.ToastHelper;
import unnamed.UrlUtil;

public class UploadNickNameAlert {

	/**
	 * These view fields are null until createDialog runs; each dialog built rebinds them.
	 */
	EditText nickEditText;

	ImageView clearButton;

	TextView finishButton;

	private Context context;

	private UploadNickCallbackInterface callback;

	private String token;

	private String nickname;

	private String guid;

	private String thumbnailUrl;

	public UploadNickNameAlert() {
	}

	/**
	 * This context is used for prefs, toasts and requests, while the context passed to show or
	 * createDialog builds the dialog.
	 */
	public UploadNickNameAlert(Context context) {
		this.context = context;
	}

	public void show(Context context, boolean isSocial) {
		Dialog dialog = createDialog(context, null, isSocial);
		dialog.show();
	}

	public void setCallback(UploadNickCallbackInterface uploadCallback) {
		this.callback = uploadCallback;
	}

	public Dialog createDialog(Context context, DialogInterface.OnCancelListener cancel,
			boolean isSocial) {
		final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);

		// Reads the prefs before the finish listener can use token, guid and thumbnailUrl.
		loadUserInfo();

		dialog.setCanceledOnTouchOutside(true);
		if (cancel != null) {
			dialog.setOnCancelListener(cancel);
		}
		final Window window = dialog.getWindow();

		// 整个窗口
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.user_change_nickname_dialog);

		nickEditText = (EditText) window.findViewById(R.id.edit_nickname);

		clearButton = (ImageView) window.findViewById(R.id.clear_action);
		finishButton = (TextView) window.findViewById(R.id.btn_finish);

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nickEditText.setText("");
			}
		});
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes right after the request starts; the outcome arrives later
				// through toasts and the callback.
				updateNickName(token);
				dialog.dismiss();
			}
		});

		return dialog;
	}

	

	/**
	 * 获取登录用户信息
	 */
	private void loadUserInfo(){
		token = UserAccountPrefs.getInstanceFor(context).getString("token");
		nickname = UserAccountPrefs.getInstanceFor(context).getString("nickname");
		guid =  UserAccountPrefs.getInstanceFor(context).getString("uid");
		thumbnailUrl =  UserAccountPrefs.getInstanceFor(context).getString("thumbnails");
		if(IfengLogger.isEnabled){
			IfengLogger.logDebug(context, "getDatas:mNickName="+nickname+" mGuid"+guid );
		}
	}

	// 更新昵称
	private void updateNickName(final String token) {
		// With an empty token nothing is sent and no toast or callback fires.
		if (!TextUtils.isEmpty(token)) {
			final String newNickName = nickEditText.getText().toString();
			// An empty nickname shows a warning toast, and no request is sent.
			if (TextUtils.isEmpty(newNickName)) {
				
				ToastHelper.getInstance(context).showIconText(R.drawable.prompt_warn,
						"昵称不可以为空！");
				
			} else {
				if (IfengLogger.isEnabled) {
					IfengLogger.logDebug(context, "updateNickName" + token);
				}
				try {
					// The nickname is UTF-8 form-encoded before substitution, so "a b" becomes
					// "a+b" in the URL.
					RequestManager.getInstance(context).request(
							0,
							String.format(AppConfig.UPDATE_NICKNAME_URL,
									token,
									URLEncoder.encode(newNickName, "UTF-8")),
							new FormSubmissionCallbackInterface() {
								// The Object variants do nothing here.
								@Override
								public void onFail(Object msg) {

								}

								@Override
								public void onFail(String msg) {
									// Reports failure and shows the server's message.
									callback.upLoadNickfail();
									ToastHelper.getInstance(context).showIconText(
											R.drawable.prompt_warn, msg);
								}

								@Override
								public void onPreExecute() {

								}

								@Override
								public void onSuccess(String msg) {
									// The new nickname and the is_edit flag are saved before the
									// sync request is sent.
									UserAccountPrefs.getInstanceFor(context).putString(
											"nickname",
											newNickName);
									UserAccountPrefs.getInstanceFor(context).putBoolean(
											"is_edit", true);
									// The sync request uses the guid and thumbnail read in
									// loadUserInfo; the nickname is encoded when the URL is
									// built.
									sendNickNameRequest(guid, newNickName,thumbnailUrl, token);
									ToastHelper.getInstance(context).showIconText(
											R.drawable.prompt_warn, msg);
									callback.upLoadNicksuccessful();
									if (IfengLogger.isEnabled) {
										IfengLogger.logDebug(context,
												"updateNickName#onSuccess:mNickName="
														+ newNickName
														+ " mGuid="
														+ guid);
									}
								}

								@Override
								public void onSuccess(Object t) {

								}
							}, UserAccountCallbackUnit.class);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * 发送同步用户昵称和头像的请求
	 * @param uid 用户id
	 * @param nickName 用户昵称
	 * @param icon 用户头像地址
	 * @param token 用户Token
	 */
	private void sendNickNameRequest(String uid,String nickName,String icon,String token){
		 //获取需要请求的url
		String nickNameUrl = buildNickNameUrl(uid,nickName,icon,token);

		// Caching is turned off for this request, and its listener has empty bodies, so the sync
		// outcome is not acted on.
		IfengNewsApp.getBeanLoader().startLoading(new BeanRequest<>(
				nickNameUrl,
				new LoadListener<String>() {

					@Override
					public void postExecut(
							BeanRequest<?, ?, String> beanRequest) {
					}

					@Override
					public void loadFail(BeanRequest<?, ?, String> beanRequest) {
						
					}

					@Override
					public void loadComplete(
							BeanRequest<?, ?, String> beanRequest) {
						
					}
					
				},
				String.class,
				257)
		.setShouldCache(false));
	}
	
	/**
	 * 返回同步用户信息请求的url
	 * @param uid 用户id
	 * @param nickName 用户昵称
	 * @param icon 用户头像地址
	 * @param token 用户token
	 * @return 请求的url
	 */
	private String buildNickNameUrl(String uid,String nickName,String icon,String token){
		// If encoding throws, the raw nickname is used.
		String encodedNickName = nickName;
		try {
			encodedNickName = URLEncoder.encode(nickName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Placeholder order is uid, nickname, icon, token; only the nickname is encoded here.
		String nicknameRequestUrl = String.format(AppConfig.NICKNAME_SIGN_URL,uid,encodedNickName,icon,token);
		nicknameRequestUrl = UrlUtil.build(nicknameRequestUrl);
		return nicknameRequestUrl;
	}


	/**
	 * This class calls only upLoadNicksuccessful and upLoadNickfail.
	 */
	public interface UploadNickCallbackInterface {

		public void upLoadingNick(); //提交中

		public void upLoadNicksuccessful();// 提交成功

		public void upLoadNickfail(); // 提交失败
	}

}
