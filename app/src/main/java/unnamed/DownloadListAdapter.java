package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortemex.android.download.activity.DownloadManageActivity;
import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.news2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the download list: bundles with a "title" are section heads, the others hold a
 * "DownloadRecord". A record row shows the game, its progress and a button that acts by the
 * record's status (DownloadManageActivity.handleRecordClick); a long press offers to delete it.
 */
public class DownloadListAdapter extends BaseAdapter {

    private final DownloadManageActivity activity;
    private final Handler handler;
    private final LayoutInflater inflater;
    private List<Bundle> data = new ArrayList<Bundle>();

    public DownloadListAdapter(DownloadManageActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.inflater = LayoutInflater.from(activity);
    }

    /** The key a row's views are tagged with: its record's id. */
    public static String getItemKey(Bundle bundle) {
        DownloadRecord record = (DownloadRecord) bundle.get("DownloadRecord");
        return record == null ? "" : String.valueOf(record.id);
    }

    public List<Bundle> getData() {
        return data;
    }

    public void setData(List<Bundle> data) {
        this.data = data == null ? new ArrayList<Bundle>() : data;
        notifyDataSetChanged();
    }

    /** Removes the record's row and its database row; false when it was in neither. */
    public boolean removeRecord(DownloadRecord record) {
        boolean removed = new DownloadRecordDao(activity).delete(record) > 0;
        for (int i = 0; i < data.size(); i++) {
            DownloadRecord r = (DownloadRecord) data.get(i).get("DownloadRecord");
            if (r != null && r.id == record.id) {
                data.remove(i);
                removed = true;
                break;
            }
        }
        notifyDataSetChanged();
        return removed;
    }

    /** An installed package ("package:name"): its downloaded game shows as installed. */
    public void onPackageAdded(String dataString) {
        updatePackageStatus(dataString, 104);
    }

    /** A removed package: its downloaded game can be installed again. */
    public void onPackageRemoved(String dataString) {
        updatePackageStatus(dataString, 103);
    }

    private void updatePackageStatus(String dataString, int status) {
        DownloadRecordDao dao = new DownloadRecordDao(activity);
        for (Bundle b : data) {
            DownloadRecord record = (DownloadRecord) b.get("DownloadRecord");
            if (record != null && record.packageName != null && dataString.equals("package:" + record.packageName)) {
                record.status = status;
                dao.update(record);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).containsKey("title") ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Bundle bundle = data.get(position);
        if (getItemViewType(position) == 0) {
            TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            String text = bundle.getString("title");
            title.setText(text);
            title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return title;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.games_layout_simplify_game_detail_option, parent, false);
        }
        final DownloadRecord record = (DownloadRecord) bundle.get("DownloadRecord");
        ImageView icon = (ImageView) convertView.findViewById(R.id.ico);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView size = (TextView) convertView.findViewById(R.id.size);
        TextView state = (TextView) convertView.findViewById(R.id.category);
        ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
        Button button = (Button) convertView.findViewById(R.id.download);

        String key = getItemKey(bundle);
        icon.setTag(key + "ico");
        name.setText(record.name);
        size.setText(Formatter.formatFileSize(activity, record.downloadedSize) + "/"
                + Formatter.formatFileSize(activity, record.totalSize));
        int percent = record.totalSize > 0 ? (int) (100.0F * record.downloadedSize / record.totalSize) : 0;
        progress.setProgress(percent);
        state.setText(record.status == 101 && record.speed > 0
                ? Formatter.formatFileSize(activity, record.speed) + "/s" : "");
        switch (record.status) {
            case 100:
                button.setText(R.string.download_wait_hint);
                break;
            case 101:
                button.setText(record.speed > 0 ? percent + "%" : activity.getString(R.string.download_wait_hint));
                break;
            case 102:
            case 103:
                button.setText(R.string.download_button_install_hint);
                break;
            case 104:
                button.setText(R.string.download_button_open_hint);
                break;
            default:
                button.setText(R.string.download_button_goon_hint);
                break;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.handleRecordClick(bundle);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(activity)
                        .setMessage(record.name)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.deleteRecord(bundle);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return true;
            }
        });

        // The icon comes from the cache once it was fetched; otherwise it is requested (140) and
        // set by the answer (141, DownloadManageActivity.loadIcon).
        String cached = bundle.getString("ico_cache_path");
        android.graphics.Bitmap bitmap = cached == null ? null : android.graphics.BitmapFactory.decodeFile(cached);
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageDrawable(null);
            if (!TextUtils.isEmpty(record.iconUrl)) {
                Bundle request = new Bundle();
                request.putString("http_request_url", record.iconUrl);
                request.putParcelable("DownloadRecord", record);
                request.putBundle("row", bundle);
                Message.obtain(handler, 140, request).sendToTarget();
            }
        }
        return convertView;
    }
}
