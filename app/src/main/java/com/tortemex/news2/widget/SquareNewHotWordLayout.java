/*
 * Shows a hot-search card on the square page, with its words grouped three per page in a
 * ViewPager, one indicator per page and an optional link to a full list. setHotWordContent is the
 * entry point. It reads the unit's items, title, icon and link, clears the old pages and
 * indicators, then builds new indicators and HotWordCard pages from the same items list, which the
 * pager adapter serves by index from cards. The page-change listener resizes and recolours the
 * indicators to follow the pager. Word clicks and more-link clicks write ref and position into the
 * link's statistics before routing, so setRef should come before any click.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.Extension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.InfoFlowRecorder;
import unnamed.TextViewUtil;

/**
 * 广场红热词卡片
 */
public class SquareNewHotWordLayout extends FrameLayout {

    /**
     * 图标
     */
    private GalleryListRecyclingImageView titleIconView;

    /**
     * 标题文字
     */
    private TextView titleView;

    /**
     * 核心布局
     */
    private RelativeLayout hotWordsLayout;

    /**
     * 切换位置的布局
     */
    private LinearLayout pageNumWrap;

    /**
     * Pager whose pages are the HotWordCard views held in cards, served by pagerAdapter by index.
     */
    private ViewPager hotWordsWrap;

    private View checkMoreView;

    /**
     * Link of the last bound unit; it decides whether the more link is shown and is the target of
     * openMore.
     */
    private Extension extension;

    /**
     * Statistics ref copied into a link's page statistics on each click; null until setRef is
     * called.
     */
    private String ref;

    /**
     * 一个card代表一组热搜词，显示3个热搜词
     */
    private final int cardSize = 3;

    /**
     * Items of the last bound unit, read by addPageIndicators and addCards; only whole groups of
     * three are shown.
     */
    private List<ChannelItemBean> items;

    /**
     * One HotWordCard for each full group of three items, in page order; cleared and rebuilt on
     * each bind.
     */
    private ArrayList<HotWordCard> cards = new ArrayList<>();

    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * Adapter over cards, created in initView and set again by addCards.
     */
    PagerAdapter pagerAdapter;

    public SquareNewHotWordLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SquareNewHotWordLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.square_new_hot_word_layout, this);
        titleIconView = findViewById(R.id.img_title_icon);

        titleView = findViewById(R.id.title);
        titleView.getPaint().setFakeBoldText(true);
        hotWordsLayout = findViewById(R.id.layout_new_hot_words);

        pageNumWrap = findViewById(R.id.page_num_wrap);

        hotWordsWrap = findViewById(R.id.hot_words_wrap);

        // Each page is the card view itself, so the object returned for a position is the view
        // added to the container, and isViewFromObject compares by identity.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return cards.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(cards.get(position));
                return cards.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }
        };

        hotWordsWrap.setAdapter(pagerAdapter);
        hotWordsWrap.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, and position is the page at the left edge, so the
                // indicator at that index is drawn wide and selected while all others are drawn
                // narrow. Dragging from page 0 toward page 1 keeps indicator 0 selected until page
                // 1 settles fully at the left edge.
                if (pageNumWrap != null && pageNumWrap.getChildCount() > 0) {
                    for (int i = 0; i < pageNumWrap.getChildCount(); i++) {
                        View fatherIndicator = pageNumWrap.getChildAt(i);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pageNumWrap.getChildAt(i).getLayoutParams();
                        // Each indicator inflated by addPageIndicators holds a tag child whose
                        // background shows the selected state, while the width is set on the outer
                        // view.
                        View child = fatherIndicator.findViewById(R.id.tag);
                        if (i == position) {
                            params.width = getResources().getDimensionPixelSize(R.dimen.hot_word_select_width);
                            fatherIndicator.setLayoutParams(params);
                            child.setBackgroundResource(R.drawable.hot_word_selected_bg);
                        } else {
                            params.width = getResources().getDimensionPixelSize(R.dimen.hot_word_un_select_width);
                            fatherIndicator.setLayoutParams(params);
                            child.setBackgroundResource(R.drawable.hot_word_un_selected_bg);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        checkMoreView = findViewById(R.id.check_more_hot_words);
        checkMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openMore();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 设置数据
     */
    public void setHotWordContent(@Nullable ChannelListUnit channelListUnit) {
        // A null unit hides the hot-word body but does not clear the previous pages.
        if (channelListUnit == null) {
            hotWordsLayout.setVisibility(View.GONE);
            return;
        }
        items = channelListUnit.getItem();
        if (items == null || items.isEmpty()) {
            hotWordsLayout.setVisibility(View.GONE);
            return;
        }
        hotWordsLayout.setVisibility(View.VISIBLE);

        // Old pages, indicators and cards are dropped before rebuilding, so a repeated bind does
        // not stack pages.
        hotWordsWrap.removeAllViews();
        pageNumWrap.removeAllViews();
        cards.clear();

        Extension extension = channelListUnit.getLink();
        // getChConfig is used without a null check, so the unit is expected to carry a channel
        // config.
        String titleIcon = channelListUnit.getChConfig().titleIcon;
        String titleText = channelListUnit.getChConfig().desc;

        this.extension = extension;
        // The more link shows only when the link has a non-empty url; openMore makes the same
        // check.
        if (this.extension != null && !TextUtils.isEmpty(this.extension.getUrl())) {
            checkMoreView.setVisibility(View.VISIBLE);
        } else {
            checkMoreView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
            TextViewUtil.applyStyle(titleView);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(titleIcon)) {
            titleIconView.setVisibility(GONE);
        } else {
            titleIconView.setVisibility(View.VISIBLE);
            titleIconView.setImageUrl(titleIcon);
        }

        // Fewer than three items cannot fill one page, so the header is updated but the body stays
        // hidden and no pages are built.
        if (items == null || items.size() < cardSize) {
            hotWordsLayout.setVisibility(View.GONE);
            return;
        }

        addPageIndicators();
        addCards();
    }

    /**
     * 如果有三组关键词，便会有三个页面指示器
     */
    private void addPageIndicators() {
        // Integer division drops a partial group: 8 items give 2 indicators, and the items at
        // indices 6 and 7 are never shown.
        int wordsNum = items.size();
        int pages = wordsNum / cardSize;
        for (int i = 0; i < pages; i++) {
            LayoutInflater.from(getContext()).inflate(R.layout.hot_word_position_tag, pageNumWrap);
        }
    }

    /**
     * 每组三个关键词
     */
    private void addCards() {
        // Uses the same page count as addPageIndicators so indicators and pages line up. Page i
        // takes items 3i, 3i+1 and 3i+2; for example, page 1 gets items 3, 4 and 5.
        int wordsNum = items.size();
        int pages = wordsNum / cardSize;
        for (int i = 0; i < pages; i++) {
            HotWordCard hotWordCard = new HotWordCard(getContext());
            hotWordCard.bindFirstWord(items.get(i * 3));
            hotWordCard.bindSecondWord(items.get(i * 3 + 1));
            hotWordCard.bindThirdWord(items.get(i * 3 + 2));
            cards.add(hotWordCard);
            // Setting the adapter again makes the pager reread its count from cards, including the
            // card just added.
            hotWordsWrap.setAdapter(pagerAdapter);
        }
    }

    /**
     * 跳转至查看更多的页面
     */
    private void openMore() {
        // Routes only when the link has a non-empty url, and writes the stored ref into the link's
        // statistics first so the opened page receives it.
        Bundle bundle = new Bundle();
        if (extension != null && !TextUtils.isEmpty(extension.getUrl())) {
            extension.getPageStatisticBean().setRef(ref);
            bundle.putString("extra.com.ifeng.news2.url", extension.getUrl());
            ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 0, null, bundle);
        }
    }

    /**
     * 展示一页的三个关键词
     */
    class HotWordCard extends LinearLayout {

        TextView firstWord;

        TextView secondWord;

        TextView thirdWord;

        public HotWordCard(Context context) {
            super(context);
            initViews(context);
        }

        /**
         * Inflates the three-word layout into this card and caches the three word views that the
         * bind methods fill by slot.
         */
        private void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.hot_word_card, this);
            firstWord = findViewById(R.id.hot_word_1);
            secondWord = findViewById(R.id.hot_word_2);
            thirdWord = findViewById(R.id.hot_word_3);
        }

        /**
         * 绑定第一个关键词
         */
        public void bindFirstWord(ChannelItemBean bean) {
            bindWord(bean, firstWord, 1);
        }

        public void bindSecondWord(ChannelItemBean bean) {
            bindWord(bean, secondWord, 2);
        }

        public void bindThirdWord(ChannelItemBean bean) {
            bindWord(bean, thirdWord, 3);
        }

        /**
         * A null view is skipped. A null bean hides the word with INVISIBLE, which keeps its
         * space, so the other words keep their positions; the click handler captures the bean and
         * the 1-based slot.
         */
        private void bindWord(final ChannelItemBean bean, final TextView word, final int index) {
            if (word == null) {
                return;
            }
            if (bean == null) {
                word.setVisibility(INVISIBLE);
                return;
            }
            word.setText(bean.getTitle());
            word.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    openWord(bean, index);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        /**
         * Without a link the click does nothing. Otherwise the link's statistics get ref, the
         * 1-based slot as rnum and the bean's recommendation fields, and showtype is set only when
         * the bean has a non-empty style view.
         */
        private void openWord(ChannelItemBean bean, int index) {

            Extension link = bean.getLink();
            if (link == null) return;

            PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
            pageStatisticBean.setRef(ref);
            pageStatisticBean.setRnum(String.valueOf(index));
            pageStatisticBean.setRecomToken(bean.getRecomToken());
            pageStatisticBean.setSimid(bean.getSimId());
            pageStatisticBean.setReftype(bean.getReftype());

            if (link != null && bean.getStyle() != null && !TextUtils.isEmpty(bean.getStyle().getView())) {
                pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(bean));
            }

            // The url extra carries the link url, and the ad flag passes on whether the bean is an
            // ad.
            Bundle bundle = new Bundle();
            bundle.putString("extra.com.ifeng.news2.url", link != null ? link.getUrl() : "");
            bundle.putBoolean("extra.com.ifeng.extra_url_isad", bean.isAd());
            ActivityRouter.openExtensionWithChannelBundle(getContext(), link, 0, null, bundle);
        }
    }

}
