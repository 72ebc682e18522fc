/*
 * Shows the device's media grouped by folder so the user can open one folder and pick files from
 * it. startWithOptions can reset the selection in the shared LocalAlbumHelper singleton, then
 * start launches this activity for a result. onCreate either loads at once or waits for storage
 * permissions. loadAlbums scans on a background thread and, back on the UI thread, builds a
 * FolderAdapter whose constructor fills folderNames, the list that both getView and onItemClick
 * index by position. Tapping a folder opens LocalAlbumDetail with the folder name and scan type,
 * and its result is forwarded to this activity's caller.
 */
package com.tortemex.news2.localalbum.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.bumptech.glide.Glide;
import com.tortemex.news2.localalbum.LocalAlbumHelper;

/**
 * 本地相册
 */
public class LocalAlbum extends AppBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    LocalAlbumHelper mediaManager;
    ListView albumList;
    int scanType;
    ImageView progressBar;
    List<String> folderNames;

    /**
     * Launches for a result with the scan type under the "scan_type" extra, which loadAlbums and
     * LocalAlbumDetail read back (defaulting to 3 when absent), and slides the new screen in from
     * the right.
     */
    public static void start(Activity activity, int scanType, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, LocalAlbum.class);
        intent.putExtra("scan_type", scanType);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Opens the album for a result with picking options: at most maxCount files, without files
     * ending in one of excludedSuffixes; newSelection drops what an earlier picking checked.
     */
    public static void startWithOptions(Activity activity, int scanType, int maxCount, int requestCode,
                                        String[] excludedSuffixes, boolean newSelection) {
        // When newSelection is false, startSelection is skipped and the helper keeps whatever
        // selection state it already holds.
        if (newSelection) {
            LocalAlbumHelper.getInstance().startSelection(maxCount, 0, excludedSuffixes);
        }
        start(activity, scanType, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album);
        // When isMarshmallowOrLater is true, loading goes through the permission check and may
        // wait for onRequestPermissionsResult; otherwise it starts at once.
        if (isMarshmallowOrLater()) {
            checkPermissionAndLoad();
        } else {
            loadAlbums();
        }
    }

    /**
     * Views and fields are bound here rather than in onCreate, so albumList, progressBar,
     * mediaManager and scanType stay unset until loading begins; onClick and onItemClick read
     * them.
     */
    void loadAlbums() {
        albumList = (ListView) findViewById(R.id.local_album_list);
        progressBar = (ImageView) findViewById(R.id.progress_bar);
        mediaManager = LocalAlbumHelper.getInstance();
        scanType = getIntent().getIntExtra("scan_type", 3);

        // The mode given to LocalAlbumHelper depends only on the API level: 9 on Lollipop and later, 1
        // before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaManager.setMode(9);
        } else {
            mediaManager.setMode(1);
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        progressBar.startAnimation(animation);
        albumList.setOnItemClickListener(this);
        // scan media off the UI thread, then show the folder list
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan runs on this worker thread, and the folder map later read by
                // showFolders comes from it.
                LocalAlbumHelper.getInstance().scan(scanType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may already be finishing when the scan returns; in that
                        // case its views are left untouched.
                        if (!isFinishing()) {
                            showFolders();
                            progressBar.clearAnimation();
                            ((View) progressBar.getParent()).setVisibility(View.GONE);
                            albumList.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    void showFolders() {
        albumList.setAdapter(new FolderAdapter(this, mediaManager.getFolderMap()));
    }


    /**
     * This is a compile-time constant, which lets it serve as a case label in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 124;

    void checkPermissionAndLoad() {
        // Albums load at once when requestPermissions returns true; otherwise loading waits for
        // onRequestPermissionsResult with this request code.
        if (getHelper().requestPermissions(permissionRequestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            loadAlbums();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // If not every permission is granted, nothing is loaded.
                if (getHelper().allGranted(grantResults)) {
                    loadAlbums();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The camera opens only while the helper allows another pick, and the photo is written to
        // the path from createCameraPath, passed as a file Uri in EXTRA_OUTPUT.
        if (mediaManager.canSelectMore()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String path = mediaManager.createCameraPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(path)));
            startActivityForResult(intent, 1);
        } else {
            // For example, with a max count of 9 the toast reads 最多选择9张图片.
            Toast.makeText(LocalAlbum.this, "最多选择" + mediaManager.getMaxCount() + "张图片", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, LocalAlbumDetail.class);
        // folderNames is in the same order as the adapter's rows, so position picks the tapped
        // folder's name.
        intent.putExtra("local_folder_name", folderNames.get(position));
        intent.putExtra("scan_type", scanType);
        // FORWARD_RESULT passes the detail screen's result on to the activity that started this
        // one for a result, rather than back here.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class FolderAdapter extends BaseAdapter {
        Map<String, List<LocalAlbumHelper.LocalFile>> folderMap;
        Context context;

        FolderAdapter(Context context, Map<String, List<LocalAlbumHelper.LocalFile>> folderMap) {
            this.folderMap = folderMap;
            this.context = context;
            // This rebuilds the activity's folderNames in the map's entry-set order; getView and
            // onItemClick both index this list, so it must come from the same map the adapter
            // shows.
            folderNames = new ArrayList<>();
            Set<Map.Entry<String, List<LocalAlbumHelper.LocalFile>>> entries = folderMap.entrySet();
            Iterator<Map.Entry<String, List<LocalAlbumHelper.LocalFile>>> iterator = entries.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, List<LocalAlbumHelper.LocalFile>> next = iterator.next();
                String key = next.getKey();
                folderNames.add(key);
            }
        }

        @Override
        public int getCount() {
            return folderMap.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FolderViewHolder holder;
            // A recycled view that carries no holder tag is inflated anew.
            if (null == convertView || null == convertView.getTag()) {
                holder = new FolderViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_albumfoler, null);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView);
                holder.folderNameView = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }

            String folderName = folderNames.get(position);
            List<LocalAlbumHelper.LocalFile> photos = folderMap.get(folderName);
            // The label is the folder name plus its file count; a folder Camera holding 12 files
            // shows Camera(12).
            holder.folderNameView.setText(folderName + "(" + photos.size() + ")");

            // The first file's original uri is loaded, center-cropped, as the folder thumbnail;
            // for an empty folder nothing is loaded.
            if (photos.size() > 0) {
                String url = photos.get(0).getOriginalUri();
                Glide.with(context).load(url).centerCrop().into(holder.thumbnail);
            }
            return convertView;
        }

        class FolderViewHolder {
            ImageView thumbnail;
            TextView folderNameView;
        }
    }


}
