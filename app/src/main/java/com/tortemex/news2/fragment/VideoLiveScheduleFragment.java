/*
 * Shows a live channel's program schedule in a RecyclerView, loading it from a URL built from the
 * channel id passed in the arguments. onCreate reads the channel, and onCreateView builds the list
 * inside a loading wrapper and starts the first load. Each successful load marks the running
 * program and scrolls to it. A Handler then schedules the next load for when that program ends,
 * and hiding the fragment or losing its view cancels that reload. The marked program's title is
 * kept for getProgramTitle.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.LiveVideoActivity;
import com.tortemex.news2.adapter.VideoLiveScheduleAdapter;
import com.tortemex.news2.bean.LiveChannelItem;
import com.tortemex.news2.bean.VideoLiveScheduleUnit;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.DateUtil;
import unnamed.UrlUtil;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.RetryListener;

public class VideoLiveScheduleFragment extends Fragment {
	private LoadableViewWrapper loadableWrapper;
	private VideoLiveScheduleAdapter adapter;
	private RecyclerView scheduleList;
	private RecyclerView.LayoutManager layoutManager;
	/**
	 * The adapter holds this same list, so each load refills it in place and then notifies the
	 * adapter.
	 */
	private ArrayList<VideoLiveScheduleUnit.ScheduleBean> scheduleBeans = new ArrayList<>();
	private View contentView;
	private LiveChannelItem channelItem;
	private String programTitle;
	/**
	 * Holds at most one pending reload, because each new schedule first clears all earlier
	 * callbacks.
	 */
	private Handler handler = new Handler();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.video_living_schedule,null);
		loadableWrapper = new LoadableViewWrapper(getActivity(), contentView);
		loadableWrapper.setOnRetryListener(new RetryListener() {
			@Override
			public void onRetry(View view) {
				loadSchedule();
			}
		});

		scheduleList = (RecyclerView) contentView.findViewById(R.id.schedule_list);
		adapter = new VideoLiveScheduleAdapter(getContext(),scheduleBeans);
		scheduleList.setAdapter(adapter);
		layoutManager = new LinearLayoutManager(getActivity());
		scheduleList.setLayoutManager(layoutManager);

		loadSchedule();

		// The wrapper, not the inflated layout, is the fragment's view, so it can switch between
		// the loading, retry and normal states around the list.
		return loadableWrapper;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before any load, because loadSchedule does nothing while the item is null.
		channelItem = (LiveChannelItem) getArguments().get(LiveVideoActivity.ITEM_INFO_KEY);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser){
			loadSchedule();
		}else {
			// A hidden page drops its pending reload, and becoming visible again loads and
			// schedules a fresh one.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a pending reload so that no load runs after the view is gone.
		handler.removeCallbacksAndMessages(null);
		if (loadableWrapper != null) {
			loadableWrapper.setOnRetryListener(null);
		}
	}

	private void loadSchedule() {
		if (channelItem != null) {
			if (loadableWrapper != null) {
				loadableWrapper.showLoading();
			}
			final String url = String.format(AppConfig.liveScheduleUrl, channelItem.getChannelId());
			IfengNewsApp.getBeanLoader().load(new BeanRequest(UrlUtil.appendParams(url), new LoadListener<VideoLiveScheduleUnit>() {
				@Override
				public void loadComplete(BeanRequest<?, ?, VideoLiveScheduleUnit> request) {
					// A result without a schedule leaves both the list and the wrapper state
					// unchanged.
					if (request.getResult() != null && request.getResult().getSchedule() != null && adapter != null) {
						scheduleBeans.clear();
						scheduleBeans.addAll(request.getResult().getSchedule());
						// If no item has status "1", interval stays -1 and position stays 0, so no
						// reload is scheduled and the first item is marked and titled.
						long interval = -1;
						int position = 0;

						for (int i = 0; i < scheduleBeans.size(); i++) {
							if ("1".equals(scheduleBeans.get(i).getStatus())){
								// The timestamp is in seconds. For example, 1,000 becomes
								// 1,000,000 ms, and an end time parsing to 1,600,000 ms gives
								// 600,000 ms, so the reload comes ten minutes later. An end time
								// before the timestamp gives a negative value, and then no reload
								// is scheduled.
								interval = DateUtil.parseDateToMillis(scheduleBeans.get(i).getEndTime()) - scheduleBeans.get(i).getTimeStamp() * 1000l ;
								position = i;
								break;
							}
						}

						// reload when the running program ends
						if (interval >= 0 ){
							handler.removeCallbacksAndMessages(null);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									loadSchedule();
								}
							},interval);
						}

						if (scheduleBeans != null && scheduleBeans.size() > position) {
							programTitle = scheduleBeans.get(position).getProgramTitle();
						}
						adapter.setCurrentPosition(position);
						adapter.notifyDataSetChanged();
						scheduleList.scrollToPosition(position);
						if (loadableWrapper != null) {
							loadableWrapper.showNormal();
						}
					}
				}

				@Override
				public void loadFail(BeanRequest<?, ?, VideoLiveScheduleUnit> request) {
					if (loadableWrapper != null) {
						// A failure shows the retry view, whose listener calls loadSchedule again.
						loadableWrapper.showRetry();
					}
				}

				@Override
				public void postExecut(BeanRequest<?, ?, VideoLiveScheduleUnit> request) {

				}
			}, VideoLiveScheduleUnit.class, new ApiUrls.GsonBeanParser<>(VideoLiveScheduleUnit.class), 257));
		}
	}

	public String getProgramTitle(){
		return programTitle;
	}
}
