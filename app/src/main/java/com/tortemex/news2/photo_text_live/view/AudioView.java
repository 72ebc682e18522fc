/*
 * A compound view that inflates the photo_text_audio layout and shows an audio clip's state and
 * length. It holds four child views: a default image, an audio GIF, a loading GIF and a size
 * label. setState chooses which of them are visible. setAudio passes an AudioNew's state through
 * setState, and setSizeView sets the label.
 */
package com.tortemex.news2.photo_text_live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.photo_text_live.entity.AudioNew;
import com.handmark.pulltorefresh.library.internal.GifView;

public class AudioView extends RelativeLayout {
	private ImageView defaultImage;
	private GifView audioGif;
	private GifView loadingGif;
	private TextView audioSizeText;

	public AudioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public AudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public AudioView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.photo_text_audio, this);
		defaultImage = (ImageView) view.findViewById(R.id.audio_default);
		audioGif = (GifView) view.findViewById(R.id.audio_GV);
		loadingGif = (GifView) view.findViewById(R.id.loading);
		audioSizeText = (TextView) view.findViewById(R.id.audio_size);
	}

	/**
	 * An empty or null size hides the label with INVISIBLE, not GONE, so the layout keeps its
	 * space. Any other value is shown with a right double quotation mark appended, so "12" is
	 * displayed as 12 followed by that mark.
	 */
	public void setSizeView(String size) {
		if (!TextUtils.isEmpty(size)) {
			audioSizeText.setVisibility(View.VISIBLE);
			audioSizeText.setText(size + "\u201D");
		} else {
			audioSizeText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * State 0 shows the still default image. States 1 and 2 both show the audio GIF. The loading
	 * GIF stays hidden in every accepted state, and any other value throws.
	 */
	public void setState(int state) {
		switch (state) {
		case 0:
			loadingGif.setVisibility(View.INVISIBLE);
			defaultImage.setVisibility(View.VISIBLE);
			audioGif.setVisibility(View.INVISIBLE);
			break;
		case 1:
			loadingGif.setVisibility(View.INVISIBLE);
			defaultImage.setVisibility(View.INVISIBLE);
			audioGif.setVisibility(View.VISIBLE);
			break;
		case 2:
			loadingGif.setVisibility(View.INVISIBLE);
			defaultImage.setVisibility(View.INVISIBLE);
			audioGif.setVisibility(View.VISIBLE);
			break;
		default:
			throw new IllegalArgumentException("Invalid parameter");
		}
	}

	public void setAudio(AudioNew audioNew) {
		// Takes the state from the AudioNew and applies it. A state outside 0 to 2 therefore
		// throws from setState, and a null audioNew fails before that point.
		setState(audioNew.getState());
	}
}
