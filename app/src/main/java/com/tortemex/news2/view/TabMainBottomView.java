/*
 * Renders one bottom navigation tab as an icon, a title and a dot badge, inflated from
 * tab_menu_view with defaults read from XML attributes. bind supplies the tab's data and draws its
 * unselected state. A click marks the tab checked, notifies a TabSelectListener and plays an
 * animated icon once; when that animation ends, fails or has no source, the tab falls back to its
 * static selected icon through updateTopIcon. Icon and text-color lookups go through the shared
 * TabIconManager.instance, whose force-default flag each click sets, so it affects every tab's
 * later lookups.
 */
package com.tortemex.news2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.BottomNavBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import unnamed.AppConfig;
import unnamed.IfengLogger;
import unnamed.TabIconManager;
import unnamed.UserAccountPrefs;
import unnamed.WebpImageLoader;

@NBSInstrumented
public class TabMainBottomView extends LinearLayout implements View.OnClickListener , WebpImageLoader.LoadCallback{

	private int position;

	private Context context;

	private boolean checked;

	private ImageView topIconIv;

	private TextView titleTv;

	private ImageView dotIv;

	private String type;

	private BottomNavBean bottomNavBean;

	private TabSelectListener checkedChangeListener;

	private String tabKey;

	private boolean online;

	public TabMainBottomView(Context context) {
		this(context, null);
	}

	public TabMainBottomView(Context context,@Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * All constructors end here, so the layout is inflated and the XML attributes applied
	 * whichever one the framework calls.
	 */
	public TabMainBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		readAttributes(attrs);
	}

	/**
	 * Reads styleable index 1 as the icon resource, falling back to news_001, and index 0 as the
	 * title. The TypedArray is recycled before inflating, and the view registers itself as click
	 * handler so the whole tab area responds.
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabMainBottomView);
		int top = ta.getResourceId(1, R.drawable.news_001);
		String title = ta.getString(0);
		ta.recycle();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.tab_menu_view, this, true);
		topIconIv = view.findViewById(R.id.tab_menu_iv);
		titleTv = view.findViewById(R.id.tab_menu_tv);
		dotIv = view.findViewById(R.id.tab_menu_dot_iv);
		setOnClickListener(this);
		topIconIv.setImageResource(top);
		titleTv.setText(title);
	}

	/**
	 * Resets the tab to unchecked and draws its unselected color and icon, using TabIconManager's
	 * per-type icon when getIconDrawable finds nothing. bottomNavBean must be non-null, since its
	 * title is read for the log line and again in applyIconAndTitle.
	 */
	public void bind(String type, int position, String tabKey, BottomNavBean bottomNavBean, boolean isOnline){
		this.checked = false;
		this.type = type;
		this.position = position;
		this.bottomNavBean = bottomNavBean;
		this.tabKey = tabKey;
		this.online = isOnline;
		IfengLogger.logDebug("TabMainBottomView","isOnline = "+isOnline+" title is "+bottomNavBean.getNavTitle());
		int textColor = TabIconManager.instance.getTabTextColor(tabKey, false);
		setTextColor(textColor);
		Drawable icon = getIconDrawable(tabKey, false);
		if (icon != null) {
			applyIconAndTitle(icon);
		}else {
			applyIconAndTitle(TabIconManager.instance.getTabIcon(this.type, false));
		}
	}

	/**
	 * When online, the nav title replaces the XML title, routed through setAccountTitle for the
	 * "mine" type so logged-out users see the unlogged text. When offline, only the
	 * "bottomNavMine" key changes, to the default account string; other tabs keep their XML title.
	 */
	private void applyIconAndTitle(Drawable drawable) {
		setTopDrawables(drawable);
		if (online) {
			if (TextUtils.equals("mine", bottomNavBean.getNavType())) {
				setAccountTitle(bottomNavBean.getNavTitle());
			}else {
				setText(bottomNavBean.getNavTitle());
			}
		}else {
			//关闭时，如果是mine，要拿默认值
			if (TextUtils.equals("bottomNavMine", tabKey)) {
				setAccountTitle(getResources().getString(R.string.tab_account));
			}
		}
	}

	/**
	 * Priority order: a forced default uses the cached icon and ignores isCheck; otherwise an
	 * enabled skin with a non-empty key uses the skin icon; otherwise a "normal" show type looks
	 * up AppConfig.navIconCache. Returns null when nothing matches, and callers then fall back to
	 * TabIconManager.getTabIcon.
	 */
	public Drawable getIconDrawable(String tabKey, boolean isCheck){
		Drawable mBottomUpdateIcon = null;
		if (TabIconManager.instance.getForceDefault()) {
			//强制使用默认icon
			mBottomUpdateIcon = TabIconManager.instance.getCachedIcon(tabKey);
		}else if (TabIconManager.instance.updateSkinEnabled() && !TextUtils.isEmpty(tabKey)) {
			mBottomUpdateIcon = TabIconManager.instance.getSkinTabIcon(tabKey, isCheck);
		}else if(null != bottomNavBean && "normal".equals(bottomNavBean.getShowType())) {
			Drawable mUnClickIcon = AppConfig.navIconCache.get(bottomNavBean.getNavBeforeIcon());
			Drawable mClickIcon = AppConfig.navIconCache.get(bottomNavBean.getNavClickIcon());
			if (isCheck) {
				if (mClickIcon != null) {
					mBottomUpdateIcon = mClickIcon;
				}
			} else {
				if (mUnClickIcon != null) {
					mBottomUpdateIcon = mUnClickIcon;
				}
			}
		}
		return mBottomUpdateIcon;
	}

	/**
	 * Shows the given title only for a logged-in user; otherwise the unlogged string replaces
	 * whatever title was passed.
	 */
	public void setAccountTitle(String title){
		if (UserAccountPrefs.getInstance().isLoggedIn()) {
			setText(title);
		} else {
			setText(getResources().getString(R.string.tab_account_unlogin));
		}
	}

	public void setTextColor(int color) {
		titleTv.setTextColor(color);
	}

	/**
	 * Empty or null text is ignored, so the previous title stays on screen.
	 */
	public void setText(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		titleTv.setText(text);
	}



	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTopDrawables(Drawable top) {
		topIconIv.setImageDrawable(top);
	}

	public ImageView getTopIconIv() {
		return topIconIv;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * The listener callback and animation fire only on an unchecked-to-checked change with a
	 * listener set; setting true again does nothing. Whenever the result is unchecked, the
	 * unselected icon is redrawn, even if the flag was already false.
	 */
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			if (checkedChangeListener != null && checked) {
				checkedChangeListener.onTabChecked(this);
				playTabIcon();
			}
		}
		if (!isChecked()) {
			updateTopIcon(false);
		}
	}

	/**
	 * Text color follows isCurrent and is keyed by the bean's nav id, while the icon follows the
	 * checked flag and is keyed by tabKey. The animation callbacks pass true to show the static
	 * selected icon.
	 */
	public void updateTopIcon(boolean isCurrent) {
		IfengLogger.logDebug("TabMainBottomView", "updateTopIcon " + isCurrent);
		if (bottomNavBean != null) {
			int textColor = TabIconManager.instance.getTabTextColor(bottomNavBean.getNavId(), isCurrent);
			setTextColor(textColor);
		}else {
			int textColor = TabIconManager.instance.getTabTextColor(null, isCurrent);
			setTextColor(textColor);
		}
		//更新皮肤
		Drawable icon = getIconDrawable(tabKey, isChecked());
		if (icon != null) {
			setTopDrawables(icon);
		} else {
			setTopDrawables(TabIconManager.instance.getTabIcon(this.type, isChecked()));
		}

	}

	/**
	 *播放动画
	 */
	private void playTabIcon(){
		if (bottomNavBean != null) {
			int textColor = TabIconManager.instance.getTabTextColor(bottomNavBean.getNavId(), true);
			setTextColor(textColor);
		}else {
			int textColor = TabIconManager.instance.getTabTextColor(null, true);
			setTextColor(textColor);
		}
		// With force-default on, the animation is skipped and the static selected icon is drawn at
		// once; otherwise the loader draws into topIconIv and reports back through the callbacks
		// below.
		if (!TabIconManager.instance.getForceDefault()) {
			WebpImageLoader.loadImage(context, topIconIv, getTabIconPlayDrawableUri(), 1, this);
		}else {
			updateTopIcon(true);
		}
	}

	/**
	 * Picks the animation source in this order: the skin's dynamic icon, then the online bean's
	 * click animation URL (null when that is empty), and last TabIconManager's click animation for
	 * the tab type.
	 */
	private Uri getTabIconPlayDrawableUri(){
		if (TabIconManager.instance.updateSkinEnabled() && !TextUtils.isEmpty(tabKey)) {
			return TabIconManager.instance.getDynamicIconUri(tabKey);
		}else if (bottomNavBean != null && online) {
			String clickDynamicIcon = bottomNavBean.getNavClickDynamicIcon();
			if(TextUtils.isEmpty(clickDynamicIcon)){
				return null;
			}else{
				return Uri.parse(clickDynamicIcon);
			}
		}else {
			return TabIconManager.instance.getClickAnimUri(type);
		}
	}

	public String getType() {
		return type;
	}

	public BottomNavBean getBottomIcon() {
		return bottomNavBean;
	}

	public void setTabMainOnCheckedChangeListener(TabSelectListener tabSelectListener) {
		this.checkedChangeListener = tabSelectListener;
	}

	/**
	 * Skips setVisibility when the dot already has the requested state.
	 */
	public void setDotVisibility(int visibility){
		if(null != dotIv && dotIv.getVisibility() != visibility){
			dotIv.setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View v) {
		// Acts only when a listener is set. The force-default flag is set before setChecked so
		// playTabIcon reads the new value; clicking the "bottomNavSVideo" tab makes
		// getIconDrawable return cached icons for every tab until another tab is clicked.
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if(checkedChangeListener != null){
			if ("bottomNavSVideo".equals(tabKey)) {
				TabIconManager.instance.setForceDefault(true);
			}else {
				TabIconManager.instance.setForceDefault(false);
			}
			setChecked(true);
			checkedChangeListener.onTabSelected((TabMainBottomView) v);
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * onTabChecked comes from setChecked on the change to checked; onTabSelected follows it only
	 * for clicks.
	 */
	public interface TabSelectListener{
		void onTabSelected(TabMainBottomView tabMainBottomView);
		void onTabChecked(TabMainBottomView tabMainBottomView);
	}

	@Override
	public void onAnimationStop() {
		updateTopIcon(true);
	}

	@Override
	public void onFail() {
		updateTopIcon(true);
	}

	@Override
	public void onEmpty() {
		updateTopIcon(true);
	}

	@Override
	public void onFrame(AnimatedDrawable2 drawable, int frame) {

	}

	@Override
	public void onAnimationStarted() {

	}
}
