/*
 * Fragment page that lists APK files found locally. It builds its view once from
 * DownloadApkHelper.listLocalApks(true) and hands that list to a CacheApkAdapter in a vertical
 * linear layout. When the helper returns null or an empty list, the list view is hidden and an
 * empty-state image is shown instead. The list is read only in onCreateView, so files added or
 * removed later appear only after the view is rebuilt. Each lifecycle override wraps its super
 * call in begin and end instrumentation calls keyed by the class name.
 */
package com.tortemex.news2.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.download.DownloadCoreBean;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

import java.util.List;

import unnamed.DownloadApkHelper;

@NBSInstrumented
public class CacheApkFragment
		extends CacheAVFragment {
	private UniversalRecyclerView recyclerView;
	private ImageView emptyImage;

	private CacheApkAdapter apkAdapter;
	/**
	 * This is the same list object the adapter holds. It may be null, which the adapter treats as
	 * zero rows.
	 */
	private List<DownloadCoreBean> apkList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.download.CacheApkFragment",
				container);
		View view = inflater.inflate(R.layout.fragment_cahce_apk, null);
		recyclerView = view.findViewById(R.id.cache_apk_list);
		emptyImage = view.findViewById(R.id.cache_empty_img);
		DownloadApkHelper helper = new DownloadApkHelper();
		apkList = helper.listLocalApks(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false));
		apkAdapter = new CacheApkAdapter(apkList);
		recyclerView.setAdapter(apkAdapter);
		// Null and empty lists are handled alike: the recycler keeps an adapter that reports zero
		// rows but is hidden behind the empty image.
		if (apkList == null || apkList.isEmpty()) {
			recyclerView.setVisibility(View.GONE);
			emptyImage.setVisibility(View.VISIBLE);
		}
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.download.CacheApkFragment");
		return view;
	}

	@Override
	public boolean hasDownloads() {
		// Always reports no downloads, whatever apkList holds.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate so the superclass work falls inside the traced
		// span, and the end marker follows it.
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onPause() {
		// The pause is recorded, along with whether the fragment is currently visible, before the
		// superclass pauses.
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.download.CacheApkFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.download.CacheApkFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance()
				.fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.download.CacheApkFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.download.CacheApkFragment");
	}
}
