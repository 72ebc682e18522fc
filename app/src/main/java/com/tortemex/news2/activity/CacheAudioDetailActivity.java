/*
 * Shows audio that was downloaded earlier, reusing the parent audio detail screen. onCreate marks
 * offline play, hides the comment controls and reports a page statistic. loadAudioDetail asks the
 * download manager for its "audio" list and passes this activity to DownloadQueryCallback.
 * toAudioDetailItem turns a list of downloads into the detail item model and drops entries whose
 * files are gone. Clicks on a new row and playPrevious check canPlay first, and currentIndex
 * tracks the row that is playing.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioData;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioFileItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;
import com.tortemex.news2.widget.IfengBottomToolbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.FollowButtonClickListener;
import unnamed.DownloadQueryCallback;
import unnamed.FmAudioListAdapter;
import unnamed.AudioDownloadManager;
import unnamed.DownloadManager;

public class CacheAudioDetailActivity extends AudioDetailActivity {
    private String refPage;
    private String pageId;
	private DownloadManager audioManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag already holds false while the parent's creation
		// steps run.
		isAvailable = false;
		super.onCreate(savedInstanceState);
		// This static flag lives on the main tab activity, so the value outlives this activity
		// instance.
		IfengTabMainActivity.fromOfflinePlay = true;
		IfengBottomToolbar mBottomToolbar = (IfengBottomToolbar) findViewById(R.id.bottom_tool_bar_container);
		// The follow button stays and gets a FollowButtonClickListener bound to this activity,
		// while the comment button and its directions text are hidden below.
		mBottomToolbar.findViewById(R.id.btn_follow).setOnClickListener(
            new FollowButtonClickListener(this));
		mBottomToolbar.findViewById(R.id.btn_comment).setVisibility(View.GONE);
		mBottomToolbar.findViewById(R.id.comment_directions).setVisibility(View.GONE);

        pageId = StatisticUtil.SpecialPageId.fmplay.toString();
        
        Intent intent = getIntent();
        if(intent!= null) {
            // refPage stays null when the intent carries no ref extra, and the statistic is then
            // sent without a ref.
            refPage = intent.getStringExtra("ifeng.page.attribute.ref");
        }
        
        // Runs after refPage is read so the ref, if any, goes into the statistic.
        reportPageStatistic();
	}

	@Override
	public final void initAdapter() {
		adapter = new FmAudioListAdapter(this);
		adapter.setItems(new ArrayList<AudioRsource>());
		listView.setAdapter(adapter);
		// 去掉尾部和顶部
		if (listView != null) {
			if (headerButton != null) {
				listView.removeHeaderView(headerButton);
			}
			if (footerView != null) {
				listView.removeFooterView(footerView);
			}
		}
	}  

    @Override
    public final void reportPageStatistic() {
        new PageStatistic.Builder().addID(pageId).addRef(refPage).addType(
                StatisticPageType.fmpg).builder().runStatistics();
    }

	@Override
	public final void loadAudioDetail() {
		// Keeps the shared download manager instance and requests its "audio" list, passing both
		// false flags unchanged; results go to a DownloadQueryCallback bound to this activity.
		audioManager = DownloadManager.getInstance();
		audioManager.loadList("audio", false, false,
            new DownloadQueryCallback(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// A click on a different row starts it only if canPlay confirms its file still exists;
		// otherwise the click is ignored and currentIndex stays. A click on the row already at
		// currentIndex goes to playOrResume without that check.
		if (currentIndex != position) {
			// 只能播放sd卡中的音源
			if (canPlay((AudioRsource) parent.getItemAtPosition(position))) {
				// The previous row's playing state is cleared first, and currentIndex and
				// selectedView change only after playback of the new row is requested.
				resetPlayingState();
				playAudioById(((AudioRsource) parent.getItemAtPosition(position))
						.getId());				
				currentIndex = position;
				selectedView = view;
			}
		} else {
			playOrResume();
		}
	}

	@Override
	public final void playPrevious() {
		// Example: with currentIndex 3, item 2 is checked, currentIndex becomes 2 and the service
		// command built from 106 is sent. At index 0, or when item 2's file is missing, nothing
		// happens.
		int prevIndex = currentIndex - 1;
		if (currentIndex > 0) {
			// 只能播放sd卡中的音源
			if (canPlay(adapter.getItem(prevIndex))) {
				resetPlayingState();
				currentIndex--;
				currentIndex = Math.max(currentIndex, 0);

				startService(AudioPlayService
						.buildCommandIntent(106));
			}
		}
	}

	/**
	 * Returns null for a null or empty list, or when every download's file is missing. The passed
	 * list is changed in place, because entries without files are removed from it.
	 */
	public static AudioDetailItem toAudioDetailItem(
			CacheAudioDetailActivity activity, List<DownloadInfo> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		// 去掉已下载但是已删除源文件的音源
		Iterator<DownloadInfo> it = list.iterator();
		while (it.hasNext()) {
			DownloadInfo downloadItem = it.next();
			if (!downloadItem.isFileExist()) {
				it.remove();
			}
		}
		if (list.isEmpty()) {
			return null;
		}

		AudioDetailItem item = new AudioDetailItem();
		AudioData audioData = new AudioData();
		// The playing id defaults to the first remaining download, and the loop below may replace
		// it.
		audioData.setId(activity.audioId);
		audioData
				.setIsPlayingAudioId(list.get(0).getAudioId());
		ArrayList<AudioRsource> resourceList = new ArrayList<AudioRsource>();
		AudioRsource audioRsource;
		DownloadInfo downloadItem;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			downloadItem = list.get(i);
			audioRsource = new AudioRsource();
			audioRsource
					.setId(downloadItem.getAudioId());
			audioRsource.setCreateTime(downloadItem
					.getCreateTime());
			audioRsource
					.setTitle(downloadItem.getTitle());
			audioRsource.setDuration(downloadItem
					.getDuration());
			audioRsource
					.setImage(downloadItem.getImage());
			List<AudioFileItem> audioFileItemList = new ArrayList<AudioFileItem>();
			AudioFileItem audioFileItem = new AudioFileItem();
			// Each resource gets exactly one file item whose path is the download's URL; canPlay
			// later looks the download up by this path.
			audioFileItem.setFilePath(downloadItem
					.getUrl());
			audioFileItemList.add(audioFileItem);
			audioRsource.setAudiolist(audioFileItemList);
			resourceList.add(audioRsource);
			// 判断下lastPlayingId
			if (downloadItem.getUrl().equals(
					activity.lastPlayingAudioId)) {
				activity.lastPlayingAudioId = downloadItem
						.getAudioId();
				audioData
						.setIsPlayingAudioId(activity.lastPlayingAudioId);
				audioData.setImage_big(downloadItem.getImage());
			}
		}
		// With no match, the big image falls back to the first download's image.
		if (TextUtils.isEmpty(audioData.getImage_big())
				&& list.size() > 0) {
			audioData.setImage_big(list.get(0).getImage());
		}
		audioData.setResourcelist(resourceList);
		item.setAudioData(audioData);

		return item;
	}

	@Override
	public final boolean canPlay(AudioRsource item) {
		boolean result = false;
		if (item != null) {
			AudioFileItem audioFileItem = item.getAudioFileResource();
			if (audioFileItem != null) {
				DownloadManager.getInstance();
				DownloadInfo downloadItem = AudioDownloadManager.getDownloadInfo(audioFileItem.getFilePath());
				if (downloadItem != null && downloadItem.isFileExist()) {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public void finish() {
		// The static flag is set in finish, so every way of closing this activity sets it, not
		// just the back key.
		StatisticUtil.isBackPressed = true;
		super.finish();
	}
}
