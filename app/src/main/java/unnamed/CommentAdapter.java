/*
 * Feeds a ListView of comments laid out as an optional header view, a title row, the hot comments,
 * a second title row and then the regular comments. getCount, getComment and getItemViewType all
 * use the same position arithmetic, as does the divider check in bindComment, so a layout change
 * must be made in all of them. getView sends title rows to bindTitle and comment rows to
 * bindComment, and reuses rows through holders cached as view tags. notifyDataSetChanged queues
 * commenter guids that have no cached user info and requests them in one call. loadComplete stores
 * the results and refreshes, so level labels appear on a later bind.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.BeautyDetailAcitivty;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserInfoMSG;
import com.tortemex.news2.bean.UserInfoMsgs;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.FloorView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommentAdapter extends BaseAdapter implements
		LoadListener<UserInfoMsgs> {
	private Context context;
	private ArrayList<Comment> comments = new ArrayList<>();
	private ArrayList<Comment> hotComments = new ArrayList<>();
	private LayoutInflater inflater;
	private View headerView;
	/**
	 * Total of hot and regular comments at the last refresh; because it starts at 0, an adapter
	 * that is still empty never sends a user-info request.
	 */
	private int commentCount = 0;
	/**
	 * User info keyed by guid, filled by loadComplete and read by bindComment to build the level
	 * label; nothing here removes entries.
	 */
	private HashMap<String, UserInfoMSG> userInfoMap = new HashMap<>();
	/**
	 * Guids still waiting for user info; the LinkedHashMap keeps one entry per guid in first-seen
	 * order, which is the order they are joined into the request URL. Entries leave only when
	 * loadComplete receives them.
	 */
	private Map<String, String> guidMap = new LinkedHashMap<>();

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	private boolean offline;

	/**
	 * Private, so every adapter is built through CommentAdapter(Context), which passes no header
	 * view.
	 */
	private CommentAdapter(Context context, View headerView, boolean offline) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.headerView = headerView;
		this.offline = offline;
	}

	public CommentAdapter(Context context) {
		this(context, null, false);
	}

	/**
	 * Swaps the list reference without refreshing; notifyDataSetChanged must follow so the count
	 * check can queue the new guids.
	 */
	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	public void setHotComments(ArrayList<Comment> hotComments) {
		this.hotComments = hotComments;
	}

	/**
	 * Disables the header and title rows, for which getComment returns null, and rows of comments
	 * the user sent, so none of them react to item clicks.
	 */
	@Override // android.widget.Adapter
	public boolean isEnabled(int position) {
		return (getComment(position) == null || getComment(position)
				.isSendComment()) ? false : true;
	}

	private boolean isStat = false;
	private String pageId;
	private String pageRefType;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (headerView != null && position == 0) {
			return headerView;
		}

		// Reports one comment-page statistic the first time position 2 is bound and a page id is
		// present; isStat stops later scrolling from sending it again.
		if (position == 2 && !isStat && !TextUtils.isEmpty(pageId)) {
			isStat = true;
			PageStatisticBean pBean = new PageStatisticBean();
			pBean.setId(pageId);
			pBean.setType(StatisticUtil.StatisticPageType.comment.toString());
			if (!TextUtils.isEmpty(pageRefType)) {
				pBean.setReftype(pageRefType);
			}
			PageStatistic.newPageStatistic().addPageStatisticBean(pBean)
					.start();
		}

		// Inflates a new row only when nothing can be recycled; the list recycles per view type,
		// so a recycled row already fits this position.
		if (convertView == null) {
			switch (getItemViewType(position)) {
				case 0:
					convertView = inflater
							.inflate(R.layout.comment_title, null);
					break;
				case 1:
					convertView = inflater.inflate(
							R.layout.widget_comment_list_item, null);
					break;
				case 2:
				case 3:
				default:
					break;
			}
		}

		// The background is set on every bind, so recycled rows also get the color resource
		// resolved now.
		convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.day_FFFFFF_night_222226));
		switch (getItemViewType(position)) {
			case 0:
				return bindTitle(position, convertView,
						TitleHolder.from(convertView));
			default:
				return bindComment(convertView, position,
						ItemHolder.from(convertView));
		}
	}

	/**
	 * Puts a title row into one of four states: no comments at all, only regular comments, the
	 * first title above hot comments with the report link, or the second title above regular
	 * comments.
	 */
	private View bindTitle(int position, View convertView, TitleHolder holder) {
		// Removes the header offset so the first title is 0 with or without a header, and any
		// later title stays non-zero. Example: with a header and 2 hot comments, the titles at 1
		// and 4 become 0 and 3.
		if (position > 0) {
			position--;
		}

		// Both are hidden first because the row may be recycled from another title state; each
		// branch turns on what it needs.
		holder.reportView.setVisibility(View.GONE);
		holder.topView.setVisibility(View.GONE);

		if (comments.size() == 0 && hotComments.size() == 0) {
			holder.logo.setText("网友评论");
			holder.emptyLayout.setVisibility(View.VISIBLE);
			holder.topView.setVisibility(View.VISIBLE);
		} else if (comments.size() > 0 && hotComments.size() == 0) {
			holder.topView.setVisibility(View.VISIBLE);
			holder.logo.setText("网友评论");
			holder.emptyLayout.setVisibility(View.GONE);
		} else if (position == 0) {
			holder.reportView.setVisibility(View.VISIBLE);
			holder.topView.setVisibility(View.VISIBLE);
			holder.logo.setText("评论");
			if (hotComments.size() > 0) {
				holder.emptyLayout.setVisibility(View.GONE);
			} else {
				holder.emptyLayout.setVisibility(View.VISIBLE);
			}

			holder.reportView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// The web page opens only when the context is an Activity; otherwise the tap
					// does nothing.
					if (context instanceof Activity) {
						Extension extension = new Extension();
						extension.setType("web");
						Bundle webPara = new Bundle();
						webPara.putString("URL", AppConfig.commentWebUrl);
						ActivityRouter.openExtensionWithChannelBundle(context, extension,
								1, null, webPara);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		} else {
			// Second title, above the regular comments; the empty prompt shows when there are hot
			// comments but no regular ones.
			holder.logo.setText("网友评论");
			holder.topView.setVisibility(View.GONE);
			if (comments.size() == 0) {
				holder.emptyLayout.setVisibility(View.VISIBLE);
			} else {
				holder.emptyLayout.setVisibility(View.GONE);
			}
		}

		// A tap on the empty prompt goes to the hosting BeautyDetailAcitivty's comment button
		// handler; other hosts ignore it.
		holder.emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (context instanceof BeautyDetailAcitivty) {
					((BeautyDetailAcitivty) context).onCommentButtonClick();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// Offline mode swaps the prompt image and text for a tap-to-load hint.
		if (offline) {
			holder.imageView
					.setImageResource(AppConfig.isNightMode ? R.drawable.offline_addcomment_night
							: R.drawable.offline_addcomment);
			holder.tipsView.setText("点击加载评论");
		} else {
			holder.imageView.setImageResource(AppConfig.isNightMode ? R.drawable.comment_default_sofa
					: R.drawable.comment_default_sofa);
			holder.tipsView.setText("点赞诚可贵，评论价更高");
		}
		return convertView;
	}

	/**
	 * Fills a comment row; title positions have no comment and return the view unchanged.
	 */
	private View bindComment(final View convertView,
			final int position, ItemHolder holder) {
		final Comment comment = getComment(position);
		if (comment == null) {
			return convertView;
		}

		String author = CommentNameUtil.getCommentAuthor(context, comment);

		String from = "";
		// The stored account thumbnail is written into the comment itself, so later binds of the
		// same object reuse it.
		if (comment.isSendComment()) {
			if (TextUtils.isEmpty(comment.getUserFace())) {
				// 获取用户头像， 进行评论时或异常情况
				String faceurl = UserAccountPrefs.getInstance().getString("thumbnails");
				comment.setUserFace(faceurl);
			}

			from = context.getString(R.string.comment_default_user);

		} else {
			// Other comments show the IP region plus a fixed suffix; with no region, from stays
			// empty and a default string is shown.
			if (!TextUtils.isEmpty(comment.getIp_from())) {
				from = comment.getIp_from() + "山海网友";
			}
		}

		String level = "";
		// A level label exists only after loadComplete has cached info for this guid, so the first
		// bind of a row usually shows none.
		if (comment.getGuid() != null
				&& userInfoMap.get(comment.getGuid()) != null) {
			UserInfoMSG userInfoMSG = userInfoMap.get(comment.getGuid());
			level = "LV" + userInfoMSG.getL() + userInfoMSG.getT();

		}

		if (TextUtils.isEmpty(level)) {
			holder.levelView.setText("");
		} else {
			SpannableString msp = new SpannableString(level);
			msp.setSpan(
					new ForegroundColorSpan(ContextCompat.getColor(context, R.color.day_757575_night_84848A)), 0,
					level.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.levelView.setText(msp);
		}
		holder.nicknameView.setText(author);
		holder.fromView.setText(TextUtils.isEmpty(from) ? context
				.getString(R.string.comment_default_from) : from);

		// With no author name, the from text moves into the nickname slot and the from view is
		// hidden. author is then set to from, so the width check and the jump listeners use the
		// text that is shown.
		if (TextUtils.isEmpty(author)) {
			if (TextUtils.isEmpty(from)) {
				from = context.getString(R.string.comment_default_from);
			}
			holder.nicknameView.setText(from);
			holder.fromView.setVisibility(View.GONE);
			holder.nicknameView.setVisibility(View.VISIBLE);
			author = from;
		} else {
			holder.nicknameView.setText(author);
			holder.nicknameView.setVisibility(View.VISIBLE);
		}

		// The dot separator is shown only when there is a level label.
		if (TextUtils.isEmpty(level)) {
			holder.dotView.setVisibility(View.INVISIBLE);
		} else {
			holder.dotView.setVisibility(View.VISIBLE);
		}


		// The name is abbreviated when the author alone is wider than 16, or author plus level
		// wider than 26, as measured by CommentNameUtil.getDisplayWidth. Example: an author of 14
		// and a level of 14 give 28, so the name is shortened even though the author alone fits.
		int namewidth = CommentNameUtil.getDisplayWidth(author) + CommentNameUtil.getDisplayWidth(level);
		boolean isReplace = false;
		if (CommentNameUtil.getDisplayWidth(author) > 16 || namewidth > 26) {
			isReplace = true;
		}

		if (isReplace) {
			holder.nicknameView.setText(CommentNameUtil.abbreviate(author));
		}

		// The user's own sent comments get no like button; it is made invisible rather than gone,
		// so the row keeps its space.
		if (comment.isSendComment()) {
			holder.recommendModule.setVisibility(View.INVISIBLE);
			holder.recommendModule.setClickable(false);
		} else {
			holder.recommendModule.setVisibility(View.VISIBLE);
			holder.recommendModule.setClickable(true);
			holder.recommendView.setText(comment.getUptimes());
			if (comment.isUped()) {
				holder.recommendIcon
						.setImageResource(R.drawable.comment_clicked);
			} else {
				holder.recommendIcon
						.setImageResource(R.drawable.comment_default);
			}

			holder.recommendModule.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// The isClicked flag lives on the comment, so a second tap does nothing even
					// after the row is recycled; the activity gets the row view to update it.
					if (!comment.isClicked()) {
						comment.setClicked(true);
						if (context instanceof BeautyDetailAcitivty) {
							((BeautyDetailAcitivty) context)
									.supportComment(comment,
											convertView);
						}
					}
					NBSActionInstrumentation.onClickEventExit();
				}

			});
		}

		String content = comment.getComment_contents() == null ? ""
				: comment.getComment_contents();
		// This unescapes &quot; and drops <br>; any other markup is shown as it is.
		holder.contentView.setText(content.replace("&quot;", "\"").replace("<br>", ""));

		final String faceUrl = ImageUrlUtil2.toThumbnailUrl(comment.getUserFace());

		ImageOverlayUtil.setMask(holder.userIcon);
		// An empty thumbnail URL or a default-avatar URL uses a local drawable chosen from the
		// guid instead of a network load.
		if (!TextUtils.isEmpty(faceUrl)) {
			if (UserMessageStore.isDefaultAvatar(faceUrl)) {
				holder.userIcon.setImageDrawable(context.getResources().getDrawable(AvatarResolver.resolveAvatar(comment.getGuid())));
			} else {
				// Network avatars load asynchronously, with the default photo as both placeholder
				// and error image.
				ImageLoadOption imgOption = new ImageLoadOption.Builder(holder.levelView.getContext(), faceUrl).setPlaceholderResId(R.drawable.comment_default_photo)
			    	   .setErrorResId(R.drawable.comment_default_photo).setImageView(holder.userIcon).build();
			    ImageLoader.load(imgOption);
			}
		} else {
			holder.userIcon
					.setImageDrawable(context.getResources().getDrawable(
							AvatarResolver.resolveAvatar(comment.getGuid())));
		}

		holder.floorView.setComment(comment);

		// Hides the divider under the last hot comment, since the second title follows it. With no
		// header and 2 hot comments, these sit at 1 and 2 and the title at 3, so position 2 hides
		// it; a header shifts everything by one, hence hotComments.size() + 1.
		if (holder.dividerView != null) {
			if (headerView == null) {
				if (position == hotComments.size()
						&& hotComments.size() != 0) {
					holder.dividerView.setVisibility(View.INVISIBLE);
				} else {
					// 显示分割线
					holder.dividerView.setVisibility(View.VISIBLE);
				}
			} else {

				if (position == hotComments.size() + 1
						&& hotComments.size() != 0) {
					holder.dividerView.setVisibility(View.INVISIBLE);
				} else {
					// 显示分割线
					holder.dividerView.setVisibility(View.VISIBLE);
				}
			}
		}

		// The listeners are set on every bind, so a recycled row never keeps another comment's
		// guid.
		setJumpListeners(holder, comment.getGuid(), author, faceUrl, comment.getDocId());
		return convertView;
	}

	/**
	 * 点击用户头像和用户名后启动相应页面
	 *
	 * @param holder
	 */
	private void setJumpListeners(final ItemHolder holder, final String guid, final String username, String userface, final String docId) {

		holder.userIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// An empty guid makes the tap do nothing.
				if (!TextUtils.isEmpty(guid)) {
					// 点击评论列表中的头像 跳转至个人页面
					ActivityRouter.openUserMain(context, guid, docId);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		holder.nicknameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (!TextUtils.isEmpty(guid)) {
					// 点击评论列表中的用户名 跳转至个人页面
					ActivityRouter.openUserMain(context, guid, docId);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

	}

	/**
	 * Counts the optional header plus one title when there are no hot comments, or two titles when
	 * there are. Example: 2 hot and 3 regular with no header give 2 + 3 + 2 = 7 rows. Hot comments
	 * with no regular ones still get the second title, which shows the empty prompt.
	 */
	@Override
	public int getCount() {
		int extern = 0;
		if (headerView != null) {
			++extern;

		}
		if (comments.size() == 0 && hotComments.size() == 0) {
			return 1 + extern;
		} else if (comments.size() > 0 && hotComments.size() == 0) {
			return comments.size() + 1 + extern;
		}

		return hotComments.size() + comments.size() + 2 + extern;
	}

	/**
	 * Maps a list position to its comment, or to null for the header and title rows. Example with
	 * 2 hot, 3 regular and no header: 0 is the title, 1 and 2 are hot[0] and hot[1], 3 is the
	 * second title, and 4 to 6 map to regular[0] to regular[2] through position - 2 - 2.
	 */
	public Comment getComment(int position) {
		if (headerView != null) {
			if (position == 0) {
				return null;
			} else {
				--position;
			}
		}

		if (position == 0) {
			return null;
		}

		if (position <= hotComments.size()) {
			return hotComments.get(position - 1);
		}
		if (position == hotComments.size() + 1 && hotComments.size() > 0) {
			return null;
		}
		// Without hot comments there is no second title, so regular comments follow the single
		// title directly.
		if (hotComments.size() == 0 && position <= comments.size()) {
			return comments.get(position - 1);
		}
		return comments.get(position - hotComments.size() - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getItemViewType returns 0 for titles, 1 for comments and 2 for the header.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		if (headerView != null) {
			if (position == 0) {
				return 2;
			} else {
				--position;
			}
		}
		// Checked before the title test, because with no hot comments position 1 equals
		// hotComments.size() + 1 and would otherwise be taken for a second title.
		if (hotComments.size() == 0 && comments.size() > 0 && position > 0) {
			return 1;
		}
		if (position == 0) {
			return 0;
		}
		if (position == hotComments.size() + 1) {
			return 0;
		}
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return ((hotComments == null || hotComments.isEmpty()) && (comments == null || comments
				.isEmpty()));
	}

	/**
	 * Requests user info only when the total comment count differs from the last call.
	 * loadComplete calls this method again, and since the count is then unchanged, no second
	 * request goes out. Both lists are collected first, so one request covers every new guid.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (commentCount != hotComments.size() + comments.size()) {
			commentCount = hotComments.size() + comments.size();
			collectGuids(hotComments);
			collectGuids(comments);
			// 请求用户信息数据
			loadUserInfo();
		}
		super.notifyDataSetChanged();

	}

	/**
	 * View references for a title row, looked up once and kept as the view tag so recycled rows
	 * skip findViewById.
	 */
	static class TitleHolder {
		TextView logo;
		ViewGroup emptyLayout;
		TextView tipsView;
		ImageView imageView;
		View topView;
		TextView reportView;

		public static TitleHolder from(View view) {
			TitleHolder holder = (TitleHolder) view.getTag();
			if (holder == null) {
				holder = new TitleHolder();
				holder.logo = (TextView) view.findViewById(R.id.comment_logo);
				holder.emptyLayout = (ViewGroup) view.findViewById(R.id.comments_empty_layout);
				holder.tipsView = (TextView) view.findViewById(R.id.comment_default_tips);
				holder.imageView = (ImageView) view.findViewById(R.id.comment_default_image);
				holder.topView = view.findViewById(R.id.comment_top);
				holder.reportView = (TextView) view.findViewById(R.id.comment_report);
				view.setTag(holder);
			}
			return holder;
		}
	}

	static class ItemHolder {
		TextView fromView;
		TextView levelView;
		TextView nicknameView;
		TextView dotView;
		TextView contentView;
		FloorView floorView;
		TextView recommendView;
		ImageView recommendIcon;
		View recommendModule;
		ImageView userIcon;
		public View dividerView;

		public static ItemHolder from(View view) {
			ItemHolder holder = (ItemHolder) view.getTag();
			if (holder == null) {
				holder = new ItemHolder();
				holder.fromView = (TextView) view.findViewById(R.id.comment_from);
				holder.levelView = (TextView) view.findViewById(R.id.user_level);
				holder.nicknameView = (TextView) view.findViewById(R.id.comment_nickname);
				holder.dotView = (TextView) view.findViewById(R.id.comment_dot);
				holder.contentView = (TextView) view.findViewById(R.id.comment_content);
				holder.floorView = (FloorView) view.findViewById(R.id.comment_floor_list);
				// This background is set only when the holder is first created, not on each bind.
				holder.floorView.setBackgroundColor(0xfff5f5f5);
				holder.recommendView = (TextView) view.findViewById(R.id.recommend);
				holder.recommendIcon = (ImageView) view.findViewById(R.id.recommend_icon);
				holder.recommendModule = view.findViewById(R.id.recommend_moudle);
				holder.userIcon = (ImageView) view.findViewById(R.id.userIcon);
				holder.dividerView = view.findViewById(R.id.deivider);

				view.setTag(holder);
			}
			return holder;
		}
	}

	/**
	 * Queues each non-empty guid that has no cached user info; a guid already queued keeps its
	 * single entry and its position.
	 */
	private void collectGuids(ArrayList<Comment> comments) {
		if (comments == null || comments.isEmpty()) {
			return;
		}

		for (Comment comment : comments) {
			String userId = comment.getGuid();
			if (!TextUtils.isEmpty(userId)) {
				// 用户信息缓存
				UserInfoMSG userInfoMSG = userInfoMap.get(userId);
				if (userInfoMSG == null) {
					guidMap.put(userId, userId);
				}
			}
		}
	}

	/**
	 * Joins the queued guids with '-' into the user-info URL format and sends one request with
	 * this adapter as listener; the Connection: Close header asks for the connection to be closed
	 * after the response.
	 */
	private void loadUserInfo() {
		if (guidMap == null || guidMap.size() == 0) {
			return;
		}
		String userInfoUrl = String.format(AppConfig.userInfoUrlFormat,
				StringUtil.buildURLBySeparator(guidMap.keySet().iterator(),
						"-"));

		Map<String, String> headers = new HashMap<>();
		headers.put("Connection", "Close");
		IfengNewsApp.getBeanLoader().load((new BeanRequest(
				userInfoUrl, this, UserInfoMsgs.class,
				ApiUrls.userInfoMsgsParser(), false,
				257, false)).setHeaders(headers));
	}

	/**
	 * Moves each returned entry from the queue into the cache under getU(), then refreshes; a null
	 * or empty result leaves every guid queued.
	 */
	@Override
	public void loadComplete(
			BeanRequest<?, ?, UserInfoMsgs> request) {
		UserInfoMsgs mUserInfoMsgs = request.getResult();
		if (mUserInfoMsgs != null && !mUserInfoMsgs.isEmpty()) {
			for (UserInfoMSG msg : mUserInfoMsgs) {
				guidMap.remove(msg.getU());
				userInfoMap.put(msg.getU(), msg);
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * Nothing changes on failure, so the queued guids stay and go out with the next request, which
	 * is sent when the comment count changes.
	 */
	@Override
	public void loadFail(BeanRequest<?, ?, UserInfoMsgs> request) {
	}

	@Override
	public void postExecut(
			BeanRequest<?, ?, UserInfoMsgs> request) {

	}
}
