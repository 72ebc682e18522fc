/*
 * An auto-complete text field that shows a clear icon at its right edge while it has focus and
 * holds text, and empties itself when that icon area is tapped. It registers itself as its own
 * TextWatcher and keeps one external watcher, to which it forwards each callback after its own
 * work. In modes 1 and 2, when suggestions are enabled on the device, every text change rebuilds
 * email suggestions from the typed text and a fixed suffix list, then shows or hides the
 * drop-down. A mode attribute read in the constructor picks the mode, and a missing or unknown
 * value gives mode 3, which has no drop-down.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.tortemex.news2.R;

import unnamed.AutoCompleteAdapter;
import unnamed.DeviceInfoUtils;
import unnamed.DeviceUtil2;

public class ClearEditText extends AutoCompleteTextView implements TextWatcher, View.OnFocusChangeListener {

	/**
	 * The order matters, because in mode 1 suggestion slot i is always paired with suffix i.
	 */
	private final static String emailSuffixes[] = {
		"@163.com", "@126.com", "@qq.com", "@139.com", "@tom.com", "@gmail.com", "@yahoo.com",
		"@sina.com", "@sohu.com", "@sina.cn", "@live.cn", "@live.com", "@msn.cn", "@21cn.com",
		"@msn.com", "@hotmail.com", "@yeah.net", "@tortemex.com",
	};

	protected Drawable clearIcon;
	private AutoCompleteAdapter suggestionAdapter;
	private boolean hasFocus;
	private int clearIconSlop = 0;
	/**
	 * 1 is email registration, 2 is login, and 3 is any other value.
	 */
	private int mode;
	private OnMyFocusChangeListener focusListener;
	/**
	 * Only one external watcher is held, and each addTextChangedListener call replaces it instead
	 * of adding another.
	 */
	private TextWatcher externalWatcher;

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// attrs must be non-null, because it is read here directly.
		String mode = attrs.getAttributeValue("http://schemas.android.com/apk/res/com.tortemex.news2", "mode");
		this.mode = parseMode(mode);
		initClearIcon(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	/**
	 * "mode_normal", unrecognised strings and null all map to 3.
	 */
	public int parseMode(String mode) {
		if ("mode_email_register".equals(mode)) {
			return 1;
		} else if ("mode_login".equals(mode)) {
			return 2;
		} else if ("mode_normal".equals(mode)) {
		}
		return 3;
	}

	private void initClearIcon(Context context) {
		// Index 2 is the right compound drawable; an icon given in XML is used, and otherwise the
		// bundled delete icon.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null)
			clearIcon = getResources().getDrawable(R.drawable.account_login_phone_num_del);
		// The bounds must be set here, because setCompoundDrawables draws with a drawable's
		// existing bounds rather than its intrinsic size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		// Registers this directly through super; the override would store this as its own external
		// watcher. The super constructor already registered it through the override, so it is
		// removed first to stay registered once.
		super.removeTextChangedListener(this);
		super.addTextChangedListener(this);
		if (mode != 3&&DeviceUtil2.isSuggestionEnabled()) { // mode 3不显示下拉列表
			suggestionAdapter = new AutoCompleteAdapter(context);
			setAdapter(suggestionAdapter);
			// Seeds one empty entry per suffix, so that mode 1's set(i, …) calls in
			// updateSuggestions find a slot at every index.
			for (int i = 0; i < emailSuffixes.length; i++) {
				suggestionAdapter.suggestions.add("");
			}
			setThreshold(1);
		}
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		// The given watcher is stored rather than registered, so it is reached only through this
		// class's forwarding, and this class stays registered once.
		super.removeTextChangedListener(this);
		super.addTextChangedListener(this);
		externalWatcher = watcher;
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// The hit area runs from the start of the total right padding (the icon and its
				// padding) to the inner edge of the plain right padding, widened by clearIconSlop
				// on each side; e.g. width 300, total right padding 60, right padding 10 and slop
				// 0 clear on x between 240 and 290.
				boolean touchable =
					event.getX() > getWidth() - getTotalPaddingRight() - clearIconSlop &&
					event.getX() < (getWidth() - getPaddingRight() + clearIconSlop);
				if (touchable) {
					this.setText("");
				}
			}
		}
		// The event still goes to the superclass, so a tap that clears the text is also handled as
		// a normal touch.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			// Gaining focus with text already present shows the icon, and losing focus always
			// hides it.
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
		if (focusListener != null) {
			focusListener.onFocusChange(v, hasFocus);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	public void setOnMyFocusChangeListener(OnMyFocusChangeListener focusListener) {
		this.focusListener = focusListener;
	}

	/*
	 * 获得焦点时，随文本变化更新清除按钮的显示和隐藏。
	 */
	@Override
	public void onTextChanged(CharSequence text, int start, int count, int after) {
		if (hasFocus) {
			setClearIconVisible(text.length() > 0);
		}
		if (externalWatcher != null) {
			externalWatcher.onTextChanged(text, start, count, after);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
		if (externalWatcher != null) {
			externalWatcher.beforeTextChanged(text, start, count, after);
		}
	}

	@Override
	public void afterTextChanged(Editable result) {
		if (mode != 3&&DeviceUtil2.isSuggestionEnabled()) {
			try {
				// The drop-down is only touched while the context is an Activity that is not
				// finishing; any exception from showing or dismissing it is caught and printed, so
				// forwarding to the external watcher still runs.
				if (this.getContext() instanceof Activity && !((Activity)this.getContext()).isFinishing()) {
					if (updateSuggestions(result.toString())) {
						super.showDropDown();
					} else {
						super.dismissDropDown();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (externalWatcher != null) {
			externalWatcher.afterTextChanged(result);
		}
	}

	private boolean updateSuggestions(String result) {
		// Puts back one slot per suffix if the list has been emptied, before any set(i, …) below.
		if (suggestionAdapter.suggestions.size() == 0) {
			for (int i = 0; i < emailSuffixes.length; i++) {
				suggestionAdapter.suggestions.add("");
			}
		}
		boolean show = false;
		if (result.length() > 0) {
			boolean isClear = false;
			for (int i = 0; i < emailSuffixes.length; i++) {
				String suggestion = "";
				// With an '@', the text after the first '@' filters suffixes by substring; e.g.
				// "ab@g" keeps each suffix containing "g" and suggests "ab" plus that suffix. The
				// list is cleared once, on the first match, so if nothing matches the previous
				// list stays.
				if (result.contains("@")) {
					String temp = result.substring(result.indexOf("@") + 1, result.length());
					if (!emailSuffixes[i].contains(temp)) {
						continue;
					}
					suggestion = result.substring(0, result.indexOf("@")) + emailSuffixes[i];
					if (!isClear) {
						suggestionAdapter.suggestions.clear();
						isClear = true;
					}
					suggestionAdapter.suggestions.add(suggestion);
				} else if (mode == 1) { // 注册
					suggestion = result + emailSuffixes[i];
					suggestionAdapter.suggestions.set(i, suggestion);
					if (suggestionAdapter.suggestions.size() < emailSuffixes.length) {
						suggestionAdapter.suggestions.clear();
						for (int j = 0; j < emailSuffixes.length; j++) {
							suggestionAdapter.suggestions.add(suggestion);
						}
					} else {
						suggestionAdapter.suggestions.set(i, suggestion);
					}
				} else {
					continue;
				}
				// show becomes true once any suffix produces a suggestion; empty text returns
				// false, which dismisses the drop-down.
				show = true;
			}
		}
		suggestionAdapter.notifyDataSetChanged();
		return show;
	}

	public void setClearIconSlop(int clearIconSlop) {
		// The argument is in dp and is stored in pixels.
		this.clearIconSlop = DeviceInfoUtils.dpToPx(getContext(), clearIconSlop);
	}

	public void setClearDrawable(Drawable clearDrawable) {
		// Replaces only the stored icon; it appears at the next visibility change, drawn with
		// whatever bounds the caller's drawable already has.
		this.clearIcon = clearDrawable;
	}

	/**
	 * Called on every focus change, after the clear icon has been updated.
	 */
	public interface OnMyFocusChangeListener {
		public void onFocusChange(View v, boolean hasFocus);
	}
}
