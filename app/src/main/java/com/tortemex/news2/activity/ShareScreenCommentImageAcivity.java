/*
 * Lets the user pick a sticker image for the screenshot editor, which starts this screen with
 * request code 100. A grid shows built-in drawables, and its last entry opens the system content
 * picker. Tapping a built-in entry only marks it. The top bar's right button returns result 11
 * with the marked resource id, leaving out the extra if nothing is marked. A gallery pick returns
 * result 10 with the chosen Uri. Back, a swipe with status 2, or a cancelled gallery pick close
 * the screen without setting a result.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.IfengTop;

import java.util.ArrayList;

import unnamed.ActivityUtil;
import unnamed.AppConfig;
import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;
import com.tortemex.news2.adapter.ShareScreenCommnetImageAdapter;

public class ShareScreenCommentImageAcivity extends Activity implements SwipeCallback {

    /**
     * Resource ids in grid order. The last entry is the upload tile and is never returned as a
     * selection.
     */
    ArrayList<Integer> imageResIds;
    GridView gridView;
    ShareScreenCommnetImageAdapter gridAdapter;
    private IfengTop topBar;
    private SwipeGestureDetector gestureDetector;
    /**
     * -1 means nothing is marked. In that case onRightClick still returns 11, but without the
     * "image_from_drawable" extra.
     */
    private int selectedIndex=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.prepare(this, 1);
        if (AppConfig.isNightMode) {
            this.setTheme(R.style.nightTheme);
        } else {
            this.setTheme(R.style.dayTheme);
        }
        setContentView(R.layout.share_screen_image_gride);
        // 顶部bar的初始化
        topBar = (IfengTop) findViewById(R.id.top);
        // The detector is given this activity as its SwipeCallback, so recognised swipes reach
        // onSwipe.
        gestureDetector = SwipeGestureDetector.createVelocityDetector(this);
        topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {
            @Override
            public void onBackClick() {
                ShareScreenCommentImageAcivity.this.finish();
            }

            @Override
            public void onRightClick() {
                Intent data = new Intent();
                if(selectedIndex!=-1){
                    data.putExtra("image_from_drawable", imageResIds.get(selectedIndex));
                }
                ShareScreenCommentImageAcivity.this.setResult(11, data);
                ShareScreenCommentImageAcivity.this.finish();
            }
            @Override
            public void onTextClick() {
                
            }
        });
        imageResIds = new ArrayList<Integer>();
        imageResIds.add(R.drawable.share_screen_3);
        imageResIds.add(R.drawable.share_screen_4);
        imageResIds.add(R.drawable.share_screen_5);
        imageResIds.add(R.drawable.share_screen_6);
        imageResIds.add(R.drawable.share_screen_7);
        imageResIds.add(R.drawable.share_screen_8);
        imageResIds.add(R.drawable.share_screen_9);
        imageResIds.add(R.drawable.share_screen_10);
        imageResIds.add(R.drawable.share_screen_11);
        imageResIds.add(R.drawable.share_screen_12);
        imageResIds.add(R.drawable.share_screen_13);
        imageResIds.add(R.drawable.share_screen_img_upload);

        gridView = (GridView) findViewById(R.id.share_screen_cache_gride);
        gridAdapter = new ShareScreenCommnetImageAdapter(this, imageResIds);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the 12 entries above, positions 0 to 10 mark a built-in image. Position 11,
                // the upload tile, starts the gallery picker with request code 20.
                if ((position + 1) != imageResIds.size()) {
                    selectedIndex = position;
                    gridAdapter.setTagIndex(position);
                    gridAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    ShareScreenCommentImageAcivity.this.startActivityForResult(intent, 20);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This screen finishes whether or not an image came back. Only a result carrying a Uri
        // sets code 10; otherwise the caller sees no result code set here.
        if (requestCode == 20) {
            Intent it = new Intent();
            if (null != data && data.getData() != null) {
                it.setData(data.getData());
                setResult(10, it);
            }
            finish();
        }
    }

    @Override
    public void onSwipe(int status) {
        // Only swipe status 2 closes the screen.
        if (status == 2) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
