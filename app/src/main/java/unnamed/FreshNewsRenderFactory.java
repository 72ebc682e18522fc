package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserFeedsDetailActivity;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.FreshNewsFeedData;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Rows of the fresh-news feed (channel.FreshNewsAdapter). A row is the feed's head as the feed
 * detail page shows it (the same layout): the poster's avatar, name, level, place, device and
 * time, the post with the comments it quotes, and the item it shares; a tap on the row opens the
 * feed's detail page.
 */
public class FreshNewsRenderFactory {

    private static final Renderer FEED_RENDERER = new Renderer();

    private FreshNewsRenderFactory() {
    }

    /**
     * The list has one kind of row (type 1, the user's post), so every type gets the feed row.
     */
    public static Renderer getRenderer(int type) {
        return FEED_RENDERER;
    }

    public static class Renderer {

        public int getLayoutId() {
            return R.layout.user_feeds_detail_header;
        }

        /**
         * Fills the row view with the feed. type is the list's source type, handed on to the
         * detail page; channelId is the feed channel's id, the detail page's ref.
         */
        public void renderView(final Context ctx, View view, int position, final FreshNewsFeed feed, final int type,
                               final String channelId) {
            renderView(ctx, view, position, feed, type, channelId, null, null);
        }

        /**
         * The same row for a list that has its own channel (else one is made from channelId) and
         * args (the list's xtoken, handed to the shared item and the detail page; may be null).
         */
        public void renderView(final Context ctx, View view, int position, final FreshNewsFeed feed, final int type,
                               final String channelId, Channel listChannel, final Args args) {
            final FreshNewsFeedData data = feed.getData();
            ((GalleryListRecyclingImageView) view.findViewById(R.id.user_head_img)).setImageUrl(feed.getUserimg());
            ((TextView) view.findViewById(R.id.user_nick_name)).setText(feed.getShortNickName());
            ((TextView) view.findViewById(R.id.user_level)).setText(
                    feed.getCredit() != null ? feed.getCredit().getUserLevel(ctx) : "");
            // Only the head and the post show in the list; sharing, votes and likers are on the
            // detail page.
            view.findViewById(R.id.share_btn).setVisibility(View.GONE);
            view.findViewById(R.id.like_or_dislike_view).setVisibility(View.GONE);
            view.findViewById(R.id.praise_layout).setVisibility(View.GONE);
            view.findViewById(R.id.user_feeds_praise_list).setVisibility(View.GONE);
            view.findViewById(R.id.user_feeds_praise_num).setVisibility(View.GONE);

            TextView loc = (TextView) view.findViewById(R.id.user_loc);
            TextView device = (TextView) view.findViewById(R.id.user_device);
            TextView time = (TextView) view.findViewById(R.id.refresh_news_time);
            TextView text = (TextView) view.findViewById(R.id.fresh_news_extra_txt);
            RelativeLayout wrapper = (RelativeLayout) view.findViewById(R.id.fresh_news_wrapper);
            Channel channel = listChannel != null ? listChannel : channelId == null ? null : new Channel(channelId);
            if (data == null) {
                loc.setText("");
                device.setText("");
                time.setText("");
                text.setVisibility(View.GONE);
                wrapper.setVisibility(View.GONE);
                view.setOnClickListener(null);
                return;
            }
            loc.setText(data.getIp_from());
            device.setText(data.getDevice_type());
            time.setText(TimeFormatter.formatTime(data.getAdd_time()));
            if (!TextUtils.isEmpty(data.getComment_contents())) {
                text.setVisibility(View.VISIBLE);
                text.setText(data.getSpanComments(ctx, "reply_" + data.getComment_id()));
                text.setMovementMethod(ClickSpanMovement.getInstance());
            } else {
                text.setVisibility(View.GONE);
            }
            FeedsDetailLauncher.bindFeedsContent(ctx, feed, channel, position, wrapper, args);

            final Channel rowChannel = channel;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserFeedsDetailActivity.startWithArgs(ctx, data.getComment_id(), data.getComments_url(),
                            channelId, rowChannel, false, type, args);
                }
            });
        }
    }
}
