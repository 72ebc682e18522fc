/*
 * Adapter that shows a list of thumbnail image URLs as fixed-size image cells for one topic item.
 * getCount limits the list to ten cells. getView inflates a cell once, gives it the shared
 * thumbnail size, then hands it to setData on every bind. setData decides per position whether the
 * image is hidden or requested through the app's image loader, based on the photo mode and the
 * image load policy.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.TopicContent;

import java.util.List;

import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.ImageLoadPolicy;
import unnamed.DrawableLoader;

 class TopicListThumbnailsAdapter extends ArrayAdapter<String>{
	Context context;
	/**
	 * Each thumbnail is four ninths of the screen width; for example, a 1080-pixel-wide screen
	 * gives 1080*4/9 = 480.
	 */
	private static final int THUMBNAIL_WIDTH=AppConfig.screenWidth*4/9;
	private static final float RATIO=0.58064f;
	/**
	 * One params object is shared by every inflated cell; with a 480-pixel width the height is
	 * (int)(480*0.58064) = 278.
	 */
	private LinearLayout.LayoutParams thumbnailParams = new LinearLayout.LayoutParams(
			THUMBNAIL_WIDTH, (int)(THUMBNAIL_WIDTH*RATIO));
	View multThumbs;
	TopicContent topicContent;
	LayoutInflater mInflater;
	int mResource;
	int mTextResId;
	List<String> mItems;
	/**
	 * 
	 * @param context
	 * @param resource
	 * @param textViewResourceId
	 * @param objects thumbnail urls
	 * @param topicContent
	 * @param convertView
	 */
	public TopicListThumbnailsAdapter(Context context, int resource,
			int textViewResourceId, List<String> objects, TopicContent topicContent,
			View convertView) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		multThumbs = convertView;
		this.topicContent = topicContent;
		mInflater = LayoutInflater.from(context);
		mResource = resource;
		mTextResId = textViewResourceId;
		mItems = objects;
		
	}

	@Override
	public int getCount() {
		int count;
		if (mItems == null) {
			count = 0;
		} else {
			if(mItems.size()>10){
				count=10;
			}else{
				count=mItems.size();
			}
			
		}
		return count;
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Layout params are only applied to newly inflated cells; a recycled view already carries
		// them.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
			convertView.setLayoutParams(thumbnailParams);
		} 
		// Binding reads mItems directly, so the URL at a position matches the list given to the
		// constructor.
		setData(context,position, convertView, mItems.get(position));
		return convertView;
	}
	
	
	
	/**
	 * @param position 可以用来判断下载哪些图片
	 * @param convertView
	 * @param text 图片链接URL
	 */
	private void setData(Context context,int position, View convertView, String text) {
		// The view is hidden when photo mode is not VISIBLE_PATTERN and DrawableLoader reports the
		// URL as not loadable; otherwise it is shown and may be loaded.
		if (convertView != null) {
			ImageView imageView = (ImageView) convertView.findViewById(R.id.thumbnail);
			if(PhotoModeUtil.PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)&& !DrawableLoader.isLoadable(text)){
				// A recycled view hidden here is made visible again when it loads an image.
				imageView.setVisibility(View.GONE);
			}else{
				imageView.setVisibility(View.VISIBLE);
				// When ImageLoadPolicy does not allow loading everything, only positions 0, 1 and
				// 2 request their image and later cells are hidden.
				if (!ImageLoadPolicy.shouldLoadAll(text)) {
					if (position < 3) {
						IfengNewsApp.getImageLoader().load(new BeanRequest(text, imageView, Bitmap.class, 258, this.getContext()));
					} else {
						imageView.setVisibility(View.GONE);
					}
				}else{
					IfengNewsApp.getImageLoader().load(new BeanRequest(text, imageView, Bitmap.class, 258, this.getContext()));
				}
			}
		}
	}

	
}
