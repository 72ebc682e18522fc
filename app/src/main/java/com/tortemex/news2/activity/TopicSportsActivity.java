/*
 * Shows a sports topic page: the topic list comes from a TopicSportsFragment placed in the list
 * area, while the activity owns the bottom tabbar, the comment editor, sharing and back
 * navigation. The tabbar and editor buttons route to buttonOnClick, which toggles comment mode,
 * sends rate-limited comments through CommentsManager, or opens a ShareDialog built from
 * topicDetail. Static fields hold topic comments, survey, vote, a reset flag and the page mode
 * shared across instances, and onDestroy clears them. Static accessors expose private fields of a
 * given instance to other classes, and startTime, set on page enter, is passed to RestartManager
 * on resume and on leave.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.CommentsData;
import com.tortemex.news2.bean.SurveyUnit;
import com.tortemex.news2.bean.TopicDetailUnits;

import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.ConstantManager;
import com.tortemex.news2.util.RestartManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.vote.entity.VoteData;
import com.tortemex.news2.widget.IfengBottomTitleTabbar;
import com.jaltavia.app.BaseFragmentActivity;

import java.util.ArrayList;

import unnamed.ActivityRouter;
import unnamed.AppConfig;
import unnamed.ActionPresenter;
import unnamed.ActionUtil;
import unnamed.CommentFocusListener;
import unnamed.CommentSubmitCallback;
import unnamed.CommentTextWatcher;
import unnamed.IHandlerCallback;
import unnamed.LifecycleHelper;
import unnamed.NetworkUtils;
import unnamed.PolicyClickListener;
import unnamed.WechatResultHandler;
import unnamed.ShareDialog;
import unnamed.ToastHelper;
import unnamed.TopicAdapter;
import unnamed.UserAccountPrefs;

public class TopicSportsActivity extends BaseFragmentActivity implements
		IHandlerCallback {
	/**
	 * True only when the intent's IN_FROM_DT_LIST extra parses as true; finish uses it to choose
	 * which StatisticUtil flag to set.
	 */
	private boolean fromDtList;// 新闻列表页的点击

	/**
	 * Set in onPageEnter and passed to RestartManager on resume and on page leave.
	 */
	private long startTime = 0;

	/**
	 * 专题ID
	 */
	public String docId = null;

	/**
	 * 专题ID
	 */
	public String topicId = null;

	/**
	 * 统计id
	 */
	public String statisticsId = null;

	/**
	 * 点击分享时使用的图片
	 */
	private String shareImageUrl = null;

	/**
	 * 专题评论开关
	 */
	public boolean commentEnabled = false;
	/**
	 * Shared by all instances through the class; onDestroy of any instance sets it to null.
	 */
	public static CommentsData commentsData = new CommentsData();

	/**
	 * Lets onResume skip the adapter refresh on the first resume after creation.
	 */
	private boolean firstResume = true;

	/**
	 * 专题适配器
	 */
	public TopicAdapter adapter;

	/**
	 * 专题内容
	 */
	public TopicDetailUnits topicDetail;

	/**
	 * 评论模式
	 */
	public boolean commentMode = false;

	/**
	 * 标题
	 */
	public String title = null;
	/**
	 * Cleared to false, together with surveyUnit and voteData, in onDestroy.
	 */
	public static boolean resetFlag = false;

	public static SurveyUnit surveyUnit = null;

	public static VoteData voteData = null;
	/**
	 * topic_listview布局
	 */
	private LinearLayout topicListLayout;

	/**
	 * 评论编辑布局
	 */
	private View commentModule;

	/**
	 * 底部tabbar
	 */
	private IfengBottomTitleTabbar bottomTabbar;

	/**
	 * 编辑评论框
	 */
	private EditText commentEditText;

	/**
	 * 提交
	 */
	private View submitButton;

	/**
	 * 取消
	 */
	private View closeButton;

	/**
	 * 评论管理
	 */
	private CommentsManager commentsManager;

	/**
	 * Only set through the static setProgressDialog; this class itself just stores it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Display name: the fixed client-user label, followed by ":" and the saved nickname when one
	 * exists.
	 */
	private String nickname;

	private String thumbnails;

	private LifecycleHelper lifecycleHelper;

	private ActionPresenter presenter;

	/**
	 * Each static accessor takes the instance whose private field it reads or writes.
	 */
	public static Activity getActivity(TopicSportsActivity instance) {
		return instance.activity;
	}

	public static String getThumbnails(TopicSportsActivity instance) {
		return instance.thumbnails;
	}

	public static String getNickname(TopicSportsActivity instance) {
		return instance.nickname;
	}

	public static ProgressDialog getProgressDialog(TopicSportsActivity instance) {
		return instance.progressDialog;
	}


	public static EditText getCommentEditText(TopicSportsActivity instance) {
		return instance.commentEditText;
	}
	public static ProgressDialog setProgressDialog(
			TopicSportsActivity instance, ProgressDialog progressDialog) {
		instance.progressDialog = progressDialog;
		// Returns the stored dialog so a caller can assign and use it in one expression.
		return instance.progressDialog;
	}

	/**
	 * 设置评论模式
	 */
	public final void setCommentMode(boolean enable) {
		// Comment mode shows the editor and comment module in place of the tabbar; leaving it does
		// the reverse.
		commentMode = enable;
		if (enable) {
			commentEditText.setVisibility(View.VISIBLE);
			bottomTabbar.setVisibility(View.GONE);
			commentModule.setVisibility(View.VISIBLE);
		} else {
			commentEditText.setVisibility(View.GONE);
			bottomTabbar.setVisibility(View.VISIBLE);
			commentModule.setVisibility(View.GONE);
		}

		if (enable) {
			// Focus is taken first because showSoftInput acts on the focused view.
			commentEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(commentEditText, 0);
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
			imm.hideSoftInputFromWindow(commentEditText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected final void onPageLeave() {
		// 停止计算当前Activity的运行时间
		super.onPageLeave();
		RestartManager.track(this, startTime, RestartManager.STATE_LEAVE);
		IfengNewsApp.pageLeft = true;
	}

	public void buttonOnClick(View button) {
		// Buttons are matched by identity against views in the tabbar or the fields found in
		// onCreate; a view matching none is ignored.
		if (button == bottomTabbar.findViewById(R.id.back)) {
			onBackPressed();
		} else if (button == bottomTabbar.findViewById(R.id.write_comment)) {
			// Network availability is checked first, then the topic's comment switch.
			if (NetworkUtils.isNetworkAvailable(TopicSportsActivity.this)) {
				if (commentEnabled) {
					setCommentMode(true);
				} else {
					ToastHelper.getInstance(TopicSportsActivity.this).showMessage("此功能不可用");
				}
			} else {
				ToastHelper.getInstance(TopicSportsActivity.this).show(
						R.drawable.toast_slice_wrong, R.string.network_err_title,
						R.string.network_err_message);
			}
		} else if (button == submitButton) {
			// Text of only whitespace counts as empty and shows a toast without leaving comment
			// mode.
			String text = commentEditText.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				ToastHelper.getInstance(TopicSportsActivity.this).show(
						R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title,
						R.string.toast_edit_empty_content);
				return;
			}
			StatisticUtil.addRecord(StatisticUtil.StatisticRecordAction.action,
					"type=" + StatisticUtil.StatisticRecordAction.follow);
			// 限制评论发言频率
			if (AppConfig.publishTimes.size() >= 6) {
				if (System.currentTimeMillis() - AppConfig.publishTimes.get(0) < 60000) {
					ToastHelper.getInstance(TopicSportsActivity.this).show(
							R.drawable.toast_slice_wrong,
							R.string.toast_publish_fail_title,
							R.string.toast_publish_frequently
							);
				} else {
					AppConfig.publishTimes.remove(0);
					commentsManager.sendComment("0", topicId, docId,
							text, new CommentSubmitCallback(this,text));
				}
			} else {
				commentsManager.sendComment("0", topicId, docId,
						text, new CommentSubmitCallback(this,text));
			}

			// Comment mode closes whether the comment was sent or refused as too frequent.
			setCommentMode(false);
		} else if (button == closeButton) {
			setCommentMode(false);
		} else if (button == bottomTabbar.findViewById(R.id.more)) {
			// Sharing needs loaded topic data; without topicDetail the button does nothing.
			if (topicDetail == null)
				return;
			Activity currentActivity = this.activity;
			WechatResultHandler callback = new WechatResultHandler(this);
			String url = topicDetail.getBody().getContent().getShareurl();
			String introduction = getTopicTitle();
			String title = getTopicTitle();
			// The share title prefers this.title, cut to its first 20 characters plus "..." when
			// longer, so a 25-character title becomes 23 characters; the topic head title is the
			// fallback and is always the introduction.
			if (!TextUtils.isEmpty(this.title)) {
				if (this.title.length() > 20) {
					title = this.title.substring(0, 20) + "...";
				} else {
					title = this.title;
				}
			}
			ArrayList<String> shareImageUrlList = new ArrayList<String>();
			// The image list stays empty when no share image URL is set.
			if (!TextUtils.isEmpty(shareImageUrl)) {
				shareImageUrlList.add(shareImageUrl);
			}
			String ref = topicDetail.getMeta().getDocumentId();
			StatisticUtil.StatisticPageType pageType = StatisticUtil.StatisticPageType.topic;
			BaseShareUtil.ArticleType type = BaseShareUtil.ArticleType.other;

			ShareDialog share = new ShareDialog(currentActivity, callback, url,
					introduction, title, shareImageUrlList, ref, pageType, type);
			share.showShareDialog(activity);
		}
	}

	private String getTopicTitle() {
		return topicDetail.getBody().getHead().getTitle();
	}

	@Override
	protected final void onPageEnter() {
		// 开始计算Activity的运行时间
		startTime = System.currentTimeMillis();
		super.onPageEnter();
	}

	@Override
	public void finish() {
		// Tells statistics whether the user is returning to a list or simply going back.
		if (ActionUtil.isFromList(getIntent().getAction(), fromDtList)) {
			StatisticUtil.isBackToList = true;
		} else {
			StatisticUtil.isBackPressed = true;
		}
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UserAccountPrefs.getInstanceFor(this);
		// Re-reads the saved nickname and avatar after any returned result, so values changed
		// while another activity ran are picked up here.
		nickname = UserAccountPrefs.getInstance().getString("nickname");
		nickname = TextUtils.isEmpty(nickname) ? "示例新闻客户端用户"
				: "示例新闻客户端用户:" + nickname;
		UserAccountPrefs.getInstanceFor(activity);
		thumbnails = UserAccountPrefs.getInstance().getString("thumbnails");
	}

	@Override
	public void onBackPressed() {
		// When the page was opened by a special action or with the redirect-home extra, and the
		// main tab activity is not alive, the channel or tab screen is opened before this page
		// finishes.
		if ((ConstantManager.isSpecialAction(getIntent().getAction()) ||
				getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false))
				&& !IfengTabMainActivity.isAlive ) {
			ActivityRouter.openChannelOrTab(this, getIntent(), null);
		}
		finish();
		// Called right after finish so the close uses the left-in, right-out slide.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_sports_layout);

		String fromDetailListString = getIntent().getStringExtra("IN_FROM_DT_LIST");
		// Boolean.parseBoolean gives true only for "true" in any case; a missing extra gives
		// false.
		fromDtList = fromDetailListString == null ? false : Boolean
				.parseBoolean(fromDetailListString);

		commentsManager = new CommentsManager();
		presenter = new ActionPresenter(this);
		presenter.callback = this;
		UserAccountPrefs.getInstanceFor(this);
		nickname = UserAccountPrefs.getInstance().getString("nickname");
		nickname = TextUtils.isEmpty(nickname) ? "示例新闻客户端用户"
				: "示例新闻客户端用户:" + nickname;
		UserAccountPrefs.getInstanceFor(activity);
		thumbnails = UserAccountPrefs.getInstance().getString("thumbnails");
		topicListLayout = (LinearLayout) findViewById(R.id.topic_listview);
		// Adding only on first creation avoids a second fragment after recreation, when the
		// fragment manager restores the existing one.
		if (savedInstanceState == null) {
			// The topic is the fragment's: its list fills this page's list area.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.topic_listview, new TopicSportsFragment()).commit();
		}
		commentModule = findViewById(R.id.detail_comment_module);
		bottomTabbar = (IfengBottomTitleTabbar) findViewById(R.id.detail_tabbar);
		commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
		submitButton = findViewById(R.id.detail_submit_comment_button);
		closeButton = findViewById(R.id.detail_close_commment_button);
		findViewById(R.id.share_to_pengyou).setVisibility(View.GONE);
		findViewById(R.id.share_to_weibo).setVisibility(View.GONE);
		findViewById(R.id.share_Prompt).setVisibility(View.GONE);
		commentModule.setVisibility(View.GONE);
		commentEditText.setVisibility(View.GONE);
		findViewById(R.id.policy_text).setOnClickListener(new PolicyClickListener(this));
		lifecycleHelper = new LifecycleHelper(this);
		lifecycleHelper.create();
		bottomTabbar.setMode(5);
		commentEditText.setOnFocusChangeListener(new CommentFocusListener(this));
		commentEditText.addTextChangedListener(new CommentTextWatcher(this));
	}

	@Override
	public void onDestroy() {
		// Static page state is cleared before super.onDestroy, so a topic page opened later starts
		// without this page's data.
		commentsData=null;
		surveyUnit = null;
		voteData = null;
		resetFlag = false;
		pageMode = "normal";
		super.onDestroy();
		lifecycleHelper.destroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean inner = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back with the comment module open only closes comment mode and is consumed, so the
			// page stays.
			if (commentModule.getVisibility() == View.VISIBLE) {
				setCommentMode(false);
				inner = true;
			} else {
				inner = super.onKeyUp(keyCode, event);
			}
			break;
		default:
			inner = super.onKeyUp(keyCode, event);
			break;
		}
		return inner;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.topic.toString();
		StatisticUtil.currentPageId = statisticsId;
		RestartManager.track(this, startTime, RestartManager.STATE_ENTER);
		super.onResume();
		lifecycleHelper.resume();
		// The first resume follows onCreate, so only later resumes refresh the adapter; adapter
		// must be non-null by the second resume.
		if (firstResume) {
			firstResume = false;
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reset to "normal" in onDestroy.
	 */
	public static String pageMode = "normal";

	@Override
	public final void onCallback(int token) {
		// Token 2 acts like the back button; token 1 and any other value do nothing.
		switch (token) {
		case 1:
			break;
		case 2:
			this.onBackPressed();
			break;
		}
	}
}
