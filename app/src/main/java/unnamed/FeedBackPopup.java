/*
 * Shows a feedback-reason picker in a popup above or below an anchor row, with a full-screen mask
 * popup behind it. The reasons come from app config, or a single default when none are configured.
 * Commit passes the selected reasons and their weights to the listener. Dismissing the popup any
 * other way reports a cancel, using the committed flag to tell the two apart.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.adapter.DetailFeedBackAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FeedBackPopup implements View.OnClickListener, PopupWindow.OnDismissListener {
	
	private static final String TAG = "bps";
	private PopupWindow popup;
	private PopupWindow maskPopup;
	private View contentView;
	private FeedBackListener listener;
	/**
	 * Set on commit so that onDismiss skips onCancel. It is cleared again at the end of each
	 * dismissal.
	 */
	private boolean committed = false;
	private Context context;
	/**
	 * Holds the selected reasons. It is created in setupList, so onClick depends on showPopup
	 * having run first.
	 */
	DetailFeedBackAdapter adapter;
	
	public FeedBackPopup(Context context){
		this.context = context;
	}
	
	
	public void showPopup(int parentY,int parentHeight){
		// The views and both popups are rebuilt on every call.
		contentView = LayoutInflater.from(context).inflate(R.layout.detail_feed_back_item, null);
		popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		// Focusable, with a background set, so touching outside or pressing back closes the popup.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setAnimationStyle(R.style.popwin_ifenghot_anim_style);
		popup.setOnDismissListener(this);
		
		
		View bg = View.inflate(context, R.layout.bg_ifeng_del_poup, null);
		maskPopup = new PopupWindow(bg, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		maskPopup.setFocusable(true);
		maskPopup.setOutsideTouchable(true);
		maskPopup.setBackgroundDrawable(new BitmapDrawable());
		
		
		RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.detail_feedback_recycle_view);
		View quit = contentView.findViewById(R.id.detail_feedback_top_x);
		TextView commit = (TextView) contentView.findViewById(R.id.detail_feedback_bottom_commit);
		commit.setOnClickListener(this);
		setupList(recyclerView,commit);
		quit.setOnClickListener(this);
		// The mask is shown first so the feedback popup is layered above it. The feedback popup
		// gets the offset computed by calculateArrowOffset.
		WindowUtil.showPopupSafely(maskPopup, contentView, 0, 0, 0);
		WindowUtil.showPopupSafely(popup, contentView, 0, 0, calculateArrowOffset(parentY));
	}
	
	
	/**
	 * Assumes the popup is 252dp tall. If fewer than 14dp would remain above it, the popup goes
	 * below the anchor with the up arrow showing, e.g. parentY 200 at density 1 gives -52, so the
	 * offset becomes 200+43+20=263. Any result below 0 is clamped to 0.
	 */
	private int calculateArrowOffset(int parentY) {
		int popHeight = DeviceInfoUtils.dpToPx(context, 252);
		int arrowHeight = DeviceInfoUtils.dpToPx(context, 43);
		int worthShowHeight = DeviceInfoUtils.dpToPx(context, 14);
		int  calculate = parentY-popHeight;
		ImageView top = (ImageView) contentView.findViewById(R.id.detail_feedback_up_arrow);
		ImageView bottom = (ImageView) contentView.findViewById(R.id.detail_feedback_down_arrow);
		if (calculate < worthShowHeight) {
			bottom.setVisibility(View.INVISIBLE);
			top.setVisibility(View.VISIBLE);
			calculate = parentY+arrowHeight+20;
		}else {
			bottom.setVisibility(View.VISIBLE);
			top.setVisibility(View.INVISIBLE);
		}
		if (calculate <= 0) {
			calculate = 0;
		}
		IfengLogger.logDebug(TAG, "calculate value is  "+calculate);
		return calculate;
	}


	/**
	 * 初始化反馈选项列表
	 */
	private void setupList(RecyclerView recyclerView,TextView commit) {
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
		recyclerView.setLayoutManager(gridLayoutManager);
		List<String> list = new ArrayList<>();
		if (AppConfig.feedbackReasons != null && AppConfig.feedbackReasons.size() > 0) {
			list.addAll(AppConfig.feedbackReasons);
		}else {
			// Fallback reason when no reasons are configured.
			list.add("不感兴趣");
		}
		adapter = new DetailFeedBackAdapter(context);
		adapter.setCommitView(commit);
		adapter.addItems(list);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		int viewId = v.getId();
		if (viewId == R.id.detail_feedback_bottom_commit) {
			if (listener != null && adapter.selectedItems != null) {
				ArrayList<String> weightList = new ArrayList<>();
				// Choosing only the default reason sends weight "0". Any other selection sends one
				// "1" per reason, e.g. two reasons give ["1","1"].
				if (adapter.selectedItems.size() == 1 && TextUtils.equals(adapter.selectedItems.get(0), "不感兴趣")) {
					weightList.add("0");					
				}else {
					for (int i = 0; i < adapter.selectedItems.size(); i++) {						
						weightList.add("1");
					}
				}
				listener.onCommit(adapter.selectedItems, weightList);
			}
			// Set even without a listener, so the dismiss that follows does not report a cancel.
			committed = true;
			if (popup != null &&maskPopup != null) {
				popup.dismiss();	
				maskPopup.dismiss();
			}
			
		}else if (viewId == R.id.detail_feedback_top_x) {
			if (popup != null &&maskPopup != null) {
				popup.dismiss();	
				maskPopup.dismiss();
			}
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	@Override
	public void onDismiss() {
		IfengLogger.logDebug(TAG, "dismiss");
		if(listener != null && !committed){
			listener.onCancel();
		}
		// Both popups are closed here, because an outside touch or back press closes only one of
		// them; dismissing a popup that is not showing has no effect.
		maskPopup.dismiss();
		popup.dismiss();
		committed = false;
	}

	public void setListener(FeedBackListener listener){
		this.listener = listener;
	}
	
	public interface FeedBackListener{
		/**
		 * weight has one entry per selected reason, or a single "0" for the lone default reason.
		 */
		void onCommit(ArrayList<String> items,ArrayList<String> weight);
		void onCancel();
	}
	
	

}
