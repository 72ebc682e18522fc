/*
 * Lets the user rearrange channel names between two grids: the first is built from the bean's
 * default ordered items and the second from its other channel names. Touch events on the activity
 * drive one gesture. ACTION_DOWN locates the cell with findPositionAt, puts a bitmap copy of it in
 * a floating WindowManager overlay and hides the original cell. ACTION_MOVE moves the overlay and
 * calls onDragMove, which reorders or transfers items through the adapters. ACTION_UP removes the
 * overlay, and onDragRelease turns a short tap into a move to the other grid. The shared fields
 * dragZone, currentGrid, dragPosition and lastDragPosition hold the gesture state until a release
 * or reset clears it.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.adapter.IfengDragGridAdapter;
import com.tortemex.news2.bean.SubscriptionBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;
import com.tortemex.news2.widget.IfengGridView;
import com.tortemex.news2.widget.IfengTop;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ScreenUtil;

public class SubscriptionActivity extends FunctionActivity {

	private IfengGridView defaultGrid, otherGrid;
	private ArrayList<String> otherChannelNames;
	private String refer;
	private ArrayList<String> defaultMenuItems;
	private SubscriptionBean subscriptionBean;
	private IfengDragGridAdapter defaultAdapter;
	private IfengDragGridAdapter otherAdapter;
	private IfengTop topBar;
	private boolean cancelled = false;
	/**
	 * Zero means not yet measured; it is filled lazily on the first touch event.
	 */
	private int statusBarHeight = 0;

	/** 用于拖动grid时的图片 */
	private ImageView dragView;// 这里将用于拖动的图片比拽到了imageview里
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragParams;
	
	/** 按下到抬起的时间小于此间隔时视为点击 */
	private final static int DRAG_INTERVAL = 200;

	/** 当前拖动所在的区域 */
	private int dragZone = 0;
	/** 第一个grid的top */
	private int topGridTop;
	/** 第二个grid的top */
	private int otherGridTop;
	/** 当前拖动的grid */
	private IfengGridView currentGrid;
	/** view点击位置 */
	private int pressPosition;
	/** view拖动位置 */
	private int dragPosition;
	/** view最后拖到的position */
	private int lastDragPosition;
	/** view点击的一瞬间 */
	private long pressTime;
	/** view点击时，texview在其中的偏移量 */
	private int touchOffsetX;
	/** 同上 */
	private int touchOffsetY;
	/**
	 * Difference between raw screen coordinates and the coordinates used for hit testing, added so
	 * the overlay window lands in screen coordinates.
	 */
	private int rawOffsetX;
	private int rawOffsetY;

	/**
	 * 当前拖动所在的区域,得到拖动到的映射之后的Y
	 */
	private int translateY(int position) {
		// Maps a y value into the coordinates of the grid where the gesture started; for example,
		// with zone 1, topGridTop 300 and y 450, the result is 150. Zone 0 gives -1.
		if (dragZone == 1) {
			return position - topGridTop;
		}
		if (dragZone == 2) {
			return position - otherGridTop;
		}
		return -1;
	}

	/**
	 * 从x,y坐标中获得相应view的position
	 */
	private int findPositionAt(int x, int y) {
		int dragAtPosition = -1;
		// Grid tops are measured only while no zone is set, so they stay fixed for the rest of the
		// gesture until the zone goes back to 0.
		if (dragZone == 0) {
			int[] bounds = new int[2];
			defaultGrid.getLocationOnScreen(bounds);
			topGridTop = bounds[1];
			otherGrid.getLocationOnScreen(bounds);
			otherGridTop = bounds[1];
		}
		
		// Anything above the bottom of the first grid counts as that grid; for example, a 50 px
		// status bar, a 100 px top bar, no padding and a 400 px grid give a y below 550.
		if (y < statusBarHeight + topBar.getHeight() + topBar.getPaddingTop() + defaultGrid.getPaddingTop() + defaultGrid.getHeight()) {
			if (dragZone == 0) {
				dragZone = 1;
			}
			int pointedPosition = defaultGrid.pointToPosition(x, y - topGridTop);

			try { // 默认频道不允许拖动
				// Items in the bean's default channel list become -1, so they are never a drop
				// target; an exception here skips the three lines after it and leaves
				// dragAtPosition at -1.
				if (pointedPosition != -1 && subscriptionBean.getDefaultChannel().contains(defaultMenuItems.get(pointedPosition))){
					pointedPosition = -1;
				}
				moveItem(currentGrid, defaultGrid, pointedPosition);
				currentGrid = defaultGrid;
				dragAtPosition = pointedPosition;
			} catch (Exception e) {

			}

			// Runs outside the try so currentGrid still becomes defaultGrid when the lookup threw;
			// if the call above already ran, the grids are equal and this does nothing.
			moveItem(currentGrid, defaultGrid, dragAtPosition);
			currentGrid = defaultGrid;

		} else {
			if (dragZone == 0) {
				dragZone = 2;
			}
			// The second grid has no locked items, so its hit position is used directly.
			dragAtPosition = otherGrid.pointToPosition(x, y - otherGridTop);
			try {
				moveItem(currentGrid, otherGrid, dragAtPosition);
				currentGrid = otherGrid;
			} catch (Exception e) {

			}

		}
		return dragAtPosition;
	}

	/**
	 * 将元素移到指定gridview,若超出一定范围，会将position定位为超出section范围后相对的点
	 * 
	 * @param oldMatchGrid 元素原来所在的grid
	 * @param matchGrid 目标grid
	 * @param position 目标位置
	 */
	private void moveItem(IfengGridView oldMatchGrid, IfengGridView matchGrid, int position) {
		// 如果是超出section范围后的点击事件，没有相对的position，一定要给它附上定位,不至于发生无相对点的情况
		if (position == -1) {
			// A point outside every cell becomes the child count; with 5 visible children, the
			// item is placed at position 5, after the last visible cell.
			position = matchGrid.getChildCount();
		}

		// Moving between grids removes the dragged item from the old adapter and inserts it into
		// the new one; dragPosition then points at the inserted item and
		// lastDragPosition is cleared so the next move step runs again.
		if (oldMatchGrid != null && oldMatchGrid != matchGrid) {

			// dragPosition still indexes the old grid here, because it is reassigned only after
			// the insert.
			String oldItem = ((IfengDragGridAdapter)oldMatchGrid.getAdapter()).getItem(dragPosition);
			((IfengDragGridAdapter)oldMatchGrid.getAdapter()).setHiddenPosition(-1);
			((IfengDragGridAdapter)oldMatchGrid.getAdapter()).remove(oldItem);

			((IfengDragGridAdapter)matchGrid.getAdapter()).setHiddenPosition(position);
			((IfengDragGridAdapter)matchGrid.getAdapter()).insert(oldItem, position);
			dragPosition = position;
			lastDragPosition = -1;
		}

	}

	/**
	 * 拖动视图所在的坐标转换为相应Grid的position，然后将其移动
	 * 
	 * @param x
	 *            触屏x
	 * @param y
	 *            触屏y
	 */
	private synchronized void onDragMove(int x, int y) {
		int dragAtPosition = -1;

		// findPositionAt may switch currentGrid to the other grid, so the adapter is read after
		// it.
		dragAtPosition = findPositionAt(x, y);

		IfengDragGridAdapter dragAdapter = (IfengDragGridAdapter)currentGrid.getAdapter();

		// Applies the target recorded on the previous event, so the reorder trails the finger by
		// one move; for example, last 2 and drag 4 move the item from 2 to 4 and set last to 4,
		// and the same pair is never applied twice.
		if (dragPosition < currentGrid.getAdapter().getCount() && dragPosition != lastDragPosition) { // 检验是否进行过处理
			dragAdapter.setHiddenPosition(dragPosition);
			dragAdapter.moveItem(lastDragPosition, dragPosition);
			lastDragPosition = dragPosition;
		}

		// A miss (-1) keeps the previous target, so hovering between cells does not reset it.
		if (dragAtPosition != -1) {
			dragPosition = dragAtPosition;
		}
	}

	/**
	 * 让页面恢复最初状态
	 */
	private void resetDrag() {
		// Setting the zone back to 0 makes the next findPositionAt measure the grid tops again.
		currentGrid = null;
		dragZone = 0;
		defaultAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	/**
	 * 停止拖动，恢复图标状态；若为短按点击，将该项移到另一个grid中
	 */
	private synchronized void onDragRelease() {
		// A tap means the release falls on the pressed cell within DRAG_INTERVAL ms; for example,
		// a press at 3 released 150 ms later still at 3.
		int section = pressPosition;
		// 短按且没有移动时视为点击
		if (section == dragPosition && System.currentTimeMillis() - pressTime < DRAG_INTERVAL) {
			try {
				String item = ((IfengDragGridAdapter)currentGrid.getAdapter()).getItem(dragPosition);
				((IfengDragGridAdapter)currentGrid.getAdapter()).remove(item);
				// The zone is fixed at the start of the gesture, so an item moves only when the
				// current grid is still the one the press began in; the item is appended to the
				// end of the other grid.
				if (currentGrid == defaultGrid && dragZone == 1) {
					((IfengDragGridAdapter)otherGrid.getAdapter()).add(item);
				} else {
					if (currentGrid == otherGrid && dragZone == 2) {
						((IfengDragGridAdapter)defaultGrid.getAdapter()).add(item);
					}
				}
			} catch (Exception e) {
			}
		}

		// Clears both hidden markers so every cell is drawn again.
		if (currentGrid != null) {
			defaultAdapter.setHiddenPosition(-1);
			otherAdapter.setHiddenPosition(-1);
			defaultAdapter.notifyDataSetChanged();
			otherAdapter.notifyDataSetChanged();

			currentGrid = null;
			dragZone = 0;
		}
	}

	@Override
	public void finish() {
		// The flag is set before super.finish so it is in place while the activity closes.
		StatisticUtil.isBackPressed = true;
		super.finish();
		// overridePendingTransition has to follow finish to replace the exit animation.
		overridePendingTransition(R.anim.scale_center_in, R.anim.scale_center_out);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_subscription);
	    
	 // 找布局文件中创建的控件
	    topBar = (IfengTop) findViewById(R.id.ifengtop_subscription);
		defaultGrid = (IfengGridView) findViewById(R.id.gv_default);
		otherGrid = (IfengGridView) findViewById(R.id.gv_others);
		
		// 获取订阅频道数据
		subscriptionBean = AppConfig.subscriptionBean;
		// With no bean, both lists stay null here and are replaced below with empty lists, so the
		// adapters always get a list.
		if(subscriptionBean !=null){
			defaultMenuItems = subscriptionBean.getDefaultOrderMenuItems();
			otherChannelNames = subscriptionBean.getOtherChannelNames();
		}
		
		if (defaultMenuItems == null) {
			defaultMenuItems = new ArrayList<String>();
		}
		if (otherChannelNames == null) {
			otherChannelNames = new ArrayList<String>();
		}

		// 统计短数据
		refer = getIntent().getStringExtra("ref");
		new PageStatistic.Builder().addID(StatisticPageType.cmg.toString()).addRef(refer).addType(StatisticPageType.set).builder()
				.runStatistics();

		defaultAdapter = new IfengDragGridAdapter(this, defaultMenuItems);
		otherAdapter = new IfengDragGridAdapter(this, otherChannelNames);

		defaultGrid.setAdapter(defaultAdapter);
		otherGrid.setAdapter(otherAdapter);
		
		if(subscriptionBean != null){
			defaultAdapter.setSelectedItems(subscriptionBean.getDefaultChannel());
		}
		
		// Used to add, move and remove the floating drag image as a separate window.
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

    }

	@Override
	protected void onDestroy() {
		// Removes the overlay if the activity is destroyed mid-drag, so the window does not
		// outlive it.
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (statusBarHeight == 0) {
			statusBarHeight = ScreenUtil.getStatusBarHeight(this);
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 获取当前点击位置（映射后的position）
			int x = (int) event.getX();
			int y = (int) event.getY();

			// On a new press the zone is 0, so this measures both grids, sets the zone and picks
			// currentGrid; the same value seeds the press, drag and last positions.
			int mappedY = findPositionAt(x, y);
			dragPosition = mappedY;
			pressPosition = mappedY;
			lastDragPosition = mappedY;

			// 用于拖动时，与图片在view中的偏移量一起计算拖动偏移量
			int mappedRawY = translateY((int) event.getY());
			if (dragPosition == AdapterView.INVALID_POSITION) { // 如果没点到物品，返回
				resetDrag();
				return super.onTouchEvent(event);
			}
			// 获得拖动的view
			View dragChild = currentGrid.getChildAt(dragPosition - currentGrid.getFirstVisiblePosition());

			// 与图片在view中的偏移量
			touchOffsetX = x - dragChild.getLeft();
			// Offsets of the touch inside the pressed cell, in grid coordinates, keep the finger
			// at the same spot on the dragged image.
			touchOffsetY = mappedRawY - dragChild.getTop();

			// 与图片在手机中的偏移量
			rawOffsetX = (int) (event.getRawX() - x);
			rawOffsetY = (int) (event.getRawY() - mappedRawY);

			// 如果是默认的menuitem，不能拖
			if (dragChild.findViewById(R.id.item_text_status) != null ){
				// Only cells containing an item_text_status view get a drag image; the drawing
				// cache captures the cell with the focused background.
				dragChild.setDrawingCacheEnabled(true);
				dragChild.setBackgroundResource(R.drawable.bg_channel_focused);
				// 将点击的View转换为Bitmap
				Bitmap drawingCache = dragChild.getDrawingCache();
				if (drawingCache == null) {
					resetDrag();
					return super.onTouchEvent(event);
				}
				// createBitmap makes a separate bitmap for the overlay.
				Bitmap dragBitmap = Bitmap.createBitmap(drawingCache);

				// Set only when a drag image is created; onDragRelease compares it with the
				// release time to detect a tap.
				pressTime = System.currentTimeMillis();

				// 初始化拖动时的显示图片
				dragParams = new WindowManager.LayoutParams();
				dragParams.gravity = Gravity.LEFT | Gravity.TOP;
				// For example, x 200, touchOffsetX 40 and rawOffsetX 0 put the overlay's left edge
				// at 160.
				dragParams.x = x - touchOffsetX + rawOffsetX;
				dragParams.y = mappedRawY - touchOffsetY + rawOffsetY;
				dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				// The overlay cannot take focus or touches, so move and up events keep reaching
				// this activity.
				dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
				dragParams.windowAnimations = 0;

				ImageView iv = new ImageView(context);
				iv.setBackgroundColor(Color.WHITE);
				iv.setImageBitmap(dragBitmap);
				windowManager.addView(iv, dragParams);
				dragView = iv;
				((IfengDragGridAdapter)currentGrid.getAdapter()).setHiddenPosition(dragPosition);
				((IfengDragGridAdapter)currentGrid.getAdapter()).notifyDataSetChanged();
				dragChild.setBackgroundColor(Color.WHITE);
			}
		}
		// Move, up and cancel events are handled only while a press has selected a grid.
		if (currentGrid != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:

				int x = (int) event.getX();
				int y = (int) event.getY();

				if (cancelled) {
					return super.onTouchEvent(event);
				}

				if (dragView != null) {
					// The overlay becomes partly transparent once the finger moves.
					dragParams.alpha = 0.8f;
					dragParams.x = x - touchOffsetX + rawOffsetX;
					dragParams.y = translateY((int) event.getY()) - touchOffsetY + rawOffsetY;
					windowManager.updateViewLayout(dragView, dragParams);
				}
				onDragMove(x, y);
				break;

			case MotionEvent.ACTION_UP:
				x = (int) event.getX();
				y = (int) event.getY();
				if (dragView != null) {
					windowManager.removeView(dragView);
					dragView = null;
				}

				if (cancelled) {
					currentGrid = null;
					dragZone = 0;
					cancelled = false;
					return super.onTouchEvent(event);
				}

				onDragRelease();
				break;

			case MotionEvent.ACTION_CANCEL:
				if (dragView != null) {
					windowManager.removeView(dragView);
					dragView = null;
				}
				// A cancel clears the hidden markers and resets the gesture without any tap
				// handling.
				defaultAdapter.setHiddenPosition(-1);
				otherAdapter.setHiddenPosition(-1);
				resetDrag();
				cancelled = false;
				break;

			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
