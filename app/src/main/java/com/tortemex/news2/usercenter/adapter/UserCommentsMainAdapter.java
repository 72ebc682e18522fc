/*
 * Renders a user's comment history as list rows, each with a date column, the commented article
 * title, comment text with a foldable chain of quoted replies, support state and a nested reply
 * list. renderConvertView drives each row: ViewHolder.create caches the row's views on its tag,
 * renderComments fills the date, divider, title, text and reply list, and renderMoreInfo wires the
 * support and popup buttons. Clicks are forwarded to a UserCenterCommentOnClickCallback, which may
 * be null. mCurrentUserGuid is compared with mGuid to decide whether the popup offers reply, and
 * with reply authors to decide whether a name link opens a user page.
 */
package com.tortemex.news2.usercenter.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.bean.UserCenterBean;
import com.tortemex.news2.usercenter.bean.UserCenterData;
import com.tortemex.news2.usercenter.utils.UserCenterUtils;
import com.tortemex.news2.usercenter.view.CommentReplyListView;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.form.BasePageAdapter;

import java.util.ArrayList;

import com.tortemex.news2.activity.UserMainActivity;
import unnamed.DensityUtil;
import unnamed.UserAccountPrefs;

public class UserCommentsMainAdapter extends BasePageAdapter<UserCenterBean> {

	private UserCenterCommentOnClickCallback mCallback;
	private String mGuid;
	private String mCurrentUserGuid;
	public static final int TYPE_COMMENTS = 1;
	/**
	 * Starts at -1 and is overwritten by each getCount call; renderComments uses it to bound its
	 * look-ahead at the next row.
	 */
	private int itemSize = -1;

	private static final int TYPE_COUNT = 1;

	/**
	 * Leaves mCallback, mGuid and mCurrentUserGuid null, so the click handlers do nothing and
	 * showPopupBox shows the reply option.
	 */
	public UserCommentsMainAdapter(Context context) {
		super(context);
	}

	public UserCommentsMainAdapter(Context context,
			UserCenterCommentOnClickCallback callback, String guid) {
		super(context);
		this.mCallback = callback;
		this.mGuid = guid;
		// The signed-in user's id is read from account prefs under "uid"; setGuid reads it again.
		mCurrentUserGuid = UserAccountPrefs.getInstanceFor(context)
				.getString("uid");
	}

	@Override
	public int getCount() {
		// Caching here matters because renderComments reads itemSize instead of calling getCount.
		itemSize = super.getCount();
		return itemSize;
	}

	@Override
	public int getItemViewType(int position) {
		UserCenterBean baseBean = getItem(position);
		return baseBean.getContentType();
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows themselves never take clicks; all interaction goes through listeners on child views
		// and spans.
		return false;
	}

	@Override
	protected int getResource(int position) {
		int resource = 0;
		// Only TYPE_COMMENTS maps to a layout; any other content type yields resource 0.
		switch (getItemViewType(position)) {
		case TYPE_COMMENTS:
			resource = R.layout.user_center_item;
			break;
		default:
			resource = 0;
			break;
		}
		return resource;
	}

	@Override
	protected void renderConvertView(int position, View convertView) {
		final ViewHolder holder = ViewHolder.create(convertView);
		UserCenterBean baseBean = getItem(position);
		// Runs first because it builds the reply adapter that renderMoreInfo hands to the popup,
		// so a reply from the popup reaches the same list the row displays.
		CommentListAdapter commentListAdapter = renderComments(position,
				holder, baseBean, convertView);
		renderMoreInfo(convertView, holder, baseBean, commentListAdapter);
	}

	private void renderMoreInfo(final View convertView,
			final ViewHolder holder, final UserCenterBean baseBean,
			final CommentListAdapter commentListAdapter) {
		final UserCenterData data = baseBean.getData();
		// Unsupported rows show the uptimes value from the data; supported rows show the support_n
		// counter instead.
		if (!data.isSupported()) {
			holder.supportImg
					.setImageResource(R.drawable.user_center_comment_support_default);
			holder.supportCount
					.setText(baseBean.getData().getUptimes());
		} else {
			holder.supportImg
					.setImageResource(R.drawable.user_center_comment_support);
			holder.supportCount
					.setText(String.valueOf(data.getSupport_n()));
		}

		// The support icon passes itemBottomMore as the view, whereas the popup's support option
		// passes the popup button.
		holder.supportImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback != null)
					mCallback.onClickPopSupport(holder.itemBottomMore, baseBean);
			}
		});
		holder.popupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					showPopupBox(holder.popupButton, convertView, baseBean,
							commentListAdapter);
				
			}
		});
	}

	private CommentListAdapter renderComments(int position, ViewHolder holder,
			UserCenterBean baseBean, View convertView) {
		final UserCenterData data = baseBean.getData();
		CommentReplyListView replyListView = holder.commentReplyListView;
		String[] formateds = UserCenterUtils.timeFormat(baseBean
				.getCreateTime());
		// Index 2 is shown as the day and index 1 as the month; on null the date views keep their
		// current text.
		if (formateds != null) {
			holder.day.setText(formateds[2]);
			holder.month.setText("/" + formateds[1]);
		}

		setCommentText(holder, data);

		LinearLayout leftDate = holder.leftDate;
		if (position == 0){
			leftDate.setVisibility(View.VISIBLE);
		}
		else{
			// hide the date when the previous item has the same date
			if (UserCenterUtils.unixTimeEquals((getItem(position - 1)).getData()
					.getComment_date(), data.getComment_date())) {
				// INVISIBLE, not GONE, keeps the date column's space so the comment text stays
				// aligned with rows that show a date.
				leftDate.setVisibility(View.INVISIBLE);
			} else {
				leftDate.setVisibility(View.VISIBLE);
			}
		}
		
		// The divider is hidden when the next row has the same comment date, so same-day rows read
		// as one group; with dates A, A, B the first row hides it and the second and third show
		// it.
		if (position + 1 < itemSize) {
			UserCenterBean notTheFirst = getItem(position + 1);
			if (notTheFirst.getData() != null){
				
					if (UserCenterUtils.unixTimeEquals(data.getComment_date(), notTheFirst.getData().getComment_date()))
						holder.devider.setVisibility(View.GONE);
					else{
						holder.devider.setVisibility(View.VISIBLE);
					}
				
			} else {
				holder.devider.setVisibility(View.VISIBLE);
			}
		} else{
			holder.devider.setVisibility(View.VISIBLE);
		}

		holder.title.setText(data.getDoc_name());
		holder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback != null)
					mCallback.onClickArticle(baseBean);
			}
		});

		CommentListAdapter commentListAdapter = null;
		ArrayList<UserCenterData> list = data.getReplys();
		// A missing reply list is replaced and stored back on the data so the adapter and later
		// additions share one list instance.
		if (list == null){
			list = new ArrayList<UserCenterData>();
			data.setReplys(list);
		}
		
		// A fresh adapter is built on every render, so a recycled row never keeps the previous
		// item's replies.
		commentListAdapter = new CommentListAdapter(ctx, list, mCallback, mCurrentUserGuid, TYPE_COMMENTS);
		replyListView.setAdapter(commentListAdapter);
		return commentListAdapter;
	}

	private void setCommentText(ViewHolder holder, UserCenterData data) {
		ArrayList<UserCenterData> replys = data.getFloor();
		// Without quoted replies the plain comment text is shown and no fold arrows are added.
		if (replys == null || replys.size() <= 0) {
			holder.comment.setText(data.getComment_contents());
			return;
		}

		// Holds, per reply, the start and exclusive end of its "@nickname：" run inside the
		// expanded text.
		int[][] positions = new int[replys.size()][2];

		int length = data.getComment_contents().length();
		StringBuilder stringBuilder = new StringBuilder(
				data.getComment_contents());
		// The "《" appended next sits at index length, so the first reply begins at length + 1.
		int lastIndex = length + 1;
		stringBuilder.append("《");
		Drawable mLeftDrawable = ctx.getResources().getDrawable(
				R.drawable.user_center_left_arrow);
		Drawable mRightDrawable = ctx.getResources().getDrawable(
				R.drawable.user_center_right_arrow);
		int sideSize = DensityUtil.spToPx(ctx, 17F);
		int paddingTop = DensityUtil.dipToPx(ctx, 4F);
		// Bounds start paddingTop above the origin, so each arrow is sideSize wide and sideSize
		// plus paddingTop tall, raising it against the baseline.
		mLeftDrawable.setBounds(0, -paddingTop, sideSize, sideSize);
		mRightDrawable.setBounds(0, -paddingTop, sideSize, sideSize);
		ImageSpan imageSpanLeft = new ImageSpan(mLeftDrawable,
				ImageSpan.ALIGN_BASELINE);
		final ImageSpan imageSpanRight = new ImageSpan(mRightDrawable,
				ImageSpan.ALIGN_BASELINE);
		int nextIndex;
		// each reply is appended as "//@nickname：contents"; positions keep the range of "@nickname："
		for (int i = 0; i < replys.size(); i++) {

			if (TextUtils.isEmpty(replys.get(i).getNikename())
					|| TextUtils.isEmpty(replys.get(i).getComment_contents()))
				continue;
			
			// Traced with contents "Hi" and reply "Bo"/"ok": the text becomes "Hi《//@Bo：ok", start
			// is 3 + 2 = 5 (the "@"), end is 5 + 2 + 2 = 9, covering "@Bo：", and the next reply
			// starts after index 11.
			positions[i][0] = lastIndex + 2;
			stringBuilder.append("//@");
			stringBuilder.append(replys.get(i).getNikename());
			stringBuilder.append("：");
			positions[i][1] = positions[i][0] + replys.get(i).getNikename().length() + 2;
			
			stringBuilder.append(replys.get(i).getComment_contents());
			
			nextIndex = positions[i][1] + replys.get(i).getComment_contents().length();
			
			lastIndex = nextIndex;
		}

		// Two texts share the arrow slot at index length: startSpan is the expanded form with the
		// reply chain and a left arrow, ender the collapsed form with the comment and a right
		// arrow.
		final SpannableString startSpan = new SpannableString(stringBuilder);
		final SpannableString ender = new SpannableString(data.getComment_contents() + "》");
		startSpan.setSpan(imageSpanLeft, length, length + 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ender.setSpan(imageSpanRight, length, length + 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		for (int i = 0; i < replys.size(); i++) {

			// A new span object is made per reply because setting one span object again moves it
			// instead of adding a second range.
			TextAppearanceSpan textStyleSpan = new TextAppearanceSpan(ctx,
					R.style.username_style);
			startSpan.setSpan(textStyleSpan, positions[i][0], positions[i][1],
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			final int index = i;
			ClickableSpan clickUserSpan = new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					if (widget instanceof TextView) {
						// Opens the author's page only when the reply has a guid, is marked
						// clickable and is not the signed-in user.
						UserCenterData data = replys.get(index);
						if ((data.getGuid() != null)
								&& data.isClickable()
								&& (!data.getGuid().equals(mCurrentUserGuid))) {

							UserMainActivity.openUserMain(ctx,
									data.getGuid(),
									StatisticUtil.getUserPageRef(data.getGuid()));
						}
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// Drops the underline ClickableSpan draws by default, so names are styled only
					// by username_style.
					ds.setUnderlineText(false);
				}

			};
			startSpan.setSpan(clickUserSpan, positions[i][0], positions[i][1],
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// Tapping the arrow in the expanded text swaps in the collapsed text; enter below does the
		// reverse.
		ClickableSpan fold = new ClickableSpan() {	
			@Override
			public void onClick(View widget) {
				if (widget instanceof TextView){
					holder.comment.setText(ender, TextView.BufferType.SPANNABLE);
					holder.comment.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		
		ClickableSpan enter = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (widget instanceof TextView){
					holder.comment.setText(startSpan, TextView.BufferType.SPANNABLE);
					holder.comment.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		
		startSpan.setSpan(fold, length, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ender.setSpan(enter, length, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Rows start collapsed; LinkMovementMethod is needed or the ClickableSpans never receive
		// taps.
		holder.comment.setText(ender, TextView.BufferType.SPANNABLE);
		holder.comment.setMovementMethod(LinkMovementMethod.getInstance());

	}

	protected void showPopupBox(final View view, View convertView,
			final UserCenterBean baseBean, final CommentListAdapter commentListAdapter) {
		int[] location = new int[2];
		// Window coordinates are used because showAtLocation positions the popup relative to the
		// window.
		view.getLocationInWindow(location);
		int y = location[1];
		int x = location[0];
		int popWindowHeight = DensityUtil.dipToPx(ctx, 38F);
		// Raises the popup by a quarter of its 38dp height, 19px at a density of 2.
		y -= popWindowHeight/4;
		View v = LayoutInflater.from(ctx).inflate(
				R.layout.user_center_popupwindow, null);

		final View replyView = v.findViewById(R.id.pop_reply);
		final View shareView = v.findViewById(R.id.pop_share);
		final View supportView = v.findViewById(R.id.pop_support);
		int width;
		// On the signed-in user's own page the reply option and its separator are hidden and the
		// popup shrinks from 148dp to 74dp.
		if ((mCurrentUserGuid) != null && mCurrentUserGuid.equals(mGuid)){
			replyView.setVisibility(View.GONE);
			v.findViewById(R.id.reply_spinner).setVisibility(View.GONE);
			width = DensityUtil.dipToPx(ctx,74F);
		}
		else{
			replyView.setVisibility(View.VISIBLE);
			v.findViewById(R.id.reply_spinner).setVisibility(View.VISIBLE);
			width = DensityUtil.dipToPx(ctx,148F);
		}
		
		final PopupWindow pop = new PopupWindow(v, width, popWindowHeight);
		// A background drawable is set so that, together with focusable, touches outside and the
		// back key dismiss the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());

		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.user_center_popup_anim);
		// Puts the popup's right edge 20px left of the button: at x 600 with width 296 it spans
		// 284 to 580.
		pop.showAtLocation(convertView, Gravity.NO_GRAVITY, x - width - 20, y);
		replyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each option dismisses the popup before forwarding, so the callback runs with the
				// popup already closing.
				pop.dismiss();
				if (mCallback != null)
					mCallback.onClickPopReply(baseBean.getData(), commentListAdapter);
			}
		});
		shareView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				if (mCallback != null)
					mCallback.onClickPopShare(baseBean);
			}
		});

		supportView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				if (mCallback != null)
					mCallback.onClickPopSupport(view, baseBean);

			}
		});
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	static class ViewHolder {
		public TextView day;
		public TextView month;
		public TextView comment;
		public TextView title;
		public ImageView supportImg;
		public TextView supportCount;
		public TextView commentCount;
		public ImageView popupButton;
		public RelativeLayout itemBottomMore;
		public CommentReplyListView commentReplyListView;
		public LinearLayout leftDate;
		public View devider;

		public static ViewHolder create(View v) {

			// A recycled row already carries its holder in the tag; only a new row is looked up
			// and tagged.
			ViewHolder holder = (ViewHolder) v.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.day = (TextView) v.findViewById(R.id.day);
				holder.month = (TextView) v.findViewById(R.id.month);
				holder.comment = (TextView) v.findViewById(R.id.comments);
				holder.title = (TextView) v.findViewById(R.id.title);
				holder.supportImg = (ImageView) v
						.findViewById(R.id.comment_support_img);
				holder.supportCount = (TextView) v
						.findViewById(R.id.comment_support_count);
				holder.commentCount = (TextView) v.findViewById(R.id.comment_count);
				holder.popupButton = (ImageView) v
						.findViewById(R.id.user_center_popupbtn);
				holder.itemBottomMore = (RelativeLayout) v
						.findViewById(R.id.item_bottom_more);
				holder.commentReplyListView = (CommentReplyListView) v
						.findViewById(R.id.reply_comment_list);
				holder.leftDate = (LinearLayout) v.findViewById(R.id.user_cemment_date);
				holder.devider = v.findViewById(R.id.deivider);
				v.setTag(holder);
			}
			return holder;
		}

	}

	public interface BaseInterface {
		void onClickSubItem(UserCenterData data,
				CommentListAdapterCallback callback);

	}

	public interface UserCenterCommentOnClickCallback extends BaseInterface {
		void onClickArticle(UserCenterBean baseBean);

		void onClickPopSupport(View view, UserCenterBean baseBean);

		/**
		 * Receives the row's CommentListAdapter as its callback, so a new reply can be added to
		 * that row's list.
		 */
		void onClickPopReply(UserCenterData userData, CommentListAdapterCallback callback);

		void onClickPopShare(UserCenterBean baseBean);
	}

	/**
	 * Rereads the signed-in uid as well, so later renders and popups compare against the current
	 * account.
	 */
	public void setGuid(String guid) {
		mCurrentUserGuid = UserAccountPrefs.getInstanceFor(ctx)
				.getString("uid");
		mGuid = guid;
	}

	public interface CommentListAdapterCallback {
		/**
		 * Adds a reply entry to the end of a reply list.
		 */
		void addBottomItem(UserCenterData userData);
	}

	public interface UserCenterDataType {
		int getContentType();
	}

}
