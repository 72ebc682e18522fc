/*
 * Shows an agree icon, a disagree icon and a count between them, and turns taps on the icons into
 * vote changes. A tap goes to onAgreeClicked or onDisagreeClicked. These rewrite likeNumText
 * (agree adds one, disagree takes one away), flip the agreed and disagreed flags, and start swap
 * animations for each icon whose state changed. Each create method sets two bits in
 * animationState, and each of its two animations clears one bit when it ends. Once no bit is left,
 * notifyStateChanged reopens the icons to taps and reports the new state to the LikeStateListener.
 * setLikeState loads a known state and decides whether the next tap on each icon counts as a first
 * vote.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.AppLogger;
import unnamed.DeviceUtil2;
import unnamed.IntParser;

public class LikeOrDislikeView extends RelativeLayout {
	private View contentView;
	private LayoutInflater inflater;
	private ImageView agreeIcon, disagreeIcon;
	/**
	 * True from the moment a tap is handled until notifyStateChanged finds no animation running.
	 * While it is true, both click handlers ignore taps, so a vote cannot change in the middle of
	 * an animation.
	 */
	private boolean clicked = false;
	private boolean defaultFlag = true;
	private TextView recommendText;
	private boolean agreed = false;
	private boolean disagreed = false;
	/**
	 * The flags as last reported through onStateChanged or loaded by setLikeState.
	 * notifyStateChanged compares the current flags against these, so the listener hears only
	 * about a real change.
	 */
	private boolean lastAgreed = false;
	private boolean lastDisagreed = false;
	/**
	 * The only copy of the count. Every change parses it with getLikeNumInt, adds or subtracts one
	 * and writes it back, so text that does not parse starts again from 0.
	 */
	private String likeNumText = "";
	private int textColor;
	private LikeStateListener listener;
	/**
	 * True until the first tap on that icon is handled, or after setLikeState while that vote is
	 * off. A first tap calls onAgree or onDisagree on the listener and always turns the vote on;
	 * later taps toggle it.
	 */
	private boolean firstAgree = true;
	private boolean firstDisagree = true;
	private SupportClickListener supportClickListener;
	// 每个运行中的动画占一位
	private int animationState = 0;
	private Context context;
	/**
	 * Bit positions in animationState, one per running animation. Each create method claims two of
	 * them (an icon disappear and an overlay appear), so the eight values 0 to 7 must stay
	 * distinct and below 8 to fit the 0xFF mask in isAnimationIdle.
	 */
	private static int agreeClickedAppearFlag = 0;
    private static int agreeDefaultIconFlag = 1;
    private static int disagreeClickedAppearFlag = 2;
    private static int disagreeDefaultIconFlag = 3;
    private static int agreeDefaultAppearFlag = 4;
    private static int agreeClickedIconFlag = 5;
    private static int disagreeDefaultAppearFlag = 6;
    private static int disagreeClickedIconFlag = 7;

	/**
	 * Sets the tap lock directly. A value of true blocks taps until an animation end callback
	 * finds nothing running and clears it.
	 */
	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	public LikeOrDislikeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LikeOrDislikeView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView(context, attrs);
	}

	/**
	 * getParent() is still null while the constructor runs, so the layout is inflated without a
	 * root and then attached with addView.
	 */
	private void initView(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LikeOrDislikeView);
		// Reads attribute index 0 of the LikeOrDislikeView styleable. The result 0 is both the
		// default and a fully transparent color, and it leaves the layout's own text color in
		// place.
		textColor = a.getColor(0, 0);
		a.recycle();
		this.inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.widget_like_or_dislike,
				(ViewGroup) getParent());
		addView(contentView);
		recommendText = (TextView) contentView.findViewById(R.id.recommend);
		if (textColor != 0) {
			recommendText.setTextColor(textColor);
		}
		agreeIcon = (ImageView) contentView
				.findViewById(R.id.comment_agree_icon);
		disagreeIcon = (ImageView) contentView
				.findViewById(R.id.comment_disagree_icon);
		// Each icon hands its own parent RelativeLayout to the handler. The handlers and animation
		// builders look up the count text, both icons and the recommend_moudle container inside
		// that parent.
		agreeIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (!clicked) {
					onAgreeClicked((RelativeLayout)v.getParent());

				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		disagreeIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (!clicked) {
					onDisagreeClicked((RelativeLayout)v.getParent());
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Disagreeing takes one off the count and cancelling a disagree puts it back; disagreeing
	 * while agreed also withdraws the agree, taking off one more. Example, a later tap with agreed
	 * true and count 5: 5 becomes 4 and then 3, the disagree icon animates to clicked and the
	 * agree icon back to default. Any exception is logged with the "notSupport:" prefix before
	 * firstDisagree is cleared.
	 */
	private void onDisagreeClicked(View parent) {
		try {
			// Taps after the first one toggle: if disagreed is already true, this tap takes the
			// vote back.
			if (!firstDisagree) {
				TextView recommendText=(TextView)parent.findViewById(R.id.recommend);
				if (disagreed) {
					likeNumText=String.valueOf(getLikeNumInt()+1);
					disagreed = false;
					// A count that is zero, negative or not a number is shown as "0"; only
					// positive values go through formatCount. The same rule repeats after every
					// change below.
					if (IntParser.parseInt(likeNumText,-1)>0) {
						recommendText.setText(DeviceUtil2.formatCount(IntParser.parseInt(likeNumText,-1)));
					}else {
						recommendText.setText("0");
					}
					// clicked is set before the animation starts, so no tap can slip in; the
					// animation end callbacks clear it.
					clicked = true;
					playDisagreeDefaultAnimation(parent);
				} else {
					likeNumText=String.valueOf(getLikeNumInt()-1);
					clicked = true;
					disagreed = true;
					if (IntParser.parseInt(likeNumText,-1)>0) {
						recommendText.setText(DeviceUtil2.formatCount(IntParser.parseInt(likeNumText,-1)));
					}else {
						recommendText.setText("0");
					}
					playDisagreeClickedAnimation(parent);
					if (agreed) {
						likeNumText=String.valueOf(getLikeNumInt()-1);
						agreed = false;
						if (IntParser.parseInt(likeNumText,-1)>0) {
							recommendText.setText(DeviceUtil2.formatCount(IntParser.parseInt(likeNumText,-1)));
						}else {
							recommendText.setText("0");
						}
						playAgreeDefaultAnimation(parent);
					}
				}
			} else {
				// On a first disagree, the listener is told first, then the vote is always
				// switched on without checking disagreed.
				if (listener!=null) {
					listener.onDisagree();
				}
				TextView recommendText=(TextView)parent.findViewById(R.id.recommend);
				likeNumText=String.valueOf(getLikeNumInt()-1);
				
				disagreed = true;
				clicked = true;
				if (IntParser.parseInt(likeNumText,-1)>0) {
					recommendText.setText(DeviceUtil2.formatCount(IntParser.parseInt(likeNumText,-1)));
				}else {
					recommendText.setText("0");
				}

				playDisagreeClickedAnimation(parent);
				if (agreed) {
					likeNumText=String.valueOf(getLikeNumInt()-1);
					agreed = false;
					if (IntParser.parseInt(likeNumText,-1)>0) {
						recommendText.setText(DeviceUtil2.formatCount(IntParser.parseInt(likeNumText,-1)));
					}else {
						recommendText.setText("0");
					}
					playAgreeDefaultAnimation(parent);
				}
			}
			firstDisagree = false;
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.logError(context, "notSupport:"+e);
			
		}
	}

	/**
	 * Parses strictly with Integer.parseInt, unlike the display code, which uses IntParser with a
	 * fallback of -1. Any text that is not an int yields 0, so the next change counts from 0.
	 */
	public int getLikeNumInt() {
		try {
			return Integer.parseInt(likeNumText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Works like onDisagreeClicked with the signs reversed. Agreeing adds one, cancelling takes it
	 * back, and agreeing while disagreed also lifts the disagree, adding one more. Example, a
	 * later tap with disagreed true and count 5: 6 and then 7, and two animations start, so four
	 * bits are set in animationState. onSupportClick fires on every tap that passes the clicked
	 * check, before the count changes.
	 */
	private void onAgreeClicked(View parent) {
		try {
			if (supportClickListener!=null) {
				supportClickListener.onSupportClick();
			}
			if (!firstAgree) {
				TextView recommendText=(TextView)parent.findViewById(R.id.recommend);
				
				if (agreed) {
					likeNumText=String.valueOf(getLikeNumInt()-1);
					agreed = false;
					if (IntParser.parseInt(likeNumText,-1)>0) {
						recommendText.setText(DeviceUtil2.formatCount(IntParser.parseInt(likeNumText,-1)));
					}else {
						recommendText.setText("0");
					}
					clicked = true;
					playAgreeDefaultAnimation(parent);
					
				} else {
					likeNumText=String.valueOf(getLikeNumInt()+1);
					clicked = true;
					agreed = true;
					if (IntParser.parseInt(likeNumText,-1)>0) {
						recommendText.setText(DeviceUtil2.formatCount(IntParser.parseInt(likeNumText,-1)));
					}else {
						recommendText.setText("0");
					}
					playAgreeClickedAnimation(parent);	
					if (disagreed) {
						disagreed = false;
						likeNumText=String.valueOf(getLikeNumInt()+1);	
						if (IntParser.parseInt(likeNumText,-1)>0) {
							recommendText.setText(DeviceUtil2.formatCount(IntParser.parseInt(likeNumText,-1)));
						}else {
							recommendText.setText("0");
						}
						playDisagreeDefaultAnimation(parent);
					}
				}
			} else {
				// On a first agree, onAgree fires once and the vote is switched on whatever agreed
				// holds.
				if (listener!=null) {
					listener.onAgree();
				}
				TextView recommendText=(TextView)parent.findViewById(R.id.recommend);
				likeNumText=String.valueOf(getLikeNumInt()+1);
				agreed = true;
				clicked = true;
				if (IntParser.parseInt(likeNumText,-1)>0) {
					recommendText.setText(DeviceUtil2.formatCount(IntParser.parseInt(likeNumText,-1)));
				}else {
					recommendText.setText("0");
				}
				recommendText.invalidate();
				playAgreeClickedAnimation(parent);
				if (disagreed) {
					likeNumText=String.valueOf(getLikeNumInt()+1);
					disagreed = false;
					if (IntParser.parseInt(likeNumText,-1)>0) {
						recommendText.setText(DeviceUtil2.formatCount(IntParser.parseInt(likeNumText,-1)));
					}else {
						recommendText.setText("0");
					}
					playDisagreeDefaultAnimation(parent);
				}
			}
			// Reached only when nothing threw, so a tap that failed on a first vote is treated as
			// a first vote again.
			firstAgree = false;
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.logError(context, "support:"+e);
			
		}
	}

	public void setListener(LikeStateListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows a known state: whether the user has agreed or disagreed, and the agree count. A tap
	 * on an icon that is already on takes the vote back, as later taps do.
	 */
	public void setLikeState(boolean defaultFlag, boolean agreed, boolean disagreed, String likeNum) {
		this.defaultFlag = defaultFlag;
		this.agreed = agreed;
		this.disagreed = disagreed;
		// Resetting the last-reported flags means the loaded state itself is never passed to
		// onStateChanged.
		lastAgreed = agreed;
		lastDisagreed = disagreed;
		firstAgree = !agreed;
		firstDisagree = !disagreed;
		likeNumText = likeNum == null ? "" : likeNum;
		int count = IntParser.parseInt(likeNumText, -1);
		// The icons are set directly with no animation, so animationState and clicked are left as
		// they are.
		recommendText.setText(count > 0 ? DeviceUtil2.formatCount(count) : "0");
		agreeIcon.setImageResource(agreed ? R.drawable.comment_agree_clicked : R.drawable.comment_agree_default);
		disagreeIcon.setImageResource(disagreed ? R.drawable.comment_disagree_clicked : R.drawable.comment_disagree_default);
	}

	/**
	 * Called from every animation end callback; only the one that finds every bit clear reopens
	 * taps and reports. For an agree-clicked swap (bits 5 and 0, state 0x21), the first end leaves
	 * 0x01 and does nothing, and the second reaches 0.
	 */
	private void notifyStateChanged() {
		if (isAnimationIdle()) {
			clicked = false;
			if (listener!=null&&(lastAgreed!=agreed||lastDisagreed!=disagreed)) {
				listener.onStateChanged(agreed, disagreed, likeNumText,this);
				lastAgreed=agreed;
				lastDisagreed=disagreed;
			}
		}

	}

	/**
	 * A class with empty bodies rather than an interface, so callers override only the callbacks
	 * they need. onAgree and onDisagree fire only on a first vote, before the count changes.
	 * onStateChanged fires after the animations end, with the new count text and this view.
	 */
	public static class LikeStateListener {
		public void onStateChanged(boolean agreed, boolean disagreed,
				String likeNumText,View view) {
		}

		public void onAgree() {
		}

		public void onDisagree() {
		}
	}

	/**
	 * Swaps the agree icon back to its default look. The real icon plays a disappear animation
	 * while a temporary overlay, added to recommend_moudle at its left edge, plays an appear
	 * animation with the default drawable. Each end callback sets the final drawable and clears
	 * its own bit; the appear end also removes the overlay. The returned set is not attached to
	 * any view; the play method uses it only to start both.
	 */
	private Animation createAgreeDefaultAnimation(View parent) {
		final ImageView icon = (ImageView) parent
				.findViewById(R.id.comment_agree_icon);
		Animation disappearAnimation = AnimationUtils.loadAnimation(context,
				R.anim.comment_icon_clicked_disappear);
		icon.setAnimation(disappearAnimation);
		final View animationView = LayoutInflater.from(context).inflate(
				R.layout.comment_agree_animation_default, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		((RelativeLayout) parent.findViewById(R.id.recommend_moudle))
				.addView(animationView, lp);
		final ImageView appearIcon = (ImageView) animationView
				.findViewById(R.id.comment_agree_icon_disappear);
		appearIcon.setImageResource(R.drawable.comment_agree_default);
		Animation appearAnimation = AnimationUtils.loadAnimation(context,
				R.anim.comment_icon_default_appear);
		appearIcon.setAnimation(appearAnimation);
		// false keeps each child's own interpolator.
		AnimationSet instance = new AnimationSet(false);
		instance.addAnimation(appearAnimation);
		instance.addAnimation(disappearAnimation);
		// Both bits are set before anything starts, so notifyStateChanged cannot see an idle state
		// between the two end callbacks.
		setAnimationStart(agreeDefaultIconFlag);
		setAnimationStart(agreeDefaultAppearFlag);
		disappearAnimation.setStartOffset(0);
		appearAnimation.setStartOffset(0);
		appearAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The final drawable is set in both end callbacks, so the icon ends right
				// whichever animation finishes first.
				icon.setImageResource(R.drawable.comment_agree_default);
				appearIcon.clearAnimation();
				((RelativeLayout) parent.findViewById(R.id.recommend_moudle))
						.removeView(animationView);
				setAnimationEnd(agreeDefaultAppearFlag);
				notifyStateChanged();
			}

		});
		disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				icon.setImageResource(R.drawable.comment_agree_default);
				icon.clearAnimation();
				setAnimationEnd(agreeDefaultIconFlag);
				notifyStateChanged();
			}

		});
		return instance;
	}

	/**
	 * Follows the pattern of createAgreeDefaultAnimation but moves to the clicked look. It uses
	 * the comment_agree_animation_clicked overlay, its own animation resources, and bits 5 and 0.
	 */
	private Animation createAgreeClickedAnimation(View parent) {
		final ImageView icon = (ImageView) parent
				.findViewById(R.id.comment_agree_icon);
		Animation disappearAnimation = AnimationUtils.loadAnimation(context,
				R.anim.comment_agree_default_disappear);
		icon.setAnimation(disappearAnimation);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		final View animationView = LayoutInflater.from(context).inflate(
				R.layout.comment_agree_animation_clicked, null);
		final ImageView appearIcon = (ImageView) animationView
				.findViewById(R.id.comment_agree_icon_appear);
		((RelativeLayout) parent.findViewById(R.id.recommend_moudle))
				.addView(animationView, lp);

		Animation appearAnimation = AnimationUtils.loadAnimation(context,
				R.anim.comment_agree_clicked_appear);
		appearIcon.setImageResource(R.drawable.comment_agree_clicked);
		appearIcon.setAnimation(appearAnimation);
		AnimationSet instance = new AnimationSet(false);
		instance.addAnimation(disappearAnimation);
		instance.addAnimation(appearAnimation);
		
		setAnimationStart(agreeClickedIconFlag);
		setAnimationStart(agreeClickedAppearFlag);
		appearAnimation.setStartOffset(0);
		disappearAnimation.setStartOffset(0);
		appearAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				icon.setImageResource(R.drawable.comment_agree_clicked);
				appearIcon.clearAnimation();
				((RelativeLayout) parent.findViewById(R.id.recommend_moudle))
						.removeView(animationView);
				setAnimationEnd(agreeClickedAppearFlag);
				notifyStateChanged();
			}

		});
		disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				icon.setImageResource(R.drawable.comment_agree_clicked);
				icon.clearAnimation();
				setAnimationEnd(agreeClickedIconFlag);
				notifyStateChanged();
			}
		});
		return instance;
	}

	/**
	 * Disagree counterpart using bits 7 and 2. The overlay is placed to the right of the count
	 * text instead of at the container's left edge.
	 */
	private Animation createDisagreeClickedAnimation(View parent) {
		final ImageView icon = (ImageView) parent
				.findViewById(R.id.comment_disagree_icon);
		Animation disappearAnimation = AnimationUtils.loadAnimation(context,
				R.anim.comment_disagree_default_disappear);
		icon.setAnimation(disappearAnimation);
		final View animationView = LayoutInflater.from(context).inflate(
				R.layout.comment_disagree_animation_clicked, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, parent.findViewById(R.id.recommend)
				.getId());
		((RelativeLayout) parent.findViewById(R.id.recommend_moudle))
				.addView(animationView, lp);
		final ImageView appearIcon = (ImageView) animationView
				.findViewById(R.id.comment_disagree_icon_appear);
		appearIcon.setImageResource(R.drawable.comment_disagree_default);
		Animation appearAnimation = AnimationUtils.loadAnimation(context,
				R.anim.comment_disagree_clicked_appear);
		appearIcon.setAnimation(appearAnimation);
		AnimationSet instance = new AnimationSet(false);
		instance.addAnimation(disappearAnimation);
		instance.addAnimation(appearAnimation);
		setAnimationStart(disagreeClickedIconFlag);
		setAnimationStart(disagreeClickedAppearFlag);
		appearAnimation.setStartOffset(0);
		disappearAnimation.setStartOffset(0);
		appearAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				icon.setImageResource(R.drawable.comment_disagree_clicked);
				appearIcon.clearAnimation();
				((RelativeLayout) parent.findViewById(R.id.recommend_moudle))
						.removeView(animationView);
				setAnimationEnd(disagreeClickedAppearFlag);
				notifyStateChanged();
			}

		});
		disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				icon.setImageResource(R.drawable.comment_disagree_clicked);
				icon.clearAnimation();
				setAnimationEnd(disagreeClickedIconFlag);
				notifyStateChanged();
			}

		});
		return instance;
	}

	/**
	 * Returns the disagree icon to its default drawable, using bits 3 and 6 and an overlay to the
	 * right of the count text.
	 */
	private Animation createDisagreeDefaultAnimation(View parent) {
		final ImageView icon = (ImageView) parent
				.findViewById(R.id.comment_disagree_icon);
		final Animation disappearAnimation = AnimationUtils.loadAnimation(context,
				R.anim.comment_icon_clicked_disappear);
		icon.setAnimation(disappearAnimation);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, parent.findViewById(R.id.recommend)
				.getId());

		final View animationView = LayoutInflater.from(context).inflate(
				R.layout.comment_disagree_animation_default, null);
		final ImageView appearIcon = (ImageView) animationView
				.findViewById(R.id.comment_disagree_icon_appear);
		((RelativeLayout) parent.findViewById(R.id.recommend_moudle))
				.addView(animationView, lp);
		Animation appearAnimation = AnimationUtils.loadAnimation(context,
				R.anim.comment_icon_default_appear);
		appearIcon.setImageResource(R.drawable.comment_disagree_default);
		appearIcon.setAnimation(appearAnimation);
		AnimationSet instance = new AnimationSet(false);
		instance.addAnimation(appearAnimation);
		instance.addAnimation(disappearAnimation);
		setAnimationStart(disagreeDefaultIconFlag);
		setAnimationStart(disagreeDefaultAppearFlag);
		appearAnimation.setStartOffset(0);
		disappearAnimation.setStartOffset(0);
		appearAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				icon.setImageResource(R.drawable.comment_disagree_default);
				appearIcon.clearAnimation();
				((RelativeLayout) parent.findViewById(R.id.recommend_moudle))
						.removeView(animationView);
				setAnimationEnd(disagreeDefaultAppearFlag);
				notifyStateChanged();
			}

		});
		disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				icon.setImageResource(R.drawable.comment_disagree_default);
				icon.clearAnimation();
				setAnimationEnd(disagreeDefaultIconFlag);
				notifyStateChanged();
			}

		});
		return instance;

	}
	/**
	 * ORs in bit f; for example, f = 5 adds 0x20.
	 */
	private void setAnimationStart(int f){
		animationState=animationState|(1<<f);
	}
	/**
	 * 255 - (1<<f) is the 8-bit mask with only bit f clear. For example, f = 5 gives 0xDF, which
	 * turns 0x21 into 0x01. Clearing a bit that is already clear changes nothing.
	 */
	private void setAnimationEnd(int f){
		animationState=animationState&(255-(1<<f));
	}
	private boolean isAnimationIdle(){
		return (animationState&0XFF)==0;
	}
	/**
	 * Each call inflates a fresh overlay, which only the matching appear end callback removes.
	 */
	private void playAgreeDefaultAnimation(View parent) {

		createAgreeDefaultAnimation(parent).start();
	}

	private void playAgreeClickedAnimation(View parent) {
		createAgreeClickedAnimation(parent)
				.start();
	}

	private void playDisagreeClickedAnimation(View parent) {
		createDisagreeClickedAnimation(parent).start();
	}

	private void playDisagreeDefaultAnimation(View parent) {
		createDisagreeDefaultAnimation(parent).start();
	}

	/**
	 * Called on every agree tap that passes the clicked check, not only on the first as
	 * LikeStateListener.onAgree is.
	 */
	public interface SupportClickListener{
		void onSupportClick();
	}
	public void setSupportClickListener(SupportClickListener supportClickListener) {
		this.supportClickListener = supportClickListener;
	}
}
