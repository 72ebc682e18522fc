/*
 * Shows the stored search keywords as a vertical list that is collapsed to three rows or expanded
 * to ten, with one button that first expands the list and, once expanded, clears the whole
 * history. Expanding, clearing and deleting one row each end in refreshList. refreshList reloads
 * the keywords from SearchHistoryDbManager into the shared keywords field and installs a new
 * adapter whose row count is the capped visibleCount. Row taps are passed to the PushCallback set
 * by the owner, and searchId only tags the clear-history statistic.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

import unnamed.PushCallback;
import unnamed.SearchHistoryDbManager;

/**
 * 搜索历史浮层
 */
public class SearchHistoryLayout extends RelativeLayout {
    //展开，则最多显示十条，否则最多显示3条
    private final int collapsedLimit = 3;
    /**
     * Row caps applied in refreshList: visibleCount is cut to collapsedLimit or expandedLimit, so
     * getItemCount never exceeds keywords.size() and keywords.get(position) in bindItemViewHolder
     * stays in range.
     */
    private final int expandedLimit = 10;
    /**
     * Number of rows the adapter reports; set from the list size and then capped, e.g. 12 stored
     * keywords give 3 when collapsed and 10 when expanded.
     */
    private int visibleCount = 0;

    //展开
    private boolean expanded = false;

    private LinearLayout historyList;
    private TextView moreButton;
    /**
     * Latest list read from the database; replaced on each refresh and read by the adapter when
     * binding rows.
     */
    private List<SearchKeyWord> keywords;
    private PushCallback wordClickListener;

    private HistoryAdapter adapter;

    private String searchId;

    private Context context;

    public SearchHistoryLayout(@NonNull Context context) {
        this(context, null);
    }

    public SearchHistoryLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        expanded = false;
        LayoutInflater.from(getContext()).inflate(R.layout.search_history_layout, this);
        historyList = (LinearLayout) findViewById(R.id.lv_history_search_list);
        moreButton = (TextView) findViewById(R.id.search_history_ck_more);
        // The same button has two roles: while collapsed it expands, and while expanded it deletes
        // all stored keywords and collapses again. The expanded flag is flipped before refreshList
        // so the reload uses the new cap and the next tap takes the other branch.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!expanded) {
                    expanded = true;
                    moreButton.setText("清除全部搜索记录");
                    ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.srh_all).start();
                    refreshList();
                } else {
                    expanded = false;
                    moreButton.setText("全部搜索记录");
                    // Clearing comes before refreshList, so the reload finds no keywords and hides
                    // the list.
                    SearchHistoryDbManager.getInstance().clearHistory();
                    ActionStatistic.newActionStatistic().addId(searchId).addType(StatisticUtil.StatisticRecordAction.clear_history).start();
                    refreshList();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Only read when the history is cleared, so it must be set before that tap for the statistic
     * to carry the id.
     */
    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    /**
     * Can be called repeatedly by the owner: each call re-reads the history, finds the
     * RecyclerView again, and sets a new layout manager and a new adapter, which rebinds every
     * row.
     */
    public void refreshList() {
        if (historyList == null) return;
        keywords = SearchHistoryDbManager.getInstance().getSearchHistory(-1);

        // With nothing stored the list is hidden and the method returns before the button
        // visibility or the adapter are touched.
        if (keywords == null || keywords.isEmpty()) {
            historyList.setVisibility(View.GONE);
            return;
        } else {
            visibleCount = keywords.size();
            historyList.setVisibility(View.VISIBLE);
        }

        recyclerView = (RecyclerView) findViewById(R.id.fl_search_records);

        //给RecyclerView设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Expanded: the button stays visible because it now clears the history, and the count is
        // capped at ten. Collapsed: the button appears only when more than three keywords exist,
        // e.g. two keywords give two rows and no button.
        if (expanded) {
            moreButton.setVisibility(View.VISIBLE);
            //展开，最多显示10条
            if (visibleCount > expandedLimit) {
                visibleCount = expandedLimit;
            }
        } else {
            if (visibleCount > collapsedLimit) {
                visibleCount = collapsedLimit;
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
        }
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);
    }

    RecyclerView recyclerView;

    public void setOnSearchWordItemClickListener(PushCallback listener) {
        this.wordClickListener = listener;
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView keywordText;
        public LinearLayout deleteButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            keywordText = (TextView) itemView.findViewById(R.id.tv_content);
            deleteButton = (LinearLayout) itemView.findViewById(R.id.image_delete);
        }
    }

    class HistoryAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((HistoryViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public HistoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(historyList.getContext()).inflate(R.layout.item_search_history_word_item, null);
            return new HistoryViewHolder(view);
        }

        public void bindItemViewHolder(HistoryViewHolder holder, int position) {
            // keyWord is captured as final so both listeners act on the word shown in this row at
            // bind time.
            final SearchKeyWord keyWord = keywords.get(position);
            holder.keywordText.setText(keyWord.getSearchKey());
            holder.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (wordClickListener != null) {
                        // The second argument is a fixed tag string passed with each history tap.
                        wordClickListener.accept(keyWord.getSearchKey(), StatisticUtil.TagId.t32.toString());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            holder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);

                    ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.srh_one).start();

                    // After deleting, refreshList rebuilds the adapter from the database rather
                    // than removing one row, so the cap and button visibility are recomputed.
                    SearchHistoryDbManager.getInstance().deleteKeyWord(keyWord.getSearchKey());
                    refreshList();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override
        public int getItemCount() {
            return visibleCount;
        }
    }
}
