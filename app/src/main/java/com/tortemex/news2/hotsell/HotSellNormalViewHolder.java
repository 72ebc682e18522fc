/*
 * Keeps the child views of one hot-sell row in public fields, each filled by an id lookup in
 * initViews. Until initViews runs, every field is null, and a field stays null whenever the layout
 * has no view with its id.
 */
package com.tortemex.news2.hotsell;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.widget.AutoSplitTextView;

/**
 * Holds the views of a normal hot-sell row. hot_title_text is also looked up by id on item click.
 */
public class HotSellNormalViewHolder extends BaseChannelViewHolder {
	/**
	 * The lookup result is cast to AutoSplitTextView, so the layout's hot_title_text view must be
	 * of that type, or initViews throws ClassCastException.
	 */
	public AutoSplitTextView titleText;

	public TextView leftTagText;

	public TextView leftSourceText;

	public TextView rightCommentText;

	public TextView spreadPlaceholder;
	public ImageView leftImage;
	public RelativeLayout leftImageWrapper;
	public ImageView videoIcon;
	public ImageView surveyIcon;
	public TextView leftChannelText;

	public View leftWrapper;

	/**
	 * Only hands the row view to the parent holder. The fields are set in initViews, not here.
	 */
	public HotSellNormalViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void initViews(View rootView) {
		// All fields are resolved from rootView. An id missing from the layout leaves its field
		// null.
		leftImageWrapper = (RelativeLayout) rootView
				.findViewById(R.id.hot_sell_normal_left_image_wrapper);
		leftImage = (ImageView) rootView
				.findViewById(R.id.hot_sell_normal_left_image);
		titleText = (AutoSplitTextView) rootView.findViewById(R.id.hot_title_text);
		leftTagText = (TextView) rootView.findViewById(R.id.left_tag_text);
		leftSourceText = (TextView) rootView.findViewById(R.id.left_source_text);
		rightCommentText = (TextView) rootView.findViewById(R.id.right_comment_text);
		spreadPlaceholder = (TextView) rootView.findViewById(R.id.spread_placeholder);
		videoIcon = (ImageView) rootView.findViewById(R.id.hot_sell_img_video);
		surveyIcon = (ImageView) rootView
				.findViewById(R.id.hot_sell_img_survey);
		leftChannelText = (TextView)rootView.findViewById(R.id.left_channel_text);
		// leftWrapper is typed as a plain View, so its lookup needs no cast and any view type with
		// this id is accepted.
		leftWrapper = rootView.findViewById(R.id.sell_left_wrapper);
	}
}
