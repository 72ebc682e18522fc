/*
 * Renders the like and dislike buttons for one document and keeps them in step with the locally
 * stored vote state. Rendering reads the server praise count plus the stored like flag to show the
 * count, and styles the buttons. A like tap flips the stored state, sends the vote or cancel
 * request and a statistic, and restyles the row. The new state is then reported to the handler.
 * The holder from the last render is kept so updateLikeState and setSelectedBackground can restyle
 * the row later, and both do nothing before the first render.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;

/**
 * 文档详情页顶相关
 */
public class DocSupportItem extends BaseChannelItem2<DocUnit> {
    private Handler handler;
    private DocUnit doc;
    private ArticleInfo statInfo;
    private SupportHolder holder;

    public DocSupportItem(DocUnit doc, Handler handler, ArticleInfo statInfo) {
        super(doc);
        this.doc = doc;
        this.handler = handler;
        this.statInfo = statInfo;
    }

    @Override
    public int getResource() {
        return R.layout.doc_support_item;
    }

    @Override
    public int getItemViewType() {
        return 104;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }


    @Override
    public void renderConvertView(Context context, final View convertView, int position, String imageViewBucket) {
        holder = (SupportHolder) convertView.getTag();
        if (holder == null) {
            holder = new SupportHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        // The dislike button shows only when the body's flag is exactly "0"; any other value,
        // including null, hides it.
        if (TextUtils.equals("0", doc.getBody().getNotShowDislikeReason())) {
            holder.dislikeButton.setVisibility(View.VISIBLE);
        } else {
            holder.dislikeButton.setVisibility(View.GONE);
        }
        String supportCount = getPraiseText();
        bindSupportCount(context, holder, supportCount);
        boolean pushed = isDisliked();
        setSelectedBackground(pushed);
        // The same animation instance is shared by every later tap on this rendering.
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_scale);
        holder.supportButton.setOnClickListener(v -> handleLikeClick(animation, context, v));
        holder.dislikeButton.setOnClickListener(v -> sendDislikePosition(v));
    }

    private void handleLikeClick(Animation animation, Context context, View v) {
        // The scale animation plays only when going from not-liked to liked.
        if (!isLiked()) {
            holder.supportIcon.startAnimation(animation);
        }
        int voteState = toggleSupport(context);
        if (handler == null) {
            return;
        }
        Message message = new Message();
        // Message 272 carries the new vote state in arg1: 1 for liked and 0 for unliked.
        message.what = 272;
        message.arg1 = voteState;
        handler.sendMessage(message);
    }

    private void sendDislikePosition(View view) {
        int[] button_location = new int[2];
        holder.dislikeButton.getLocationInWindow(button_location);// 获取控件在窗口中的位置(包含状态栏）
        // The y value is the button's top in window coordinates, counting the status bar, plus its
        // top padding. It is sent as the obj of message 5.
        int y = button_location[1] + holder.dislikeButton.getPaddingTop();
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = y;
        handler.sendMessage(msg);
    }

    /**
     * The method reads the liked flag before changing it, then returns the new state. The shown
     * count treats the server praise as excluding this user's like: with praise "41", liking shows
     * "42" and unliking shows "41" again.
     */
    private int toggleSupport(Context context) {
        String documentId = doc.getMeta().getDocumentId();
        boolean liked = isLiked();
        int state;
        String supportCount;
        if (liked) {
            state = 0;
            CommentApi.removeSupport(documentId);
            sendCancelVoteStatistic(documentId);
            supportCount = doc.getBody().getPraise();
            applySupportStyle(context, holder, R.color.day_4D4D4D_night_A6A6AD, R.drawable.doc_detail_like_unfocus, R.drawable.doc_supportbutton_default_bg);
        } else {
            state = 1;
            CommentApi.sendVote(documentId, "ding", statInfo.getSourceType(), statInfo.getSubtitle(), documentId, "", StatisticUtil.StatisticPageType.article.toString(), "doc");
            CommentApi.saveSupport(documentId);
            int rawPraise = parsePraise() + 1;
            supportCount = formatCount(rawPraise);
            applySupportStyle(context, holder, R.color.day_F54343_night_D33939, R.drawable.doc_detail_like_focus, R.drawable.doc_supportbutton_focus_bg);
        }
        setCountText(supportCount);
        return state;
    }

    /**
     * A count of exactly "0" hides the text instead of showing a zero.
     */
    private void setCountText(String supportCount) {
        if (TextUtils.equals("0", supportCount)) {
            holder.countText.setVisibility(View.GONE);
        } else {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(supportCount);
        }
    }

    public void updateLikeState(Context context, int state) {
        if (holder == null) {
            return;
        }
        String supportCount = null;
        // State 0 and state 1 mirror the two branches of toggleSupport, but only update the views.
        // Nothing is sent or stored here.
        if (state == 0) {
            supportCount = doc.getBody().getPraise();
            applySupportStyle(context, holder, R.color.day_4D4D4D_night_A6A6AD, R.drawable.doc_detail_like_unfocus, R.drawable.doc_supportbutton_default_bg);
        } else if (state == 1) {
            int rawPraise = parsePraise() + 1;
            supportCount = formatCount(rawPraise);
            applySupportStyle(context, holder, R.color.day_F54343_night_D33939, R.drawable.doc_detail_like_focus, R.drawable.doc_supportbutton_focus_bg);
        }
        setCountText(supportCount);
    }

    public void setSelectedBackground(boolean pushed) {
        if (holder == null) {
            return;
        }
        if (pushed) {
            holder.dislikeButton.setBackgroundResource(R.drawable.doc_supportbutton_selected_bg);
        } else {
            holder.dislikeButton.setBackgroundResource(R.drawable.doc_supportbutton_default_bg);
        }
    }

    private void sendCancelVoteStatistic(String documentId) {
        ActionStatistic.Builder pageStatistic = ActionStatistic.newActionStatistic();
        pageStatistic.addId(documentId)
                .addType(StatisticUtil.StatisticRecordAction.cacnelvote)
                .addRecomToken(statInfo.getSourceType())
                .addPty(StatisticUtil.StatisticPageType.article.toString())
                .addSimId(statInfo.getSubtitle())
                .start();
    }

    private void bindSupportCount(Context context, SupportHolder holder, String supportCount) {
        // The colour, icon and background are only applied when the count is non-zero.
        if (TextUtils.equals("0", supportCount)) {
            holder.countText.setVisibility(View.GONE);
        } else {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(supportCount);
            if (isLiked()) {
                applySupportStyle(context, holder, R.color.day_F54343_night_D33939, R.drawable.doc_detail_like_focus, R.drawable.doc_supportbutton_focus_bg);
            } else {
                applySupportStyle(context, holder, R.color.day_4D4D4D_night_A6A6AD, R.drawable.doc_detail_like_unfocus, R.drawable.doc_supportbutton_default_bg);
            }
        }
    }

    private void applySupportStyle(Context context, SupportHolder holder, int textColorId, int iconId, int buttonBgId) {
        int textColor = ContextCompat.getColor(context, textColorId);
        holder.countText.setTextColor(textColor);
        holder.supportIcon.setImageResource(iconId);
        holder.supportButton.setBackgroundResource(buttonBgId);
    }

    /**
     * Missing or non-numeric praise, including null, counts as 0.
     */
    private int parsePraise() {
        try {
            return Integer.valueOf(doc.getBody().getPraise());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private String getPraiseText() {
        int rawPraise = 0;
        try {
            rawPraise = Integer.valueOf(doc.getBody().getPraise());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored like is added on top of the server count, matching the +1 used after a like
        // tap.
        if (isLiked()) {
            rawPraise++;
        }
        return formatCount(rawPraise);
    }

    private String formatCount(int count) {
        String supportCount;
        // Counts above 9999 use whole ten-thousands with "万", dropping the remainder: 9999 shows
        // "9999" and 25300 shows "2万".
        if (count > 9999) {
            supportCount = count / 10000 + "万";
        } else {
            supportCount = String.valueOf(count);
        }
        return supportCount;
    }

    private boolean isLiked() {
        // Likes are stored per document id, and only the value "1" counts as liked.
        String value = CommentApi.getSupportState(doc.getMeta().getDocumentId());
        return TextUtils.equals("1", value);
    }

    private boolean isDisliked() {
        String value = CommentApi.getDislikeState(doc.getMeta().getDocumentId());
        return TextUtils.equals("1", value);
    }

    class SupportHolder {
        LinearLayout supportButton;
        ImageView supportIcon;
        TextView countText;
        LinearLayout dislikeButton;

        private SupportHolder() {}

        public void bindViews(View root) {
            supportButton = (LinearLayout) root.findViewById(R.id.support_button);
            supportIcon = (ImageView) root.findViewById(R.id.support_img);
            dislikeButton = (LinearLayout) root.findViewById(R.id.dislike_botton);
            countText = (TextView) root.findViewById(R.id.support_text);
        }
    }
}
