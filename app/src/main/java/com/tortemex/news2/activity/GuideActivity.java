/*
 * Shows a swipeable guide made of a pager with a guide adapter, a fading guide image and an enter
 * button. onCreate binds the views before setting up the pager, because setupPager uses the
 * viewPager and guideImage that bindViews finds. onDestroy detaches the adapter from the pager and
 * removes every remaining fragment before calling super.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.NewsMasterViewPager;
import com.jaltavia.app.BaseFragmentActivity;

import java.util.List;

import unnamed.GuidePageChangeListener;
import unnamed.GuidePagerAdapter;
import unnamed.GuideRunnable;

public class GuideActivity extends BaseFragmentActivity {

	private ImageView guideImage;
	private ImageButton enterButton;
	/**
	 * viewPager and adapter are static, so they outlive the activity until onDestroy clears
	 * them; a second instance would overwrite them.
	 */
	private static NewsMasterViewPager viewPager;
	private static GuidePagerAdapter adapter;
	private boolean finished = false;

	/**
	 * Gives code outside the class the enter button of a given instance; it is null until
	 * bindViews has run.
	 */
	public static ImageButton getEnterButton(GuideActivity guideActivity){
		return guideActivity.enterButton;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_guide);

		bindViews();
		setupPager();
	}


	private void setupPager() {
		adapter = new GuidePagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// A limit of 2 keeps up to two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this,null));

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.guide_fade_in_out);
		// fillAfter keeps the image in the animation's final state once it ends.
		animation.setFillAfter(true);
		guideImage.startAnimation(animation);
	}


	private void bindViews() {
		viewPager = (NewsMasterViewPager) findViewById(R.id.pager);
		guideImage = (ImageView) findViewById(R.id.guide_img);
		enterButton = (ImageButton) findViewById(R.id.button_enter);
	}

	Runnable delayedTask = new GuideRunnable(this);
	
	@Override
	protected void onDestroy() {
		// The adapter is cleared and dropped before the pager is emptied and detached from it.
		adapter.setPrimaryItem(null, 0, null);
		adapter = null;
		viewPager.removeAllViews();
		viewPager.setAdapter(null);
		viewPager = null;
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		List<Fragment> fragments = fm.getFragments();
		for (Fragment f : fragments) {
			// The fragment list can hold null entries, which cannot be passed to remove.
			if (f != null) {
				ft.remove(f);
			}
		}
		// commitAllowingStateLoss is used because onDestroy can follow saved instance state, where
		// a plain commit throws IllegalStateException.
		ft.commitAllowingStateLoss();
		super.onDestroy();
	}
}
