/*
 * A popup showing offline download progress: the current channel, a percentage text and bar, the
 * number of channels waiting, and a cancel button. The constructor inflates and wires the views,
 * and callers then update them through the setters. Every dismissal restores the activity window's
 * opacity and clears the app-wide bean loader cache.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.widget.OfflineProgressView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 包含：
 * 	当前下载频道
 *  下载百分比
 *  进度条
 *  等待下载频道数
 * 
 * 
 */
public class OfflineDownloadPopup extends PopupWindow {

	private TextView currentChannelView;
	
	private TextView progressText;
	
	private OfflineProgressView progressBar;
	
	private TextView downloadNumText;
	
	private TextView cancelView;
	private CancelListener listener;
	/**
	 * Must be an Activity, because setWindowAlpha casts it.
	 */
	private Context context;

	public interface CancelListener {
		public void onCancelClick(View v);

	}

	public OfflineDownloadPopup(Context context) {
		super(context);
		this.context = context;
		// Order matters: bindEvents uses cancelView, which initViews assigns.
		initPopupWindow();
		initViews();
		bindEvents();
	}


	/**
	 * 初始化popupWindow，输入法弹出时调整布局
	 * */
	private void initPopupWindow() {
		 setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		 // Focus is set here, but initViews later calls setFocusable(false), so the popup ends up
		 // non-focusable.
		 setFocusable(true);
	}

	private void initViews() {
		View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.offline_popupwindow, null);

		
		currentChannelView = (TextView)contentView.findViewById(R.id.current_channel);
		progressText = (TextView)contentView.findViewById(R.id.download_progress);
		progressBar = (OfflineProgressView)contentView.findViewById(R.id.offline_progress);
		downloadNumText = (TextView)contentView.findViewById(R.id.download_num);
		cancelView = (TextView) contentView.findViewById(R.id.offline_cancel);
		
		setContentView(contentView);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Outside touches do not dismiss the popup, so it stays up until cancel is pressed or code
		// dismisses it.
		setOutsideTouchable(false);
		setFocusable(false);

		setAnimationStyle(R.style.DialogSheetAnimation);

	}

	public void setListener(CancelListener listener) {
		this.listener = listener;
	}

	private void bindEvents() {
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The popup is dismissed before the listener is told about the cancel.
				dismiss();
				if(listener != null){
					listener.onCancelClick(v);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// 窗口消失时恢复背景透明度
		 setOnDismissListener(new PopupWindow.OnDismissListener() {
		
		 @Override
		 public void onDismiss() {
			 // 1.0 is full opacity for the activity window.
			 setWindowAlpha(1.0f);
			 IfengNewsApp.getBeanLoader().clearCache();
		 }
		 });
	}
	
	private void setWindowAlpha(float percent){
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = percent;
		((Activity) context).getWindow().setAttributes(lp);
	}

	/**
	 * 设置当前下载频道
	 * @param channleName
	 */
	public void setChannelName(String channleName){
		currentChannelView.setText(channleName);
	}
	
	/**
	 * 设置下载百分比
	 * @param downloadProgress
	 */
	public void setDownloadProgress(int downloadProgress){
		// Values outside 0 to 100 are ignored, leaving the previous text and bar unchanged.
		if (downloadProgress >= 0 && downloadProgress <= 100) {			
			progressText.setText(downloadProgress + "%");
			progressBar.setCurrentProgress(downloadProgress);
		}
	}
	
	
	/**
	 * 设置等待下载频道数
	 * @param num
	 */
	public void setWaitingNum(int num){
		// E.g. 3 shows "3个频道等待下载".
		downloadNumText.setText(num + "个频道等待下载");
	}
}
