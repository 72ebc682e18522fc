/*
 * Feeds one grid of promoted games, where each cell shows an icon, name, size, category, a
 * progress bar and a download button whose label follows the game's DownloadRecord status. A click
 * either passes the existing record to the download handler from fragment.getListHelper() with
 * code 105, or creates a record, checks the DAO for one with the same game id and recom id "0",
 * and inserts it and sends code 100. Icons come from the fragment's bitmap cache by iconPath; on a
 * miss, a code-140 message to fragment.getHandler() asks for the icon URL. Cell views are tagged
 * with the item's serial plus a suffix, the same serials that
 * PopularizeGamesSectionAdapter.getViewTags groups by game id.
 */
package com.tortemex.android.games.adapter;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.android.games.activity.PopularizeFragment;
import com.tortemex.android.games.activity.TabMainActivity;
import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.bean.GameDetail;
import com.tortemex.android.games.bean.GamePopularize;

import unnamed.DownloadHandler;
import unnamed.DownloadRecordDao;
import unnamed.DownloadRecordParser;
import unnamed.ResourceHelper;
import unnamed.StatAgent;

/**
 *游戏详情的适配器
 */
public class PopularizeGameAdapter extends BaseAdapter {
	private TabMainActivity context;
	private PopularizeFragment fragment;
	private DownloadHandler handler;
	private LayoutInflater inflater;
	/**
	 * Stored as given and must be non-null, because getCount reads its length.
	 */
	private GamePopularize[] datas;

	public PopularizeGameAdapter(TabMainActivity context, PopularizeFragment fragment, GamePopularize[] datas) {
		this.context = context;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		// The download handler is fetched once here and shared by every cell's click listener.
		this.handler = fragment.getListHelper();
	}
	
	@Override
	public int getCount() {
		return datas.length;
	}
	@Override
	public Object getItem(int position) {
		return datas[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public GamePopularize[] getDatas() {
		return datas;
	}
	public void refresh(){
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int index, View view, ViewGroup group) {
		if(view==null)view=inflater.inflate(ResourceHelper.getLayoutId(context,"games_layout_simplify_game_detail_option"), null);
		GameViewHolder viewHolder=(GameViewHolder)view.getTag();
		if(viewHolder==null){
			viewHolder=new GameViewHolder();
			viewHolder.layout=(RelativeLayout)view.findViewById(ResourceHelper.getId(context,"layout"));
			viewHolder.iconView=(ImageView)view.findViewById(ResourceHelper.getId(context,"ico"));
			viewHolder.nameView=(TextView)view.findViewById(ResourceHelper.getId(context,"name"));
			viewHolder.sizeView=(TextView)view.findViewById(ResourceHelper.getId(context,"size"));
			viewHolder.categoryView=(TextView)view.findViewById(ResourceHelper.getId(context,"category"));
			viewHolder.progressBar=(ProgressBar)view.findViewById(ResourceHelper.getId(context,"progress"));
			viewHolder.downloadButton=(Button)view.findViewById(ResourceHelper.getId(context,"download"));
			view.setTag(viewHolder);
		}
		GamePopularize popularize = (GamePopularize)getItem(index);
		final GameDetail detail=popularize.detail;
		final int id=popularize.serial;
		// With serial 5 the tags are "5ico", "5progress" and "5download", which lets each view be
		// found again by its string tag.
		viewHolder.iconView.setTag(id+"ico");
		viewHolder.progressBar.setTag(id+"progress");
		viewHolder.downloadButton.setTag(id+"download");
		// Defaults are reset on every bind, because a recycled cell would otherwise keep the
		// previous game's icon, progress and label.
		viewHolder.iconView.setImageResource(ResourceHelper.getDrawableId(context,"games_pic_game_default_icon"));
		//默认参数
		viewHolder.nameView.setText(detail.name);
		viewHolder.sizeView.setText(detail.size);
		viewHolder.categoryView.setText(detail.category);
		// A full bar is the state shown when the game has no download record.
		viewHolder.progressBar.setProgress(100);
		viewHolder.downloadButton.setText(ResourceHelper.getStringId(context,"games_strings_download_button_text"));
		
		DownloadRecord downloadRecord=detail.downloadRecord;
		if(downloadRecord!=null){
			// Statuses 100 and 101 show progress, 102 and 103 the install label, 104 the open
			// label, and 105 partial progress with the continue label; any other status keeps the
			// defaults.
			switch(downloadRecord.status){
			case 100:
			case 101:
				int progress=0;
				if(downloadRecord.totalSize>0){
					// The math runs in float and is then truncated: 30 of 120 gives 25, and 1 of 3
					// gives 33. The totalSize guard leaves progress at 0 rather than dividing by
					// zero.
					progress=(int)((downloadRecord.downloadedSize*100.0f)/downloadRecord.totalSize);
				}
				viewHolder.progressBar.setProgress(progress);
				String temp="";
				// A percentage appears only while speed is positive; otherwise the wait text
				// stands in.
				if(downloadRecord.speed>0){
					temp=progress+"%";
				}else{
					temp=context.getResources().getString(ResourceHelper.getStringId(context,"games_strings_download_button_wait_text"));
				}
				viewHolder.downloadButton.setText(temp);
				break;
			case 102:
			case 103:
				viewHolder.downloadButton.setText(ResourceHelper.getStringId(context,"games_strings_download_button_install_text"));
				break;
			case 104:
				viewHolder.downloadButton.setText(ResourceHelper.getStringId(context,"games_strings_download_button_open_text"));
				break;
			case 105:
				int r=0;
				if(downloadRecord.totalSize>0){
					// This is the same percent calculation as above, but the label asks to
					// continue instead of showing the number.
					r=(int)((downloadRecord.downloadedSize*100.0f)/downloadRecord.totalSize);
				}
				viewHolder.progressBar.setProgress(r);
				viewHolder.downloadButton.setText(ResourceHelper.getStringId(context,"games_strings_download_button_goon_text"));
				break;
			default:
				break;	
			}
		}
		viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The record is read at click time, not bind time, so a record attached by an
				// earlier click on this cell is picked up.
				DownloadRecord dr = detail.downloadRecord;
				if (dr != null) {
					Message.obtain(handler, 105, dr)
							.sendToTarget();
				} else {
					StatAgent.onEvent(context, "所有游戏<点击下载>");
					StatAgent.onEvent(context, detail.name + "<首页下载>");
					DownloadRecordDao database = new DownloadRecordDao(context);
					DownloadRecord recored = new DownloadRecord();
					// Recom id "0" is also the value the duplicate query below matches on.
					recored.recomId = "0";
					recored.gameId = detail.id;// 游戏标识
					recored.downloadUrl = detail.download;
					recored.name = detail.name;// 游戏名
					recored.iconUrl = detail.icon;// ico路径
					recored.createTime = System.currentTimeMillis();
					recored.status = 100;// 游戏状态
					// Without a game id or icon URL the record is neither stored nor sent; the
					// user gets a toast instead.
					if (TextUtils.isEmpty(recored.gameId)|| TextUtils.isEmpty(recored.iconUrl)) {
						Toast.makeText(context,recored.name + "，下载取消；"+ " 原因：信息不全", Toast.LENGTH_LONG).show();
					} else {
						try {
							String selection = "game_id=? AND recom_id=?";
							String[] selectionArgs = new String[] { recored.gameId,recored.recomId };
							// A matching row means a task already exists, so it is parsed,
							// attached to the detail and sent with code 105, as in the
							// existing-record branch.
							Cursor cursor = database.query(null, selection,selectionArgs, null, null, null);
							if (cursor.getCount() > 0) {
								DownloadRecord d = DownloadRecordParser.parse(cursor);
								detail.downloadRecord = d;
								Toast.makeText(context,d.name + " 已存在下载任务",Toast.LENGTH_SHORT).show();
								Message.obtain(handler, 105,d).sendToTarget();
							} else {
								// insert returns -1 on failure; only a successful insert attaches
								// the record and sends code 100.
								if (database.insert(recored) != -1) {
									detail.downloadRecord = recored;
									Message.obtain(handler, 100,recored).sendToTarget();
								} else {
									Toast.makeText(context,recored.name + " 添加下载失败",Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							Toast.makeText(context, "增加下载时出现问题，请重试",Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		// Icons load only when an icon URL exists; the cache is tried first by iconPath.
		if (!TextUtils.isEmpty(detail.icon)) { // 异步请求icon
			if (!TextUtils.isEmpty(detail.iconPath)) { // 检查位图缓存
				try {
					Bitmap bitmap = fragment.getImageCache().getBitmap(detail.iconPath, detail.iconPath);
					if (bitmap != null) {
						viewHolder.iconView.setImageBitmap(bitmap);
					} else {
						// A cache miss clears iconPath so the network branch below runs in this
						// same bind.
						detail.iconPath = null;
					}
				} catch (Exception e) {

				}
			}
			if (TextUtils.isEmpty(detail.iconPath)) { // 通过网络请求
				Bundle sendBundle=new Bundle();
				sendBundle.putString("http_request_url", detail.icon);
				// The bundle carries the icon URL and the popularize item itself under "tag_id".
				sendBundle.putParcelable("tag_id", popularize);
				Message msg=Message.obtain(fragment.getHandler(), 140,sendBundle);
				msg.sendToTarget();
			}
		} 
		// A position that is one less than a multiple of 4 (3, 7, 11, ...) gets 0, which clears
		// the background; every other cell gets the right-border drawable.
		int index1=(index+1)%4;
		int boder=0;
		if(index1!=0){
			boder=ResourceHelper.getDrawableId(context,"games_drawable_border_right_shape");
		}
		viewHolder.layout.setBackgroundResource(boder);
		return view;
	}
	
	/**
	 * Holds one cell's child views so rebinding skips the lookups.
	 */
	class GameViewHolder {
		public RelativeLayout layout;
		public ImageView iconView;//LOGO
		public TextView nameView;//title
		public TextView sizeView;//size
		public TextView categoryView;//category
		public ProgressBar progressBar;//progress
		public Button downloadButton;//download

		private GameViewHolder() {}
	}
}
