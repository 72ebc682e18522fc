/*
 * Shows subscription channels in a SubscriptionAdapter-backed grid with a top section and the
 * remaining items. ACTION_DOWN on a movable top item schedules a delayed message that carries that
 * child. Moving past touch slop, UP or CANCEL removes the message first. beginDragFor, reachable
 * through its static accessor, snapshots the child into floatingView and turns on drag and edit
 * mode. ACTION_MOVE then swaps items as the finger crosses cells, dispatchDraw paints the snapshot
 * under the finger, and UP or CANCEL commits the order. Taps move items between sections in edit
 * mode, and open a channel otherwise.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.ChannelSquareActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.fragment.SubscriptionNewFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;
import com.tortemex.news2.util.StatisticUtil.StatisticRecordAction;

import java.util.List;

import unnamed.AppConfig;
import unnamed.ChannelColumnUtil;
import com.tortemex.news2.adapter.SubscriptionAdapter;
import unnamed.SubscriptionGridHandler;
import unnamed.SubscriptionGridListener;

public class SubscriptionGridView extends GridView implements AdapterView.OnItemClickListener {
	private SubscriptionAdapter adapter;
	private ImageView floatingView;
	private Handler handler = new SubscriptionGridHandler(this);
	private int downX;
	private int downY;
	private int touchX;
	private int touchY;
	private boolean dragging;
	private boolean editMode;
	private int pressedPosition;
	private int dropPosition;
	private int itemWidth;
	private SubscriptionGridListener clickListener;
	private int lastHoveredPosition = -1;

	public static int getPressedPosition(SubscriptionGridView view) {
		return view.pressedPosition;
	}

	public static void beginDragFor(SubscriptionGridView view, Message msg, int pressedPosition) {
		view.beginDragFor(msg, pressedPosition);
	}
	
	public SubscriptionGridView(Context context) {
		this(context, null);
	}

	public SubscriptionGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SubscriptionGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		floatingView = new ImageView(context);
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		// Any adapter that is not a SubscriptionAdapter fails this cast. The typed reference is
		// kept for the drag and edit calls.
		adapter = (SubscriptionAdapter) listAdapter;
		super.setAdapter(listAdapter);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Updated on every event so dispatchDraw can place the floating snapshot at the latest
		// touch point.
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Releasing during a drag commits the move from pressedPosition to dropPosition.
			// Without a drag, the pending long-press message is dropped, so a short tap cannot
			// start one.
			if (dragging) {
				adapter.upChangeItem(pressedPosition, dropPosition);
				endDrag();
				invalidate();
				return super.onTouchEvent(ev);
			} else {
				handler.removeCallbacksAndMessages(null);
				return super.onTouchEvent(ev);
			}
		case MotionEvent.ACTION_CANCEL:
			// Cancel always clears the pending message, and commits like ACTION_UP if a drag was
			// underway.
			handler.removeCallbacksAndMessages(null);
			if (dragging) {
				adapter.upChangeItem(pressedPosition, dropPosition);
				endDrag();
				invalidate();
			}
			return super.onTouchEvent(ev);
		case MotionEvent.ACTION_DOWN: {
			downX = touchX;
			downY = touchY;
			// This is -1 when the touch is not over an item.
			pressedPosition = pointToPosition(touchX, touchY);
			String markName = adapter.getItem(pressedPosition);
			boolean fixedChannel = adapter.isFixedPosition(pressedPosition);
			boolean morePosition = false;
			// An empty name, or the label that onItemClick uses to open the channel square, marks
			// an entry that is never dragged.
			if (TextUtils.isEmpty(markName) || markName.equals("\u66f4\u591a")) {
				morePosition = true;
			}
			// Only view type 0 items that are neither fixed nor that entry, and whose index is
			// below getTopSize, arm a drag.
			if (!fixedChannel && !morePosition && adapter.getItemViewType(pressedPosition) == 0) {
				if (pressedPosition < adapter.getTopSize()) {
					// Child indexes count from the first visible item. For example, position 12
					// with first visible 8 is child 4.
					int actualPosition = pressedPosition - getFirstVisiblePosition();
					View view = getChildAt(actualPosition);
					// The drawing cache is enabled now so beginDragFor can read the child's bitmap
					// later.
					view.setDrawingCacheEnabled(true);
					Message msg = new Message();
					msg.obj = view;
					msg.what = 100;
					// The message arrives only if the finger stays within touch slop and is not
					// lifted for the system long-press timeout.
					long longPressTimeout = ViewConfiguration.getLongPressTimeout();
					handler.sendMessageDelayed(msg, longPressTimeout);
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int dX = Math.abs(touchX - downX);
			int dY = Math.abs(touchY - downY);
			if (dragging) {
				if (editMode) {
					// Within 30 px of the top the grid scrolls back, and within 100 px of the
					// bottom it scrolls on, so holding an item at an edge reveals more rows.
					int headHeight = 30;
					int footHeight = 100;
					if (touchY >= getHeight() - footHeight) {
						smoothScrollByOffset(5);
					} else if (touchY < headHeight) {
						smoothScrollByOffset(-5);
					}

					dropPosition = pointToPosition(touchX, touchY);
					// A swap needs both positions valid and different, a target that is not the
					// last rejected cell, a movable source and a target the adapter accepts. Any
					// other case records dropPosition as the last hovered cell, so a rejected cell
					// is not retried while the finger stays on it.
					if (pressedPosition != -1 && dropPosition != -1 && pressedPosition != dropPosition && lastHoveredPosition != dropPosition
							&& !adapter.isFixedPosition(pressedPosition) && adapter.isValidatePosition(dropPosition)) {
						if (adapter.changeItem(pressedPosition, dropPosition, false)) {
							int newPressed = dropPosition;
							adapter.setDragItemPosition(newPressed);
							adapter.notifyDataSetChanged();
							// The pressed index follows the moved item, so the next swap starts
							// from its new cell and the adapter marks it as the dragged one.
							pressedPosition = newPressed;
						}
					} else {
						lastHoveredPosition = dropPosition;
					}
					
					if (dragging) {
						invalidate();
						return true;
					}
				}
			} else {
				// Moving beyond touch slop before the long-press fires cancels the pending drag
				// and leaves normal grid scrolling.
				if (dX > ViewConfiguration.get(getContext()).getScaledTouchSlop() || dY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					handler.removeCallbacksAndMessages(null);
					break;
				}
			}
			break;
		}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (itemWidth == 0 && getChildCount() > 0) {
			// Width is taken once from the first child, so all items are assumed to be the same
			// width. Skipped until at least one child exists.
			itemWidth = getChildAt(0).getMeasuredWidth();
		}

		// floatingView is laid out one item size above and left of the origin, which gives it only
		// its width and height. dispatchDraw translates the canvas to place it.
		if (dragging) {
			floatingView.layout(-itemWidth, -getChildAt(0).getMeasuredHeight(), 0, 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (dragging) {
			// The snapshot is centred on the finger and clamped inside the grid. For example, a
			// grid 200 wide, an item 100 wide and touch x 180 give left 130, which is clamped to
			// 100.
			int left = touchX - floatingView.getWidth() / 2;
			int top = touchY - floatingView.getHeight() / 2;
			int translateX = Math.min(getWidth() - floatingView.getWidth(), Math.max(0, left));
			int translateY = Math.min(getHeight() - floatingView.getHeight(), Math.max(0, top));

			// Saving and restoring the canvas keeps the translation from affecting later drawing.
			int saveCount = canvas.save();
			canvas.translate(translateX, translateY);
			floatingView.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending long-press messages are removed before the handler reference is released.
		adapter = null;
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This local shadows the field and is read from the parent instead.
		SubscriptionAdapter adapter = (SubscriptionAdapter) parent.getAdapter();
		if (editMode) {
			// In edit mode, a tap on a movable top item moves it to index getOtherSize. The
			// statistics call is wrapped, so an exception there still lets the move happen.
			if (!adapter.isFixedPosition(position) && position < adapter.getTopSize()) {
				// 统计用户取消已订阅频道
				try {
					List<String> nameList = adapter.getTopChannelData();
					String channelId = nameList.get(position);
					boolean hasLocalColumn = ChannelColumnUtil.hasLocalColumn(channelId);
					StatisticUtil.recordAction(StatisticRecordAction.chunsub, channelId,
						hasLocalColumn);
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.changeItem(position, adapter.getOtherSize(), false);
				adapter.notifyDataSetChanged();
			}
		} else {
			// Outside edit mode, a named top item notifies the listener, calls handleBack on a
			// SubscriptionNewFragment found in R.id.container, opens the tab activity with the
			// channel name and returns.
			if (position < adapter.getTopSize()) {
				String channelName = adapter.getItem(position);
				if (!TextUtils.isEmpty(channelName)) {
					if (clickListener != null) {
						clickListener.onChannelClick();
					}
					if (getContext() instanceof FragmentActivity) {
						Fragment fragment = ((FragmentActivity)getContext())
								.getSupportFragmentManager().findFragmentById(
										R.id.container);
						if (fragment instanceof SubscriptionNewFragment) {
							((SubscriptionNewFragment) fragment).handleBack();
						}
					}

					Intent intent = new Intent();
					intent.setClass(getContext(), IfengTabMainActivity.class);
					intent.putExtra("index_channel_key", channelName);
					getContext().startActivity(intent);
					return;
				}
			}
		}
		// Reached by taps not handled above. The channel-square label opens ChannelSquareActivity
		// only outside edit mode. Any other item is moved to index getTopSize, unless the adapter
		// reports the subscription limit, in which case a toast is shown.
		if (position >= adapter.getOtherSize()) {
			if ("\u66f4\u591a".equals(adapter.getItem(position))) {
				if (!editMode) {
					Intent intent = new Intent();
					intent.setClass(getContext(), ChannelSquareActivity.class);
					intent.putExtra("ifeng.page.attribute.ref", StatisticPageType.cmg.toString());
					((Activity)getContext()).startActivity(intent);
				}
			} else {
				if (!this.adapter.isChannelSubscribedLimit()) {
					// 统计用户添加已订阅频道
					try {
                        String channelId = adapter.getItem(position);
                        boolean hasLocalColumn = ChannelColumnUtil.hasLocalColumn(channelId);
                        StatisticUtil.recordAction(StatisticRecordAction.chsub, channelId,
                        	hasLocalColumn);
					} catch (Exception e) {
						e.printStackTrace();
					}
					adapter.changeItem(position, adapter.getTopSize(), true);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getContext(), R.string.channel_toast, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void smoothScrollByOffset(int offset) {  
        int index = -1;  
        if (offset < 0) {  
            index = getFirstVisiblePosition();  
        } else if (offset > 0) {  
            index = getLastVisiblePosition();  
        }  
  
        if (index > -1) {  
            View child = getChildAt(index - getFirstVisiblePosition());  
            if (child != null) {  
                Rect visibleRect = new Rect();  
                if (child.getGlobalVisibleRect(visibleRect)) {
                	int childWidth = child.getWidth();
                	int childHeight = child.getHeight();
                	int visibleWidth = visibleRect.width();
                	int visibleHeight = visibleRect.height();
                    int childArea = childWidth * childHeight;  
                    int visibleArea = visibleWidth * visibleHeight;  
                    float visibleRatio = (float) visibleArea / childArea;  
                    final float threshold = 0.75f;  
                    if (offset < 0 && visibleRatio < threshold) {  
                        index++;  
                    } else if (offset > 0 && visibleRatio < threshold) {  
                        index--;  
                    }  
                }  
                smoothScrollToPosition(Math.max(0, Math.min(getCount(), index + offset)));  
            }  
        }  
    }
	
	/**
	 * Clears the snapshot and the adapter's dragged marker. Callers commit the move before this
	 * and invalidate after it.
	 */
	private void endDrag() {
		dragging = false;
		floatingView.setBackgroundDrawable(null);
		adapter.setDragItemPosition(-1);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Proceeds only if msg.obj is a view whose drawing cache exists. Edit mode stays on after the
	 * drag ends.
	 */
	private void beginDragFor(Message msg, int pressedPosition) {
		View view = (View) msg.obj;
		if (view != null) {
			View center = view.findViewById(R.id.content_textview);
			center.setBackgroundDrawable(null);
			Bitmap cache = view.getDrawingCache();
			if (cache != null) {
				dragging = true;
				editMode = true;
				if (clickListener != null) {
					clickListener.onDragStart();
				}
				if (!cache.isRecycled()) {
					// The copied bitmap is layered over the day or night drag background. The
					// layer is sized to one item using itemWidth and the first child's height.
					Bitmap temp = Bitmap.createBitmap(cache);
					int background = R.drawable.drag_grid_bg_item;
					if (AppConfig.isNightMode) {
						background = R.drawable.drag_grid_bg_item_night;
					}
					Drawable[] layers = new Drawable[] {
							getResources().getDrawable(background),
							new BitmapDrawable(getResources(), temp) };
					LayerDrawable drawable = new LayerDrawable(layers);
					drawable.setBounds(0, 0, itemWidth, getChildAt(0)
							.getMeasuredHeight());
					floatingView.setBackgroundDrawable(drawable);

					adapter.setDragItemPosition(pressedPosition);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	public ImageView getSubView() {
		return floatingView;
	}

	public void setIsEdit(boolean isEdit) {
		// This decides whether onItemClick moves items between sections or opens channels, and
		// whether ACTION_MOVE reorders.
		editMode = isEdit;
	}

	public void setClickListener(SubscriptionGridListener listener) {
		clickListener = listener;
	}
}
