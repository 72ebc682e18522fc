/*
 * Shows one page of a guide sequence: the "position" argument picks an image resource from
 * AppConfig.guideImages, which becomes the background of the page's image view. Only the page
 * showing the last image responds to taps, and a tap opens IfengTabMainActivity and finishes the
 * hosting activity.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;

import unnamed.AppConfig;

public class GuideFragment extends Fragment {
	private View rootView;

	/**
	 * imageView
	 */
	private ImageView guideImage;
	/**
	 * picture position
	 * 引导页图片是第几个
	 */
	private int position;
	/**
	 * imageSrc
	 * 当前引导页图片资源 ID
	 */
	private int backgroundRes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt("position");
			// Without arguments position stays 0 and backgroundRes stays 0; a position outside
			// guideImages throws here.
			backgroundRes = AppConfig.guideImages[position];
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.guide_fragment, null);
		guideImage = (ImageView) rootView.findViewById(R.id.guidImg);
		// 设置背景
		guideImage.setBackgroundResource(backgroundRes);
		// Setting a click listener makes the view clickable, so the setClickable call below
		// decides which pages respond. The test compares resource ids, so any page showing the
		// last array entry counts as last.
		guideImage.setOnClickListener(new StartMainClickListener());
		/* 最后一页设置可点 */
		if (backgroundRes == AppConfig.guideImages[AppConfig.guideImages.length - 1]) {
			guideImage.setClickable(true);
		} else {
			guideImage.setClickable(false);
		}
		return rootView;
	}

	class StartMainClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 进入根 Activity
			Intent intent = new Intent();
			intent.setClass(getActivity(), IfengTabMainActivity.class);
			startActivity(intent);
			// The slide transition must follow startActivity directly, and finishing afterwards
			// keeps Back from returning to the guide.
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			// 销毁当前 Activity
			getActivity().finish();
		}
	}

}
