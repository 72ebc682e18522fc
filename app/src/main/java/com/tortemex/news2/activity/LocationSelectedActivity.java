/*
 * Lets the user pick a place, starting from a list of nearby places that keyword search results
 * replace as the user types. loadNeighbors reads saved coordinates from the "loc_file" preferences
 * and requests nearby places. Each text change posts a delayed message to handler, which calls
 * searchPlaces to request matches within the current city or a default one. Both responses fill
 * resultItems, the list SearchResultAdapter was built on, and then call notifyDataSetChanged.
 * Tapping a row lets that item handle the click and closes the screen. Cancel restores the banner
 * and reloads the nearby list.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.BaiduFuzzyMatchResult;
import com.tortemex.news2.bean.BaiduFuzzyMatchResultData;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.LocalItemData;
import com.tortemex.news2.bean.Location;
import com.tortemex.news2.bean.NeighborsInfos;
import com.tortemex.news2.channel.entity.AbsListItem;
import com.tortemex.news2.channel.entity.local.BaiduResultItem;
import com.tortemex.news2.channel.entity.local.LocalItem;
import com.tortemex.news2.fragment.FreshNewsFragment;
import com.jaltavia.app.BaseFragmentActivity;

import java.util.ArrayList;

import unnamed.LocationHelper;
import unnamed.LogUtil;
import unnamed.IfengLogger;
import unnamed.UrlUtil;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.SearchResultAdapter;

/**
 * 位置选择页，可按关键字搜索地点
 */
public class LocationSelectedActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener {

    private ListView listView;

    private SearchResultAdapter resultAdapter;

    private EditText searchEdit;
    private View cancelButton;
    private View topBanner;
    private View shade;
    private View clearButton;

    /**
     * The adapter was constructed with this list, so it is always changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<AbsListItem> resultItems = new ArrayList<>();
    /**
     * Message code used both to post a search and to remove one that is still pending.
     */
    private final int searchType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the window is built with it.
        if (AppConfig.nightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_selected_activity_layout);
        listView = (ListView) findViewById(R.id.list_data);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        resultAdapter = new SearchResultAdapter(resultItems);
        listView.setAdapter(resultAdapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        findViewById(R.id.back).setOnClickListener(this);
        searchEdit = findViewById(R.id.search_edit);
        cancelButton = findViewById(R.id.search_cannel);
        shade = findViewById(R.id.shade);
        clearButton = findViewById(R.id.clear_action);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the field has focus, the shade covers the list, and the banner gives way
                // to the cancel button.
                if(hasFocus){
                    shade.setVisibility(View.VISIBLE);
                    if(topBanner.getVisibility()== View.VISIBLE){
                        topBanner.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                }else{
                    shade.setVisibility(View.GONE);
                }
            }
        });

        topBanner = findViewById(R.id.top_banner);
        loadNeighbors();
    }


    private void loadNeighbors(){
        // Coordinates are read as text and put into the format in longitude, then latitude, order.
        SharedPreferences sp = getSharedPreferences("loc_file", MODE_PRIVATE);
        String lng = sp.getString("loc_lng","");
        String lat = sp.getString("loc_lat","");
        String url = String.format(AppConfig.neighborsUrlFormat,lng,lat);
        url = UrlUtil.build(url);
        BeanRequest request = new BeanRequest<>(url, new RequestListener<NeighborsInfos>() {

            @Override
            public void postExecut(BeanRequest<?, ?, NeighborsInfos> request) {
                IfengLogger.logDebug("requestFuzzyData","postExecut ");
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, NeighborsInfos> response) {
                IfengLogger.logDebug("requestFuzzyData","loadComplete ");
                // Nearby places fill the list only while it is empty, so a late response never
                // overwrites search results or adds its rows twice.
                if(resultItems.isEmpty()){
                    // A row for the current place is put first, but only when both its name and
                    // position are known.
                    if(!TextUtils.isEmpty(FreshNewsFragment.locationName) && !TextUtils.isEmpty(FreshNewsFragment.latitude)){
                        resultItems.add(new LocalItem(new LocalItemData()));
                    }

                    for (Location location : response.getResult().getData().getLocation()) {
                        BaiduResultItem item = new BaiduResultItem(location, null);
                        // Each row gets the current query text, matching what searchPlaces does
                        // for its own rows.
                        item.setFuzzy(query);
                        resultItems.add(item);
                    }
                    resultAdapter.notifyDataSetChanged();
                    // Posted so the jump to the top runs after the list has taken in the new data.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(0);
                        }
                    });
                }

            }

            @Override
            public void loadFail(BeanRequest<?, ?, NeighborsInfos> request) {
                IfengLogger.logDebug("requestFuzzyData","loadFail ");
            }
        }, NeighborsInfos.class, ApiUrls.neighborsParser(), 258);

        IfengNewsApp.getBeanLoader().startLoading(request);
    }


    /**
     * Trimmed text of the last non-empty edit; both responses pass it to every row they build.
     */
    private String query = "";
    /**
     * Created on the thread that builds the activity, so searches start on that thread's looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case searchType://查找
                    searchPlaces((String)msg.obj);
                    break;
            }
        }
    };

    /**
     * The city comes from LocationHelper when it has one, and from the default_city string
     * otherwise.
     */
    private void searchPlaces(String what) {
        String cityStr = null;
        IfengLocation location = LocationHelper.getInstance().getLocation();
        if(location != null){
            cityStr = location.getCity();
        }
        if(TextUtils.isEmpty(cityStr)){
            cityStr = getResources().getString(R.string.default_city);
        }
        // Text that is only whitespace starts no request.
        if (!TextUtils.isEmpty(what.trim())) {
            String url = String.format(AppConfig.fuzzyUrlFormat, cityStr ,Uri.encode(what));
            BeanRequest request = new BeanRequest<>(url, new RequestListener<BaiduFuzzyMatchResult>() {

                @Override
                public void postExecut(BeanRequest<?, ?, BaiduFuzzyMatchResult> request) {

                    if(request.getResult() == null){
                        request.setResult(null);
                        return;
                    }

                    // Keeps only entries that have a location with non-empty lat and lng. That
                    // filtered list replaces the result, so loadComplete sees only these entries.
                    ArrayList<BaiduFuzzyMatchResultData> list = new ArrayList<>();
                    for(BaiduFuzzyMatchResultData bean : request.getResult().getResult() ){
                        if(bean.getLocation() != null && !TextUtils.isEmpty(bean.getLocation().getLat()) && !TextUtils.isEmpty(bean.getLocation().getLng())){
                            list.add(bean);
                        }
                    }
                    request.getResult().setResult(list);
                }

                @Override
                public void loadComplete(BeanRequest<?, ?, BaiduFuzzyMatchResult> response) {

                    // Every successful search made while text is still entered replaces the whole
                    // list, including the neighbour and local city rows.
                    if(TextUtils.isEmpty(searchEdit.getText())){
                        return;
                    }
                    resultItems.clear();
                    for (BaiduFuzzyMatchResultData bean : response.getResult().getResult()) {
                        BaiduResultItem item = new BaiduResultItem(bean, null);
                        item.setFuzzy(query);
                        resultItems.add(item);
                    }
                    resultAdapter.notifyDataSetChanged();
                }

                @Override
                public void loadFail(BeanRequest<?, ?, BaiduFuzzyMatchResult> request) {

                }
            }, BaiduFuzzyMatchResult.class, ApiUrls.fuzzyMatchParser(), 259);

            IfengNewsApp.getBeanLoader().startLoading(request);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's item handles the click itself, and then the screen closes whatever the item
        // did.
        resultItems.get(position).onItemClick(parent, view, position, id);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the text hides the clear button and drops any pending search; the last
        // results stay shown.
        if(TextUtils.isEmpty(s)){
            clearButton.setVisibility(View.GONE);
            handler.removeMessages(searchType);
        }else{
            query = s.toString().trim();
            clearButton.setVisibility(View.VISIBLE);
            // A pending search is dropped before a new one is queued 100 ms out, so only the last
            // edit in a burst searches. Example: typing "a" and then "b" within 100 ms sends a
            // single search for "ab".
            handler.removeMessages(searchType);
            Message msg = handler.obtainMessage();
            msg.what = searchType;
            // The untrimmed text is sent; searchPlaces trims it only to test for emptiness and
            // encodes it as typed.
            msg.obj = s.toString();
            handler.sendMessageDelayed(msg,100);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.clear_action:
                // Setting empty text runs onTextChanged, which hides this button and cancels any
                // queued search.
                searchEdit.setText("");
                break;
            case R.id.search_edit:
                if(topBanner.getVisibility()==View.VISIBLE){
                    topBanner.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.search_cannel:
                resetSearch(v);
                break;
        }
    }

    /**
     * The text is cleared first, so any search still in flight is ignored when it returns. The
     * list is emptied right after the nearby request starts, so that request's empty-list check
     * passes.
     */
    private void resetSearch(View view){
        searchEdit.setText("");
        topBanner.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        loadNeighbors();
        resultItems.clear();
        resultAdapter.notifyDataSetChanged();
        searchEdit.clearFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll drops focus, which also hides the shade, and closes the keyboard.
        if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            searchEdit.clearFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
