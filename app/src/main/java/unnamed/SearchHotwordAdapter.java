/*
 * Renders a search hot-word card. The word list of a ChannelItemBean is split into pages of up to
 * eight words; each page is a two-column grid inside a ViewPager, with one position tag per page
 * in a row below it. renderItem runs resetHolder before bindHotwords because the pages field, the
 * tag row and the pager listeners are rebuilt on every bind. While the pager scrolls, a listener
 * widens the current page's tag and starts exposure statistics for that page's words. Tapping a
 * word opens its link, with the channel held in currentChannel as the referrer.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.SearchHotwordHolder;

import java.util.ArrayList;
import java.util.List;

class SearchHotwordAdapter extends ChannelRenderHandler<SearchHotwordHolder> {

    /**
     * Replaced by resetHolder on every bind; each pager adapter reads the list of its own bind
     * by index.
     */
    private ArrayList<HotwordPageCard> pages = new ArrayList<>();
    /**
     * Set at the start of every renderItem call. Word click listeners read it when tapped, so a
     * tap uses the channel of the latest bind, not necessarily the channel the card was built
     * under.
     */
    private Channel currentChannel;


    @Override
    public SearchHotwordHolder createViewHolder(View headerLayout) {
        return new SearchHotwordHolder(headerLayout);
    }

    @Override
    public int getViewType() {
        return R.layout.search_hotword_layout;
    }


    @Override
    public void renderItem(final Context context, final View headerLayout, final SearchHotwordHolder rootView, final int position, final Object item, final Channel channel) {
        currentChannel = channel;
        if (item instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) item;
            // Must come before bindHotwords. buildPages appends to the pages field and addTagViews
            // inflates into pageNumWrap, so skipping the reset would stack the new pages and tags
            // on top of the previous list's.
            resetHolder(rootView);
            bindHotwords(context, rootView, bean, channel, position);
            rootView.title.setText(bean.getTitle());
            ChannelItemRenderUtil.bindAdClick(context, item, null, channel, headerLayout, position);
            ChannelItemRenderUtil.renderBottomDivider(rootView.bottomDividerLine, item);
        }
    }

    /**
     * A new list is assigned rather than clearing the old one, so an adapter built by an earlier
     * bind still holds its own pages. Listeners are cleared because bindHotwords adds a new one on
     * every call and they would otherwise accumulate.
     */
    private void resetHolder(SearchHotwordHolder rootView) {
        rootView.pageNumWrap.removeAllViews();
        pages = new ArrayList<>();
        rootView.hotWordsPager.removeAllViews();
        rootView.hotWordsPager.clearOnPageChangeListeners();
    }

    private void bindHotwords(final Context context, final SearchHotwordHolder rootView, ChannelItemBean bean, final Channel channel, final int position) {
        if (bean.getWordList() != null) {
            buildPages(context, bean.getWordList());
            addTagViews(context, bean.getWordList(), rootView);
        }
        // The adapter and the scroll listener close over this local copy. With a null word list it
        // is the empty list from resetHolder, so getCount returns 0 and no page is shown.
        final ArrayList<HotwordPageCard> cardPages = pages;
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return cardPages.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are prebuilt views from buildPages. The page is attached and returned as
                // its own key, and isViewFromObject then matches it by identity.
                HotwordPageCard pageCard = cardPages.get(position);
                container.addView(pageCard);
                return pageCard;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(((View) object));
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }
        };
        rootView.hotWordsPager.setAdapter(pagerAdapter);

        // Sizing is skipped for a null list, so the pager keeps whatever height its params already
        // had.
        if (bean.getWordList() != null) {
            int size = bean.getWordList().size();

            RelativeLayout.LayoutParams vgLayoutParams =
                    (RelativeLayout.LayoutParams) rootView.hotWordsPager.getLayoutParams();
            // Height comes from grid rows in two columns, based on the whole list size: 1–2 words
            // give one row (40dp), 3–4 give two (75dp), 5–6 give three (110dp). With 7 or more,
            // the layout's own height (match_parent) is set back, so a card reused from a shorter
            // list does not keep its small height.
            if (size == 1 || size == 2) {
                vgLayoutParams.height = DeviceInfoUtils.dpToPx(context, 40);
            } else if (size == 3 || size == 4) {
                vgLayoutParams.height = DeviceInfoUtils.dpToPx(context, 75);
            } else if (size == 5 || size == 6) {
                vgLayoutParams.height = DeviceInfoUtils.dpToPx(context, 110);
            } else {
                vgLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        // Styles tag 0 as selected right after setAdapter, before any scroll callback. With a null
        // or empty list there are no tags and nothing changes.
        highlightFirstTag(context, rootView);
        rootView.hotWordsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the index of the leftmost visible page. The callback fires repeatedly while
                // scrolling, and each call restyles every tag and starts exposure for page position's
                // words again.
                if (rootView.pageNumWrap != null && rootView.pageNumWrap.getChildCount() > 0) {
                    // For example, with 3 tags and position 1, tag 1 gets the selected width and
                    // background while tags 0 and 2 get the unselected ones. Widths are set
                    // through the layout params so each call resizes the tags.
                    for (int m = 0; m < rootView.pageNumWrap.getChildCount(); m++) {
                        View tagLayout = rootView.pageNumWrap.getChildAt(m);
                        LinearLayout.LayoutParams tagLayoutParams =
                                (LinearLayout.LayoutParams) rootView.pageNumWrap.getChildAt(m).getLayoutParams();
                        View tagView = tagLayout.findViewById(R.id.tag);
                        if (m == position) {
                            tagLayoutParams.width =  context.getResources().getDimensionPixelSize(R.dimen.hot_word_select_width);
                            tagLayout.setLayoutParams(tagLayoutParams);
                            tagView.setBackgroundResource(R.drawable.hot_word_selected_bg);
                            // 热词页面曝光
                            for (ChannelItemBean word : cardPages.get(position).getItems()) {
                                if (word == null) {
                                    return;
                                }
                                // The doc id joins the word id and its title, encoded by
                                // StringUtil, with an underscore. The channel is the one passed to
                                // this bind, not currentChannel.
                                NormalExposure.newNormalExposure()
                                        .addDocID(word.getId() + "_" + StringUtil.encodeGetParamsByUTF_8(word.getTitle()))
                                        .addChannelStatistic(channel.getId())
                                        .start();
                            }
                        } else {
                            tagLayoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.hot_word_un_select_width);
                            tagLayout.setLayoutParams(tagLayoutParams);
                            tagView.setBackgroundResource(R.drawable.hot_word_un_selected_bg);
                        }

                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Applies the same width and background as the selected branch of onPageScrolled, but only to
     * the first tag, at bind time.
     */
    private void highlightFirstTag(Context context, SearchHotwordHolder rootView) {
        if (rootView.pageNumWrap != null && rootView.pageNumWrap.getChildCount() > 0) {
            View tagLayout = rootView.pageNumWrap.getChildAt(0);
            LinearLayout.LayoutParams tagLayoutParams =
                    (LinearLayout.LayoutParams) rootView.pageNumWrap.getChildAt(0).getLayoutParams();
            View tagView = tagLayout.findViewById(R.id.tag);
            tagLayoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.hot_word_select_width);
            tagLayout.setLayoutParams(tagLayoutParams);
            tagView.setBackgroundResource(R.drawable.hot_word_selected_bg);
        }
    }

    /**
     * Page count is the ceiling of size / 8. 17 words give 2 from the division, and 17 > 16 adds
     * one for 3 tags. 16 words give exactly 2, and an empty list gives 0.
     */
    private void addTagViews(Context context, ArrayList<ChannelItemBean> wordList, SearchHotwordHolder rootView) {
        int pageCount = wordList.size() / 8;
        if (wordList.size() > pageCount * 8) {
            pageCount += 1;
        }
        for (int i = 0; i < pageCount; i++) {
            LayoutInflater.from(context).inflate(R.layout.hot_word_position_tag, rootView.pageNumWrap);
        }
    }

    private void buildPages(Context context, ArrayList<ChannelItemBean> wordList) {
        // Eight words per page
        int count = wordList.size() / 8;
        if (wordList.size() > count * 8) {
            count += 1;
        }
        // Page i covers indices i*8 up to the next multiple of 8 or the list end. With 17 words
        // the pages are 0–7, 8–15 and 16.
        for (int i = 0; i < count; i++) {
            HotwordPageCard hotwordPageCard = new HotwordPageCard(context);
            // The else branch also takes a full last page. With 16 words and i = 1, 16 > 16 is
            // false, so subList(8, 16) is used, which has the same bounds.
            if (wordList.size() > (i + 1) * 8) {
                hotwordPageCard.setItems(wordList.subList(i * 8, (i + 1) * 8));
            } else {
                hotwordPageCard.setItems(wordList.subList(i * 8, wordList.size()));
            }
            pages.add(hotwordPageCard);
        }
    }

    /**
     * One pager page: it inflates search_word_card and lays its RecyclerView out in two columns.
     * items stays null until setItems is called, and buildPages calls it right after construction.
     */
    class HotwordPageCard extends LinearLayout {

        ArrayList<ChannelItemBean> items;
        HotwordItemAdapter adapter;
        RecyclerView recyclerView;
        Context context;


        public HotwordPageCard(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            this.context = context;
            LayoutInflater.from(context).inflate(R.layout.search_word_card, this);
            recyclerView = (RecyclerView) findViewById(R.id.rv_search_page_hot_word_list);

            GridLayoutManager manager = new GridLayoutManager(context, 2);

            recyclerView.setLayoutManager(manager);
        }

        public void setItems(List<ChannelItemBean> items) {
            // subList returns a view backed by the whole word list. Copying gives the card a list
            // of its own, which both the item adapter and the exposure loop read.
            this.items = new ArrayList<>(items);
            adapter = new HotwordItemAdapter(context, this.items);
            recyclerView.setAdapter(adapter);
        }

        public ArrayList<ChannelItemBean> getItems() {
            return this.items;
        }
    }

    class HotwordItemAdapter extends RecyclerView.Adapter {
        private ArrayList<ChannelItemBean> items;
        Context context;

        HotwordItemAdapter(Context context, ArrayList<ChannelItemBean> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public HotwordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_hot_word_item, null);
            return new HotwordHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final HotwordHolder hotwordHolder = (HotwordHolder) holder;
            final ChannelItemBean item = items.get(position);
            hotwordHolder.contentView.setText(item.getTitle());
            hotwordHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a link the tap does nothing, and no bundle or statistics are built.
                    Extension link = item.getLink();
                    if (link == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The URL and ad flag are put into a bundle that is passed to ActivityRouter
                    // along with the link.
                    bundle.putString("extra.com.ifeng.news2.url", item.getLink() != null ? item.getLink().getUrl() : "");
                    bundle.putBoolean("extra.com.ifeng.extra_url_isad", item.isAd());
                    PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
                    // The link's statistics bean is filled in place. The referrer is
                    // currentChannel's id at tap time, and the tokens come from the word. The show
                    // type is set only when the word has a style with a non-empty view.
                    pageStatisticBean.setRef(currentChannel.getId());
                    pageStatisticBean.setRecomToken(item.getRecomToken());
                    pageStatisticBean.setSimid(item.getSimId());
                    pageStatisticBean.setReftype(item.getReftype());
                    if (link != null) {
                        if (item.getStyle() != null && !TextUtils.isEmpty(item.getStyle().getView())) {
                            pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(item));
                        }
                    }
                    ActivityRouter.openExtensionWithChannelBundle(context, link, 0, currentChannel, bundle);
                }
            });


            // Only right-column cells show a divider; the trailing cell of an odd-sized list shows none
            if (position % 2 == 0 || (items.size() > 0 && items.size() % 2 == 1 && position == items.size() - 1)) {
                hotwordHolder.dividerView.setVisibility(View.INVISIBLE);
                hotwordHolder.topCoverView.setVisibility(View.INVISIBLE);
                hotwordHolder.bottomCoverView.setVisibility(View.INVISIBLE);
            } else {
                // Right-column cells only. Position 1 is the top right cell and gets the top
                // cover; the last index, when it is odd, gets the bottom cover. With 6 words, 1 is
                // top, 3 has neither cover and 5 is bottom. With 2 words, position 1 is both top
                // and last, and this branch wins, so only the top cover shows.
                if (position == 1) {
                    hotwordHolder.dividerView.setVisibility(View.VISIBLE);
                    hotwordHolder.topCoverView.setVisibility(View.VISIBLE);
                    hotwordHolder.bottomCoverView.setVisibility(View.INVISIBLE);
                } else if (items.size() > 1 && position == items.size() - 1) {
                    hotwordHolder.dividerView.setVisibility(View.VISIBLE);
                    hotwordHolder.topCoverView.setVisibility(View.INVISIBLE);
                    hotwordHolder.bottomCoverView.setVisibility(View.VISIBLE);
                } else {
                    hotwordHolder.dividerView.setVisibility(View.VISIBLE);
                    hotwordHolder.topCoverView.setVisibility(View.INVISIBLE);
                    hotwordHolder.bottomCoverView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Caches the text, divider and cover views of one grid cell. dividerView is cast to TextView,
     * so the layout's line_divider must be a TextView.
     */
    class HotwordHolder extends RecyclerView.ViewHolder {
        public View itemView;
        TextView contentView, dividerView;
        View topCoverView, bottomCoverView;


        HotwordHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            dividerView = (TextView) itemView.findViewById(R.id.line_divider);
            topCoverView = itemView.findViewById(R.id.line_divider_top_cover);
            bottomCoverView = itemView.findViewById(R.id.line_divider_bottom_cover);
        }
    }
}
