/*
 * Shows a horizontal column that pairs an endlessly looping strip of item thumbnails with a title
 * that fades between items. bindData stores the list, resets the index, re-adds the image area and
 * the title switcher in an order chosen by mode, shows the first title, attaches the looping
 * adapter and loads a separate fore thumbnail. One running index drives the title, the strip's
 * scroll position and the listener call, which fires when a new title finishes fading in. The view
 * takes every touch event for itself.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.jaltavia.view.recyclerview.layoutmanager.SoleListLayoutManager;

import java.util.Collections;
import java.util.List;

import unnamed.ChannelItemRenderUtil;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;

public class SoleColumnView extends LinearLayout {
	private RecyclerView recyclerView;
	private FrameLayout imageWrapper;
	private TextSwitcher titleSwitcher;
	private GalleryListRecyclingImageView foreThumbnail;
	/**
	 * Set only by bindData with a non-empty list; getRealPosition and the adapter divide by its
	 * size, so they must not run before that.
	 */
	private List<ChannelItemBean> items;
	/**
	 * Called from the fade-in animation's end with the item now titled; may be null, in which case
	 * nothing is reported.
	 */
	private OnCheckNextCompleteListener listener;

	public SoleColumnView(@NonNull Context context) {
		this(context, null);
	}

	public SoleColumnView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SoleColumnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	private ViewSwitcher.ViewFactory titleViewFactory = new ViewSwitcher.ViewFactory() {

		@Override
		public View makeView() {
			// Each title view in the switcher is inflated from its own template; the switcher asks
			// for two of them.
			return inflate(getContext(), R.layout.sole_column_title_template, null);
		}
	};

	private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_sole_column, this);
		titleSwitcher = (TextSwitcher) findViewById(R.id.text_switcher);
		titleSwitcher.setFactory(titleViewFactory);
		titleSwitcher.setAnimateFirstView(false);
		titleSwitcher.setInAnimation(createInAnimation());
		titleSwitcher.setOutAnimation(createOutAnimation());
		imageWrapper = (FrameLayout) findViewById(R.id.image_wrapper);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(createLayoutManager(getContext()));
		foreThumbnail = (GalleryListRecyclingImageView) findViewById(R.id.image_fore_thumbnail);
		ChannelItemRenderUtil.applyImageThemeWithContext(getContext(), foreThumbnail);
		// The children found above are detached but kept in fields, so arrangeChildren can add
		// them back in the order the mode asks for.
		removeAllViews();
	}

	private SoleListLayoutManager createLayoutManager(Context context) {
		return new SoleListLayoutManager(context);
	}

	private Animation createInAnimation() {
		Animation animation = new AlphaAnimation(0f, 1.0f);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(600);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs after the 600 ms fade-in, so the reported item matches the title now
				// visible.
				if (listener != null) {
					listener.onNextChecked(items.get(getRealPosition()), getRealPosition());
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		return animation;
	}

	private Animation createOutAnimation() {
		Animation animation = new AlphaAnimation(1.0f, 0f);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setDuration(600);
		return animation;
	}

	public void setOnCheckNextCompleteListener(OnCheckNextCompleteListener listener) {
		this.listener = listener;
	}

	public void bindData(@Nullable List<ChannelItemBean> items, @Nullable String bottomThumbnail,
						 @IntRange(from = 0, to = 1) int mode) {
		// A null or empty list returns early and leaves the previous items, index and children in
		// place.
		if (items == null || items.isEmpty()) {
			return;
		}
		this.items = items;
		currentIndex = 0;
		// Clearing first keeps a second bind from adding the same children twice.
		removeAllViews();
		arrangeChildren(mode);
		updateTitle();
		recyclerView.setAdapter(new ColumnAdapter(this.items));
		// The fore thumbnail uses transparent placeholder and error images, so nothing shows while
		// it loads or if it fails.
		ImageLoader.loadRounded(new ImageLoadOption.Builder(getContext(), bottomThumbnail)
				.setPlaceholderResId(R.color.transparent)
				.setErrorResId(R.color.transparent)
				.setTarget(foreThumbnail).build(), 2);
	}

	private void arrangeChildren(@IntRange(from = 0, to = 1) int mode) {
		// The adapter is dropped and the switcher reset before children are re-added; after the
		// reset the first title is shown without animation because animateFirstView is false.
		recyclerView.setAdapter(null);
		titleSwitcher.reset();
		// Mode 0 puts the image left of the title, mode 1 puts the title first; any other value
		// adds neither, leaving the view empty.
		switch (mode) {
			case 0: {
				addView(imageWrapper);
				addView(titleSwitcher);
				break;
			}
			case 1: {
				addView(titleSwitcher);
				addView(imageWrapper);
				break;
			}
		}
	}

	public void reset() {
		titleSwitcher.reset();
		recyclerView.setAdapter(null);
	}

	private volatile int currentIndex;
	/**
	 * Maps the ever-growing index to a list slot, e.g. with 5 items an index of 7 gives 7 % 5 = 2.
	 */
	private int getRealPosition() {
		return currentIndex % items.size();
	}

	private void updateTitle() {
		titleSwitcher.setText(items.get(getRealPosition()).getTitle());
	}

	private void scrollToCurrent() {
		// Scrolls to the raw index, not the real position, because the adapter reports a
		// near-endless count and repeats the items.
		recyclerView.smoothScrollToPosition(currentIndex);
	}

	private Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			currentIndex++;
			updateTitle();
			scrollToCurrent();
		}
	};

	final class ColumnAdapter extends RecyclerView.Adapter<ColumnViewHolder> {
		private List<ChannelItemBean> items = Collections.emptyList();
		ColumnAdapter(List<ChannelItemBean> items) {
			this.items = items;
		}

		@Override
		public ColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ColumnViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sole_column, parent, false));
		}

		@Override
		public void onBindViewHolder(ColumnViewHolder holder, int position) {
			// Wraps the huge adapter position back into the list, e.g. position 12 with 5 items
			// binds item 2, so the strip loops.
			position = position % items.size();
			ChannelItemRenderUtil.applyImageThemeWithContext(holder.thumbnail.getContext(), holder.thumbnail);
			ImageLoader.loadRounded(new ImageLoadOption.Builder(getContext(), items.get(position).getThumbnail())
					.setPlaceholderResId(R.drawable.exclusive_item_default_res_day)
					.setErrorResId(R.drawable.exclusive_item_default_res_day)
					.setTarget(holder.thumbnail).build(), 2);
		}

		@Override
		public int getItemCount() {
			// An endless count lets the strip scroll forward forever; an empty list gives no items
			// at all.
			return items.isEmpty() ? 0 : Integer.MAX_VALUE;
		}
	}

	static class ColumnViewHolder extends RecyclerView.ViewHolder {
		private GalleryListRecyclingImageView thumbnail;
		private View itemView;
		public ColumnViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			thumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_back_thumbnail);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Always intercepting means every touch goes to this view's own onTouchEvent and none
		// reach the strip or the title.
		return true;
	}

	public interface OnCheckNextCompleteListener {
		void onNextChecked(ChannelItemBean channelItem, int realPosition);
	}


}
