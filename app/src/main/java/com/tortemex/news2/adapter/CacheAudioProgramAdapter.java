/*
 * Renders a page of AudioRsource items into rows of one layout for a cached-audio list. Each row
 * binds once to a CacheAudioProgramViewHolder kept in its tag, then shows a play-state icon only
 * for the playing item, the title and creation time, and a cache state. Rows whose item has an
 * audio file look up its download record and always show the downloaded text; rows without a file
 * show the cache icon instead.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioFileItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.download.DownloadInfo;
import unnamed.DownloadManager;
import com.jaltavia.form.BasePageAdapter;

import java.util.List;

public class CacheAudioProgramAdapter extends BasePageAdapter<AudioRsource> {
	private Handler mHanler = new Handler();

	public CacheAudioProgramAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Every position uses the same row layout, so the index is ignored.
	 */
	@Override
	protected int getResource(int i) {
		return R.layout.item_audio_programe;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public void setItems(List<AudioRsource> items) {
		super.setItems(items);
	}

	@Override
	public AudioRsource getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public List<AudioRsource> getItems() {
		return super.getItems();
	}

	@Override
	protected void renderConvertView(int i, View view) {
		// The holder is cached in the view tag so recycled rows skip the findViewById lookups.
		CacheAudioProgramViewHolder holder = (CacheAudioProgramViewHolder) view
				.getTag();
		if (holder == null) {
			holder = new CacheAudioProgramViewHolder(view);
			view.setTag(holder);
		}

		final AudioRsource item = getItem(i);
		// Visibility is set in both branches because a recycled row may still show the icon from
		// the item it held before.
		if (item.isPlaying()) {
			holder.playStateIcon.setVisibility(View.VISIBLE);
		} else {
			holder.playStateIcon.setVisibility(View.GONE);
		}

		final AudioFileItem resource = item.getAudioFileResource();
		holder.title.setText(item.getResourceTitle());
		holder.createTime.setText(item.getAudioCreateTime());
		// With no audio file there is nothing to look up, so the cache icon is shown instead of
		// the state text.
		if (resource != null) {
			final DownloadInfo info = DownloadManager.getInstance().findDownload(
					resource.getFilePath());
			// The download info is passed but unused; any row with a file is shown as downloaded.
			changeDownloadStateBy(info, holder.cacheState, holder.cacheIcon);
		} else {
			// Both views are set here too, so a recycled row that showed the downloaded text goes
			// back to the icon.
			holder.cacheIcon.setVisibility(View.VISIBLE);
			holder.cacheState.setVisibility(View.GONE);
		}
	}

	/**
	 * 将缓存状态显示为已下载
	 */
	private void changeDownloadStateBy(final DownloadInfo info,
			TextView tv, ImageView iv) {
		// The text view is shown and the icon hidden, the reverse of the no-file case in
		// renderConvertView.
		tv.setVisibility(View.VISIBLE);
		iv.setVisibility(View.GONE);
		tv.setText(IfengNewsApp.getInstance().getString(
				R.string.tag_txt_downloaded));
	}

	class CacheAudioProgramViewHolder {
		private ImageView playStateIcon;
		private TextView title;
		private TextView createTime;
		private TextView cacheState;
		private ImageView cacheIcon;

		private CacheAudioProgramViewHolder(View view) {
			bindViews(view);
		}

		private void bindViews(View view) {
			// With a null view every field stays null.
			if (view != null) {
				playStateIcon = (ImageView) view
						.findViewById(R.id.gif_img_play_state);
				title = (TextView) view.findViewById(R.id.txt_title);
				createTime = (TextView) view.findViewById(R.id.txt_create_date);
				cacheState = (TextView) view.findViewById(R.id.txt_cache_state);
				cacheIcon = (ImageView) view.findViewById(R.id.img_cache);
			}
		}
	}
}
