/*
 * Lists one user's comment feed and binds that user's profile to the hosting activity and adapter
 * when page 1 loads. It decides between the empty view and the end-of-list footer after each load.
 * On the own page (index 0), tapping an item opens a CommentPopup and stores that item as
 * selectedFeed. The popup's copy, reply, share, report and delete callbacks each dismiss it first,
 * then act on selectedFeed. mUserInfo from the latest successful load supplies the names and media
 * info used for replies, shares and comment parameters.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.adapter.UserMainRecyclerAdapter;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.WeMediaUserInfoBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.bean.user_main.UserMainFeed;
import com.tortemex.news2.bean.user_main.UserMainRootData;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.form.CommenRecyclerAdapter;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.CommentPopup;
import unnamed.CommentUtils;
import unnamed.DeviceInfoUtils;
import unnamed.FileUtils2;
import unnamed.NetworkUtils;
import unnamed.ShareActionHelper;
import unnamed.SafeToast;
import unnamed.ToastHelper;
import unnamed.TopicViewUtils;

public class UserMainListFragment extends UserMainBaseFragment<UserMainRootData> implements CommentPopup.CommentActionListener, PullRefreshRecyclerView.OnRefreshListener {

	/**
	 * Set by createAdapter and used later for user binding, item counts and deletion.
	 */
	private UserMainRecyclerAdapter adapter;

	/**
	 * Built in onCreate, before any view exists, so it is ready before an item click can reach it;
	 * its listener is cleared in onDestroy.
	 */
	private CommentPopup actionPopup;

	/**
	 * Only the item click listener sets it, and the popup actions leave it set afterwards.
	 */
	private UserMainFeed selectedFeed;

	private WeMediaUserInfoBean mUserInfo;

	/**
	 * The popup's y offset is the list's top on screen plus the status bar height, for example 200
	 * plus 60 gives 260.
	 */
	private UserMainRecyclerAdapter.CommentClickListener feedClickListener = new UserMainRecyclerAdapter.CommentClickListener() {
		@Override
		public void onCommentClick(View view, UserMainFeed userMainFeed) {
			if (mListView == null || view == null || getActivity() == null || actionPopup == null) {
				return;
			}
			int[] location = new int[2];
			mListView.getLocationOnScreen(location);
			actionPopup.show(view, location[1] + DeviceInfoUtils.getStatusBarHeight(getActivity()), userMainFeed.getGuid());
			selectedFeed = userMainFeed;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionPopup = new CommentPopup(getActivity());
		actionPopup.setListener(this);
	}

	@Override
	protected CommenRecyclerAdapter createAdapter() {
		// Gets the index and statistics channel, and only index 0 gets the item click listener, so
		// other indexes never open the popup.
		adapter = new UserMainRecyclerAdapter(getActivity(), mFragmentIndex, createChannel());
		adapter.setArgs(createArgs());
		if (mFragmentIndex == 0) {
			adapter.setCommentListener(feedClickListener);
		}
		return adapter;
	}

	@Override
	protected BeanRequest<?, ?, ?> createLoader(int page) {
		// Captures the URL, firstLoad and mPageSize as they stand when the request is created.
		return new BeanRequest<>(buildUrl(page), this, UserMainRootData.class, ApiUrls.userMainRootParser(), firstLoad,mPageSize);
	}

	@Override
	public void postExecut(BeanRequest<?, ?, UserMainRootData> request) {
		// A missing result or missing user data sets the result to null instead of letting the
		// base class process it.
		if (request.getResult() == null || request.getResult().getUserMainData() == null){
			request.setResult((UserMainRootData) null);
		}else{
			super.postExecut(request);
		}
	}

	@Override
	public void loadComplete(BeanRequest<?, ?, UserMainRootData> request) {
		// Drops the result when there is no request or the activity is gone or finishing.
		if (request == null) {
			return;
		}
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		UserMainRootData root = request.getResult();

		if (root != null && root.getUserMainData() != null){
			this.mUserInfo = root.getUserMainData().getUserInfo();
			// Only on page 1 is the profile bound, to the activity when it is a UserMainActivity
			// and to the adapter; a page 1 without rows then goes to the base loadFail and skips
			// loadComplete.
			if (this.mUserInfo != null && mCurrentPage == 1) {
				if (getActivity() != null && getActivity() instanceof UserMainActivity) {
					((UserMainActivity) getActivity()).bindUserMainData(root.getUserMainData());
					adapter.bindUserInfo(this.mUserInfo);
				}
				if (root.getData() == null || root.getData().size() <= 0) {
					super.loadFail(request);
					return;
				}

			}
		}

		// Changed before the base loadComplete, so only requests created after this point use the
		// new value.
		mPageSize = 258;
		super.loadComplete(request);

		// A page shorter than pageSize shows the empty view when there are no rows at all.
		// Otherwise it sets the load-more state to 2.
		if (mListView != null && root != null && root.getData() != null && root.getData().size() < pageSize) {
			// getLoadableView is checked before mWeMediaWrapper is used directly.
			if (root.getData().size() == 0 && adapter.getItemCount() == 0 && getLoadableView() != null) {
				mWeMediaWrapper.showNoData();
			}else{
				mListView.setFooterState(2);
			}
		}
	}

	@Override
	public void loadFail(BeanRequest<?, ?, UserMainRootData> request) {
		// Adds nothing to the base failure handling.
		super.loadFail(request);
	}

	@Override
	public void copyClick(View view) {
		// Dismissal comes first, so the popup closes even when no item is selected.
		actionPopup.dismiss();
		if (selectedFeed != null) {
			// Uses the application context for the clipboard and the activity for the toast.
			FileUtils2.copyToClipboard(IfengNewsApp.getInstance(), selectedFeed.getComment_contents());
			ToastHelper.getInstance(getActivity()).showCopySuccess();
		}
	}

	@Override
	public void replyClick(View view) {
		actionPopup.dismiss();
		openCommentWriter(false);
	}

	/**
	 * Checks the network first, then builds a reply addressed to the selected comment id, with the
	 * user's nickname when it is non-empty, and opens the writer dialog under the tag "comment".
	 */
	public void openCommentWriter(boolean isEmotion) {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastHelper.getInstance(IfengNewsApp.getInstance()).showNetworkError();
			return;
		}
		NormalCommentWriteFragment writeFragment = new NormalCommentWriteFragment();
		Bundle bundle = new Bundle();
		CommentParamBean commentParam = buildCommentParam();
		CommentNewItemBean newReplyComment = new CommentNewItemBean();
		if (mUserInfo != null) {
			if (!TextUtils.isEmpty(mUserInfo.getNickname())) {
				newReplyComment.setUname(mUserInfo.getNickname());
			}
		}
		newReplyComment.setComment_id(selectedFeed.getComment_id());
		commentParam.setNewReplyComment(newReplyComment);
		bundle.putSerializable("comment_param_bean", commentParam);
		bundle.putBoolean("to_emoji", isEmotion);
		// The statistics ref for the writer is the selected item's doc id.
		PageStatisticBean pageRef = new PageStatisticBean();
		pageRef.setRef(selectedFeed.getDocId());
		bundle.putSerializable("action.com.ifeng.new2.page.statistic.bean", pageRef);
		writeFragment.setArguments(bundle);
		writeFragment.show(getActivity().getSupportFragmentManager(), "comment");
		writeFragment.setCallback(new NormalCommentWriteFragment.CommentWriteCallback() { // 评论后的反馈
			@Override
			public void onPublishFailed(final int errcode, final String errmsg) {

			}

			@Override
			public void onCommentPublished(CommentNewItemBean newComment) {
				ToastHelper.getInstance(getActivity()).showCommentSuccess();
			}

			@Override
			public void onDismissed() {

			}
		});
	}

	/**
	 * With no selection it returns an empty parameter bean; otherwise the comment id serves as
	 * both article and statistics id, and link URL and type become "" when the link is null.
	 */
	public CommentParamBean buildCommentParam() {
		if (selectedFeed == null) {
			return CommentParamBean.newCommentParamBean().build();
		}
		Channel channel = createChannel();
		String channelId = channel.getId();
		CommentParamBean.Builder builder = CommentParamBean.newCommentParamBean().articleId(selectedFeed.getComment_id()).staID(selectedFeed.getComment_id())
				.articleUrl(selectedFeed.getLink() == null ? "" : selectedFeed.getLink().getUrl()).addShareUrl(selectedFeed.getShare_url())
				.articleType(selectedFeed.getLink() != null ? selectedFeed.getLink().getType() : "")
				.title(selectedFeed.getTitle()).commentURL(selectedFeed.getCommentsUrl()).addDocThumbnail(selectedFeed.getThumbnail()).channelId(channelId);
		if (mUserInfo != null) {
			builder.wemediaInfo(mUserInfo.getSub_id(), mUserInfo.getSub_name(), mUserInfo.getSub_type());
		}
		return builder.build();
	}

	@Override
	public void shareClick(View view) {
		actionPopup.dismiss();
		// Stops if the fragment is no longer shown; sharing needs both a network connection and a
		// selection, otherwise a short toast appears.
		if (TopicViewUtils.isFragmentGone(this)){
			return;
		}
		if (NetworkUtils.isNetworkConnected() && selectedFeed != null) {
			CommentNewItemBean info = new CommentNewItemBean();
			info.setComment_id(selectedFeed.getComment_id());
			// Example: with no user info or an empty name the card carries "" as the name.
			info.setUname(mUserInfo == null ? "" : TextUtils.isEmpty(mUserInfo.getName()) ? "" : mUserInfo.getName());
			info.setComment_contents(selectedFeed.getComment_contents());
			ShareActionHelper.shareCommentCard(getActivity(), selectedFeed.getTitle(), info, createChannel(),selectedFeed.getDocId(), selectedFeed.getShare_url());
			// Records a share action keyed by the comment id.
			new ActionStatistic.Builder()
					.addType(StatisticUtil.StatisticRecordAction.share)
					.addId(selectedFeed.getComment_id())
					.builder()
					.runStatistics();
		} else {
			SafeToast.showShortToastText(IfengNewsApp.getInstance(), getResources().getString(R.string.toast_no_funcition));
		}

	}

	@Override
	public void reportClick(View view) {
		actionPopup.dismiss();
		if (selectedFeed == null || getActivity() == null) {
			return;
		}
		// Title and contents are URL-encoded as UTF-8, which Java always supports; they fill the
		// report URL in the order doc id, title, comment id, contents.
		Intent intent = new Intent(getContext(), AdDetailActivity.class);
		String destUrl = AppConfig.COMMENT_REPORT_URL;
		String encodeTitle = "";
		String encodeContent = "";
		try {
			encodeTitle = URLEncoder.encode(selectedFeed.getTitle(), "utf-8");
			encodeContent = URLEncoder.encode(selectedFeed.getComment_contents(), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		intent.putExtra("URL", String.format(destUrl, selectedFeed.getDocId(), encodeTitle,
				selectedFeed.getComment_id(), encodeContent));
		// Marks the page as not an ad for the detail activity.
		intent.putExtra("extra.com.ifeng.extra_url_isad", false);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void deleteClick(View view) {
		actionPopup.dismiss();
		if(adapter ==null || selectedFeed ==null){
			return;
		}
		// Matches by reference, not equality, so only the exact selected object is removed; the
		// loop returns after the first match.
		for(int i = 0 ;i < adapter.getItemCount(); i++){
			if(selectedFeed == adapter.getItem(i)){
				boolean isEmptyAfterDel = adapter.removeItem(i);
				CommentUtils.deleteComment(selectedFeed.getComment_id());
				// Once the last row is gone, firstLoad is set and the current page is requested again.
				if(isEmptyAfterDel && adapter.getItemCount() ==0){
					firstLoad = true;
					loadPage(currentPage);
				}
				return;
			}
		}
	}



	@Override
	public void onDestroy() {
		// Clears both listeners and drops the click listener after super.onDestroy, so neither the
		// adapter nor the popup can still call back into this fragment.
		super.onDestroy();
		if (adapter != null) {
			adapter.setCommentListener(null);
		}
		if (actionPopup != null) {
			actionPopup.setListener(null);
		}
		feedClickListener = null;
	}
}
