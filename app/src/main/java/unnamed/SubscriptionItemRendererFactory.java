package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortemex.news2.R;
import com.tortemex.news2.adapter.MySubListAdapter;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Rows of the subscription lists (adapter.MySubListAdapter), one renderer per
 * SubscriptionCategoryInfo.getAdapterType: 0 a subscription of the user (logo, name, newest
 * article, count of new articles and the "new" badge), 1 a recommended subscription with its
 * follow button, 2 the title row above the recommendations, 3 a topic ("ht").
 */
public class SubscriptionItemRendererFactory {

    private static final Renderer MINE_RENDERER = new MineRenderer();
    private static final Renderer RECOMMEND_RENDERER = new RecommendRenderer();
    private static final Renderer TITLE_RENDERER = new TitleRenderer();
    private static final Renderer THEME_RENDERER = new ThemeRenderer();

    private SubscriptionItemRendererFactory() {
    }

    public static Renderer getRenderer(int type) {
        switch (type) {
            case 1:
                return RECOMMEND_RENDERER;
            case 2:
                return TITLE_RENDERER;
            case 3:
                return THEME_RENDERER;
            default:
                return MINE_RENDERER;
        }
    }

    public abstract static class Renderer {

        public abstract int getLayoutId();

        public abstract void render(Context ctx, View view, MySubListAdapter adapter, int position,
                                    SubscriptionCategoryInfo info);
    }

    /**
     * A subscription of the user: the update count and the "new" badge, which the list page hides
     * again when the row is opened.
     */
    static class MineRenderer extends Renderer {

        @Override
        public int getLayoutId() {
            return R.layout.my_subscription_item;
        }

        @Override
        public void render(Context ctx, View view, MySubListAdapter adapter, int position,
                           SubscriptionCategoryInfo info) {
            GalleryListRecyclingImageView logo = (GalleryListRecyclingImageView) view.findViewById(R.id.thumbnail);
            if (TextUtils.isEmpty(info.getLogo())) {
                logo.setImageResource(R.drawable.subscription_default_icon);
            } else {
                logo.setImageUrl(info.getLogo());
            }
            ((TextView) view.findViewById(R.id.channel_name)).setText(info.getName());
            ((TextView) view.findViewById(R.id.channel_desc)).setText(
                    TextUtils.isEmpty(info.getLastDocName()) ? info.getDesc() : info.getLastDocName());
            // The drag and remove handles belong to the edit page of my subscriptions.
            view.findViewById(R.id.click_remove).setVisibility(View.GONE);
            view.findViewById(R.id.drag_handle).setVisibility(View.GONE);
            view.findViewById(R.id.my_subscription_update_hint_textview).setVisibility(View.GONE);

            String updates = info.getArtUpdateNum();
            TextView docNum = (TextView) view.findViewById(R.id.txt_doc_num);
            boolean hasUpdates = !TextUtils.isEmpty(updates) && !"0".equals(updates);
            docNum.setText(updates);
            docNum.setVisibility(hasUpdates ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.img_subs_new).setVisibility(
                    SubscriptionManager.getUpdatedItem(info.getFollowid()) != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A recommended subscription: a tap on the button follows it (or follows it no more); after
     * the change the button plays the adapter's "added" animation and the page's toggle listener
     * hears of it.
     */
    static class RecommendRenderer extends Renderer {

        @Override
        public int getLayoutId() {
            return R.layout.item_subscription_square_content;
        }

        @Override
        public void render(final Context ctx, View view, final MySubListAdapter adapter, int position,
                           final SubscriptionCategoryInfo info) {
            ((TextView) view.findViewById(R.id.channel_name)).setText(info.getName());
            ImageView logo = (ImageView) view.findViewById(R.id.thumbnail);
            if (TextUtils.isEmpty(info.getLogo())) {
                logo.setImageResource(R.drawable.subscription_default_icon);
            } else {
                Glide.with(ctx).load(info.getLogo()).placeholder(R.drawable.subscription_default_icon).into(logo);
            }
            final ImageView followButton = (ImageView) view.findViewById(R.id.channel_checkbox);
            bindFollowIcon(followButton, info);
            view.findViewById(R.id.view_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean followed = SubscriptionManager.isSubscribed(info.getId(), info.getType());
                    SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
                        @Override
                        public void onSuccess() {
                            bindFollowIcon(followButton, info);
                            if (!followed) {
                                followButton.startAnimation(adapter.getAnimation_in());
                            }
                            if (adapter.getSubsToggleInterface() != null) {
                                adapter.getSubsToggleInterface().toggleOnClick();
                            }
                        }
                    };
                    if (followed) {
                        SubscriptionManager.cancelSubscribe(info.getId(), info.getType(), callback);
                    } else {
                        SubscriptionManager.subscribe(ctx, info.getId(), false, info.getType(), callback);
                    }
                }
            });
        }

        private static void bindFollowIcon(ImageView followButton, SubscriptionCategoryInfo info) {
            followButton.setImageResource(SubscriptionManager.isSubscribed(info.getId(), info.getType())
                    ? R.drawable.icon_followed_normal : R.drawable.icon_follow_normal);
        }
    }

    /** The title above the recommendations ("为您推荐"). */
    static class TitleRenderer extends Renderer {

        @Override
        public int getLayoutId() {
            return R.layout.subscription_item_header;
        }

        @Override
        public void render(Context ctx, View view, MySubListAdapter adapter, int position,
                           SubscriptionCategoryInfo info) {
            ((TextView) view.findViewById(R.id.subscription_header_textview)).setText(info.getCateTile());
        }
    }

    /** A topic: its name, picture and description. */
    static class ThemeRenderer extends Renderer {

        @Override
        public int getLayoutId() {
            return R.layout.new_subscription_topic_layout;
        }

        @Override
        public void render(Context ctx, View view, MySubListAdapter adapter, int position,
                           SubscriptionCategoryInfo info) {
            ((TextView) view.findViewById(R.id.my_subscription_topic_title)).setText(info.getName());
            ((GalleryListRecyclingImageView) view.findViewById(R.id.my_subscription_topic_image))
                    .setImageUrl(info.getLogo());
            ((TextView) view.findViewById(R.id.subscription_topic_publish_time)).setText(info.getDesc());
        }
    }
}
