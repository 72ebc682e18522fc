/*
 * Shows a list of upcoming live broadcasts, grouped under date headers, and lets the user set or
 * cancel a reminder for each one. onCreate reads the request address from the Intent, wires the
 * views, and then starts a load. The result comes back through the RequestListener callbacks:
 * postExecut turns an empty result into null, and loadComplete picks the unit of type "zbtrailer",
 * inserts header rows into its item list and hands that list to the adapter. Each trailer row's
 * subscribe button toggles a reminder through LiveUtils and a per-URL flag in ReadStatusHelper.
 * Binding reads that same flag to choose the icon. loadFail and an empty unit show the error view,
 * and its retry calls loadData again.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.tortemex.news2.photo_text_live.LiveUtils;
import unnamed.TimeFormatter;
import unnamed.ReadStatusHelper;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.RetryListener;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.ChannelItemRenderUtil;

/**
 * 直播预告列表页
 */
public class LivingTrailerActivity extends AppBaseActivity implements RequestListener<ChannelListUnits> {
    private String pageRef;
    /**
     * Request address from the "URL" extra; loadData reuses it for the first load and for every
     * retry.
     */
    private String url;

    private IfengTop topTools;
    private LoadableViewWrapper loadStateView;
    private RecyclerView recyclerView;
    /**
     * Starts with an empty list so getItemCount is 0 before the first response; loadComplete later
     * swaps in the unit's own list.
     */
    LivingTrailerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living_trailer);
        // Order matters: loadData needs url from the extras and loadStateView from initViews.
        readIntentExtras();
        initViews();
        loadData();
    }

    /**
     * 解析Intent参数
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        url = intent.getStringExtra("URL");
    }

    private void initViews() {
        topTools = (IfengTop) findViewById(R.id.top_tools);

        loadStateView = (LoadableViewWrapper) findViewById(R.id.load_state_view);
        // Retry runs the same request again, using the url read at creation.
        loadStateView.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View retryView) {
                loadData();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.living_trailer_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new LivingTrailerAdapter();
        adapter.setItems(new ArrayList<ChannelItemBean>());
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        loadStateView.showLoading();
        // This activity is the listener, so the loader calls postExecut, and then loadComplete or
        // loadFail.
        BeanRequest request = new BeanRequest<>(url,this,ChannelListUnits.class,ApiUrls.channelListParser(),true,258);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, ChannelListUnits> request) {
        ChannelListUnits result = request.getResult();
        // Null, empty, or holding null or empty data all collapse to a null result.
        if(result == null || result.isEmpty() || result.getData() == null || result.getData().isEmpty()){
            request.setResult(null);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> response) {
        // The response can arrive after the user has left the screen, so views are left alone
        // then.
        if (isFinishing()) {
            return;
        }

        ChannelListUnits data = response.getResult();
        //找有效内容
        ChannelListUnit listUnit = null;
        for(ChannelListUnit unit : data){
            if("zbtrailer".equals(unit.getType())){
                listUnit = unit;
                break;
            }
        }
        // When no trailer unit is found, the error view is shown so retry stays reachable.
        if(listUnit != null && listUnit.getData() != null){
            List<ChannelItemBean> items = listUnit.getData();
            if(!items.isEmpty()){
                loadStateView.showContent();
                // Headers go into the same list the adapter receives, so adapter positions count
                // header rows too.
                addTimelineHeaders(items);
            }else{
                loadStateView.showError();
            }
            // The adapter keeps this list object itself, so the header rows added above are what
            // it displays.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }else{
            loadStateView.showError();
        }
    }

    /**
     * Inserts a "timeline" bean before each item whose date label differs from the last label
     * seen, working in place. Example: items A (today), B (today), C (tomorrow). At index 0, A
     * gets the 今天 header and index moves to A. B shares the label and gets nothing. At index 3, C
     * gets the 明天 header. The result is [今天, A, B, 明天, C]. Null beans, and beans whose label is
     * empty, add no header and leave the current label unchanged.
     */
    private void addTimelineHeaders(List<ChannelItemBean> items){
        if(!items.isEmpty()){
            String curHeaderTime = null;
            for(int index = 0 ;index<items.size();++index){
                ChannelItemBean bean = items.get(index);
                if(bean != null){
                    String dateStr = formatDateLabel(bean.getLiveExt().getStartTime());
                    if(!TextUtils.isEmpty(dateStr) && (TextUtils.isEmpty(curHeaderTime) || !curHeaderTime.equals(dateStr))){
                        curHeaderTime = dateStr;
                        ChannelItemBean header = new ChannelItemBean();
                        header.setUpdateTime(curHeaderTime);
                        header.setType("timeline");
                        items.add(index,header);
                        // Steps over the item the insert just shifted right; the loop's own ++
                        // then moves to the next original item.
                        ++index;
                    }
                }
            }
        }
    }

    /**
     * 格式化日期，今天，明天取文字，其他按日期格式化
     */
    private String formatDateLabel(String date) {
        // Returns "" for empty input, and also when parsing fails, so those items get no header.
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String showDate = "";
        if (!TextUtils.isEmpty(date)) {
            try {
                // The text is parsed with TimeFormatter.inputFormat. Today and tomorrow, as
                // TimeFormatter judges them, get word labels; any other day is formatted with
                // dateFormat.
                Date publishTime = TimeFormatter.inputFormat.parse(date);
                if (TimeFormatter.isToday(publishTime.getTime())) {
                    showDate = "今天";
                } else if (TimeFormatter.isTomorrow(publishTime.getTime())) {
                    showDate = "明天";
                } else {
                    showDate = TimeFormatter.dateFormat.format(publishTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return showDate;
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> request) {
        if (isFinishing()) {
            return;
        }

        // The error view's retry listener lets the user reload from here.
        loadStateView.showError();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves two row kinds from one list: header beans of type "timeline" become view type 2, and
     * everything else becomes type 1.
     */
    class LivingTrailerAdapter extends RecyclerView.Adapter {
        private List<ChannelItemBean> items;


        public LivingTrailerAdapter() {

        }

        @Override
        public int getItemViewType(int position) {
            ChannelItemBean bean = getItem(position);
            if("timeline".equals(bean.getType())){
                return 2;
            }
            return 1;
        }

        void setItems(List<ChannelItemBean> items) {
            this.items = items;
        }

        /**
         * Both layouts share one holder class. The holder looks up every id, and ids missing from
         * a layout leave that field null, so binding touches only the fields of its own row kind.
         */
        public TrailerViewHolder createItemHolder(ViewGroup parent, int viewType) {
            TrailerViewHolder holder = null;
            if(viewType == 2){
                View itemView = View.inflate(LivingTrailerActivity.this, R.layout.item_important_news_date, null);
                holder = new TrailerViewHolder(itemView);
            }else if(viewType == 1){
                View itemView = View.inflate(LivingTrailerActivity.this, R.layout.item_living_trailer, null);
                holder = new LivingTrailerAdapter.TrailerViewHolder(itemView);
            }else{
                // Only types 1 and 2 come from getItemViewType; any other value is rejected here.
                throw new IllegalStateException("error adapter type.");
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        private ChannelItemBean getItem(int position) {
            // Positions come from RecyclerView within getItemCount, so the list index stays in
            // range.
            return items != null ? items.get(position) : null;
        }



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TrailerViewHolder) holder, position);
        }

        public void bindItem(final LivingTrailerAdapter.TrailerViewHolder holder, final int position) {
            final ChannelItemBean item = getItem(position);
            if("timeline".equals(item.getType())){
                holder.timelineView.setText(item.getTimelineTime());
            }else{
                // The start time shown in the row uses TimeFormatter.timeFormat on the item's
                // millisecond start time.
                String timeStr = TimeFormatter.timeFormat.format(new Date(item.getLiveExt().getStartTimeMillis()));
                holder.titleView.setText(item.getTitle());
                holder.startTimeView.setText(timeStr);
                // Listeners are set again on every bind because holders are recycled between
                // items.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelItemRenderUtil.handleItemClick(LivingTrailerActivity.this,item,holder.titleView, null, v,position, null);
                    }
                });
                // The icon reflects the stored reminder flag for this link URL ("1" means set).
                // Its drawable is chosen by both the flag and night mode.
                if ("1".equals(ReadStatusHelper.isTiming(item.getLink().getUrl()))) {
                    if(AppConfig.nightMode){
                        holder.subscribeIcon.setImageResource(R.drawable.live_trailer_selected_night);
                    }else{
                        holder.subscribeIcon.setImageResource(R.drawable.live_trailer_selected_day);
                    }
                } else {
                    if(AppConfig.nightMode){
                        holder.subscribeIcon.setImageResource(R.drawable.live_trailer_normal_night);
                    }else{
                        holder.subscribeIcon.setImageResource(R.drawable.live_trailer_normal_day);
                    }
                }

                holder.subscribeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Values are read inside the try, so any exception while reading the item
                        // ends the click with no change.
                        long startTime;
                        String liveTitle;
                        String requestId;
                        try {
                            startTime = item.getLiveExt().getStartTimeMillis();
                            //开始过，过滤
                            if (!LiveUtils.isInFuture(startTime)) {
                                //只能预约未开始的直播
                                showMessage("已经开始直播，不需要再预约了!");
                                return;
                            }

                            liveTitle = item.getTitle();
                            requestId = item.getLink().getUrl();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // Both the title and the link URL must be non-empty before a reminder is
                        // touched.
                        if (!TextUtils.isEmpty(requestId) && !TextUtils.isEmpty(liveTitle) ){
                            if (startTime >= 0) {
                                // If already set, the flag is removed and the reminder cancelled.
                                // Otherwise a reminder is scheduled, and the flag and icon change
                                // only when scheduleReminder returns true.
                                if ("1".equals(ReadStatusHelper.isTiming(requestId))) {
                                    ReadStatusHelper.removeTiming(requestId);
                                    LiveUtils.cancelReminder(LivingTrailerActivity.this, requestId);
                                    if(AppConfig.nightMode){
                                        holder.subscribeIcon.setImageResource(R.drawable.live_trailer_normal_night);
                                    }else{
                                        holder.subscribeIcon.setImageResource(R.drawable.live_trailer_normal_day);
                                    }
                                } else {
                                    if (LiveUtils.scheduleReminder(LivingTrailerActivity.this, requestId, liveTitle, "plv", startTime)) {
                                        ReadStatusHelper.setTiming(requestId);
                                        if(AppConfig.nightMode){
                                            holder.subscribeIcon.setImageResource(R.drawable.live_trailer_selected_night);
                                        }else{
                                            holder.subscribeIcon.setImageResource(R.drawable.live_trailer_selected_day);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

            }

        }

        class TrailerViewHolder extends RecyclerView.ViewHolder {
            View itemView;

            LinearLayout subscribeLayout;
            TextView titleView;

            TextView startTimeView;
            ImageView subscribeIcon;

            TextView timelineView;

            /**
             * All five views are looked up for either layout.
             */
            private TrailerViewHolder(View view) {
                super(view);
                itemView = view;
                subscribeLayout = itemView.findViewById(R.id.layout_subscribe);
                titleView = itemView.findViewById(R.id.txt_trailer_title);
                startTimeView = itemView.findViewById(R.id.txt_live_start_time);
                subscribeIcon = itemView.findViewById(R.id.img_living_subscribe);
                timelineView = itemView.findViewById(R.id.txt_timeline);
            }
        }

    }

}
