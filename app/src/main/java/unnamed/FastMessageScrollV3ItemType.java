/*
 * Renders a paged news-flash card: each inner list of the item's marquee list becomes one
 * ViewPager page, and a row of indicator tags marks the current page. bindMarqueeItem collapses
 * the content to zero height when there are no pages. Otherwise it restores wrap-content height,
 * fills the title icon and update time, clears old pages, tags and page listeners, and calls
 * setupMarquee to build tags, adapter and listener. Tags and pages share indexes, so tag i is
 * widened and highlighted while page i is current. A page whose first item has view style
 * "marqueeimgtitle" shows an image-and-title card; any other page shows up to three text lines.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FastMessageScrollHolder3;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.List;

/**
 * 快讯 + indicator
 */
class FastMessageScrollV3ItemType extends ChannelRenderHandler {
    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object data, Channel channel) {
        bindMarqueeItem(context, convertView, (FastMessageScrollHolder3) holder, position, data, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    @Override
    public int getViewType() {
        return R.layout.list_item_fast_message_scroll_3;
    }

    public FastMessageScrollHolder3 findHeaderLayout(View view) {
        return new FastMessageScrollHolder3(view);
    }

    public void bindMarqueeItem(final Context context, final View convertView, final FastMessageScrollHolder3 holder, final int position,final Object data, final Channel channel) {
        if (data instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) data;
            final List<List<ChannelItemBean>> marqueeList = bean.getNewMarqueeList();
            // With no pages the content is given a new params object with height 0 instead of
            // being hidden. The else branch restores wrap-content only when the height is exactly
            // 0, so a recycled holder grows back once data arrives.
            if (marqueeList == null || marqueeList.isEmpty()) {
                //没有数据时，高度置为0
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                holder.fastScrollLayout.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams contentParams = holder.fastScrollLayout.getLayoutParams();
                if (contentParams != null && contentParams.height == 0) {
                    contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.fastScrollLayout.setLayoutParams(contentParams);
                }
                //title
                String titleIcon = bean.getTitleIcon();
                // The icon and the update line are each set only when their string is non-empty.
                // The line is the fixed prefix 实时更新于 followed by the raw time string.
                if (!TextUtils.isEmpty(titleIcon)) {
                    holder.titleIconImage.setImageUrl(titleIcon);
                }
                //实时更新于
                String updateTime = bean.getUpdateTime();
                if (!TextUtils.isEmpty(updateTime)) {
                    holder.updateTimeText.setText("实时更新于" + updateTime);
                }
                /* 清空viewpager和indicator */
                resetIndicators(holder);
                setupMarquee(context, holder, bean, channel, position);
                // The whole row view gets the ad click binding, with a null title view, in
                // addition to the per-page card listeners set inside the adapter.
                ChannelItemRenderUtil.bindAdClick(context, data, null, channel, convertView, position);
            }
        }
    }

    /**
     * Removing the pager's views drops the old pages, and the adapter set later in setupMarquee
     * instantiates fresh ones.
     */
    private void resetIndicators(FastMessageScrollHolder3 holder) {
        holder.pageNumWrap.removeAllViews();
        holder.hotWordsPager.removeAllViews();
        holder.hotWordsPager.clearOnPageChangeListeners();
    }

    private void setupMarquee(final Context context, final FastMessageScrollHolder3 holder, final ChannelItemBean bean, final Channel channel, final int position) {
        if (bean == null || bean.getNewMarqueeList() == null || bean.getNewMarqueeList().size() <= 0) {
            return;
        }
        // 创建indicator
        addIndicators(context, bean.getNewMarqueeList(), holder);

        // 创建pager
        PagerAdapter mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is read from the bean's list on each call rather than from a snapshot,
                // so it follows that list's current size.
                return bean.getNewMarqueeList().size();
            }

            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, final int pageIndex) {
                // pageIndex ranges over 0..getCount()-1. When the inner list is null or empty, or
                // its first item or that item's style is null, nothing is added to the container
                // and null is returned.
                List<List<ChannelItemBean>> marqueeListForLocal = bean.getNewMarqueeList();
                if (marqueeListForLocal != null && marqueeListForLocal.size() > 0) {
                    final List<ChannelItemBean> subList = marqueeListForLocal.get(pageIndex);
                    if (subList != null && subList.size() > 0 && subList.get(0) != null && subList.get(0).getStyle() != null) {
                        View card;
                        // Only the first item's style chooses the card type. The noon card uses
                        // only that first item, while the word card uses up to the first three.
                        if (TextUtils.equals(subList.get(0).getStyle().getView(), "marqueeimgtitle")) {
                            //24小时-午间要闻
                            card = buildNoonNewsCard(subList, context);
                            // Each card gets its own recorder, attached through recordTouchXY
                            // before the listener, so the click handler receives the touch
                            // position recorded on that card.
                            final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
                            recorder.recordTouchXY(card);
                            // A click on the noon card handles the page's first item.
                            card.setOnClickListener(v -> onListClick(context, subList, channel, position, recorder, v));
                        } else {
                            card = buildFastWordCard(subList, context);
                            final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
                            recorder.recordTouchXY(card);
                            // A click on the word card handles the outer bean, not any single hot
                            // word on the card.
                            card.setOnClickListener(v -> onBeanClick(context, bean, channel, position, recorder, v));
                        }
                        container.addView(card);
                        return card;
                    }
                }
                return null;
            }

            private static void onListClick(Context context, List<ChannelItemBean> subList, Channel channel, int position, AdClickPositionRecorder recorder, View v) {
                ChannelItemRenderUtil.handleItemClick(context, subList.get(0), null, channel, v, position, recorder);
            }

            private static void onBeanClick(Context context, ChannelItemBean bean, Channel channel, int position, AdClickPositionRecorder recorder, View v) {
                ChannelItemRenderUtil.handleItemClick(context, bean, null, channel, v, position, recorder);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removing the object works because instantiateItem returns the card view itself
                // as the page key, which is also why isViewFromObject can compare by identity.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };
        holder.hotWordsPager.setAdapter(mAdapter);
        // Tag 0 is highlighted directly after the adapter is set, so the first tag is marked
        // before any scroll event reaches the listener below.
        selectFirstIndicator(context, holder);
        holder.hotWordsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // As in ViewPager, position is the index of the leftmost visible page. During a
                // swipe from page 1 to page 2, tag 1 stays highlighted until page 2 settles and
                // position becomes 2. Every tag is visited, so exactly one ends up selected.
                if (holder.pageNumWrap != null && holder.pageNumWrap.getChildCount() > 0) {
                    for (int i = 0; i < holder.pageNumWrap.getChildCount(); i++) {
                        View tag = holder.pageNumWrap.getChildAt(i);
                        // The cast holds because tags are inflated into pageNumWrap and take its
                        // LinearLayout params. Changing the width and setting the params back
                        // triggers a new layout.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.pageNumWrap.getChildAt(i).getLayoutParams();
                        View tagView = tag.findViewById(R.id.tag);
                        if (i == position) {
                            params.width = context.getResources().getDimensionPixelSize(R.dimen.hot_word_select_width);
                            tag.setLayoutParams(params);
                            tagView.setBackgroundResource(R.drawable.hot_word_selected_bg);
                        } else {
                            params.width = context.getResources().getDimensionPixelSize(R.dimen.hot_word_un_select_width);
                            tag.setLayoutParams(params);
                            tagView.setBackgroundResource(R.drawable.hot_word_un_selected_bg);
                        }
                    }
                }
            }

            // Tag selection is driven only from onPageScrolled, so this callback and the next one
            // do nothing.
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void selectFirstIndicator(Context context, FastMessageScrollHolder3 holder) {
        if (holder.pageNumWrap != null && holder.pageNumWrap.getChildCount() > 0) {
            View child0 = holder.pageNumWrap.getChildAt(0);
            // The width change is written into the existing params and then reassigned, the same
            // way the scroll listener does it for a selected tag.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.pageNumWrap.getChildAt(0).getLayoutParams();
            View tagView = child0.findViewById(R.id.tag);
            params.width = context.getResources().getDimensionPixelSize(R.dimen.hot_word_select_width);
            child0.setLayoutParams(params);
            tagView.setBackgroundResource(R.drawable.hot_word_selected_bg);
        }
    }

    private void addIndicators(Context context, List<List<ChannelItemBean>> subLists, FastMessageScrollHolder3 holder) {
        int count = subLists.size();
        for (int i = 0; i < count; i++) {
            // Inflating with a root attaches each tag to pageNumWrap, so count tags are appended
            // in page order; for example, 3 inner lists give tags at indexes 0, 1 and 2.
            final LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.hot_word_position_tag, holder.pageNumWrap);
        }
    }

    private View buildFastWordCard(List<ChannelItemBean> beans, Context context) {
        // The card is inflated without a parent, so it gets its layout params when the pager adds
        // it in instantiateItem.
        final View wordCard = LayoutInflater.from(context).inflate(R.layout.fast_word_card, null);
        TextView hw1 = (TextView) wordCard.findViewById(R.id.hot_word_1);
        TextView hw2 = (TextView) wordCard.findViewById(R.id.hot_word_2);
        TextView hw3 = (TextView) wordCard.findViewById(R.id.hot_word_3);
        // Words fill the slots in order: a list of 2 beans fills hot_word_1 and hot_word_2 and
        // leaves hot_word_3 as inflated.
        if (beans != null && beans.size() > 0) {
            bindHotWord(beans.get(0), hw1);
            if (beans.size() > 1) {
                bindHotWord(beans.get(1), hw2);
            }
            if (beans.size() > 2) {
                bindHotWord(beans.get(2), hw3);
            }
        }
        return wordCard;
    }

    private void bindHotWord(ChannelItemBean channelItemBean, TextView tv) {
        if (tv == null) {
            return;
        }
        // A null bean hides its slot with INVISIBLE rather than GONE, so the space stays taken,
        // and its text is set to an empty string.
        if (channelItemBean == null) {
            // 为了占位
            tv.setVisibility(View.INVISIBLE);
        }
        tv.setText(channelItemBean != null ? channelItemBean.getTitle() : "");
    }

    private View buildNoonNewsCard(List<ChannelItemBean> beans, Context context) {
        final View noonNewsCard = LayoutInflater.from(context).inflate(R.layout.hour24_noon_news, null);
        GalleryListRecyclingImageView image = (GalleryListRecyclingImageView) noonNewsCard.findViewById(R.id.iv_noon_news_picture);
        TextView title = (TextView) noonNewsCard.findViewById(R.id.tv_noon_news_title);
        LinearLayout livingTagView = (LinearLayout) noonNewsCard.findViewById(R.id.ll_noon_news_living_tag);
        ImageView gifTag = (ImageView) noonNewsCard.findViewById(R.id.iv_noon_news_living_tag_gif_icon);

        // The live tag background and its animated webp are set on every card, whatever the item
        // holds. The drawable is chosen by AppConfig.nightMode.
        livingTagView.setBackgroundResource(R.drawable.bigimg_living_tag_bg);
        gifTag.setVisibility(View.VISIBLE);
        WebpImageLoader.loadImage(context, gifTag, ResourceHelper.getResourceUri(AppConfig.nightMode ? R.drawable.living_webp_night : R.drawable.living_webp), 50, null);

        if (beans != null && beans.size() > 0) {
            // 图片和标题
            ChannelItemBean item = beans.get(0);
            if (item != null) {
                // A null or empty title is shown as empty text. The thumbnail is loaded only when
                // non-empty, with the same default drawable used as both placeholder and error
                // image.
                title.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
                ChannelItemRenderUtil.applyImageThemeWithContext(context, image);
                if (!TextUtils.isEmpty(item.getThumbnail())) {
                    ImageLoadOption option = new ImageLoadOption.Builder(context, item.getThumbnail()).setImageView(image)
                            .setErrorResId(R.drawable.ifeng_hot_list_new_default_normal)
                            .setPlaceholderResId(R.drawable.ifeng_hot_list_new_default_normal).build();
                    ImageLoader.load(option);
                }
            }
        }
        return noonNewsCard;
    }

}
