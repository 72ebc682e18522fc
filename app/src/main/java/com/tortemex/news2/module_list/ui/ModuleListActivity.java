package com.tortemex.news2.module_list.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.module_list.ChInfoBean;
import com.tortemex.news2.bean.module_list.CustomListDataBean;
import com.tortemex.news2.bean.module_list.CustomListRootBean;
import com.tortemex.news2.bean.module_list.ListConfigBean;
import com.tortemex.news2.bean.module_list.ListItemDataWrapper;
import com.tortemex.news2.bean.module_list.ModuleListBean;
import com.tortemex.news2.comment.CommentRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelListItem;
import unnamed.ListViewCallback;
import unnamed.ModuleListFromServerPresenter;
import unnamed.ModuleListPageUtil;
import unnamed.ModuleListUtils;
import unnamed.UrlUtil;

/**
 * A custom page ("customPage" links): a server-configured list of modules, each with its header,
 * items and footers, loaded from the link's url by ModuleListFromServerPresenter. Pulling down
 * reloads it from the config's pull-down address, scrolling to the end pages on through its
 * pull-up address.
 */
public class ModuleListActivity extends AppBaseActivity implements ListViewCallback {

    private ModuleListFromServerPresenter presenter;
    private CommentRecyclerAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView stateView;
    private String url;
    private Channel channel;
    private boolean loadingMore;
    private boolean noMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("extra.com.ifeng.news2.url");
        setContentView(buildContentView());
        presenter = new ModuleListFromServerPresenter(this);
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    private void loadFirstPage() {
        noMore = false;
        loadingMore = false;
        showState(null);
        refreshLayout.setRefreshing(true);
        presenter.loadFromServer(TextUtils.isEmpty(url) ? url : UrlUtil.buildUrl(url));
    }

    private View buildContentView() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(this);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        int barPadding = (int) (12 * density);
        topBar.setPadding(barPadding, barPadding, barPadding, barPadding);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextSize(16);
        back.setTextColor(Color.parseColor("#222222"));
        back.setPadding(0, 0, barPadding, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBar.addView(back);
        titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(topBar);

        FrameLayout content = new FrameLayout(this);
        refreshLayout = new SwipeRefreshLayout(this);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                if (dy > 0 && manager != null && !loadingMore && !noMore && adapter.getItemCount() > 0
                        && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    loadingMore = true;
                    presenter.loadMore();
                }
            }
        });
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter.getItemCount() == 0) {
                    loadFirstPage();
                } else {
                    presenter.refresh();
                }
            }
        });
        content.addView(refreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        stateView = new TextView(this);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextSize(15);
        stateView.setTextColor(Color.parseColor("#888888"));
        stateView.setVisibility(View.GONE);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        content.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void showState(String text) {
        stateView.setText(text);
        stateView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * The rows of a server answer: its modules, or its single channel list.
     */
    private List<ChannelListItem> toRows(@NonNull CustomListDataBean data) {
        List<ModuleListBean> lists = data.getLists();
        if (lists == null || lists.isEmpty()) {
            lists = new ArrayList<>();
            if (data.getChlist() != null) {
                lists.add(data.getChlist());
            }
        }
        List<ChannelListItem> rows = new ArrayList<>();
        for (ListItemDataWrapper wrapper : ModuleListUtils.buildItemList(lists, false)) {
            rows.add(new ChannelListItem(wrapper, channel, channel != null ? channel.getId() : null, null));
        }
        return rows;
    }

    private void bindConfig(@NonNull CustomListDataBean data) {
        ListConfigBean config = data.getConfig();
        ChInfoBean chInfo = config != null ? config.getChInfo() : null;
        if (chInfo != null) {
            titleView.setText(chInfo.getChName());
            if (!TextUtils.isEmpty(chInfo.getChId())) {
                channel = new Channel(chInfo.getChId());
            }
        }
        presenter.setPullParams(ModuleListPageUtil.getPullDown(data), ModuleListPageUtil.getPullUp(data));
    }

    @Override
    public void onRefreshStart(@NonNull CustomListRootBean root) {
        refreshLayout.setRefreshing(false);
        CustomListDataBean data = root.getServerData();
        bindConfig(data);
        List<ChannelListItem> rows = toRows(data);
        adapter.setItems(rows);
        adapter.notifyDataSetChanged();
        showState(rows.isEmpty() ? "暂无内容" : null);
    }

    @Override
    public void onPullDownSuccess(@NonNull CustomListRootBean root, @NonNull ListConfigBean.ListConfigBaseBean.PullDownBean pullDownBean) {
        refreshLayout.setRefreshing(false);
        noMore = false;
        List<ChannelListItem> rows = toRows(root.getServerData());
        adapter.setItems(rows);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        showState(rows.isEmpty() ? "暂无内容" : null);
    }

    @Override
    public void onPullUpSuccess(@NonNull CustomListRootBean root, @NonNull ListConfigBean.ListConfigBaseBean.PullUpBean pullUpBean, boolean lastPage) {
        loadingMore = false;
        noMore = lastPage;
        adapter.appendItems(toRows(root.getServerData()));
    }

    /**
     * Paging has stopped: for good (no further page) or after a failed page, which the next scroll
     * to the end tries again.
     */
    @Override
    public void setRefreshing(boolean isEnd) {
        loadingMore = false;
        noMore = isEnd;
    }

    /**
     * The page's channel is offline.
     */
    @Override
    public void onFollowNumChanged() {
        refreshLayout.setRefreshing(false);
        adapter.setItems(new ArrayList<ChannelListItem>());
        adapter.notifyDataSetChanged();
        showState("该内容已下线");
    }

    @Override
    public void onLoadEmpty() {
        refreshLayout.setRefreshing(false);
        if (adapter.getItemCount() == 0) {
            showState("加载失败，点击重试");
        }
    }

    @Override
    public void onNoMore() {
        refreshLayout.setRefreshing(false);
    }
}
