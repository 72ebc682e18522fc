/*
 * Binds a list of GameDetail items to rows. Each row shows the icon, name, size, rating, an HTML
 * summary, a download progress bar and button, and an embedded gift list from getGiftsAdapter,
 * which is null here and can be overridden per position. The download button posts to the
 * DownloadHandler taken from the fragment at construction: message 105 with an existing
 * DownloadRecord, or 100 with a newly inserted one. Icons come from the fragment's image cache, or
 * are requested by posting message 140 to the fragment's own handler. Between binds and clicks,
 * state lives on the GameDetail objects, whose downloadRecord and iconPath fields are written
 * back.
 */
package com.tortemex.android.games.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.android.games.activity.GameFragment;
import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.bean.GameDetail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.DownloadRecordDao;
import unnamed.DownloadHandler;
import unnamed.DownloadRecordParser;
import unnamed.StatAgent;
import unnamed.ResourceHelper;

public class GameAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected GameFragment fragment;
	protected DownloadHandler handler;
	/**
	 * Owned by the adapter: the constructors and setDatas fill a new ArrayList, while getDatas
	 * hands out this live list.
	 */
	protected List<GameDetail> datas = new ArrayList<GameDetail>();

	protected GameAdapter() {
	}

	public GameAdapter(Context context, GameFragment fragment, List<GameDetail> data_list) {
		this.context = context;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		if (data_list != null) {
			datas.addAll(data_list);
		}
		// Read once here. Download clicks later post to this handler, while icon requests go to
		// fragment.getHandler() instead.
		this.handler = fragment.getHelper();
	}

	public GameAdapter(Context context, GameFragment fragment) {
		this(context, fragment, null);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live list, not a copy. Rows read it on their next bind, but changes made through
	 * it trigger no redraw themselves.
	 */
	public List<GameDetail> getDatas() {
		return datas;
	}

	public void setDatas(List<GameDetail> data_list) {
		// Replaces the list rather than clearing it, so a list obtained earlier from getDatas
		// stops being the adapter's.
		this.datas = new ArrayList<GameDetail>();
		addDatas(data_list);
	}

	public void addDatas(List<GameDetail> data_list) {
		if (data_list != null) {
			try {
				datas.addAll(data_list);
			} catch (Exception e) {
			}
		}
		refresh();
	}

	/**
	 * Groups the row ids by game id; a row is keyed by its game id, so game 7 gives 7 -> {7}.
	 */
	public SparseArray<Set<Integer>> getViewTags() {
		final SparseArray<Set<Integer>> tags = new SparseArray<Set<Integer>>();
		Set<Integer> defaultSet = new HashSet<Integer>();
		for (final GameDetail gameDetail : datas) {
			// get returns the stored set for a known id, or defaultSet for a new one.
			// Integer.valueOf parses the String id, so a non-numeric id throws
			// NumberFormatException.
			final Set<Integer> imageIds = tags.get(Integer.valueOf(gameDetail.id), defaultSet);
			imageIds.add(Integer.valueOf(gameDetail.id));
			// Only a new key takes the spare set, and a fresh spare is made so that later keys
			// never share one set. Duplicate games collapse, so two games with id 7 still give 7
			// -> {7}.
			if (imageIds == defaultSet) {
				tags.put(Integer.valueOf(gameDetail.id), imageIds);
				defaultSet = new HashSet<Integer>();
			}
		}
		return tags;
	}

	protected GiftOptionAdapter getGiftsAdapter(int position) {
		// No gift list in the base adapter; getView then sets a null adapter, hides the top
		// divider and shows the bottom one.
		return null;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(ResourceHelper.getLayoutId(context, "games_layout_game_detail_list_view_option"), null);
		}
		GameViewHolder holder = (GameViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new GameViewHolder();
			holder.topDivider = (TextView) convertView.findViewById(ResourceHelper.getViewId(context, "topdiv"));
			holder.bottomDivider = (TextView) convertView.findViewById(ResourceHelper.getViewId(context, "bottomdiv"));
			holder.icon = (ImageView) convertView.findViewById(ResourceHelper.getViewId(context, "ico"));
			holder.name = (TextView) convertView.findViewById(ResourceHelper.getViewId(context, "name"));
			holder.size = (TextView) convertView.findViewById(ResourceHelper.getViewId(context, "size"));
			holder.rating = (RatingBar) convertView.findViewById(ResourceHelper.getViewId(context, "rate"));
			holder.summary = (TextView) convertView.findViewById(ResourceHelper.getViewId(context, "summary"));
			holder.progress = (ProgressBar) convertView.findViewById(ResourceHelper.getViewId(context, "progress"));
			holder.downloadButton = (Button) convertView.findViewById(ResourceHelper.getViewId(context, "download"));
			holder.giftList = (ListView) convertView.findViewById(ResourceHelper.getViewId(context, "giftListView"));
			convertView.setTag(holder);
		}

		final GameDetail gameDetail = (GameDetail) getItem(position);

		final GiftOptionAdapter giftsAdapter = getGiftsAdapter(position);

		final String imageId = gameDetail.id;
		// These tags pair each view with its game; game id 42 gives 42ico, 42progress and
		// 42download.
		holder.icon.setTag(imageId + "ico");
		holder.progress.setTag(imageId + "progress");
		holder.downloadButton.setTag(imageId + "download");

		// Defaults are set on every bind because a recycled row keeps the previous game's icon,
		// progress and button text. The status switch below overrides them where needed.
		holder.icon.setImageResource(ResourceHelper.getDrawableId(context, "games_pic_game_default_icon"));
		holder.name.setText(gameDetail.name);
		holder.size.setText(gameDetail.size);
		holder.rating.setRating(gameDetail.rate);
		holder.summary.setText(Html.fromHtml(gameDetail.summary));
		holder.progress.setProgress(100);
		holder.downloadButton.setText(ResourceHelper.getStringId(context, "games_strings_download_button_text"));
		holder.giftList.setAdapter(giftsAdapter);

		final int topDividerVisibility, bottomDividerVisibility;

		// The top divider shows only after the first row and only when there are gifts; the bottom
		// divider shows only when there are none. Row 0 with 2 gifts hides both, row 3 with 2
		// gifts shows only the top one, and any row without gifts shows only the bottom one.
		if (position > 0 && giftsAdapter != null && giftsAdapter.getCount() > 0) {
			topDividerVisibility = View.VISIBLE;
		} else {
			topDividerVisibility = View.GONE;
		}

		if (giftsAdapter == null || giftsAdapter.getCount() <= 0) {
			bottomDividerVisibility = View.VISIBLE;
		} else {
			bottomDividerVisibility = View.GONE;
		}

		holder.topDivider.setVisibility(topDividerVisibility);
		holder.bottomDivider.setVisibility(bottomDividerVisibility);

		final DownloadRecord downloadRecord = gameDetail.downloadRecord;

		if (downloadRecord != null) {
			// Statuses not listed keep the defaults: full progress and the download label.
			switch (downloadRecord.status) {
			case 100:
			case 101:
				int percent = 0;
				// The guard leaves 0 when totalSize is zero or less. Otherwise 250 of 1000 gives
				// 25, which shows as 25% only while speed is above zero and as the wait label
				// otherwise.
				if (downloadRecord.totalSize > 0) {
					percent = (int) (100.0F * downloadRecord.downloadedSize / downloadRecord.totalSize);
				}
				holder.progress.setProgress(percent);
				holder.downloadButton.setText(downloadRecord.speed > 0 ? percent + "%" : context.getResources().getString(ResourceHelper.getStringId(context, "games_strings_download_button_wait_text")));
				break;
			case 102:
			case 103:
				holder.downloadButton.setText(ResourceHelper.getStringId(context, "games_strings_download_button_install_text"));
				break;
			case 104:
				holder.downloadButton.setText(ResourceHelper.getStringId(context, "games_strings_download_button_open_text"));
				break;
			case 105:

				int progress = 0;
				// Same percentage as above, but the button shows the resume label instead of the
				// number.
				if (downloadRecord.totalSize > 0) {
					progress = (int) (100.0F * downloadRecord.downloadedSize / downloadRecord.totalSize);
				}
				holder.progress.setProgress(progress);
				holder.downloadButton.setText(ResourceHelper.getStringId(context, "games_strings_download_button_goon_text"));
				break;
			default:
				break;
			}
		}

		holder.downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the record at click time rather than the bind-time local, so a record
				// created by an earlier click is found and forwarded as message 105.
				final DownloadRecord record = gameDetail.downloadRecord;
				if (record != null) {
					Message.obtain(handler, 105, record).sendToTarget();
				} else {
					StatAgent.onEvent(context, "所有游戏<点击下载>");
					StatAgent.onEvent(context, gameDetail.name + "<首页下载>");
					final DownloadRecordDao downloadDatabase = new DownloadRecordDao(context);
					final DownloadRecord downloadRecord = new DownloadRecord();
					downloadRecord.recomId = "0";
					downloadRecord.gameId = gameDetail.id;
					downloadRecord.iconUrl = gameDetail.icon;
					downloadRecord.name = gameDetail.name;
					downloadRecord.downloadUrl = gameDetail.download;
					downloadRecord.createTime = System.currentTimeMillis();
					downloadRecord.status = 100;
					// Both the game id and the download URL must be non-empty, or nothing is
					// queried or stored.
					if (!TextUtils.isEmpty(downloadRecord.gameId) && !TextUtils.isEmpty(downloadRecord.downloadUrl)) {
						try {
							// An existing row for this game with recom_id 0 is reused instead of
							// inserting a second one.
							Cursor c = downloadDatabase.query(null, "game_id=? AND recom_id=?", new String[] { downloadRecord.gameId, downloadRecord.recomId }, null, null, null);
							if (c.getCount() > 0) {
								// 下载任务已存在
								gameDetail.downloadRecord = DownloadRecordParser.parse(c);
								Toast.makeText(context, gameDetail.downloadRecord.name + " 已存在下载任务", Toast.LENGTH_SHORT).show();
								Message.obtain(handler, 105, gameDetail.downloadRecord).sendToTarget();
							} else {
								// A return of -1 counts as a failed insert. On success the record
								// is stored on the GameDetail, so the next click takes the
								// forwarding branch.
								if (downloadDatabase.insert(downloadRecord) != -1) {
									gameDetail.downloadRecord = downloadRecord;
									Message.obtain(handler, 100, downloadRecord).sendToTarget();
								} else {
									Toast.makeText(context, downloadRecord.name + "，添加下载失败", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "增加下载时出现问题，请重试", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, downloadRecord.name + "，下载取消； 原因：信息不全", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// Nothing is fetched when the game has no icon URL, and the default icon stays.
		if (!TextUtils.isEmpty(gameDetail.icon)) {
			if (!TextUtils.isEmpty(gameDetail.iconPath)) {
				final Bitmap bitmap = fragment.getImageCache().getBitmap(gameDetail.iconPath, gameDetail.iconPath);
				if (bitmap != null) {
					holder.icon.setImageBitmap(bitmap);
				} else {
					// A cache miss clears iconPath so that the block below requests the icon
					// again.
					gameDetail.iconPath = null;
				}
			}
			if (TextUtils.isEmpty(gameDetail.iconPath)) {
				// The bundle holds the URL under http_request_url and the GameDetail under tag_id;
				// until something else sets a bitmap, the row keeps the default icon set above.
				final Bundle bundle = new Bundle();
				bundle.putString("http_request_url", gameDetail.icon);
				bundle.putParcelable("tag_id", gameDetail);
				Message.obtain(fragment.getHandler(), 140, bundle).sendToTarget();// 图片加载
			}
		}
		return convertView;
	}

	class GameViewHolder {
		public TextView topDivider;
		public TextView bottomDivider;
		public ImageView icon;
		public TextView name;
		public TextView size;
		public RatingBar rating;
		public TextView summary;
		public ProgressBar progress;
		public Button downloadButton;
		public ListView giftList;

		private GameViewHolder() {
		}
	}

}
