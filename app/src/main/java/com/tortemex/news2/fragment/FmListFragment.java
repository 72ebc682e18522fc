/*
 * Shows one paged list of audio channels, chosen by the noteId and type arguments, and opens the
 * album screen for a tapped entry. onCreate reads the arguments and builds the wrapper, list and
 * adapter once, and onCreateView returns that wrapper. Each load-more formats the page number into
 * the request URL. postExecut nulls results that lack code 200 or have no data. loadComplete
 * clears dataList when the URL's page is 1, so a first-page load replaces the list instead of
 * appending to it.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.bean.FmChannelDataListBean;
import com.tortemex.news2.bean.FmChannelListBean;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.FmChannelListItemAdapter;
import unnamed.UrlUtil;

@NBSInstrumented
public class FmListFragment extends
        IfengListLoadableFragment<FmChannelListBean> implements
		AdapterView.OnItemClickListener {

	private ChannelList channelList;
	private FmChannelListItemAdapter listAdapter;
	/**
	 * Adapter items, cleared in loadComplete when page 1 comes back.
	 */
	private ArrayList<FmChannelDataListBean> dataList = new ArrayList<FmChannelDataListBean>();
	private LoadableViewWrapper loadableWrapper;
	private String noteId;
	/**
	 * Both come from the arguments and stay null if they are absent; buildRequestUrl formats both
	 * into every page URL.
	 */
	private String listType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(this.getClass().getName());
		super.onCreate(savedInstanceState);
		readArguments();
		setupViews();
		NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
	}

	private void readArguments() {
		if (getArguments() != null) {
			noteId = getArguments().getString("noteId");
			listType = getArguments().getString("type");
		}
	}

	private void setupViews() {
		View listContainer = LayoutInflater.from(getActivity()).inflate(
				R.layout.fm_list_frag_layout, null);
		channelList = (ChannelList) listContainer.findViewById(R.id.fm_frag_list);
		loadableWrapper = new LoadableViewWrapper(getActivity(), listContainer);

        listAdapter = new FmChannelListItemAdapter(getActivity());
		listAdapter.setItems(dataList);
		channelList.setOnItemClickListener(this);
		channelList.setAdapter(listAdapter);
		
		channelList.setDataProvider(getDataProvider());
		
		loadableWrapper.setOnRetryListener(this);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.tortemex.news2.fragment.FmListFragment",container);
		// The base view is created but not returned; the wrapper built in onCreate is detached
		// from any old parent and reused.
		super.onCreateView(inflater, container, savedInstanceState);
		if (loadableWrapper.getParent() != null) {
			((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
		}
        LoadableViewWrapper wrapper = loadableWrapper;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.tortemex.news2.fragment.FmListFragment");
    return wrapper;
	}

	@Override
	public boolean onLoadMore(int pageNumber, int pageSize) {
		super.onLoadMore(pageNumber, pageSize);
		loadPage(pageNumber);
		return false;
	}

	/**
	 * Loads through the app-wide bean loader, passing false where FmFragment passes cacheFirst,
	 * with mode 259 and an extra true flag.
	 */
	private void loadPage(int i) {
		String url = buildRequestUrl(i);
		BeanRequest<?, ?, FmChannelListBean> request = new BeanRequest<Object, FmChannelListBean, FmChannelListBean>(
				url, this, FmChannelListBean.class, ApiUrls.fmChannelListParser(),
				false, 259, true);
		IfengNewsApp.getBeanLoader().load(request);
	}

	private String buildRequestUrl(int pageNumber) {
		String format = AppConfig.FM_LIST_URL_FORMAT;
		// Arguments fill the format in the order noteId, type, page number; a null argument is
		// formatted as the text "null".
		String param = String.format(format, noteId, listType, pageNumber);
		return UrlUtil.buildUrl(param);
	}

	@Override
	public void postExecut(BeanRequest<?, ?, FmChannelListBean> request) {
		// super runs first; afterwards a code other than 200, or an empty or missing data list,
		// nulls the result.
		super.postExecut(request);
		FmChannelListBean beans = request.getResult();
		if (beans == null || beans.getCode() != 200) {
			request.setResult(null);
			return;
		}
		ArrayList<FmChannelDataListBean> dataList = beans.getData();
		if (dataList == null || dataList.isEmpty()) {
			request.setResult(null);
		}
	}

	@Override
	public void loadComplete(final BeanRequest<?, ?, FmChannelListBean> pRequest) {
		if(!isAdded()){
			return;
		}
		channelList.stopRefresh();
		// For example, a response for page=1 while items are shown clears the old items and resets
		// the load state, so the new first page replaces them.
		if (parsePageNumber(pRequest) == 1 && dataList != null && !dataList.isEmpty()) {
			dataList.clear();
			channelList.setHeaderCount(headerCount);
			resetLoadState();
		}
		super.loadComplete(pRequest);
	}
	
	@Override
	public void loadFail(final BeanRequest<?, ?, FmChannelListBean> pRequest) {
		if(!isAdded()){
			return;
		}
		channelList.stopRefresh();
		super.loadFail(pRequest);
	}
	
	/**
	 * Reads the "page" query parameter. A missing or non-numeric value makes parseInt throw, and
	 * the default 1 is kept, so such a URL counts as a first page.
	 */
	private int parsePageNumber(BeanRequest request) {
		int pageNum = 1;
		try {
			Uri uri = Uri.parse(request.getUrl().toString());
			String pageNumStr = uri.getQueryParameter("page");
			pageNum = Integer.parseInt(pageNumStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageNum;
	}

	@Override
	public CacheLifecycle getLoadableView() {
		return loadableWrapper;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		NBSActionInstrumentation.onItemClickEnter(view, position, this);
		// Items come through the adapter view, so list headers are accounted for; only
		// FmChannelDataListBean items open FmAlbumActivity, with their id as "pid".
		Object item = adapterView.getItemAtPosition(position);
		if (null != item && item instanceof FmChannelDataListBean) {
			Intent intent = new Intent(getActivity(), FmAlbumActivity.class);
			FmChannelDataListBean channelData = (FmChannelDataListBean) item;
			intent.putExtra("pid", channelData.getId());
			startActivity(intent);
		}
		NBSActionInstrumentation.onItemClickExit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The retry listener is dropped after super.onDestroy, so the wrapper no longer calls back
		// into this fragment.
		if (loadableWrapper != null) {
			loadableWrapper.setOnRetryListener(null);
		}
	}

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
	public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.tortemex.news2.fragment.FmListFragment");
		super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.FmListFragment");
	}

	@Override
	public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.tortemex.news2.fragment.FmListFragment");
		super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.tortemex.news2.fragment.FmListFragment");
    }
}
