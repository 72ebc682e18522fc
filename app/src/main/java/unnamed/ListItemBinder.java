package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.ArrayList;

/**
 * 文章页相关阅读行（DetailView）的绑定：每个视图按它的 id 显示条目的对应内容
 * （标题、摘要、来源、时间、评论数、作者、头像、广告标、类型图标、阅读数、图片、图集图片数……），
 * 各方法只是把一行里的几组视图交给它。没有内容的视图隐藏；相关阅读里没有“不感兴趣”，关闭按钮隐藏。
 */
public class ListItemBinder {

    public static void bindThumbHolder(ChannelItemBean item, Context context, ThumbViewHolder holder) {
        bindView(context, item, holder.thumbnail, null);
    }

    public static void bindSlideHolder(ChannelItemBean item, Context context, SlideViewHolder holder, Channel channel) {
        LinearLayout pictures = holder.picturesView;
        if (pictures == null) {
            return;
        }
        ArrayList<String> images = item.getStyle() != null ? item.getStyle().getImages() : null;
        for (int i = 0; i < pictures.getChildCount(); i++) {
            View child = pictures.getChildAt(i);
            if (!(child instanceof ImageView)) {
                continue;
            }
            if (images != null && i < images.size() && !TextUtils.isEmpty(images.get(i))) {
                child.setVisibility(View.VISIBLE);
                loadImage(context, (ImageView) child, images.get(i));
            } else {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void bindLabelViews(Context context, ChannelItemBean item, View first, View second, View third, View fourth) {
        bindView(context, item, first, null);
        bindView(context, item, second, null);
        bindView(context, item, third, null);
        bindView(context, item, fourth, null);
    }

    public static void bindContentViews(Context context, ChannelItemBean item, View first, View second, Channel channel) {
        bindView(context, item, first, channel);
        bindView(context, item, second, channel);
    }

    public static void bindItemViews(Context context, ChannelItemBean item, View first, View second) {
        bindView(context, item, first, null);
        bindView(context, item, second, null);
    }

    public static void bindItemView(Context context, ChannelItemBean item, View view) {
        bindView(context, item, view, null);
    }

    public static void bindStateView(Context context, ChannelItemBean item, View view) {
        bindView(context, item, view, null);
    }

    public static void bindAdTagView(Context context, ChannelItemBean item, View view) {
        bindView(context, item, view, null);
    }

    public static void bindActionView(Context context, ChannelItemBean item, View view) {
        bindView(context, item, view, null);
    }

    public static void bindChannelView(Context context, ChannelItemBean item, View view, Channel channel) {
        bindView(context, item, view, channel);
    }

    public static void bindExtraViews(ChannelItemBean item, View first, View second, View third, View fourth) {
        View[] views = {first, second, third, fourth};
        for (View view : views) {
            if (view != null) {
                bindView(view.getContext(), item, view, null);
            }
        }
    }

    /**
     * 加载图片前的准备：清掉旧图，套上夜间模式的遮罩
     */
    public static void prepareImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(null);
        ChannelItemRenderUtil.applyImageTheme(imageView);
    }

    private static void bindView(Context context, ChannelItemBean item, View view, Channel channel) {
        if (view == null || item == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.title) {
            ChannelItemRenderUtil.renderTitle(context, item, (TextView) view);
        } else if (id == R.id.summary) {
            setText(view, item.getIntro());
        } else if (id == R.id.source) {
            setText(view, item.getSource());
        } else if (id == R.id.time) {
            setText(view, item.getUpdateTime());
        } else if (id == R.id.comment_count) {
            setText(view, TextUtils.isEmpty(item.getCommentsall()) || "0".equals(item.getCommentsall()) ? null
                    : NumberFormatUtil.format(item.getCommentsall()));
        } else if (id == R.id.name) {
            setText(view, item.getCatename());
        } else if (id == R.id.avatar || id == R.id.thumbnail || id == R.id.image || id == R.id.big_image) {
            String url = id == R.id.avatar ? item.getLogo() : item.getThumbnail();
            if (TextUtils.isEmpty(url)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                loadImage(context, (ImageView) view, url);
            }
        } else if (id == R.id.ad_icon) {
            if (item.isAd() && item.getIcon() != null) {
                ChannelItemRenderUtil.renderAdIcon((TextView) view, item.getIcon());
            } else {
                view.setVisibility(View.GONE);
            }
        } else if (id == R.id.ad_tag) {
            view.setVisibility(item.isAd() ? View.VISIBLE : View.GONE);
        } else if (id == R.id.icon) {
            ChannelItemRenderUtil.renderSmallIcon(context, item, (ImageView) view);
        } else if (id == R.id.label) {
            ChannelItemRenderUtil.renderTypeName(context, item, (TextView) view);
        } else if (id == R.id.people_count) {
            setText(view, item.getFomartPv());
        } else if (id == R.id.action_image) {
            view.setVisibility(TextUtils.isEmpty(item.getFomartPv()) ? View.GONE : View.VISIBLE);
        } else if (id == R.id.item_slide_count) {
            ChannelItemRenderUtil.renderSlideCount(item, (TextView) view);
        } else if (id == R.id.slide_layout) {
            boolean hasImages = item.getStyle() != null && item.getStyle().getImages() != null
                    && !item.getStyle().getImages().isEmpty();
            view.setVisibility(hasImages ? View.VISIBLE : View.GONE);
        } else if (id == R.id.action_text) {
            setText(view, item.getAppSource());
        } else if (id == R.id.close) {
            view.setVisibility(View.GONE);
        }
    }

    private static void setText(View view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ((TextView) view).setText(text);
        }
    }

    private static void loadImage(Context context, ImageView imageView, String url) {
        prepareImageView(imageView);
        if (imageView instanceof GalleryListRecyclingImageView) {
            ((GalleryListRecyclingImageView) imageView).setImageUrl(url);
        } else {
            IfengNewsApp.getImageLoader().displayImage(new BeanRequest(url, imageView, Bitmap.class, 258, context));
        }
    }
}
