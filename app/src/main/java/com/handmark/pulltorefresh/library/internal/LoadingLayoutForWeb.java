/*
 * Shows a pull-to-refresh header made of one text label that switches between pull, release and
 * loading texts. The constructor inflates the layout into this FrameLayout, loads the default
 * labels from resources, applies an optional text colour and background from attrs, and starts
 * with the pull label. The setters only store new label strings, so a change becomes visible on
 * the next show or reset call.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

public class LoadingLayoutForWeb extends FrameLayout{
	
	private TextView pullLabelView;
	private TextView refreshingLabelView; 
	
	/**
	 * Labels are stored raw and passed through Html.fromHtml when shown, so they may contain
	 * simple HTML markup.
	 */
	private String pullLabel;
	private String refreshingLabel;	
	private String releaseLabel;
	
	public LoadingLayoutForWeb(Context context, TypedArray attrs){
		
		super(context);
		
		// Inflating with this as root attaches the layout to this FrameLayout and returns this, so
		// root is the same view as this.
		ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_listview, this);
		
		root.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		
		pullLabelView = (TextView) root.findViewById(R.id.pull_to_refresh_text);
		refreshingLabelView = (TextView)root.findViewById(R.id.pull_to_refresh_sub_text);
		
		pullLabel = context.getString(R.string.pull_to_refresh_text);
		refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		
		// The attribute at index 2 is read as a text colour list; if it is present but yields no
		// list, opaque black is used.
		if(attrs.hasValue(2)){
			ColorStateList colors = attrs.getColorStateList(2);
			if(colors == null)
				colors  = ColorStateList.valueOf(0xff000000);
			setTextColor(colors);
		}
		
		// The attribute at index 1 becomes the background only when it resolves to a non-null
		// drawable.
		if(attrs.hasValue(1)){
			Drawable bgDrawable = attrs.getDrawable(1);
			if(bgDrawable!=null)
				setBackgroundDrawable(bgDrawable);
		}
		showPullLabel();
	}
	
    public final void showPullLabel() {

        pullLabelView.setText(Html.fromHtml(pullLabel));
    }
    
    public final void showReleaseLabel() {
    	pullLabelView.setText(Html.fromHtml(releaseLabel));
    }

    /**
     * Unlike the other labels, this text is a fixed literal that no setter can change.
     */
    public final void showLoading() {
    	pullLabelView.setText(Html.fromHtml("正在加载"));
    }


    public final void resetLabel() {
    	pullLabelView.setText(Html.fromHtml(pullLabel));
    }
	
	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}
	
	/**
	 * Wraps the single colour in a ColorStateList so both overloads end in the same call on the
	 * label view.
	 */
	public void setTextColor(int color){
		setTextColor(ColorStateList.valueOf(color));
	}
	
	public void setTextColor(ColorStateList color){
		pullLabelView.setTextColor(color);
	}
}
