/*
 * Awards and checks user points against a remote credit service, updates profile fields, checks
 * the login token, and shows two small UI pieces. The once-only wrappers (addCreditOnceByUrl,
 * addCreditOnce, addLoginCredit) read local preference flags, call addCredit, and set those flags
 * from the callback it fires. addCredit adds the session fields from the account preferences,
 * posts the request, and maps response codes 200, 201 and 202 to the callback's onSuccess,
 * onCredited and onFailure. The profile updates and the token check go through BeanRequest and
 * report to a ResultCallback. The only shared state is the preference keys and the stored account
 * fields.
 */
package com.tortemex.news2.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.CheckTokenBean;
import com.tortemex.news2.bean.CheckTokenDataBean;
import com.tortemex.news2.bean.UploadUserInfoBean;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.usercenter.utils.UserSecureParam;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.UserSessionRefresher;
import unnamed.TimeUtils;
import unnamed.HttpRequest;
import unnamed.UrlUtil;
import unnamed.PreferenceUtil;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.ShuMeiSdkController;
import unnamed.UserUpgradeDialog;
import unnamed.BeanRequest;
import unnamed.BeanRequestCallback;
import unnamed.AppLog;
import unnamed.DeviceUtil2;

/**
 * 积分系统，加减积分
 */
public class UserCreditManager {
	private static boolean sEnabled = false;

	/**
	 * Each constant pairs the path segment sent to the credit service with the label shown in the
	 * points prompt; addByUserInfo sends "setPersonalInfo", not its own name.
	 */
	public enum CreditType {
        addbyLogin("addbyLogin","登录成功"),addbyshareurl("addbyshareurl","分享成功"),addByViewSubscribeNews("addByViewSubscribeNews","阅读订阅文章"),addByComment("addByComment","评论成功"),addByUserInfo("setPersonalInfo","完善用户资料"),addByOpenAD("addByOpenAD","欣赏广告"),addBySignIn("addBySignIn","登录"),addBySnapshot("addBySnapshot","截屏分享"),addByOpenVedio("addByOpenVedio","观看视频"),addBySlideDown("addBySlideDown","下拉一下"),addByVedioComment("addByVedioComment","视频评论");
		private String mParam;
		private String mDescription;
		CreditType(String param, String description) {
			mParam = param;
			mDescription = description;
		}

		public String getParam() {
			return mParam;
		}

		public String getDescription() {
			return mDescription;
		}
	}

	/**
	 * Posts one credit request; if the user is not logged in it returns at once and the callback
	 * is never called. type must not be null, because its param is read to build the URL. The
	 * caller's params map is changed in place.
	 */
	public static void addCredit(final Context context, final HttpRequest.RequestCallback<UserCreditMessage> callback, Map<String, String> params, final CreditType type) {
		if (AppLog.DEBUG) {	
			AppLog.d("UserCreditManager", "sendUserCredit type:" + (type != null ? type.toString(): ""));
		}
		if (!UserAccountPrefs.getInstanceFor(context).isLoggedIn()) {
			return;
		}

		if (params == null) {
			params = new HashMap<String, String>();
		}

		// These values come from the account preferences of the application instance, not the
		// passed context, and they replace any same-named keys the caller supplied.
		params.put("guid", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid"));
		params.put("token", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token"));
		params.put("lev", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("userlevel"));
		params.put("deviceid", DeviceUtil2.getDeviceId(context));

		String api;
		// The user-info type uses the api_user_info path and skips the extra device ids and the
		// secure parameters that every other type gets.
		if (type == CreditType.addByUserInfo) {
			api = String.format(AppConfig.userCreditUrlFormat, "api_user_info", type.getParam());
		} else {
			api =  String.format(AppConfig.userCreditUrlFormat, "api_user_credit", type.getParam());

			if (!TextUtils.isEmpty(AppConfig.digitalUnionId)) {
				params.put("digital_union_id",AppConfig.digitalUnionId);
			}

			if (ShuMeiSdkController.isEnabled()) {
				String dataToken = ShuMeiSdkController.getDeviceId();
				if (!TextUtils.isEmpty(dataToken)) {
					params.put("nextdata", dataToken);
				}
			}
			// If addSecureParams throws, params keeps the map without them, and the check below
			// decides whether the request goes out.
			try {
				params = UserSecureParam.addSecureParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A map that fails this check is dropped: no request is sent and no callback method
			// runs.
			if (!UserSecureParam.isSecureParams(params)) {
				return;
			}
		}

		if (AppLog.DEBUG) {	
			AppLog.d("UserCreditManager", "sendUserCredit send type:" + (type != null ? type.toString(): ""));
		}
		new HttpRequest.PostRequest<UserCreditMessage>(params, ApiUrls.userCreditParser(),
				new HttpRequest.ResponseListener<UserCreditMessage>() {
					@Override
					public void onSuccess(UserCreditMessage response) {
						AppLog.d("UserCreditManager", "sendUserCredit onSuccess code= " + response.getCode() + " data=" + response.getData());
						// A 200 with null data matches none of the branches that call back, so the
						// callback hears nothing.
						if (response.getCode() == 200 && response.getData() != null) {
							UserSessionRefresher.refreshUserInfo();
							// A point value of exactly 10 always shows the first-login prompt,
							// whatever the type. For example, a comment credit that returns 10
							// shows that prompt and not the comment label. Zero points show
							// nothing. Login and sign-in types show no prompt for other values.
							if(10 == response.getData().getPoint()){
								if (AppLog.DEBUG) {
						 			AppLog.d("UserCreditManager", "sendUserCredit send success 10");
								}

								ToastHelper.getInstance(context).showUserCenterPrompt("首次登录成功", ""+response.getData().getPoint(), "财富值 / 经验值");
							} else if (response.getData().getPoint()!=0 && (type != CreditType.addBySignIn && type != CreditType.addbyLogin) ) {
								if(type == CreditType.addByOpenAD){
									// 广告延迟提示
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											ToastHelper.getInstance(context).showUserPrompt(type.getDescription(), "" + response.getData().getPoint());
										}
									}, 2000);
								} else {
									ToastHelper.getInstance(context).showUserPrompt(type.getDescription(), "" + response.getData().getPoint());
								}
							}
							callback.onSuccess(response);
						} else if (response.getCode() == 201) {

							// The upgrade dialog and the callback both need a live Activity. With
							// any other context, or an activity that is finishing, a 201 produces
							// no dialog and no callback.
							if (context instanceof Activity && !((Activity) context).isFinishing()) {

								UserUpgradeDialog upgradeDialog = new UserUpgradeDialog(context,
										R.style.UserUpgrade, response);
								upgradeDialog.show();
								upgradeDialog.setCancelable(false);
								upgradeDialog.setCanceledOnTouchOutside(false);

								callback.onSuccess(response);

								AppLog.d("UserCreditManager", "sendUserCredit send success 201");
							}

						} else if (response.getCode() == 202) {
							/** 完善用户资料 返回成功 */
							if (CreditType.addByUserInfo == type) {
								// The user-info type treats 202 as success. Every other type gets
								// onCredited, which the once-only wrappers use to store their
								// flags.
								callback.onSuccess(response);
							} else {
								callback.onCredited(response);
							}
						} else if (response.getCode() == 202 || response.getCode() == 200) {

						} else {
							callback.onFailure(response);
						}
					}

					@Override
					public void onFailure(UserCreditMessage error) {
						// The error object is passed on unchanged. Only the log line checks it for
						// null.
						callback.onFailure(error);
						AppLog.d("UserCreditManager", "sendUserCredit onFail " + (error != null ? error.getCode() + error.getErr() + error.getInfo() : ""));
					}
				}, UrlUtil.buildUrl(api)).execute();
	}

	/**
	 * Posts guid and token to the upgrade URL. It takes no callback, so every outcome is only
	 * logged. If the user is logged out, nothing is sent.
	 */
	public static void sendUserUpgrade(final Context context, Map<String, String> params) {
		if (AppLog.DEBUG) {
			AppLog.d("UserCreditManager", "sendUserUpgrade");
		}
		if (!UserAccountPrefs.getInstanceFor(context).isLoggedIn()) {
			return;
		}

		if (params == null) {
			params = new HashMap<String, String>();
		}

		params.put("guid", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid"));
		params.put("token", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token"));
		String api = AppConfig.userUpgradeUrl;
		if (AppLog.DEBUG) {
			AppLog.d("UserCreditManager", "sendUserUpgrade send");
		}
		new HttpRequest.PostRequest<UserCreditMessage>(params, ApiUrls.userCreditParser(),
				new HttpRequest.ResponseListener<UserCreditMessage>() {
					@Override
					public void onSuccess(UserCreditMessage response) {
						if (AppLog.DEBUG) {
							AppLog.d("UserCreditManager", "sendUserUpgrade onSuccess " + response.getCode());
						}
						if (response.getCode() == 200) {
						} else if (response.getCode() == 201) {
						} else if (response.getCode() == 202) {
						} else if (response.getCode() == 202 || response.getCode() == 200) {
						} else {
						}
					}

					@Override
					public void onFailure(UserCreditMessage error) {
						if (AppLog.DEBUG) {
							AppLog.d("UserCreditManager", "sendUserUpgrade onFail " + (error != null ? error.getCode() + error.getErr() + error.getInfo() : ""));
						}
					}
				}, UrlUtil.buildUrl(api)).execute();
	}

	/**
	 * Posts guid and token to the upgrade-check URL. A 201 with a live Activity shows a
	 * non-cancelable upgrade dialog and calls onSuccess. A 202 calls onCredited. Other codes and
	 * network failures do not call the callback.
	 */
	public static void sendUserUpgradeCheck(final Context context, final HttpRequest.RequestCallback<UserCreditMessage> callback, Map<String, String> params) {
		if (AppLog.DEBUG) {
			AppLog.d("UserCreditManager", "sendUserUpgradeCheck");
		}
		if (!UserAccountPrefs.getInstanceFor(context).isLoggedIn()) {
			return;
		}

		if (params == null) {
			params = new HashMap<String, String>();
		}

		params.put("guid", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid"));
		params.put("token", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token"));

		if (AppLog.DEBUG) {
			AppLog.d("UserCreditManager", "sendUserUpgradeCheck send");
		}
		String api = AppConfig.userUpgradeCheckUrl;
		new HttpRequest.PostRequest<UserCreditMessage>(params, ApiUrls.userCreditParser(),
				new HttpRequest.ResponseListener<UserCreditMessage>() {
					@Override
					public void onSuccess(UserCreditMessage response) {
						if (AppLog.DEBUG) {
							AppLog.d("UserCreditManager", "sendUserUpgradeCheck onSuccess " + response.getCode());
						}

						if (response.getCode() == 200) {
						} else if (response.getCode() == 201 ) {
							if (context instanceof Activity && !((Activity) context).isFinishing()) {
								UserUpgradeDialog upgradeDialog = new UserUpgradeDialog(context,
										R.style.UserUpgrade, response);
								upgradeDialog.show();
								upgradeDialog.setCancelable(false);
								upgradeDialog.setCanceledOnTouchOutside(false);

								callback.onSuccess(response);
							}

						} else if (response.getCode() == 202) {
							callback.onCredited(response);
						} else if (response.getCode() == 202 || response.getCode() == 200) {
						} else {
						}
					}

					@Override
					public void onFailure(UserCreditMessage error) {
						if (AppLog.DEBUG) {
							AppLog.d("UserCreditManager", "sendUserUpgradeCheck onFail " + (error != null ? error.getCode() + error.getErr() + error.getInfo() : ""));
						}
					}
				}, UrlUtil.buildUrl(api)).execute();
	}

	/**
	 * Share, comment and video-comment credits are gated by their own preference flags. Other
	 * types read no flag and are always sent while the user is logged in. The url is passed to the
	 * server as a parameter.
	 */
	public static void addCreditOnceByUrl(final Context context, final CreditType type, final String url) {
		boolean alreadyTips = false;
		if (type == CreditType.addbyshareurl) {
			alreadyTips = PreferenceUtil.getBoolean(context, "shareScroeAddedKey", false);
		} else if (type == CreditType.addByComment) {
			alreadyTips = PreferenceUtil.getBoolean(context, "commentScroeAddedKey", false);
		}else if (type  == CreditType.addByVedioComment) {
			alreadyTips = PreferenceUtil.getBoolean(context, "addByVedioComment", false);
		}


		if (!alreadyTips && UserAccountPrefs.getInstanceFor(context).isLoggedIn()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("url", url);
			// Only onCredited does anything here. The flag is therefore stored only on a 202
			// response, and after a 200 or a failure a later call tries again.
			addCredit(context, new HttpRequest.RequestCallback() {
				@Override
				public void onSuccess(Object response) {
				}

				@Override
				public void onFailure(Object response) {
				}

				@Override
				public void onCredited(Object response) {
					if (type == CreditType.addbyshareurl) {
						PreferenceUtil.putValue(context, "shareScroeAddedKey", Boolean.valueOf(true));
					} else if (type == CreditType.addByComment) {
						PreferenceUtil.putValue(context,"commentScroeAddedKey",Boolean.valueOf(true));
					}else if (type == CreditType.addByVedioComment) {
						PreferenceUtil.putValue(context, "addByVedioComment", Boolean.valueOf(true));
					}

				}
			}, params, type);
		}
	}

	/**
	 * The user has read the system notice: the message box's unread count kept on this device
	 * goes back to zero.
	 */
	public static void clearUnreadCount(Context context) {
		PreferenceUtil.putInt(context, "msgbox_unread_count", 0);
	}

	/**
	 * Same as addCreditOnce with a callback that ignores every result.
	 */
	public static void addCredit(final Context context, final CreditType type) {
		addCreditOnce(context, type, new HttpRequest.RequestCallback() {
			@Override
			public void onSuccess(Object response) {
			}

			@Override
			public void onFailure(Object response) {
			}

			@Override
			public void onCredited(Object response) {
			}
		});
	}

	/**
	 * Ad, snapshot, video and slide-down credits are skipped once their preference flag is true.
	 * Any other type reads no flag here. The flags are set only when the server answers 202, in
	 * the typed onSuccess below.
	 */
	public static void addCreditOnce(final Context context, final CreditType type, final HttpRequest.RequestCallback<UserCreditMessage> callback) {
		boolean alreadyTips = false;
		if (type == CreditType.addByOpenAD) {
			alreadyTips = PreferenceUtil.getBoolean(context, "addByOpenAD", false);
		}

		if (type == CreditType.addBySnapshot) {
			alreadyTips = PreferenceUtil.getBoolean(context, "addBySnapshot",false);
		}else if (type == CreditType.addByOpenVedio) {
			alreadyTips = PreferenceUtil.getBoolean(context, "addByOpenVedio", false);
		} else if (type == CreditType.addBySlideDown) {
			alreadyTips = PreferenceUtil.getBoolean(context, "addBySlideDown", false);
		}


		if (!alreadyTips && UserAccountPrefs.getInstanceFor(context).isLoggedIn()) {
			// Each Object override is what addCredit calls. It casts and calls the typed overload
			// of the other name, which Java picks because it is the more specific one. A 200 or
			// 201 from addCredit therefore ends in callback.onSuccess, and a 202 ends in the flag
			// writes and then callback.onCredited.
			addCredit(context, new HttpRequest.RequestCallback() {
				@Override
				public void onSuccess(Object response) {
					onCredited((UserCreditMessage) response);
				}

				@Override
				public void onFailure(Object response) {
					onFailure((UserCreditMessage) response);
				}

				@Override
				public void onCredited(Object response) {
					onSuccess((UserCreditMessage) response);
				}

				public void onCredited(UserCreditMessage response) {
					if (callback != null) {
						callback.onSuccess(response);
					}
				}

				public void onFailure(UserCreditMessage response) {
					if (callback != null) {
						callback.onFailure(response);
					}
				}

				// Runs only for a 202. Besides the flags checked above, it also writes an
				// addBySignIn key.
				public void onSuccess(UserCreditMessage response) {
					if (type == CreditType.addByOpenAD) {
						PreferenceUtil.putValue(context, "addByOpenAD", Boolean.valueOf(true));
					} else if (type == CreditType.addBySignIn) {
						PreferenceUtil.putValue(context, "addBySignIn", Boolean.valueOf(true));
					}

					if (type == CreditType.addBySnapshot) {
						PreferenceUtil.putValue(context, "addBySnapshot", Boolean.valueOf(true));

					}else if(type == CreditType.addByOpenVedio ){
						PreferenceUtil.putValue(context, "addByOpenVedio", Boolean.valueOf(true));
					}else if(type == CreditType.addBySlideDown ){
						PreferenceUtil.putValue(context, "addBySlideDown", Boolean.valueOf(true));
					}


					if (callback != null) {
						callback.onCredited(response);
					}
				}
			},null, type);
		}
	}

	/**
	 * Sends the daily login credit only when no credit time is stored or the stored time is not
	 * today, and only while loginScroeAddedKey is false. The logged-in check happens inside
	 * addCredit.
	 */
	public static void addLoginCredit(final Context context) {
		long lastScoreTime = PreferenceUtil.getLong(context, "loginScroeTimeKey", -1L);
		
		boolean alreadtadded = PreferenceUtil.getBoolean(context, "loginScroeAddedKey", false);
		
		// Example: a stamp from yesterday and the flag false lets the request go. A stamp from
		// today skips it. Once a 202 sets the flag, this check never passes again.
		if ((lastScoreTime == -1L || !TimeUtils.isToday(lastScoreTime)) && !alreadtadded) {
			// Through the crossed overloads, a 200 stores the current time as the day stamp, and a
			// 202 sets the permanent added flag.
			addCredit(context, new HttpRequest.RequestCallback() {
				@Override
				public void onSuccess(Object response) {
					onCredited((UserCreditMessage) response);
				}

				@Override
				public void onFailure(Object response) {
					onFailure((UserCreditMessage) response);
				}

				@Override
				public void onCredited(Object response) {
					onSuccess((UserCreditMessage) response);
				}

				public void onSuccess(UserCreditMessage response) {
					PreferenceUtil.putValue(context, "loginScroeAddedKey", Boolean.valueOf(true));
				}

				public void onCredited(UserCreditMessage response) {
					PreferenceUtil.putLong(context, "loginScroeTimeKey", System.currentTimeMillis());
				}

				public void onFailure(UserCreditMessage response) {
				}
			},null, CreditType.addbyLogin);
		}
	}

	/**
	 * Builds a centered dialog that wraps its content, from the sign-in prompt layout, and shows
	 * it right away. The OK button only dismisses it.
	 */
	public static void showSignInPrompt(final Context context, String title, String content) {

		final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.sign_in_prompt);

		ImageView iamgeView = (ImageView)window.findViewById(R.id.sign_in_head);
		TextView titleView = (TextView)window.findViewById(R.id.sign_in_title);
		TextView contentView = (TextView)window.findViewById(R.id.sign_in_content);
		Button btn = (Button)window.findViewById(R.id.sign_in_ok);
		// With no content, the head image and content view are hidden and the title is shown as
		// plain text.
		if (TextUtils.isEmpty(content)) {
			iamgeView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			titleView.setText(title);
		} else {
			iamgeView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.VISIBLE);
			// Only titles longer than nine characters get spans. For a 12-character title, index 8
			// gets the red span and the black span covers index 9 to 11. Shorter titles leave the
			// title view as it is in this branch.
			if (title.length() > 9) {
				SpannableStringBuilder style=new SpannableStringBuilder(title);

				ForegroundColorSpan  blackSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
				ForegroundColorSpan  redSpan = new ForegroundColorSpan(Color.parseColor("#f54343"));

				style.setSpan(blackSpan,0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(redSpan,8,9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				style.setSpan(blackSpan,9,title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

				titleView.setText(style);
			}
			contentView.setText(content);
		}
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The enter and exit calls bracket the dismiss for the click instrumentation
				// library and must stay paired.
				NBSActionInstrumentation.onClickEventEnter(v, this);
				dialog.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		dialog.show();
	}

	/**
	 * Opens the ad detail screen with the configured URL. No new-task flag is set, so the context
	 * should be an Activity.
	 */
	public static void openAdDetail(Context context) {
		Intent intent = new Intent(context, AdDetailActivity.class);
		intent.putExtra("URL", AppConfig.adDetailUrl);
		context.startActivity(intent);
	}

	/**
	 * Result of a profile update or a token check. onFailure carries a message ready to show to
	 * the user.
	 */
	public interface ResultCallback{

		public void onSuccess();

		public void onFailure(String err);
	}

	/**
	 * Each of these three methods sends a single field, because updateUserInfo leaves out null or
	 * empty values.
	 */
	public static void updateNickname(String nickname,ResultCallback callback){
		updateUserInfo(nickname, null, null, callback);
	}

	public static void updateIntroduction(String introduction,ResultCallback callback){
		updateUserInfo(null, introduction, null, callback);
	}

	public static void updateUserImage(String userimg,ResultCallback callback){
		updateUserInfo(null, null, userimg, callback);
	}

	/**
	 * Builds a POST BeanRequest to the user-info upload URL. Parameters and options are set before
	 * startLoading, since the loader takes the request as it is at that point.
	 */
	private static void updateUserInfo(String nickname,String introduction,String userimg,final ResultCallback callback){
		BeanRequest<String, String, UploadUserInfoBean> req = new BeanRequest<String, String, UploadUserInfoBean>(getCreditUrl(),
				new BeanRequestCallback<UploadUserInfoBean>() {

					@Override
					public void onLoadStart(
							BeanRequest<?, ?, UploadUserInfoBean> request) {

					}

					@Override
					public void onLoadComplete(BeanRequest<?, ?, UploadUserInfoBean> request) {
						UploadUserInfoBean data = request.getResult();
						if(callback!=null){
							handleUploadResult(data, callback);
						}

					}

					@Override
					public void onLoadFailed(BeanRequest<?, ?, UploadUserInfoBean> request) {
						if(callback!=null){
							callback.onFailure("修改失败，请稍后重试");
						}

					}
				}, UploadUserInfoBean.class,ApiUrls.uploadUserInfoParser(),
				257);

		// Empty or null fields are left out. If all three are empty, the request posts an empty
		// map.
		Map<String,String> params = new HashMap<String, String>();

		if(!TextUtils.isEmpty(nickname)){
			params.put("nickname", nickname);
		}

		if(!TextUtils.isEmpty(introduction)){
			params.put("introduction", introduction);
		}

		if(!TextUtils.isEmpty(userimg)){
			params.put("userimg", userimg);
		}
		req.setUsePost(true).setParams(params);
		// Caching is off, so every update reaches the server.
		req.setUseCache(false);
		IfengNewsApp.getBeanLoader().startLoading(req);
	}

	public static String getCreditUrl() {
		return UrlUtil.buildFullUrl(AppConfig.uploadUserInfoUrl);
	}

	/**
	 * null means no parsed result. 200 is success and 401 gets a fixed token message. Any other
	 * code passes the server's msg, which may be null, to onFailure.
	 */
	private static void handleUploadResult(UploadUserInfoBean data,final ResultCallback callback) {
		if(data==null){
			callback.onFailure( "修改失败，请稍后重试");
			return;
		}
		switch(data.getCode()){
		case 200:
			callback.onSuccess();
			break;
		case 401:
			callback.onFailure("token失效，请重新登陆");
			break;
		default :
			callback.onFailure(data.getMsg());
			break;
		}
	}

	/**
	 * Loads the token check URL with no parameters and hands the parsed result to
	 * handleCheckTokenResult. A load failure reports a fixed message.
	 */
	public static void checkToken(final ResultCallback callback){
		BeanRequest<String, String, CheckTokenBean> req = new BeanRequest<String, String, CheckTokenBean>(buildTokenCheckUrl(),
				new BeanRequestCallback<CheckTokenBean>() {

					@Override
					public void onLoadStart(
							BeanRequest<?, ?, CheckTokenBean> request) {

					}

					@Override
					public void onLoadComplete(BeanRequest<?, ?, CheckTokenBean> request) {
						CheckTokenBean data = request.getResult();
						if(callback!=null){
							handleCheckTokenResult(data, callback);
						}

					}

					@Override
					public void onLoadFailed(BeanRequest<?, ?, CheckTokenBean> request) {
						if(callback!=null){
							callback.onFailure("获取token信息失败");
						}
					}
				}, CheckTokenBean.class,ApiUrls.checkTokenParser(),
				257);
		IfengNewsApp.getBeanLoader().startLoading(req);
	}

	/**
	 * Code 0 means the token has expired. A realNameStatus of "1" is reported as a failure. In
	 * every other case neither onSuccess nor onFailure is called.
	 */
	private static void handleCheckTokenResult(CheckTokenBean data, ResultCallback callback) {
		if(data==null){
			callback.onFailure( "获取token信息失败");
		}else if(data.getCode()==0){
			callback.onFailure("token已经过期");
		}else{
			CheckTokenDataBean dataBean = data.getData();
			if(dataBean!=null && TextUtils.equals(dataBean.getRealNameStatus(), "1")){
				callback.onFailure("用户没有实名认证");
			}
		}
	}

	/**
	 * Puts the stored token into the configured URL format. It reads
	 * UserAccountPrefs.getInstance() instead of taking a context.
	 */
	private static String buildTokenCheckUrl() {
		return String.format(AppConfig.checkTokenUrlFormat,UserAccountPrefs.getInstance().getString("token"));
	}
}
