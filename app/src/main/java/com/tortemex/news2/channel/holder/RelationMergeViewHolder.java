/*
 * Holds the two side-by-side halves of a related-content row, each made of a container, a title
 * and an image. initViews looks up all six views by id. After the base cleanup, clearClick calls
 * ImageLoader.clear for the left image and then the right image.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class RelationMergeViewHolder  extends BaseChannelViewHolder {

	public LinearLayout leftContainer;
	public TextView leftTitle;
	public GalleryListRecyclingImageView leftImage;
	public LinearLayout rightContainer;
	public TextView rightTitle;
	public GalleryListRecyclingImageView rightImage;
	
	public RelationMergeViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void initViews(View itemView) {

		leftTitle = (TextView)itemView.findViewById(R.id.channel_left_title);
		rightTitle = (TextView)itemView.findViewById(R.id.channel_right_title);
		leftImage = (GalleryListRecyclingImageView)itemView.findViewById(R.id.channel_left_image);
		rightImage = (GalleryListRecyclingImageView)itemView.findViewById(R.id.channel_right_image);
		leftContainer = (LinearLayout) itemView.findViewById(R.id.left_container);
		rightContainer = (LinearLayout) itemView.findViewById(R.id.right_container);

	}
	
	/**
	 * Both images are dereferenced for getContext() without a null check, so the layout must
	 * contain channel_left_image and channel_right_image. Each image is cleared with its own
	 * context.
	 */
	@Override
	public void clearClick() {
		super.clearClick();
		ImageLoader.clear(leftImage.getContext(),leftImage);
		ImageLoader.clear(rightImage.getContext(),rightImage);
	}

}
