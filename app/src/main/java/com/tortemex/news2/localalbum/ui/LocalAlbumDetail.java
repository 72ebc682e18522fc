/*
 * Shows one folder's media in a grid where files are checked and unchecked, with a full-screen
 * pager for browsing images. onCreate reads the folder name and scan type from the intent, scans
 * on a worker thread and sets the grid adapter back on the UI thread. The grid checkboxes and the
 * pager's checkbox all report to onCheckedChanged, which edits the list taken from the helper's
 * getCheckedList and relabels both finish buttons. The count on those labels adds the helper's
 * confirmed count to the checked list and is capped by its max count. A finish button closes both
 * this screen and the LocalAlbum folder list and marks the selection done in the helper.
 */
package com.tortemex.news2.localalbum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.widget.AlbumViewPager;

import java.util.List;

import com.jaltavia.app.BaseApplication;
import com.bumptech.glide.Glide;
import com.tortemex.news2.localalbum.LocalAlbumHelper;

/**
 * 本地相册
 */
public class LocalAlbumDetail extends AppBaseActivity implements
        View.OnClickListener,  CompoundButton.OnCheckedChangeListener{

    /**
     * Grid of one folder's media, with a full-screen pager for images; selection is kept in
     * LocalAlbumHelper's checked list.
     */
    GridView photoGrid;
    TextView photoCountView;
    AlbumViewPager photoPager;
    View headerBar;
    TextView finishButton;
    TextView headerFinishButton;
    TextView titleView;
    /**
     * All selection state (the checked list, confirmed count and max count) lives in this shared
     * helper rather than in the activity.
     */
    LocalAlbumHelper mediaManager = LocalAlbumHelper.getInstance();
    View pagerContainer;
    ImageView backButton;
    String folderName;
    CheckBox selectCheckBox;
    View titleBar;
    /**
     * This stays null until the background load finishes; showPhotoPager and onPageSelected index
     * into it.
     */
    List<LocalAlbumHelper.LocalFile> photos = null;
    /**
     * Assigned near the end of onCreate from getCheckedList; onCheckedChanged adds to and removes
     * from this list.
     */
    List<LocalAlbumHelper.LocalFile> selectedPhotos;
    int scanType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_detail);
        titleView = (TextView) findViewById(R.id.album_title);
        finishButton = (TextView) findViewById(R.id.album_finish);
        headerFinishButton = (TextView) findViewById(R.id.header_finish);
        photoGrid = (GridView) findViewById(R.id.gridview);
        titleBar = findViewById(R.id.album_title_bar);
        photoPager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        pagerContainer = findViewById(R.id.pagerview);
        photoCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        // Keeps one page on each side of the current page alive in the pager.
        photoPager.setOffscreenPageLimit(1);
        photoPager.setOnPageChangeListener(pageChangeListener);
        // Single taps on the pager are routed to onClick, which toggles the header bar.
        photoPager.setOnSingleTapListener(this);
        backButton = (ImageView) findViewById(R.id.header_bar_photo_back);
        headerBar = findViewById(R.id.album_item_header_bar);
        selectCheckBox = (CheckBox) findViewById(R.id.checkbox);
        selectCheckBox.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        headerFinishButton.setOnClickListener(this);
        findViewById(R.id.album_back).setOnClickListener(this);
        // Both extras are set by LocalAlbum.onItemClick, and scan_type falls back to 3 when
        // absent.
        scanType = getIntent().getIntExtra("scan_type", 3);
        folderName = getIntent().getExtras().getString("local_folder_name");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan runs again on this worker thread before only this folder's files are
                // taken; a null result leaves the grid without an adapter and the title unset.
                mediaManager.scan(scanType);
                final List<LocalAlbumHelper.LocalFile> loaded = mediaManager.getFolderMedia(folderName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            photos = loaded;
                            PhotoAdapter photoAdapter = new PhotoAdapter(LocalAlbumDetail.this, loaded);
                            titleView.setText(folderName);
                            photoGrid.setAdapter(photoAdapter);
                            // The labels show the total picked over the max, so with 1 checked
                            // here, 2 confirmed and a max of 9 they read 完成(3/9).
                            if (selectedPhotos.size() + LocalAlbumHelper.getInstance().getConfirmedCount() > 0) {
                                finishButton.setText("完成(" + (selectedPhotos.size() + LocalAlbumHelper.getInstance().getConfirmedCount()) + "/" + mediaManager.getMaxCount() + ")");
                                finishButton.setEnabled(true);
                                headerFinishButton.setText("完成(" + (selectedPhotos.size() + LocalAlbumHelper.getInstance().getConfirmedCount()) + "/" + mediaManager.getMaxCount() + ")");
                                headerFinishButton.setEnabled(true);
                            } else {
                                finishButton.setText("完成");
                                headerFinishButton.setText("完成");
                            }
                        }
                    }
                });
            }
        }).start();
        // From here on, selectedPhotos is the list the helper returned, and every check and
        // uncheck edits it.
        selectedPhotos = mediaManager.getCheckedList();
        // Selection starts as not done, and only the finish buttons set it to true, so leaving by
        // either back control keeps it false.
        LocalAlbumHelper.getInstance().setSelectionDone(false);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap fades the header bar out or in over 300 ms, depending on whether it is
            // showing.
            case R.id.image:
                if(headerBar.getVisibility() == View.VISIBLE){
                    AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                    anim.setDuration(300);
                    headerBar.startAnimation(anim);
                    headerBar.setVisibility(View.GONE);
                }else {
                    headerBar.setVisibility(View.VISIBLE);
                    AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                    anim.setDuration(300);
                    headerBar.startAnimation(anim);
                }
                break;
            case R.id.album_back:
                finish();
                break;
            case R.id.album_finish:
            case R.id.header_finish:
                // The LocalAlbum folder list is found in the application's activity stack and
                // finished too, so both screens close together.
                Activity album = ((BaseApplication) getApplication()).findActivityInStack(LocalAlbum.class);
                if (album != null) {
                    album.finish();
                }
                mediaManager.setSelectionDone(true);
                finish();
                break;
            case R.id.header_bar_photo_back:
                hidePhotoPager();
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            // The tag is the LocalFile bound to that checkbox in getView or onPageSelected, so it
            // names the photo being unchecked.
            if (selectedPhotos.contains(buttonView.getTag())) {
                selectedPhotos.remove(buttonView.getTag());
            }
        } else {
            if (!selectedPhotos.contains(buttonView.getTag())) {
                // Adding is refused once the total has reached the max; with 7 checked, 2
                // confirmed and a max of 9, 9 >= 9 shows the toast.
                if (selectedPhotos.size() + LocalAlbumHelper.getInstance().getConfirmedCount() >= mediaManager.getMaxCount()) {
                    Toast.makeText(LocalAlbumDetail.this, "最多选择" + mediaManager.getMaxCount() + "张图片", Toast.LENGTH_SHORT).show();
                    // setChecked(false) calls this method again with isChecked false, and that
                    // call finds nothing to remove and refreshes the labels, so returning here
                    // avoids a second refresh.
                    buttonView.setChecked(false);
                    return;
                }
                selectedPhotos.add((LocalAlbumHelper.LocalFile) buttonView.getTag());
            }
        }
        // With nothing picked at all, both buttons go back to plain 完成 and are disabled.
        if (selectedPhotos.size() + LocalAlbumHelper.getInstance().getConfirmedCount() > 0) {
            finishButton.setText("完成(" + (selectedPhotos.size() + LocalAlbumHelper.getInstance().getConfirmedCount()) + "/" + mediaManager.getMaxCount() + ")");
            finishButton.setEnabled(true);
            headerFinishButton.setText("完成(" + (selectedPhotos.size() + LocalAlbumHelper.getInstance().getConfirmedCount()) + "/" + mediaManager.getMaxCount() + ")");
            headerFinishButton.setEnabled(true);
        } else {
            finishButton.setText("完成");
            finishButton.setEnabled(false);
            headerFinishButton.setText("完成");
            headerFinishButton.setEnabled(false);
        }
    }


    private void showPhotoPager(int position) {
        pagerContainer.setVisibility(View.VISIBLE);
        photoGrid.setVisibility(View.GONE);
        // This finds the same view as titleBar and hides it while the pager is showing.
        findViewById(R.id.album_title_bar).setVisibility(View.GONE);
        // A new pager adapter is built over the current photos each time the pager opens.
        photoPager.setAdapter(photoPager.new LocalViewPagerAdapter(photos));
        photoPager.setCurrentItem(position);
        photoCountView.setText((position + 1) + "/" + photos.size());
        // Only the first page has its checkbox bound here; for other positions the page listener
        // binds it when setCurrentItem moves the pager.
        if (position == 0) {
            selectCheckBox.setTag(photos.get(position));
            selectCheckBox.setChecked(selectedPhotos.contains(photos.get(position)));
        }

        AnimationSet animationSet = new AnimationSet(true);
        // The pager grows from 90% to full size around its centre over 300 ms while fading in from
        // 0.1 alpha over 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, pagerContainer.getWidth()/2, pagerContainer.getHeight()/2);
        scaleAnimation.setDuration(300);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    private void hidePhotoPager(){
        pagerContainer.setVisibility(View.GONE);
        photoGrid.setVisibility(View.VISIBLE);
        ((BaseAdapter) photoGrid.getAdapter()).notifyDataSetChanged();
        findViewById(R.id.album_title_bar).setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        // Mirrors the opening animation: it shrinks to 90% and fades to transparent over 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, pagerContainer.getWidth()/2, pagerContainer.getHeight()/2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (photoPager.getAdapter() != null) {
                // For example, selecting page index 3 of 10 shows 4/10.
                String count = (position + 1) + "/" + photoPager.getAdapter().getCount();
                photoCountView.setText(count);
                // The tag is set before setChecked so that the check callback acts on the photo
                // now on screen.
                selectCheckBox.setTag(photos.get(position));
                selectCheckBox.setChecked(selectedPhotos.contains(photos.get(position)));
            } else {
                photoCountView.setText("0/0");
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Back closes the open pager first and leaves the activity only when the grid is showing.
        if(pagerContainer.getVisibility() == View.VISIBLE) {
            hidePhotoPager();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class PhotoAdapter extends BaseAdapter {
        List<LocalAlbumHelper.LocalFile> photos;
        private Context context;

        @Override
        public Object getItem(int position) {
            return getPhoto(position);
        }

        public PhotoAdapter(Context context, List<LocalAlbumHelper.LocalFile> photos) {
            super();
            this.context = context;
            this.photos = photos;
        }

        @Override
        public  int getCount() {
            return photos.size();
        }

        public LocalAlbumHelper.LocalFile getPhoto(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            PhotoViewHolder holder = new PhotoViewHolder();
            if (null == convertView || null == convertView.getTag()) {
                holder = new PhotoViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.simple_list_item, null);
                holder.photoView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.image_play_video);
                holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                // Every grid checkbox shares this activity's onCheckedChanged with the pager's
                // checkbox, so both edit the same checked list.
                holder.selectCheckBox.setOnCheckedChangeListener(LocalAlbumDetail.this);
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }
            final LocalAlbumHelper.LocalFile photo = photos.get(position);
            final String url = photo.getOriginalUri();
            Glide.with(LocalAlbumDetail.this).load(url).centerCrop().into(holder.photoView);

            // type 2 is a video: show the play marker
            if (photo.getMediaType() == 2) {
                holder.thumbnail.setVisibility(View.VISIBLE);
            } else {
                holder.thumbnail.setVisibility(View.GONE);
            }
            // The tag is set before setChecked, so the callback fired when a recycled row is
            // rebound sees this row's photo; since the state then matches the list, add and remove
            // do nothing and only the labels refresh.
            holder.selectCheckBox.setTag(photo);
            holder.selectCheckBox.setChecked(selectedPhotos.contains(photo));

            // The click listener is replaced on each bind, so it captures this row's photo and
            // position.
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // only images (type 1) open in the pager
                    if(photo.getMediaType() == 1) {
                        showPhotoPager(position);
                    }
                }
            });
            return convertView;
        }

        class PhotoViewHolder {
            ImageView photoView;
            ImageView thumbnail;
            CheckBox selectCheckBox;
        }

    }

}
