/*
 * Shows a horizontal strip of at most five topic thumbnails. setUI keeps the first five contents
 * and adds or removes child views to match that count. It then binds each child with placeholder
 * visibility by position, a click listener for its content, and an image request that uses
 * album_item as the default picture.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.TopicContent;
import com.jaltavia.view.RecyclingImageView;

import java.util.ArrayList;

import unnamed.BeanRequest;
import com.jaltavia.loader.ImageLoader;
import unnamed.TopicClickListener;

public class TopicSportMultThum extends LinearLayout {

    /**
     * Upper limit on how many thumbnails are shown.
     */
    private final static int DEFAULTAMUNT = 5;

    private ArrayList<TopicContent> contents;
    private LayoutInflater inflater;
    private Context context;
    private LinearLayout.LayoutParams itemLayoutParams;

    /**
     * Inflates one item without a parent, then applies the shared item layout params.
     */
    private View getChildView() {
        View view = inflater.inflate(R.layout.topic_sports_mult_thumbnail_item_layout, null);
        view.setLayoutParams(itemLayoutParams);
        return view;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asks the grandparent to allow interception again. Returning false leaves the touches to
        // the child items. The grandparent must be non-null.
        getParent().getParent().requestDisallowInterceptTouchEvent(false);
        return false;
    }

    public void setUI(ArrayList<TopicContent> contents) {

        // 最多只展示前DEFAULTAMUNT条
        if (contents.size() > 5) {
            if (this.contents != null) {
                this.contents.clear();
            } else {
                this.contents = new ArrayList<TopicContent>();
            }
            int i = 0;
            for (TopicContent content : contents) {
                if (i != DEFAULTAMUNT) {
                    this.contents.add(content);
                    i++;
                } else {
                    break;
                }
            }
        } else {
            this.contents = new ArrayList<TopicContent>(contents);
        }
        int amuntOfData = this.contents.size();
        int amuntOfView = getChildCount();
        // Child count is brought to the data count. For example, 3 children and 5 items adds 2,
        // while 5 children and 2 items removes the last 3.
        if (amuntOfView < amuntOfData) {
            for (int i = amuntOfView; i < amuntOfData; i++) {
                this.addView(getChildView());
            }
        } else if (amuntOfView > amuntOfData) {
            for (int i = amuntOfData; i < amuntOfView; i++) {
                this.removeViewAt(this.getChildCount() - 1);
            }
        }

        for (int i = 0; i < amuntOfData; i++) {
            View view = this.getChildAt(i);
            final TopicContent content = this.contents.get(i);
            if (view != null) {
                RecyclingImageView riv = (RecyclingImageView) view.findViewById(R.id.thumbnail);
                View leftPlaceHolder = view.findViewById(R.id.left_place_holder);
                View rightPlaceHolder = view.findViewById(R.id.right_place_holder);
                // Index 0 and 1 show the right placeholder, index 2 shows neither, and index 3 and
                // 4 show the left one.
                if (2 == i) {
                    leftPlaceHolder.setVisibility(View.GONE);
                    rightPlaceHolder.setVisibility(View.GONE);
                } else if (i < 2) {
                    leftPlaceHolder.setVisibility(View.GONE);
                    rightPlaceHolder.setVisibility(View.VISIBLE);
                } else {
                    leftPlaceHolder.setVisibility(View.VISIBLE);
                    rightPlaceHolder.setVisibility(View.GONE);
                }
                view.setOnClickListener(new TopicClickListener(context, content));
                // album_item is the default drawable while loading and is also set as the
                // background.
                IfengNewsApp.getImageLoader().displayImage(new BeanRequest(content.getThumbnail(), riv, Bitmap.class,
                        258, getContext()), new ImageLoader.DefaultImageDisplayer(getResources().getDrawable(R.drawable.album_item)));
                riv.setBackgroundResource(R.drawable.album_item);
            }
        }

    }

    /**
     * Passes a null context to LinearLayout.
     */
    protected TopicSportMultThum(){
        super(null);
    }

}
