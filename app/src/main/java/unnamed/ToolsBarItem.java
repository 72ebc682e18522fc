/*
 * Appends the bottom tools bar of a channel item, with like heart, comment and share buttons, to
 * the shared layout. bind converts data to a ChannelItemBean, copies the ToolsBar's comment and
 * share values into it, and then hands that bean to ChannelItemRenderUtil for counts, clicks and
 * the like state, so the bean is both the render input and the shared state.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.module_list.ShareInfoBean;
import com.tortemex.news2.bean.module_list.ToolsBar;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.LikeHeartView;

/**
 * 工具条
 */
public class ToolsBarItem extends BaseChannelItem {

    private ToolsBar toolsBar;

    public ToolsBarItem(LinearLayout layout, Object data, int position, Channel channel, ToolsBar toolsBar) {
        super(layout, data, position, channel);
        this.toolsBar = toolsBar;
    }

    @Override
    public boolean bind() {
        do {
            if (!isReady()) {
                break;
            }
            if (toolsBar == null) {
                break;
            }
            ChannelItemBean bean = ModuleListUtils.toChannelItem(data);
            if (bean == null) {
                break;
            }
            LinearLayout toolsBarLayout = (LinearLayout) LayoutInflater.from(context)
                                                                  .inflate(R.layout.youliao_bottom_layout, this.layout, false);
            LikeHeartView likeHeartView = (LikeHeartView) toolsBarLayout.findViewById(R.id.tools_layout_praise_trample);
            View btnComment = toolsBarLayout.findViewById(R.id.tools_layout_comment);
            View btnShare = toolsBarLayout.findViewById(R.id.tools_layout_share);
            TextView tvShareCount = (TextView) toolsBarLayout.findViewById(R.id.tools_txt_share_count);
            TextView tvCommentCount = (TextView) toolsBarLayout.findViewById(R.id.tools_txt_comment_count);
            // Comment count and link are copied into the bean first, because the count text and
            // comment click below read them from the bean.
            ToolsBar.CommentBean comment = toolsBar.getComment();
            if (comment != null) {
                bean.setCommentsall(comment.getCommentsall());
                bean.setCommentLink(comment.getLink());
            }
            ChannelItemRenderUtil.renderCommentCountText(tvCommentCount, bean);
            ChannelItemRenderUtil.bindCommentClick(btnComment.getContext(), bean, tvCommentCount, channel, null, position, btnComment);
            final ShareInfoBean shareInfoBean = toolsBar.getShare();
            String defaultShareText = "转发";
            // With share info, the bean's share count is overwritten even when 0; without it, the
            // bean keeps its own count.
            if (shareInfoBean != null) {
                int shareCount = shareInfoBean.getShareCount();
                if (shareCount > 0) {
                    defaultShareText = DeviceUtil2.formatCount(shareCount);
                }
                bean.setShareCount("" + shareCount);
            }
            // Example: a share count of 0 stores "0" and shows the default label; without share
            // info, a positive bean count is still formatted and shown.
            final String content = bean.getShareCount() > 0 ? DeviceUtil2.formatCount(bean.getShareCount()) : defaultShareText;
            btnShare.setOnClickListener(view -> onShareClick(btnShare, bean, view));
            tvShareCount.setText(content);
            // Like state is true only when CommentApi returns "1" for the document id, and it is
            // set on the bean before bindLikeHeart renders it.
            bean.setIsLike("1".equals(CommentApi.isLiked(bean.getDocumentId())));
            ChannelItemRenderUtil.bindLikeHeart(likeHeartView, bean, channel);
            layout.addView(toolsBarLayout);
            return true;
        } while (false);
        return false;
    }

    private void onShareClick(View v, ChannelItemBean channelItem, View view) {
        ChannelItemRenderUtil.shareItem(v.getContext(), channelItem, channel);
    }
}
