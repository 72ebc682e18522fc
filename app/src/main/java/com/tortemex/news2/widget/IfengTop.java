/*
 * Title bar widget that inflates R.layout.ifeng_top into itself, keeps references to its back,
 * title, right, right-extra, side-text, message-count and bottom-line children, and wires their
 * clicks. The two XML constructors inflate and then apply unprefixed layout attributes. The
 * code-only constructor only inflates, so no attributes are applied and supportLargeFont keeps its
 * false default. Clicks on back, title, right image and right text go to one shared
 * OnTopClickListener, and back and right image fall back to finishing the host Activity when none
 * is set; the extra image reports only to OnExtraClickListener.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class IfengTop extends RelativeLayout {
	private ImageView backButton, rightButton, rightExtra1Button;
	private TextView titleView, newMsgCountView, leftTextView, rightTextView;
	private OnTopClickListener contentClickListener;
	private OnExtraClickListener extraClickListener;
	/**
	 * False with the one-argument constructor; the XML constructors read it from
	 * support_large_font, default true. When false, the title is pinned to 16dip instead of
	 * keeping the layout's size.
	 */
	private boolean supportLargeFont;
	private View bottomLine;

	public IfengTop(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		parseAttributes(context, attrs);
	}

	public IfengTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}

	public IfengTop(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 解析属性
	 *
	 * @param context
	 * @param attrs
	 */
	private void parseAttributes(Context context, AttributeSet attrs) {
		// findViews must run before applyAttributes, because every setter there dereferences the
		// child fields findViews assigns; in the other order they would throw
		// NullPointerException.
		findViews(context);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		// All reads use a null namespace, so only unprefixed attributes such as
		// text_content="@string/..." are seen; a missing value yields 0, which each setter below
		// treats as unset.
		int text = attrs.getAttributeResourceValue(null, "text_content", 0);
		int right_text_content = attrs.getAttributeResourceValue(null, "right_text_content", 0);
		int left_text_content = attrs.getAttributeResourceValue(null, "left_text_content", 0);
		int left_image_content = attrs.getAttributeResourceValue(null, "image_content", 0);
		int right_image_content = attrs.getAttributeResourceValue(null, "right_image_content", 0);
		int right_extra1_image_content = attrs.getAttributeResourceValue(null, "right_image_extra1_content", 0);
		// Colors are read as plain ints with 0 meaning absent, so a fully transparent 0x00000000
		// can never be applied through these attributes.
		int textColor = attrs.getAttributeIntValue(null, "textColor", 0);
		int right_text_color = attrs.getAttributeIntValue(null, "right_text_color", 0);
		int left_text_color = attrs.getAttributeIntValue(null, "left_text_color", 0);
		boolean hideBottomLine = attrs.getAttributeBooleanValue(null, "hide_bottom_line", false);
		// Read before setTitleText runs, because that method checks it to decide whether to force
		// 16dip.
		supportLargeFont = attrs.getAttributeBooleanValue(null, "support_large_font", true);

		setTextColor(textColor);
		setRightTextColor(right_text_color);
		setLeftTextColor(left_text_color);

		setTitleText(context, text);
		setRightText(context, right_text_content);
		setLeftText(context, left_text_content);

		setLeftImg(left_image_content);
		setRightImg(right_image_content);
		setRightExtra1Img(right_extra1_image_content);

		// Unlike the other setters this one always acts: when the attribute is absent it resolves
		// to false and the line is made VISIBLE.
		setHideBottomLine(hideBottomLine);
	}

	public void setTitleBold() {
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	}

	private void setHideBottomLine(boolean hideLine) {
		if (hideLine) {
			bottomLine.setVisibility(GONE);
		} else {
			bottomLine.setVisibility(VISIBLE);
		}
	}

	private void setLeftImg(int left_image_content) {
		// Resource ids are positive, so 0 (attribute absent) leaves the layout's own drawable in
		// place; the right and extra images use the same guard.
		if (left_image_content > 0) {
			backButton.setImageResource(left_image_content);
		}
	}

	private void setRightImg(int right_image_content) {
		if (right_image_content > 0) {
			rightButton.setImageResource(right_image_content);
		}
	}

	private void setRightExtra1Img(int right_image_content) {
		if (right_image_content > 0) {
			rightExtra1Button.setImageResource(right_image_content);
		}
	}

	private void setLeftText(Context context, int left_text_content) {
		if (left_text_content > 0) {
			// toString drops any styling spans from the string resource, so only plain text
			// reaches the view; title and right text do the same.
			CharSequence cs = context.getResources().getText(left_text_content).toString();
			leftTextView.setText(cs);
		}
	}

	private void setRightText(Context context, int right_text_content) {
		if (right_text_content > 0) {
			CharSequence cs = context.getResources().getText(right_text_content).toString();
			rightTextView.setText(cs);
		}
	}

	private void setTitleText(Context context, int text) {
		if (text > 0) {
			CharSequence cs = context.getResources().getText(text).toString();
			titleView.setText(cs);
			// Only this attribute path and setTextContent(String) apply the 16dip override;
			// setTextContent(int) leaves the size as it is.
			if (!supportLargeFont)
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}
	}

	private void setLeftTextColor(int left_text_color) {
		if (left_text_color != 0) {
			leftTextView.setTextColor(left_text_color);
		}
	}

	private void setRightTextColor(int right_text_color) {
		if (right_text_color != 0) {
			rightTextView.setTextColor(right_text_color);
		}
	}

	public void setTextColor(int textColor) {
		if (textColor != 0) {
			titleView.setTextColor(textColor);
		}
	}

	private void init(Context context) {
		findViews(context);
	}

	private void findViews(Context context) {
		// Inflates with this view as parent, then looks up children by id; setClickListeners comes
		// last because it attaches to the fields just assigned.
		inflate(context, R.layout.ifeng_top, this);
		this.backButton = (ImageView) findViewById(R.id.back);
		this.titleView = (TextView) findViewById(R.id.text);
		this.rightButton = (ImageView) findViewById(R.id.right);
		this.rightTextView = (TextView) findViewById(R.id.right_txt);
		this.leftTextView = (TextView) findViewById(R.id.left_txt);
		this.newMsgCountView = (TextView) findViewById(R.id.txt_new_msg_count);
		this.rightExtra1Button = (ImageView) findViewById(R.id.right_extra1);
		this.bottomLine = findViewById(R.id.bottom_line);
		setClickListeners();
	}

	public void setLeftImageSource(int sourceId) {
		this.backButton.setImageResource(sourceId);
	}

	public void setRightImageSource(int sourceId) {
		this.rightButton.setImageResource(sourceId);
	}

	public void setTextContent(String textContent) {
		if (!supportLargeFont)
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleView.setText(textContent);
	}

	public void setTextContent(int textContentSourceId) {
		titleView.setText(textContentSourceId);
	}

	/**
	 * Makes the count view visible on every call; no method here hides it again.
	 */
	public void setTxtCount(String txtCount) {
		this.newMsgCountView.setText(txtCount);
		this.newMsgCountView.setVisibility(View.VISIBLE);
	}

	public void setLeftButtonVisible(int isVisible) {
		if (this.backButton != null) {
			this.backButton.setVisibility(isVisible);
		}
	}

	public void setRightButtonVisible(int isVisible) {
		if (this.rightButton != null) {
			this.rightButton.setVisibility(isVisible);
		}
	}

	public void setRightExtra1ButtonVisible(int isVisible) {
		if (this.rightExtra1Button != null) {
			this.rightExtra1Button.setVisibility(isVisible);
		}
	}

	/**
	 * 设置顶部某些子控件点击的监听
	 *
	 * @param listener
	 */
	public void setAllContentClickListener(OnTopClickListener listener) {
		this.contentClickListener = listener;
	}

	/**
	 * 设置点击扩展按钮的监听
	 *
	 * @param extraClickListener
	 */
	public void setExtraClickListener(OnExtraClickListener extraClickListener) {
		this.extraClickListener = extraClickListener;
	}

	/**
	 * Each handler wraps its work in NBSActionInstrumentation enter and exit calls; the early
	 * returns call onClickEventExit themselves so every enter stays paired with an exit.
	 */
	public void setClickListeners() {
		this.backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// With no listener, back closes the host Activity and plays the left/right slide
				// transition; getContext() must be an Activity or the cast throws
				// ClassCastException.
				if (contentClickListener != null) {
					contentClickListener.onBackClick();
				} else {
					((Activity)getContext()).finish();
					((Activity)getContext()).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		this.rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// An image button with no drawable swallows the click, so neither the listener nor
				// the default finish runs.
				if (rightButton.getDrawable() == null) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				if (contentClickListener != null) {
					contentClickListener.onRightClick();
				} else {
					// The default path sets StatisticUtil.fromUserCenter unless the title shows
					// the subscription string, then closes the Activity with a slide-down
					// transition.
					if (titleView != null
							&& !titleView.getText().toString().equals(
									getContext().getString(R.string.subscription))) {
						StatisticUtil.fromUserCenter = true;
					}
					((Activity)getContext()).finish();
					((Activity)getContext()).overridePendingTransition(R.anim.slide_down_in, R.anim.slide_up);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		this.rightExtra1Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (rightExtra1Button.getDrawable() == null) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				// The extra button has no default action, so without a listener the click does
				// nothing.
				if (extraClickListener != null) {
					extraClickListener.onExtraClick();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		this.titleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (contentClickListener != null) {
					contentClickListener.onTextClick();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		this.rightTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The right text reuses onRightClick, so a listener cannot tell it from the right
				// image; it has no drawable check and no finish fallback.
				if (contentClickListener != null) {
					contentClickListener.onRightClick();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * 顶部点击的监听器
	 *
	 */
	public interface OnTopClickListener {
		void onTextClick();

		void onRightClick();

		/**
		 * When a listener is registered, this replaces the back button's default finish.
		 */
		void onBackClick();
	}

	/**
	 * 扩展按钮点击的监听器
	 */
	public interface OnExtraClickListener {

		void onExtraClick();
	}
}
