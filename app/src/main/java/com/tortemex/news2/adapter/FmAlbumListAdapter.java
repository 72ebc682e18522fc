/*
 * Renders an audio album's episodes as list rows and wires up each row's actions. Each render
 * reads the fallback thumbnail and price from the album set by setAudioData. A row then shows
 * either a buy button that starts a purchase flow, or a download control whose state comes from
 * DownloadManager. Tapping download checks the network, fills a DownloadInfo and registers a
 * listener that posts state changes back to the row through a shared Handler. Play taps go to the
 * OnPlayCallable, and row taps open FMDetailActivity.
 */
package com.tortemex.news2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FMDetailActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioFileItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.download.DownloadLintener;
import unnamed.ImageOverlayUtil;
import unnamed.DownloadManager;
import com.tortemex.news2.fragment.FmFragment;
import com.tortemex.news2.purchase.PurchaseFM;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.form.BasePageAdapter;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.TimeUtils;
import unnamed.ToastHelper;

/**
 * 音频专辑列表Adapter
 * 
 */
public class FmAlbumListAdapter extends BasePageAdapter<AudioRsource> {
	/**
	 * Album detail from setAudioData; it must be set before any row renders with no thumbnail or a
	 * purchasable item, since both read it.
	 */
	private AudioDetailItem mUnit;

	/**
	 * Created with no looper argument, so it posts to the thread that built the adapter; one
	 * instance serves the download updates of every row.
	 */
	private Handler mHanler = new Handler();

	/**
	 * Optional; while it is null, taps on the play area do nothing.
	 */
	private OnPlayCallable mPlayCallable;

	public FmAlbumListAdapter(Context ctx) {
		super(ctx);
	}

	public void setAudioData(AudioDetailItem audioDetailItem) {
		this.mUnit = audioDetailItem;
	}

	public void setPlayCallable(OnPlayCallable playCallable) {
		this.mPlayCallable = playCallable;
	}

	@Override
	protected int getResource(int i) {
		return R.layout.fm_album_list_item_layout;
	}

	@Override
	protected void renderConvertView(int i, View view) {
		// The holder is cached in the view tag, so its views are found once per inflated view.
		FmAlbumListViewHolder holder = (FmAlbumListViewHolder) view.getTag();
		if (holder == null) {
			holder = new FmAlbumListViewHolder(view);
			view.setTag(holder);
		}

		final AudioRsource item = getItem(i);
		updatePlayStateByMode(holder.playStateIcon, item.isPlaying());
		final AudioFileItem resource = item.getAudioFileResource();

		ImageOverlayUtil.setMask(ctx, holder.thumbnail);
		String thumbnail = item.getAudioThumbnail();
		String url;
		// An empty episode thumbnail falls back to the album's program thumbnail.
		if (TextUtils.isEmpty(thumbnail)) {
			url = mUnit.getProgramThumbnail();
		} else {
			url = thumbnail;
		}
		holder.thumbnail.setImageUrl(url);
		holder.title.setText(item.getResourceTitle());
		holder.createDate.setText(item.getAudioCreateTime());
		holder.playNum.setText(item.getListenNumShow());
		String duration = TimeUtils
				.formatDuration(item.getAudioDuration());
		holder.duration.setText(duration);

		// Purchasable items show the price and hide both download controls; the album's final
		// price is divided by 100 as a float, e.g. 990 gives "9.9凤凰币".
		if (item.couldBePurchased()) {
			holder.buyButton.setVisibility(View.VISIBLE);
			float price = mUnit.getAudioData().getProgramInfo()
					.getResourceFinalPrice();
			holder.buyButton.setText(price / 100 + "凤凰币");
			holder.cacheIcon.setVisibility(View.GONE);
			holder.cacheState.setVisibility(View.GONE);
		} else {
			// 显示下载
			holder.buyButton.setVisibility(View.GONE);
			// With an audio file, its download record (looked up by file path) drives the control;
			// without one, the download icon shows.
			if (resource != null) {
				final DownloadInfo info = DownloadManager.getInstance().findDownload(
						resource.getFilePath());
				changeDownloadStateBy(info, holder.cacheState, holder.cacheIcon);
			} else {
				holder.cacheIcon.setVisibility(View.VISIBLE);
				holder.cacheState.setVisibility(View.GONE);
			}
		}

		holder.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The purchase flow takes a list, so the single episode is wrapped; on response
				// code 200 an FmAlbumActivity host reloads the album detail.
				ArrayList<AudioRsource> rsources = new ArrayList<>();
				rsources.add(item);
				PurchaseFM.startFmPurchase(ctx,
						new PurchaseFM.PurchaseCallable() {
							@Override
							public void onPurchaseResponse(int code) {
								if (200 == code) {
									// 認購成功后，刷新頁面
									if (ctx instanceof FmAlbumActivity) {
										((FmAlbumActivity) ctx)
												.loadAlbumDetail();
									}
								}
							}
						}, mUnit, rsources, true, true, "");
			}
		});

		// holder may be reassigned above, so it is not effectively final; this final copy lets the
		// listeners below capture it.
		final FmAlbumListViewHolder viewHolder = holder;
		// 下载
		holder.cacheIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network, an error toast shows and nothing starts. On mobile data, a
				// confirmation dialog appears and its first button's callback starts the download.
				// On Wi-Fi, the download starts at once.
				if (!NetworkUtils.isNetworkAvailable()) {
					ToastHelper.getInstance(ctx).showControl(
							R.drawable.toast_slice_wrong,
							R.string.network_err_title,
							R.string.network_err_message);
				} else if (!NetworkUtils.isWifi()) {
					// 非wifi网络下提示用户
					DialogHelper.showTwoButtonDialog(ctx, "确定下载么？", "您当前使用的是2g/3g/4g网络,是否继续下载？", "是", "否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							startDownload();
						}
					}, null);
				} else {
					startDownload();
				}
			}

			void startDownload() {
				// Returns before touching the counter, the statistics or the views when there is
				// no audio file.
				if (resource == null) {
					return;
				}
				// Static counter on FmFragment, raised once per started download.
				FmFragment.mDownloadTaskLength ++;

				new ActionStatistic.Builder()
						.addType(StatisticUtil.StatisticRecordAction.fmdload)
						.builder().runStatistics();

				// The row switches to the downloading text immediately, before DownloadManager
				// reports anything.
				viewHolder.cacheState.setVisibility(View.VISIBLE);
				viewHolder.cacheIcon.setVisibility(View.GONE);
				viewHolder.cacheState
						.setText(IfengNewsApp.getInstance().getString(
								R.string.tag_txt_downloading));
				DownloadInfo info = new DownloadInfo();
				// The item has an audio file here; startDownload returns early when it is
				// null.
				info.setFilePath(item.getAudioFileResource().getFilePath());
				info.setTitle(item.getResourceTitle());
				info.setType("audio");
				info.setThumbnail(item.getAudioThumbnail());
				info.setDuration(item.getDuration());
				info.setCreateTime(item.getCreateTime());
				info.setResourceId(item.getId());

				// Program fields are filled only when the host is an FmAlbumActivity holding album
				// detail; otherwise they stay unset.
				if (ctx != null && ctx instanceof FmAlbumActivity) {
					AudioDetailItem unit = ((FmAlbumActivity) ctx).getAlbumDetail();
					if (unit != null) {
						info.setProgramId(unit.getProgramId());
						info.setProgramName(unit.getProgramName());
						info.setProgramDescription(unit.getProgramInfoDescription());
						info.setProgramSubscribedCount(unit.getProgramSubscribedCount());
						info.setProgramThumbnail(unit.getProgramThumbnail());
					}
				}
				// 设置下载进度监听
				info.setDownloadListener(new DownloadLintener() {
					@Override
					public void onChange(final DownloadInfo info) {

						// Updates for other file paths are ignored.
						if (info != null
								&& info.getFilePath().equals(
										item.getAudioFileResource().getFilePath())) {
							// Clears every pending post on the shared handler, across all rows, so
							// only the newest update is still queued.
							mHanler.removeCallbacksAndMessages(null);
							mHanler.post(new Runnable() {
								@Override
								public void run() {
									if (item.getAudioFileResource().getFilePath()
											.equals(info.getFilePath())
											&& viewHolder.cacheState != null
											&& viewHolder.cacheIcon != null) {
										// ctx must be an Activity here, or the cast throws; once
										// it is finishing, the row views are left alone.
										if (!((Activity) ctx).isFinishing())
											changeDownloadStateBy(info,
													viewHolder.cacheState,
													viewHolder.cacheIcon);
									}
								}
							});
						}
					}
				});
				// 添加到下载列表
				DownloadManager.getInstance().start(info);
			}
		});

		holder.playStateLayout.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPlayCallable != null) {
						mPlayCallable.onPlay(item);
					}
				}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, FMDetailActivity.class);
				// Opens the detail page with the episode id and a page reference; an
				// FmAlbumActivity host uses request code 1002 so the result comes back to it.
				intent.putExtra("fm.detail.PLAYING_ID",
						item.getId());
				intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.fmlis.toString());
				if (ctx instanceof FmAlbumActivity) {
					((FmAlbumActivity) ctx).startActivityForResult(intent, 1002);
				} else {
					ctx.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 根据下载状态改变下载图标的显示
	 */
	private void changeDownloadStateBy(final DownloadInfo info, TextView tv,
			ImageView iv) {
		// Null or failed shows only the download icon; finished shows the downloaded text;
		// downloading and every other state show the downloading text.
		if (info == null || info.isFailed()) {
			tv.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
		} else {
			if (info.isFinished()) {
				tv.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
				tv.setText(IfengNewsApp.getInstance().getString(
						R.string.tag_txt_downloaded));
			} else {
				if (info.isDownloading()) {
					tv.setVisibility(View.VISIBLE);
					iv.setVisibility(View.GONE);
					tv.setText(IfengNewsApp.getInstance().getString(
							R.string.tag_txt_downloading));
				} else {
					tv.setVisibility(View.VISIBLE);
					iv.setVisibility(View.GONE);
					tv.setText(IfengNewsApp.getInstance().getString(
							R.string.tag_txt_downloading));
				}
			}
		}
	}

	/**
	 * 根据夜间模式，更新播放状态图标
	 */
	private void updatePlayStateByMode(@NonNull ImageView gif, boolean isPlaying) {
		// Picks the pause image while playing and the play image otherwise, each in a day or night
		// variant chosen by AppConfig.isNightMode.
		if (isPlaying) {
			if (AppConfig.isNightMode) {
				gif.setImageResource(R.drawable.tag_album_state_pause_night);
			} else {
				gif.setImageResource(R.drawable.tag_album_state_pause_day);
			}
		} else {
			if (AppConfig.isNightMode) {
				gif.setImageResource(R.drawable.tag_album_state_play_night);
			} else {
				gif.setImageResource(R.drawable.tag_album_state_play_day);
			}
		}
	}

	/**
	 * Row view references bound once per inflated view; with a null view every field stays null.
	 */
	static class FmAlbumListViewHolder {
		private View playStateLayout;
		private GalleryListRecyclingImageView thumbnail;
		private ImageView playStateIcon;
		private TextView title;
		private TextView createDate;
		private TextView playNum;
		private TextView duration;
		
		private TextView cacheState;
		private ImageView cacheIcon;
		private TextView buyButton;

		private FmAlbumListViewHolder(View view) {
			bindViews(view);
		}

		private void bindViews(View view) {
			if (view != null) {
				playStateLayout = view.findViewById(R.id.layout_fm_play_state);
				thumbnail = (GalleryListRecyclingImageView) view.findViewById(R.id.img_fm_thumbnail);
				playStateIcon = (ImageView) view.findViewById(R.id.img_fm_play_state);
				title = (TextView) view.findViewById(R.id.txt_title);
				createDate = (TextView) view.findViewById(R.id.txt_create_date);
				buyButton = (TextView) view.findViewById(R.id.fm_buy_btn);
				cacheState = (TextView) view.findViewById(R.id.txt_cache_state);
				cacheIcon = (ImageView) view.findViewById(R.id.img_cache);
				playNum = (TextView) view.findViewById(R.id.txt_play_num);
				duration = (TextView) view.findViewById(R.id.txt_fm_length);
			}
		}
	}

	/**
	 * Receives the item whose play area was tapped.
	 */
	public interface OnPlayCallable {
		void onPlay(AudioRsource audioRsource);
	}
}
