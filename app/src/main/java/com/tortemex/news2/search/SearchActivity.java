/*
 * Drives a search screen made of one text box, a suggestion list and a container that holds either
 * a search-page fragment or a result fragment. Typing schedules a delayed suggestion request, and
 * its callback reshapes the returned keywords and fills the list unless a result has been shown
 * since. The keyboard action, the search button and a suggestion tap all go through search, which
 * cleans the word, checks it and the network, and then shows either the search page or the result
 * fragment. The fields showingResult, loadResultOnComplete, ignoreNextTextChange and tag carry
 * state between these paths, and the views must be bound before search first runs.
 */
package com.tortemex.news2.search;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.KeyboardUtil;
import unnamed.LoadListener;
import unnamed.NetworkUtils;
import unnamed.SearchHistoryDbManager;
import unnamed.SearchTextUtils;
import unnamed.SearchWordAdapter;
import unnamed.ToastHelper;
import unnamed.UrlUtil;

/**
 * Acts as the click listener for the back, search-action and clear views and as the word listener
 * of every suggestion adapter it creates, so all three ways into a search run through this class.
 */
@NBSInstrumented
public class SearchActivity extends AppBaseActivity implements View.OnClickListener, SearchWordAdapter.OnWordClickListener {

    private EditText searchEdit;
    private ViewSwitcher actionSwitcher;
    private ListView recommendList;
    private FrameLayout searchContainer;

    /**
     * One handler is shared by the suggestion delay, the keyboard search action and onDestroy;
     * each of them clears all of its pending callbacks, so at most one delayed suggestion request
     * is ever waiting.
     */
    private Handler handler = new Handler();

    private String query;
    private int searchWordType;
    private boolean fromAliveNotification;
    private String pageId;
    private String tag;
    /**
     * True while the result fragment fills the container; in that state, clear and back return to
     * the search page instead of doing their normal action.
     */
    private boolean showingResult = false;
    /**
     * Gates loadComplete: it is set true when a suggestion request starts and false by
     * showSearchResult, so a suggestion response that arrives after a result is shown does not
     * cover it with the list.
     */
    private boolean loadResultOnComplete = true;
    /**
     * When true, a valid entry search made while online skips the search page and goes straight to
     * results.
     */
    private boolean gotoSearchResult =  false;
    /**
     * Set by showSearchResult just before it writes the query into the box, so that programmatic
     * change does not start a suggestion request; the next non-empty change resets it.
     */
    private boolean ignoreNextTextChange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_page);
        // Must run before search, because search and loadFragment use the container views,
        // searchEdit and actionSwitcher that it binds.
        registerTask();
        search(query, true);

        // Runs after search, so it sees the query that search has already stripped of blank
        // characters.
        trackSearchEntry();
		NBSAppInstrumentation.activityCreateEndIns();
    }

 
    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        query = (String) getExtraValue("query");
        // Extras are read with defaults of 0 and false, and the casts expect Integer and Boolean
        // values.
        searchWordType = (Integer) getIntentExtra("search_word_type", 0);
        fromAliveNotification = (Boolean) getIntentExtra("is_from_alive_notification", false);
        // The tag is kept only until loadFragment copies it into the first fragment's bundle and
        // clears it.
        tag = pageBean.getTag();
        pageId = StatisticUtil.SpecialPageId.srh.toString();
        gotoSearchResult = (Boolean) getIntentExtra("goto_search_result",false);
    }

    private void registerTask() {
        onFollowNumChanged();
        recommendList = (ListView) findViewById(R.id.lv_recommend_search_list);
        searchContainer = (FrameLayout) findViewById(R.id.fl_search_container);
    }

    public void onFollowNumChanged() {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        final ImageView clearAction = (ImageView) findViewById(R.id.clear_action);
        actionSwitcher = (ViewSwitcher) findViewById(R.id.vs_action_swich);
        // Show the incoming query as the hint
        if (!TextUtils.isEmpty(query)) {
            searchEdit.setHint(query);
            searchEdit.setHintTextColor(getResources().getColor(R.color.day_4D4D4D_night_A6A6AD)); //#A6A6AD
            Editable inputContent = searchEdit.getText();
            // The clear icon is shown here only if the box already holds text; after that, the
            // text watcher controls it.
            if (!TextUtils.isEmpty(inputContent.toString())) {
            	clearAction.setVisibility(View.VISIBLE);
            }
        }
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (handler != null) {
                        // Drops any pending delayed suggestion request, so it cannot fire and show
                        // the list after this search.
                        handler.removeCallbacksAndMessages(null);
                    }
                    // With an empty box and a hint, the hint becomes the query: for hint "abc" and
                    // input "", the search is for "abc", while input " x " searches for "x".
                    search(unregisterTask() ? searchEdit.getHint().toString() : searchEdit.getText().toString().trim(), false);
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable inputContent) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                boolean empty = TextUtils.isEmpty(s);
                final int visibility = empty ? View.INVISIBLE : View.VISIBLE;
                clearAction.setVisibility(visibility);
                // An empty box brings back the search container; a non-empty one asks for
                // suggestions unless the change came from showSearchResult.
                if (empty) {
                    showSearchContainer();
                } else {
                    if (!ignoreNextTextChange) {
                        requestSuggestions(s.toString());
                    } else {
                        ignoreNextTextChange = false;
                    }
                }

                // Child 1 is shown for an empty box and child 0 otherwise, and the switcher is
                // changed only when the wanted child differs from the one shown.
                final int displayedChild = empty ? 1 : 0;
                if (displayedChild != actionSwitcher.getDisplayedChild()) {
                    actionSwitcher.setDisplayedChild(displayedChild);
                }
            }
        });
        findViewById(R.id.tx_back_search).setOnClickListener(this);
        findViewById(R.id.tv_search_action).setOnClickListener(this);
        clearAction.setOnClickListener(this);
    }

    /** True when the input is empty and the hint should be used as the query. */
    private boolean unregisterTask() {
        String editInput = searchEdit.getText().toString().trim();
        // Both values are trimmed, so a hint made only of spaces counts as empty and the typed
        // text is used instead.
        String editHint = searchEdit.getHint().toString().trim();
        return TextUtils.isEmpty(editInput) && !TextUtils.isEmpty(editHint);
    }

    // Loads suggestions for the typed word after a short delay
    private void requestSuggestions(final String word) {
        if (!TextUtils.isEmpty(word) && StringUtil.isValuedSearchWord(word)) {
            // Cancels the previous pending request, so typing "a", "ab" and "abc" within 500 ms
            // sends only one request, for "abc".
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checks the box again after the delay; if it was cleared in the meantime,
                    // nothing is requested.
                    if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText())) {
                        searchContainer.setVisibility(View.GONE);
                        recommendList.setVisibility(View.GONE);
                        String url_serch_key = null;
                        try {
                            // The word is URL-encoded as UTF-8 and put into the search URL format;
                            // if this fails, the URL stays null and no request is sent.
                            url_serch_key = UrlUtil.buildUrl(String.format(AppConfig.searchUrl, URLEncoder.encode(word, "UTF-8")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(url_serch_key)) {
                            BeanRequest beanRequest = new BeanRequest(url_serch_key, loadCallback, List.class, ApiUrls.searchKeyWordListParser(), false, 258);
                            // Set just before loading, so loadComplete fills the list for this
                            // request even if a result was shown earlier.
                            loadResultOnComplete = true;
                            IfengNewsApp.getBeanLoader().load(beanRequest);
                        }
                    }
                }
            }, 500);
        }
    }

    private void showSuggestionList() {
        searchContainer.setVisibility(View.GONE);
        recommendList.setVisibility(View.VISIBLE);
    }

    private void showSearchContainer() {
        searchContainer.setVisibility(View.VISIBLE);
        recommendList.setVisibility(View.GONE);
    }

    /**
     * Picks what to show from the cleaned word. An invalid word shows the search page on entry or
     * when text remains, and a message otherwise. A valid word while offline shows a network
     * toast. A valid word while online shows the search page on entry without gotoSearchResult;
     * otherwise it is saved to history and its result is loaded.
     */
    private void search(String query, boolean fromEntry) {
        showSearchContainer();
        // The cleaned word replaces the field, and the later steps, showSearchResult and
        // trackSearchEntry all read that field.
        this.query = StringUtil.clearBlankCharacterFrom(query);
        if (!StringUtil.isValuedSearchWord(this.query)) {
            if (fromEntry || !TextUtils.isEmpty(this.query)) {
                showSearchPage(pageBean.getRef());
            } else  {
                // Reached only outside entry with an empty cleaned word, for example when search
                // is pressed on an empty box with no hint.
                showMessage("\u8bf7\u8f93\u5165\u5173\u952e\u8bcd");
            }
        } else {
            if (!NetworkUtils.isNetworkConnected()) {
                ToastHelper.getInstance(SearchActivity.this).showNetworkError();
                // While offline, the search page is shown only when a word remains, and the method
                // stops without saving history.
                if (!TextUtils.isEmpty(this.query)) {
                    showSearchPage(pageBean.getRef());
                }
                return;
            }
            // On entry the search page is shown unless a direct result was requested
            if (fromEntry && !gotoSearchResult) {
                showSearchPage(pageBean.getRef());
            } else {
                // Only searches that reach a result are written to history here, as type
                // "searchHot" with no media id.
                SearchHistoryDbManager.getInstance().saveKeyWord(this.query, "searchHot", null);
                showSearchResult(this.query, pageId);
            }
        }
    }

    private void showSearchPage(String from) {
        loadFragment(new SearchPageFragment(), from);
        // Resetting showingResult makes clear and back act normally again.
        showingResult = false;
    }

    private void showSearchResult(String query, String channel) {
        // Must come before setText, so the text watcher ignores this programmatic change.
        ignoreNextTextChange = true;
        searchEdit.setText(this.query);
        String inputContent = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(inputContent)) {
            // Moves the cursor to the end of the query just written.
            searchEdit.setSelection(inputContent.length());
        }
        SearchResultFragment fragment = new SearchResultFragment();
        // The fragment gets its query before loadFragment attaches it.
        fragment.search(query);
        loadFragment(fragment, channel);
        KeyboardUtil.setKeyboardVisible(this, searchEdit, false);
        showingResult = true;
        // Stops any suggestion response still in flight from covering the result.
        loadResultOnComplete = false;
    }

    /**
     * Does nothing if the fragment is null or the activity is finishing; otherwise it passes the
     * given ref and the current tag to the fragment, replaces the container's contents and shows
     * switcher child 1.
     */
    private void loadFragment(BaseFragment fragment, String from) {
        if (fragment == null || isFinishing()) return;
        Bundle bundle = new Bundle();
        // This local bean hides the activity's own pageBean field, and only the local bean goes
        // into the bundle.
        PageStatisticBean pageBean = new PageStatisticBean();
        pageBean.setRef(from);
        pageBean.setTag(tag);
        bundle.putSerializable("action.com.ifeng.new2.page.statistic.bean", pageBean);
        fragment.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_search_container, fragment)
                .commitAllowingStateLoss();
        actionSwitcher.setDisplayedChild(1);
        // Clearing tag means a tag set by onWordClick or searchWithTag applies to one loaded
        // fragment only.
        tag = null;
    }

    @Override
    public void onClick(View v) {
		// Every path through this method must reach one onClickEventExit call, which is why the
		// early return below makes its own call.
		NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_search_action:
                // Uses the same hint-or-text rule as the keyboard search action.
                search(unregisterTask() ? searchEdit.getHint().toString() : searchEdit.getText().toString().trim(), false);
                break;
            case R.id.clear_action:
                // Clearing the box also clears the stored query, and the text watcher then sees an
                // empty box.
                query = null;
                searchEdit.setText("");
                showSearchContainer();
                // From a result, clearing goes back to the search page and opens the keyboard.
                if (showingResult) {
                    showSearchPage(StatisticUtil.EndStatus.back.toString());
                    KeyboardUtil.setKeyboardVisible(this, searchEdit, true);
	                NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                break;
            case R.id.tx_back_search:
                finish();
                break;
            default:
                break;
        }
		NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onWordClick(SearchKeyWord word) {
        // Ignores null words and words with no search key.
        if (word == null || TextUtils.isEmpty(word.getSearchKey())) return;
        String searchKey = word.getSearchKey();
        // We-media suggestions open the media page instead of searching
        if ("vampireHot".equals(word.getType()) && !TextUtils.isEmpty(word.getWeMediaId())) {
            SubscriptionDetailNewActivity.launch(this, "weMedia", word.getWeMediaId(), searchKey, "", pageId, "");
            // History keeps the media id with this word, while the history entry written by search
            // stores none.
            SearchHistoryDbManager.getInstance().saveKeyWord(searchKey, "vampireHot", word.getWeMediaId());
        } else {
            // Tag t33 is carried by the next fragment that search loads, and loadFragment then
            // clears it.
            tag = StatisticUtil.TagId.t33.toString();
            search(searchKey, false);
        }
    }

    /**
     * Handles suggestion responses: postExecut reshapes the data, loadComplete shows it, and
     * loadFail falls back to the search container.
     */
    private LoadListener<List<SearchKeyWord>> loadCallback = new LoadListener<List<SearchKeyWord>>() {
        @Override
        public void postExecut(BeanRequest<?, ?, List<SearchKeyWord>> request) {
            // Input was cleared meanwhile: drop the result
            if (searchEdit == null || TextUtils.isEmpty(searchEdit.getText())) {
                // Setting the data to null means loadComplete gives the adapter no items.
                request.setData(null);
                return;
            }
            List<SearchKeyWord> searchKeyWords = request.getData();
            if (searchKeyWords != null && !searchKeyWords.isEmpty()) {
                Iterator<SearchKeyWord> iterator = searchKeyWords.iterator();
                Uri uri = Uri.parse(request.getUrl().toString());
                // The key is read from the request URL's "key" parameter, so the highlight follows
                // the word that was sent, not the box's current text; with no such parameter,
                // nothing is highlighted.
                String key = uri.getQueryParameter("key");
                String highlightStart = !TextUtils.isEmpty(key) ? SearchTextUtils.wrapHighlight(key) : "";
                while (iterator.hasNext()) {
                    SearchKeyWord word = iterator.next();
                    String type = word.getType();
                    // "vampRec" becomes "vampireHot" with the media name as its keyword, so
                    // onWordClick can treat it as a media suggestion; every other type becomes
                    // "searchHot".
                    if ("vampRec".equals(type)) {
                        word.setType("vampireHot");
                        word.setKeyWord(word.getWeMediaName());
                    } else if ("keywordRec".equals(type)) {
                        word.setType("searchHot");
                    } else {
                        word.setType("searchHot");
                    }
                    word.setSearchForm(3);
                    // Highlight the typed key inside the suggestion
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(word.getSearchKey())) {
                        // The key is matched as plain text. For key "ab" and search key "abc", the
                        // result is wrapHighlight("ab") followed by "c".
                        word.setShowContent(word.getSearchKey().replace(key, highlightStart));
                    }
                }
            }
            // An empty list is also stored as null.
            if (searchKeyWords == null || searchKeyWords.isEmpty()) {
                request.setData(null);
            }
        }

        @Override
        public void loadComplete(BeanRequest<?, ?, List<SearchKeyWord>> request) {
            if (isFinishing()) {
                return;
            }
            // Skipped once showSearchResult has run, until the next suggestion request sets the
            // flag again.
            if (loadResultOnComplete) {
                List<SearchKeyWord> data = request.getData();
                // Each response gets a new adapter, and this activity receives its word clicks.
                SearchWordAdapter adapter = new SearchWordAdapter(SearchActivity.this);
                adapter.setItems(data);
                adapter.setListener(SearchActivity.this);
                recommendList.setAdapter(adapter);
                showSuggestionList();
            }
        }

        @Override
        public void loadFail(BeanRequest<?, ?, List<SearchKeyWord>> request) {
            if (isFinishing()) {
                return;
            }
            // On failure, the list is hidden and the container is shown again.
            showSearchContainer();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On a finger down, a touch outside the focused edit text hides the keyboard, and
                // the event is then dispatched normally.
                View v = getCurrentFocus();
                if (isTouchOutsideEditText(v, event) && !isFinishing()) {
                    KeyboardUtil.setKeyboardVisible(this, searchEdit, false);
                }
                return super.dispatchTouchEvent(event);
        }

        // Other actions follow Activity's own dispatch order: the window first, then onTouchEvent.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Returns false unless the focused view is an EditText; then a touch counts as outside unless
     * it lies strictly inside the view's window bounds. For example, a box at (100, 200) sized 300
     * by 50 contains x in (100, 400) and y in (200, 250), so x = 100 is outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean isOutSide = false;
        if (v instanceof EditText) {
            int[] framePos = new int[]{0, 0};
            v.getLocationInWindow(framePos);
            int width = v.getWidth();
            int height = v.getHeight();
            int leftToExclusive = framePos[0];
            int topToExclusive = framePos[1];
            int rightToExclusive = framePos[0] + width;
            int bottomToExclusive = framePos[1] + height;
            isOutSide = true;
            if (event.getX() > leftToExclusive && event.getX() < rightToExclusive
                    && event.getY() > topToExclusive && event.getY() < bottomToExclusive) {
                isOutSide = false;
            }
        }
        return isOutSide;
    }

    @Override
    public void onBackPressed() {
        // Back from a result acts like the clear action: the box is emptied, the search page is
        // shown, the keyboard opens and the activity stays open.
        if (showingResult) {
            query = null;
            searchEdit.setText("");
            showSearchContainer();
            showSearchPage(StatisticUtil.EndStatus.back.toString());
            KeyboardUtil.setKeyboardVisible(this, searchEdit, true);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Sets the shared fromMainTab flag before closing.
        StatisticUtil.fromMainTab = true;
        super.finish();
        // Called right after super.finish, so this exit animation replaces the default one.
        overridePendingTransition(R.anim.search_anim,R.anim.search_out_anim);
    }

    @Override
    public void onDestroy() {
        // Stops a pending suggestion request from running after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        // History is trimmed with a limit of 10 every time the screen is destroyed.
        SearchHistoryDbManager.getInstance().trimHistory(10);
        super.onDestroy();
    }

    /**
     * Lets callers search with a tag: the tag goes with the next fragment loaded, and the search
     * is treated as not coming from entry.
     */
    public void searchWithTag(String query, String tag) {
        this.tag = tag;
        search(query, false);
    }


    private void trackSearchEntry() {
        // Only launches from the alive notification are tracked: pushState becomes 15, and for
        // word type 1001 with a query, a spot report is sent with the search page id, an
        // underscore and the UTF-8 encoded query.
        if (fromAliveNotification) {
            AppBaseActivity.pushState = 15;
            if (searchWordType == 1001 && !TextUtils.isEmpty(query)) {
                StatisticUtil.reportDwSpot(StatisticUtil.SpecialPageId.srh.toString() + "_" + StringUtil.encodeGetParamsByUTF_8(query),
                        StatisticUtil.StatisticPageType.acquaint.toString());
            }
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The lifecycle overrides below only wrap the superclass call with instrumentation hooks.
	 */
	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
