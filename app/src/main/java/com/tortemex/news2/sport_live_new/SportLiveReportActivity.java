/*
 * Shows three web-report pages in a ViewPager under a row of three tabs and a shared toolbar with
 * back, refresh, share and close buttons. The adapter builds each page as a ReportDetailFragment
 * with a "URL" argument. It records each page in pageFragments by index as the pager instantiates
 * it. Tab taps, page changes, toolbar clicks, back presses and updateShareVisibility all look up
 * the current page in that map and hand work to it. initViews must run before any of these,
 * because it finds and wires every view they touch.
 */
package com.tortemex.news2.sport_live_new;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;

public class SportLiveReportActivity extends AppBaseActivity {

	private ViewPager viewPager;

	private TextView firstText;
	private TextView secondText;
	private TextView thirdText;

	private ImageView closeButton;

	private View firstContent;
	private View thirdContent;

	private View shareButton;

	/**
	 * Maps page index to the fragment most recently instantiated for it; filled only by
	 * instantiateItem and read by every toolbar action.
	 */
	private final SparseArray<Fragment> pageFragments = new SparseArray<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		slideMode = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_report_main);
		initViews();
	}

	public void initViews() {
		viewPager = (ViewPager) findViewById(R.id.content);
		viewPager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager()));
		// With three pages and a limit of 2, every other page is within reach of the current one,
		// so all pages stay alive once created.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// On each selection, tab colors and share visibility are refreshed together, and
				// share visibility follows the selected page's hasShareData.
				updateTabColors(position);
				// Page fragments are recorded by their index in instantiateItem.
				ReportDetailFragment reportDetail = (ReportDetailFragment) pageFragments.get(position);
				if (reportDetail.hasShareData()) {
					shareButton.setVisibility(View.VISIBLE);
				} else {
					shareButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
		findViewById(R.id.back).setOnClickListener(clickListener);
		shareButton = findViewById(R.id.share);
		shareButton.setOnClickListener(clickListener);
		// Stays hidden until onPageSelected or updateShareVisibility reports share data; INVISIBLE
		// keeps its space in the toolbar layout.
		shareButton.setVisibility(View.INVISIBLE);
		findViewById(R.id.refresh).setOnClickListener(clickListener);
		closeButton = (ImageView) findViewById(R.id.close);
		closeButton.setOnClickListener(clickListener);
		closeButton.setVisibility(View.VISIBLE);
		firstContent = findViewById(R.id.first_content);
		firstText = (TextView) findViewById(R.id.first_text);
		secondText = (TextView) findViewById(R.id.second_text);
		thirdContent = findViewById(R.id.third_content);
		thirdText = (TextView) findViewById(R.id.third_text);
		// The first and third tabs listen on their containers, the second on its text; a tap
		// animates to that page, and onPageSelected then recolors the tabs.
		firstContent.setOnClickListener(clickListener);
		secondText.setOnClickListener(clickListener);
		thirdContent.setOnClickListener(clickListener);
	}

	class ReportPagerAdapter extends FragmentStatePagerAdapter {

		private FragmentManager fragmentManager;

		public ReportPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public int getCount() {
			// Fixed at three pages, matching the cases in getItem, updateTabColors and the tab
			// click handlers.
			return 3;
		}

		@Override
		@SuppressLint("Recycle")
		public Fragment getItem(int position) {
			// Each page receives its report address under the "URL" key; getCount keeps position
			// within 0..2, so the default case is not reached.
			Bundle bundle = new Bundle();
			switch (position) {
			case 0:
				bundle.putString("URL", "http://sports.example/sports/worldcup2014/wcsaicheng?ch=client_wc_2014&vt=5");
				break;
			case 1:
				bundle.putString("URL", "http://sports.example/sports/worldcup2014/wcbangdan?ch=client_wc_2014&vt=5");
				break;
			case 2:
				bundle.putString("URL", "http://sports.example/sports/worldcup2014/wcqiudui?ch=client_wc_2014&vt=5");
				break;
			default:
				break;
			}
			// Creates the fragment by class name with the bundle as its arguments.
			Fragment fragment = Fragment.instantiate(SportLiveReportActivity.this, ReportDetailFragment.class.getName(), bundle);
			// This transaction is never committed; pages are recorded by index in instantiateItem
			fragmentManager.beginTransaction().add(fragment, "" + position);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns either a fragment restored from saved state or a new one from
			// getItem; recording it here covers both cases.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			pageFragments.put(position, fragment);
			return fragment;
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The lookup runs for every click, but only back, refresh, share and close use the
			// fragment.
			ReportDetailFragment currFragment = (ReportDetailFragment) pageFragments.get(viewPager.getCurrentItem());
			switch (view.getId()) {
			case R.id.back:
				currFragment.goBack();
				break;
			case R.id.refresh:
				currFragment.refresh();
				break;
			case R.id.share:
				currFragment.shareCurrentPage();
				break;
			case R.id.close:
				// Close goes through the current page rather than being handled in the activity.
				currFragment.finishActivity();
				break;
			case R.id.first_content:
				viewPager.setCurrentItem(0,true);
				break;
			case R.id.second_text:
				viewPager.setCurrentItem(1,true);
				break;
			case R.id.third_content:
				viewPager.setCurrentItem(2,true);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 用于接收并显示各子界面的分享按钮的变化
	 */
	public void updateShareVisibility(Fragment f, boolean visible) {
		// Only the current page may change the shared share button, so background pages reporting
		// changes are ignored.
		if (pageFragments.get(viewPager.getCurrentItem()) == f) {
			if (visible) {
				shareButton.setVisibility(View.VISIBLE);
			} else {
				shareButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Gives the tab at index i the select color and the other two the unselect color; for example,
	 * i = 1 colors only secondText as selected, and values outside 0..2 leave all colors
	 * unchanged.
	 */
	private void updateTabColors(int i) {
		switch (i) {
		case 0:
			firstText.setTextColor(getResources().getColor(R.color.sport_menu_color_select));
			secondText.setTextColor(getResources().getColor(R.color.sport_menu_color_unselect));
			thirdText.setTextColor(getResources().getColor(R.color.sport_menu_color_unselect));
			break;
		case 1:
			firstText.setTextColor(getResources().getColor(R.color.sport_menu_color_unselect));
			secondText.setTextColor(getResources().getColor(R.color.sport_menu_color_select));
			thirdText.setTextColor(getResources().getColor(R.color.sport_menu_color_unselect));
			break;
		case 2:
			firstText.setTextColor(getResources().getColor(R.color.sport_menu_color_unselect));
			secondText.setTextColor(getResources().getColor(R.color.sport_menu_color_unselect));
			thirdText.setTextColor(getResources().getColor(R.color.sport_menu_color_select));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back always goes to the current page's goBack and never calls super.onBackPressed, so
		// the activity does not finish here.
		ReportDetailFragment currFragment = (ReportDetailFragment) pageFragments.get(viewPager.getCurrentItem());
		currFragment.goBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
