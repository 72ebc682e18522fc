/*
 * Shows APK files that have finished downloading as a RecyclerView list, one row per
 * DownloadCoreBean in the list passed to the constructor. For each row it builds a display name
 * from the file name, formats the total size, reads the icon straight out of the APK archive, and
 * makes the install button open that file path. The adapter stores the caller's list reference, so
 * row counts and bindings follow that list as it is when RecyclerView asks.
 */
package com.tortemex.news2.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.download.DownloadCoreBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

import unnamed.DownloadApkHelper;
import unnamed.FileSizeFormatter;
import unnamed.IfengLogger;
import unnamed.ImageOverlayUtil;

public class CacheApkAdapter extends RecyclerView.Adapter {

	/**
	 * May be null, in which case getItemCount reports zero rows.
	 */
	private List<DownloadCoreBean> downloadList;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		this.bindHolder((CacheApkHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return this.createHolder(parent, viewType);
	}

	public CacheApkAdapter(List<DownloadCoreBean> downloadList) {
		super();
		this.downloadList = downloadList;
	}

	public CacheApkHolder createHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		View item = LayoutInflater.from(context).inflate(R.layout.item_download_apk_item, null);
		return new CacheApkHolder(item);
	}

	/**
	 * A row returns early, leaving the holder's views as they are, when its bean is null or it has
	 * no finished path, no file name or no context.
	 */
	public void bindHolder(CacheApkHolder holder, int position) {
		DownloadCoreBean bean = downloadList.get(position);
		if (bean == null) {
			return;
		}
		final String filePath = bean.getFinishedFilePath();
		String appName = bean.getFileName();
		Context context = holder.iconImage.getContext();
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(appName) || context == null) {
			return;
		}
		//app name
		int index = appName.lastIndexOf(".");
		// Only the last extension is stripped, and only when a dot follows at least one character:
		// "Game.v2.apk" shows "Game.v2", while ".apk" has its dot at index 0 and is kept whole.
		if (index > 0) {
			appName = appName.substring(0, index);
		}
		holder.nameText.setText(appName);
		//app size
		holder.sizeText.setText(FileSizeFormatter.formatSize(bean.getTotalSize()));
		//icon
		Drawable drawable = loadApkIcon(context, filePath);
		// A null icon, from an unreadable archive or an out-of-memory failure, keeps whatever
		// drawable the view already had.
		if (drawable != null) {
			holder.iconImage.setImageDrawable(drawable);
		}
		ImageOverlayUtil.setMask(null, holder.iconImage);
		// The listener captures the final filePath, so a tap opens the APK bound to this row. The
		// instrumentation enter and exit calls bracket the handler.
		holder.installButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				DownloadApkHelper helper = new DownloadApkHelper();
				helper.openApk(v.getContext(), filePath);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	public int getItemCount() {
		return downloadList != null ? downloadList.size() : 0;
	}

	/**
	 * Parses the archive without installing it and returns its icon. Returns null when parsing
	 * fails or loading the icon runs out of memory.
	 */
	private Drawable loadApkIcon(Context context, String filePath) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, 1);
		if (packageInfo != null) {
			final ApplicationInfo appInfo = packageInfo.applicationInfo;
			// Pointing sourceDir and publicSourceDir at the archive lets loadIcon read resources
			// from the uninstalled file rather than from an installed package.
			appInfo.sourceDir = filePath;
			appInfo.publicSourceDir = filePath;
			try {
				return appInfo.loadIcon(packageManager);
			} catch (OutOfMemoryError e) {
				IfengLogger.logError("CacheApkAdapter", e.toString());
			}
		}
		return null;
	}

	/**
	 * Holds the four row views of item_download_apk_item so binding does not repeat findViewById.
	 */
	public static class CacheApkHolder extends RecyclerView.ViewHolder {

		public GalleryListRecyclingImageView iconImage;
		public TextView nameText;
		public TextView sizeText;
		public TextView installButton;

		public CacheApkHolder(View itemView) {
			super(itemView);
			iconImage = itemView.findViewById(R.id.app_icon_img);
			nameText = itemView.findViewById(R.id.app_name);
			sizeText = itemView.findViewById(R.id.app_size);
			installButton = itemView.findViewById(R.id.app_install);
		}
	}
}
