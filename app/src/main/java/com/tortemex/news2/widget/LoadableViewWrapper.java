/*
 * Wraps a content view with a loading state and a retry state, and builds both state views itself.
 * The loading view holds a looping Lottie animation and a search header variant chosen from the
 * tab page's top bar; the retry view shows a connectivity icon, an optional custom empty image and
 * a message label. Day or night colours come from the inherited nightMode flag, while the
 * animation file picked on layout callbacks follows the global AppConfig.isNightMode. updateState
 * reapplies the stored empty image, refreshes icon and label, defers to the base class and then
 * stops the animation; the background and image setters either call it or feed it.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.AppConfig;
import unnamed.DeviceInfoUtils;
import unnamed.LayoutCallbacks;
import unnamed.TopicViewUtils;
import unnamed.NetworkUtils;

public class LoadableViewWrapper
	extends 
		StateSwitcher {
	
	protected ImageView backImage;
	private LinearLayout loadingWrapper;
	protected RelativeLayout retryWrapper;
	private LinearLayout normalLoadingWrapper;
	private View showSearchView;
	private View notShowSearchView;

	private LottieAnimationView loadingAnimation;
	/**
	 * Set only by setEmptyImg; with emptyImg it lets updateState put the custom image back on each
	 * refresh.
	 */
	private boolean hasEmptyImg = false;
	private Drawable emptyImg = null;
	/**
	 * Called from the back image's handler bound in updateState; a null passed to
	 * setRetryClickListener leaves the earlier value in place.
	 */
	private OnClickListener retryLisntener;
	private boolean retryClickable = false;
	private View loadingView;

	public LoadableViewWrapper(Context context, View wrappedView, View loadingView, View errorView) {
		super(context, wrappedView, loadingView, errorView);
	}
	
	public LoadableViewWrapper(Context context, View wrappedView) {
		super(context, wrappedView, null, null);
	}
	
	public LoadableViewWrapper(Context context, View wrappedView, boolean setHeight) {
		super(context, wrappedView, null, null, setHeight);
	}
	
	/**
	 * @param initState the state shown first (StateAble.STATE_LOADING to start loading)
	 */
	public LoadableViewWrapper(Context context, View wrappedView, int initState) {
		super(context, wrappedView, null, null, initState, false);
	}

	public LoadableViewWrapper(Context context, View wrappedView, int initState, boolean setHeight) {
		super(context, wrappedView, null, null, initState, setHeight);
	}

	public LoadableViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createLoadingView() {
		loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading , null);
		loadingWrapper = (LinearLayout) loadingView.findViewById(R.id.ll_circle_loading_wrapper);

		showSearchView = loadingView.findViewById(R.id.show_search);
		notShowSearchView = loadingView.findViewById(R.id.not_show_search);

		// Inside the tab main screen with a news fragment current, the search header variant
		// follows that fragment's topBarShowing; with any other fragment both views keep their
		// layout visibility, and outside the tab screen both are hidden.
		if (inTabMain && context instanceof IfengTabMainActivity) {
			IfengTabMainActivity activity = (IfengTabMainActivity) context;
			if (activity.getCurrentFragment() instanceof IfengNewsFragment) {
				if (((IfengNewsFragment)activity.getCurrentFragment()).topBarShowing) {
					showSearchView.setVisibility(View.VISIBLE);
					notShowSearchView.setVisibility(View.GONE);
				} else {
					notShowSearchView.setVisibility(View.VISIBLE);
					showSearchView.setVisibility(View.GONE);
				}
			}
		} else {
			showSearchView.setVisibility(View.GONE);
			notShowSearchView.setVisibility(View.GONE);
		}

		setupLoadingView(loadingView);
		
		return loadingView;
	}

	private void setupLoadingView(View loadingView) {
		// The wrapper comes from TopicViewUtils using the stub id and the view id, and must exist
		// before bindLoadingAnimation colours it.
		normalLoadingWrapper = (LinearLayout) TopicViewUtils.findOrInflateView(loadingView, R.id.vs_loading_normal_fenghuang_wrapper, R.id.loading_normal_fenghuang_wrapper);
		bindLoadingAnimation(loadingView, normalLoadingWrapper);
		loadingAnimation.playAnimation();
		// The end listener is attached only on API 11 and above. It repeats the playAnimation() call made
		// right after binding on every animation end.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			loadingAnimation.addAnimatorListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// Restarting at each end loops the animation until hideLoading or updateState
					// cancels it.
					loadingAnimation.playAnimation();
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
		}
	}

	private void bindLoadingAnimation(View loadingView, View normalLoadingWrapper) {
		loadingAnimation = (LottieAnimationView) loadingView.findViewById(R.id.loading_normal);
		// Night mode sets the night file at once; day mode only registers a layout callback, which
		// picks the file from the global AppConfig.isNightMode rather than this view's nightMode.
		if (nightMode) {
			normalLoadingWrapper.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_242424));
			loadingAnimation.setAnimation("lottie/loading_night.json");
		} else {
			normalLoadingWrapper.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.day_FFFFFF_night_222226));
			if (loadingAnimation != null) {
				LayoutCallbacks.register(loadingAnimation, () -> updateLoadingAnimation());
			}
		}
	}

	private void updateLoadingAnimation() {
		loadingAnimation.setAnimation(AppConfig.isNightMode ? "lottie/loading_night.json" : "lottie/loading.json");
	}

	@Override
	protected View createRetryView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.load_fail_detail, null);
		retryWrapper = (RelativeLayout) view.findViewById(R.id.rl_retry_wrapper);
		RelativeLayout imageRelativeLayout = (RelativeLayout) view.findViewById(R.id.image_back_rlv);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageRelativeLayout.getLayoutParams();
		// Pushes the back button row below the status bar; the context must be an Activity for
		// this cast.
		lp.topMargin = DeviceInfoUtils.getStatusBarHeight((Activity) getContext());
		backImage = (ImageView) view.findViewById(R.id.image_back);
		// retryWrapper is set by now, so the background colour can be applied.
		updateRetryBackground();
		return view;
	}

	private void updateRetryBackground() {
		if (retryWrapper != null) {
			if (nightMode) {
				retryWrapper.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_242424));
			} else {
				retryWrapper.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.day_FFFFFF_night_222226));
			}
		}
	}

	public void setRetryClickListener(boolean clickable, OnClickListener listener) {
		// The flag is updated even when listener is null, and then the earlier listener stays.
		this.retryClickable = clickable;
		if (null != listener) {
			retryLisntener = listener;
		}
	}

	public View getWrappedView(){
		return this.wrappedView;
	}
	
	@Override
	public void hideLoading() {
		super.hideLoading();
		if (loadingAnimation != null) {
			loadingAnimation.cancelAnimation();
		}
	}

	@Override
	public void updateState() {
		// Reapplies the custom empty image first, so the updateRetryIcon call below may overwrite
		// it.
		if (hasEmptyImg && emptyImg != null) {
			setEmptyImg(emptyImg);
		}
		// Offline with an empty image set gives false, so the icon becomes the no-network one and
		// the label is hidden. Connected with an empty image gives true, and both are left as they
		// are.
		if (!isNetworkErrorWithEmpty(context)) {
			updateRetryIcon();
			View labelFail = getRetryView().findViewById(R.id.label_fail);
			if (labelFail != null) {
				labelFail.setVisibility(View.INVISIBLE);
			}
		}
		super.updateState();
		// The loading animation is stopped on every state refresh, after the base class has
		// switched views.
		if (loadingAnimation != null) {
			loadingAnimation.cancelAnimation();
		}
		//设置可点击
		if (retryClickable && null != backImage) {
			// Reached only when clickable; otherwise visibility and listener stay as before. The
			// handler reads retryLisntener at click time, so a later setRetryClickListener still
			// takes effect.
			backImage.setVisibility(View.VISIBLE);
			backImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if(retryLisntener!=null)
						retryLisntener.onClick(v);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	/**
	 * 设置重试页面背景色
	 */
	public void setRetryBackgroundColor(int color) {
		if (retryWrapper != null) {
			retryWrapper.setBackgroundColor(color);
		}
		// Runs the whole refresh, so icon and label can change too, not only the colour.
		updateState();
	}

	/**
	 * 更新并显示图标信息
	 */
	private void updateRetryIcon() {
		// retryWrapper exists only after createRetryView has run.
		if (retryWrapper == null) {
			return;
		}
		ImageView iv = (ImageView)retryWrapper.findViewById(R.id.eye);
		if(NetworkUtils.isNetworkConnected(context)){
			iv.setImageResource(R.drawable.loading_failure_err);
		} else {
			iv.setImageResource(R.drawable.loading_failure_nonet);
		}
	}

	/**
	 * 设置标签内容
	 */
	public void setEmptyMsg(String text){
		if(getRetryView()==null) return;
		TextView label = (TextView) getRetryView().findViewById(R.id.label_fail);
		label.setText(text);
	}
	public void setEmptyMsgForJumpOtherPage(String text){
		if(getRetryView()==null) return;
		TextView label = (TextView) getRetryView().findViewById(R.id.label_fail);
		// Forces the label visible at 15 sp, with its colour picked by the global
		// AppConfig.isNightMode.
		label.setVisibility(View.VISIBLE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		label.setTextColor(Color.parseColor(AppConfig.isNightMode?"#ff237cd8":"#ff309af5"));
		label.setText(text);
	}

	/**
	 * 是否为展示空网络异常页面
	 * @return true:为空网络异常页面 | false:不为空网络异常页面
	 */
	public boolean isNetworkErrorWithEmpty(Context context){
		// True only when the network is up and a custom empty image was set; updateState then
		// skips its icon and label reset.
		return NetworkUtils.isNetworkConnected(context) && hasEmptyImg;
	}

	/**
	 * 设置文案提示
	 */
	public void setEmptyMsgView(int visibilt) {
		getRetryView().findViewById(R.id.label_fail).setVisibility(visibilt);
	}

	/**
	 * 设置文案距离顶部高度
	 */
	public void setEmptyMsgViewPadding(int top){
		if(getRetryView()==null) return;
		getRetryView().findViewById(R.id.label_fail).setPadding(0,top,0,0);
	}

	public void setEmptyImg(Drawable drawable) {
		// Without a retry view nothing is recorded, so updateState has no image to restore.
		if(getRetryView()==null) return;
		hasEmptyImg = true;
		emptyImg = drawable;
		ImageView iv = (ImageView) getRetryView().findViewById(R.id.eye);
			iv.setImageDrawable(drawable);
	}

	/**
	 * 获取重试页面
	 */
	public View getRetryView(){
		return retryView;
	}

	/**
	 * 获取loading
	 */
	public View getLoadingWrapper() {
		return loadingWrapper;
	}

	/**
	 * 获取retryWrapper
	 */
	public View getRetryWrapper() {
		return retryWrapper;
	}

}
