/*
 * Binds search keywords into rows for a list backed by BaseListAdapter. bindView reuses a
 * SearchViewHolder stored in the row's tag, sends the keyword to one of two binders by its search
 * form, and then attaches a tap handler. The handler forwards the keyword to the
 * OnWordClickListener and reports it. Both binders share bindSign, and each one sets the
 * visibility of the views the other form uses, because any recycled row may have shown either
 * form.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.UserHeadLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * Search word list using one layout. Each row shows either a plain hot word (form 1) or a
 * related-search word (form 3), switched by showing and hiding views in the shared holder.
 */
public class SearchWordAdapter extends BaseListAdapter<SearchKeyWord> {

    /**
     * Stays null until setListener is called. While it is null, taps on rows neither notify anyone
     * nor send statistics.
     */
    private OnWordClickListener listener;
    public SearchWordAdapter(Context context) {
        super(context);
    }

    /**
     * Every position returns the same layout, so the list can hand a form 1 row's view to a form 3
     * row and the reverse. Each binder therefore sets the visibility of the shared views itself.
     */
    @Override
    protected int getItemLayout(int position) {
        return R.layout.search_hot_words_text;
    }

    @Override
    protected void bindView(final int position, View convertView) {
        // The tag is null only on a newly inflated view. The holder is created and cached there
        // once, so later binds skip the findViewById lookups.
        SearchViewHolder holder = (SearchViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new SearchViewHolder(convertView);
            convertView.setTag(holder);
        }

        final SearchKeyWord keyWord = getItem(position);
        final int searchForm = keyWord.getSearchForm();
        // Other forms bind no content; the row still gets a click listener.
        switch (searchForm) {
            case 1:
                bindNormalItem(holder, keyWord, position);
                break;
            case 3:
                bindWeMediaItem(holder, keyWord);
                break;
        }

        // The listener is replaced on every bind so that it captures this position's keyword. A
        // recycled view never reports the word it showed before.
        holder.itemWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Reporting happens only when a listener is set, and reportKeyword records only
                // form 1 words.
                if (listener != null) {
                    listener.onWordClick(keyWord);
                    reportKeyword(keyWord);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


    }

    /**
     * Builds one action record with the search page id, the keyword action type and the raw search
     * key, then runs it.
     */
    private void reportKeyword(@NonNull SearchKeyWord keyWord) {
        if (keyWord.getSearchForm() == 1) {
            String srh = StatisticUtil.SpecialPageId.srh.toString();
            new ActionStatistic.Builder().addId(srh)
                    .addType(StatisticUtil.StatisticRecordAction.keyword)
                    .addSw(keyWord.getSearchKey())
                    .builder()
                    .runStatistics();
        }
    }

    /**
     * Lays out hot words in two columns by position parity. For example, position 3 gives 3 % 2 =
     * 1, a right word, which shows the right bottom line and the divider. Position 4 gives 0, a
     * left word, which shows only the left bottom line.
     */
    private void bindNormalItem(SearchViewHolder holder, SearchKeyWord keyWord,
                                int position) {
        // 奇数位是右边
        final boolean isRightWord = position % 2 == 1;
        if (isRightWord) {
            // 右边词
            holder.leftBottomLine.setVisibility(View.GONE);
            holder.rightBottomLine.setVisibility(View.VISIBLE);
            holder.hotWordDivider.setVisibility(View.VISIBLE);
        } else {
            // 左边词
            holder.leftBottomLine.setVisibility(View.VISIBLE);
            holder.rightBottomLine.setVisibility(View.GONE);
            holder.hotWordDivider.setVisibility(View.GONE);
        }
        // Views used by form 3 are hidden here because a recycled holder may come from a form 3
        // row.
        holder.remWordText.setVisibility(View.GONE);
        holder.wordText.setVisibility(View.VISIBLE);
        holder.headLayout.setVisibility(View.GONE);
        bindSign(holder, keyWord);
        // We-media words are capped at 5 ems, others at 8.
        if (keyWord.isWeMediaKey()) {
            holder.wordText.setMaxEms(5);
        } else {
            holder.wordText.setMaxEms(8);
        }
        // Form 1 shows the plain search key, not the HTML show content that form 3 renders.
        holder.wordText.setText(keyWord.getSearchKey());
        // The prefix and delete icons are hidden for every form 1 row, whatever a recycled view
        // showed before.
        holder.tagPrefixView.setVisibility(View.GONE);
        holder.deleteIcon.setVisibility(View.GONE);
    }

    /**
     * Called by both binders, so each row's sign is set again on every bind and no stale sign
     * survives recycling.
     */
    private void bindSign(SearchViewHolder holder, SearchKeyWord item) {
        // A null item hides the sign.
        if (item != null) {
            TopicViewUtils.bindTagText(item.getIsShowSign(), item.getSign(), holder.signText);
        } else {
            holder.signText.setVisibility(View.GONE);
        }
    }

    /**
     * The avatar strip is shown only when the keyword has a non-empty thumbnail string, and hidden
     * otherwise, which also clears a recycled row.
     */
    private void bindWeMediaItem(SearchViewHolder holder,
                                 SearchKeyWord keyWord) {
        if (!TextUtils.isEmpty(keyWord.getWeMediaThumbnail())) {
            holder.headLayout.setVisibility(View.VISIBLE);
            holder.headLayout.setHeadUrls(keyWord.getWeMediaThumbnail());
        } else {
            holder.headLayout.setVisibility(View.GONE);
        }
        bindSign(holder, keyWord);
        // We-media words get no prefix icon. Topic words swap the prefix for the topic sign. Every
        // other word shows the prefix and hides the topic sign.
        if (keyWord.isWeMediaKey()) {
            holder.tagPrefixView.setVisibility(View.GONE);
        } else if (keyWord.isTopicKey()) {
            holder.tagPrefixView.setVisibility(View.GONE);
            holder.topicSignView.setVisibility(View.VISIBLE);
        } else {
            holder.tagPrefixView.setVisibility(View.VISIBLE);
            holder.topicSignView.setVisibility(View.GONE);
        }
        holder.wordText.setVisibility(View.GONE);
        // Form 3 uses remWordText and form 1 uses wordText; only one is visible at a time.
        holder.remWordText.setVisibility(View.VISIBLE);

        // Related-search text may run to 12 ems, wider than the 5 or 8 allowed for hot words.
        holder.remWordText.setMaxEms(12);
        // 返回html格式的文字
        final String content = keyWord.getShowContent();
        // Topic words are wrapped in '#', e.g. "abc" becomes "#abc#". The text is then parsed as
        // HTML, so markup in the content is rendered.
        final String remWord = keyWord.isTopicKey() ? "#" + content + "#" : content;
        holder.remWordText.setText(Html.fromHtml(remWord));
        // The delete icon stays hidden in both forms.
        holder.deleteIcon.setVisibility(View.GONE);
    }

    public void setListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    public interface OnWordClickListener {
        void onWordClick(SearchKeyWord keyWord);
    }

    /**
     * Holds every view either form can touch, so that one holder fits both forms on the shared
     * layout.
     */
    static class SearchViewHolder {
        View hotWordDivider;
        View leftBottomLine, rightBottomLine, bottomLine;
        View itemWrapper;
        ImageView tagPrefixView;
        TextView wordText;// 热词
        TextView remWordText;// 相关搜索词
        UserHeadLayout headLayout;// 自媒体的头像流
        TextView signText;
        ImageView topicSignView; // 话题前缀
        ImageView deleteIcon;// 删除按钮

        /**
         * Looks up all views once, at creation. Nothing refreshes these references later, so the
         * holder must stay tied to the view it was built from.
         */
        SearchViewHolder(View itemView) {
            bindViews(itemView);
        }

        void bindViews(@NonNull View contentView) {
            hotWordDivider = contentView.findViewById(R.id.view_hot_word_divide_line);
            leftBottomLine = contentView.findViewById(R.id.view_left_bottom_line);
            rightBottomLine = contentView.findViewById(R.id.view_right_bottom_line);
            bottomLine = contentView.findViewById(R.id.view_bottom_line);
            itemWrapper = contentView.findViewById(R.id.search_item_wrapper);
            tagPrefixView = (ImageView) contentView.findViewById(R.id.img_tag_prefix);
            wordText = (TextView) contentView.findViewById(R.id.txt_search_word);
            remWordText = (TextView) contentView.findViewById(R.id.txt_search_remword);
            headLayout = (UserHeadLayout) contentView.findViewById(R.id.user_head_layout);
            signText = (TextView) contentView.findViewById(R.id.tv_we_media_dafenghao_tag);
            topicSignView = (ImageView) contentView.findViewById(R.id.img_topic_sign);
            deleteIcon = (ImageView) contentView.findViewById(R.id.img_delete_item);
        }
    }
}
