/*
 * Screen for editing the text of a Sina Weibo share before it is sent. onCreate binds the views
 * and reads the current ShareData from the ShareManager singleton. It builds a default text from
 * that data's title and URL and fills the gallery, either from a supplied thumbnail or from image
 * URLs downloaded on worker threads. Submitting stores the edited text in the shared data, then
 * finishes if the manager is ready, or starts a Sina account binding otherwise. When the activity
 * is destroyed, the manager's listener is told the share was cancelled unless a submit completed
 * it.
 */
package com.tortemex.news2.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.client.ClientProtocolException;

import unnamed.ShareResultAction;
import unnamed.ShareData;
import unnamed.ShareManager;
import unnamed.SinaShare;
import unnamed.HttpClientManager;
import unnamed.ToastHelper;
import unnamed.ImageGalleryAdapter;
import unnamed.NetworkUtils;
import unnamed.InputHelper;

/**
 * 
 * 编辑微博
 * 
 * 
 */
@NBSInstrumented
public class EditShareActivity extends Activity {
	/** 图集专用 **/
	private Gallery gallery;
	/**
	 * Adapter over the bitmaps array; worker threads fill slots of that array, and RefreshHandler
	 * then refreshes the adapter.
	 */
	private ImageGalleryAdapter adapter;
	/**
	 * Created only when images come from URLs; each download thread posts message 1 to it.
	 */
	private RefreshHandler handler;
	private TextView title;
	private EditText mContent;

	private LinearLayout mCancle;
	private LinearLayout mSubmit;

	private TextView bindStatus;

	/** 图集地址 **/
	private ArrayList<String> imageUrls;
	/**
	 * One slot per image; each slot stays null until its download finishes, and slots are written
	 * from worker threads.
	 */
	private Bitmap[] bitmaps;

	private String channelName;
	private String shareUrl; 
	/**
	 * Resource text that buildShareText appends to every shared message.
	 */
	private String suffix;
    public  ShareData shareContent;
	
	private SinaShare sinaShare;
	// 全局默认文字
	private String defaultText;
	/**
	 * Set on create and resume; cleared on stop only when InputHelper reports that the app has
	 * left the foreground.
	 */
	private boolean           isVisible     = false;
	private boolean           finished      = false;
	private InputHelper stateChecker;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_to_blog);
		findViewById(R.id.bg).setBackgroundColor(0xFFF5F5F5);

		initViews();

		loadShareData();

		// Runs after loadShareData because it reads shareContent and imageUrls set there.
		loadImages();

		// Needs defaultText from loadShareData and the title view from initViews.
		showWarningAndText();
		
		bindListeners();
		
		// Created at the end of onCreate; onStop dereferences it.
		stateChecker = new InputHelper(this);
		isVisible =true;
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void initViews() {
		mCancle = (LinearLayout) this.findViewById(R.id.cancle);
		mSubmit = (LinearLayout) this.findViewById(R.id.submit);

		mContent = (EditText) this.findViewById(R.id.share_edit);
		bindStatus = (TextView) this.findViewById(R.id.bind_status);
		gallery = (Gallery) findViewById(R.id.share_garllery);

		// 唯一变动的头部标题
		title = (TextView) this.findViewById(R.id.weibo_title);

	}
	/**
	 * 后台线程加载图集
	 */
	public void loadImages() {
		// A supplied thumbnail takes precedence: the gallery shows only that one bitmap and no
		// downloads start, so handler stays null.
		if (shareContent != null && shareContent.getThumbnail()!=null) { //指定的thumbnail 优先使用
			bitmaps = new Bitmap[1];
			bitmaps[0] = shareContent.getThumbnail();
			adapter = new ImageGalleryAdapter(this, bitmaps);
			this.gallery.setAdapter(adapter);
		} else if (imageUrls != null && !imageUrls.isEmpty()) {
			bitmaps = new Bitmap[imageUrls.size()];
			adapter = new ImageGalleryAdapter(this, bitmaps);
			this.gallery.setAdapter(adapter);
			// 如果是默认分享图集的话，缺省第二张
			if (bitmaps.length > 1) {
				this.gallery.setSelection(1);
			}
			this.gallery.setSpacing(10);
			this.gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					NBSActionInstrumentation.onItemClickEnter(view, position, this);
					// A click only marks the first item as selected; other positions are left to
					// the gallery's own selection.
					if(position==0){
						view.setSelected(true);
					}
					NBSActionInstrumentation.onItemClickExit();
				}
			});

			this.gallery
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							NBSActionInstrumentation.onItemSelectedEnter(view, position, this);
							// Selecting position p makes the p-th image URL the thumbnail URL of
							// the shared data, so the picture chosen in the gallery is the one
							// sent.
							if (imageUrls != null && !imageUrls.isEmpty()) {
								EditShareActivity.this.shareContent
										.setThumbUrl(EditShareActivity.this.imageUrls.get(position));
							}
							NBSActionInstrumentation.onItemSelectedExit();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			handler = new RefreshHandler();
			// One thread per URL; index i ties each result to slot i of bitmaps, so the order in
			// which downloads finish does not matter.
			for (int i = 0; i < imageUrls.size(); i++) {
				String url = this.imageUrls.get(i);
				new ImageDownloadThread(url, i).start();
			}
		}
	}

	public void showWarningAndText() {
		// Any platform other than sina gets a non-cancelable error dialog whose button finishes
		// the activity; the text below is still filled in.
		if (!"sina".equals(ShareManager.getInstance().getPlatformName())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("数据出错！");
			builder.setIcon(R.drawable.icon);
			builder.setCancelable(false);
			builder.setPositiveButton("知道了！",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		// Any $TYPE placeholder in the header text is replaced with the platform's display name.
		String text = title.getText().toString().replace("$TYPE", "新浪微博");
		bindStatus.setVisibility(View.GONE);

		title.setText(text);
		// 默认标题作为文字内容
		mContent.setText(defaultText);
		// Moves the cursor to the end of the default text, so typing continues after it.
		int textLength = mContent.getText().length();
		mContent.setSelection(textLength);
	}

	/**
	 * 加载分享数据
	 */
	public void loadShareData() {
		ShareManager shareInstance = ShareManager.getInstance();
		this.shareContent = shareInstance.getShareData();
		if (this.shareContent != null) {
			this.imageUrls = this.shareContent.getImageUrls();
			this.shareUrl = this.shareContent.getUrl();
			this.channelName = this.shareContent.getTitle();
			// Default text joins a hashtag, a prefix, the share title, the share URL, a signature
			// and a download link.
			StringBuilder content = new StringBuilder();
			content.append("#示例资讯#").append("分享示例资讯：")
					.append(this.channelName).append(" ").append(this.shareUrl)
					.append(" 来自@示例资讯客户端 ")
					.append("https://statistics.appstore.example/index.php/api/godownload?app_id=4&d_ch=8092");
			defaultText = content.toString();
		} else {
			// Without share data, an error dialog finishes the activity; defaultText stays null,
			// so the edit box starts empty.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("数据出错！");
			builder.setIcon(R.drawable.icon);
			builder.setCancelable(false);
			builder.setPositiveButton("知道了！",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}

		// Read on both paths, so buildShareText always has a suffix to append.
		suffix = this.getResources().getString(R.string.share_suffix);
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		if(!isVisible) {
		    isVisible = true;
        }
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
		// isVisible is cleared only when the whole app has left the foreground, not when another
		// screen of the app covers this one.
		if(!stateChecker.isAppInForeground()){
            if(isVisible){
                isVisible = false;
            }
        }
	}

	private void bindListeners() {
		mCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The starting activity receives result code 203 with no data when the cancel
				// button is pressed.
				EditShareActivity.this.setResult(203,
						null);
				EditShareActivity.this.finish();
				NBSActionInstrumentation.onClickEventExit();
			} 
		});

		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// 检查网络链接
				if (!NetworkUtils.isNetworkConnected()) {
					// Without a connection, only a network-error toast is shown and the screen
					// stays open.
					ToastHelper.getInstance(EditShareActivity.this)
							.showNetworkError();
				} else {

					EditShareActivity.this.shareContent
							.setContent(buildShareText());

					ShareManager shareInstance = ShareManager.getInstance();

					// When the manager is ready, the Sina handler is cleared and shareCompleted is
					// set before finishing, so onDestroy does not report a cancel.
					if (shareInstance.isReady()) {
						shareInstance.registerSinaHandler((WbShareHandler) null);
						shareCompleted=true;
						finish();
					} else if ("sina".equals(shareInstance.getPlatformName())) {
						sinaShare = new SinaShare(EditShareActivity.this);
						sinaShare.bindAccount(new ShareResultAction(EditShareActivity.this, "sina"), false);
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Set only by a completed submit; onDestroy reads it to decide whether to call the listener's
	 * onCancel.
	 */
	private  boolean shareCompleted=false;
	@Override
	protected void onDestroy() {
		// Back, the cancel button and the error dialogs all end here with shareCompleted false, so
		// each is reported as a cancel when a listener is registered.
		if (!shareCompleted&&ShareManager.getInstance().getListener() != null) {
			ShareManager.getInstance().getListener().onCancel();
		}
		super.onDestroy();
	}

	/**
	 * Builds the posted text from the edit box. With no URL and no input, the title is used in its
	 * place. With no URL and input "hi", the result is "hi" plus the suffix. Otherwise it is the
	 * input, the URL and the suffix, separated by spaces.
	 */
	public String buildShareText() {
		String input = mContent.getText().toString();
		// 如果只有图片
		if (TextUtils.isEmpty(this.shareUrl) && TextUtils.isEmpty(input)) {
			input = this.channelName + " " + this.shareUrl + " " + this.suffix;
			// 如果只有输入内容
		} else if (TextUtils.isEmpty(this.shareUrl)
				&& !TextUtils.isEmpty(input)) {
			input = input + " " + this.suffix;
		} else {
			input = input + " " + this.shareUrl + " " + this.suffix;
		}
		return input;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 图片加载成功 刷新图集
	 * 
	 * 
	 */
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Each finished download sends message 1; the adapter redraws with whatever slots are
			// filled so far.
			if (msg.what == 1) {
				adapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	}

	@NBSInstrumented
	class ImageDownloadThread  extends Thread{
		private String imageUrl;
		private int index;
		public ImageDownloadThread(String imageUrl, int index) {
			this.imageUrl = imageUrl;
			this.index = index;
		}
		
		@Override
		public void run() {
			Bitmap mapBit = null;
			InputStream stream = null;
			try {
				// Blocking OkHttp call on this worker thread; a failing request is caught and
				// printed, leaving its slot null and sending no refresh.
				stream = HttpClientManager.getInstance().getClient()
						.newCall(new Request.Builder().url(imageUrl).build()).execute().body().byteStream();
				mapBit = NBSBitmapFactoryInstrumentation.decodeStream(stream);
				// The slot is written before the message is sent, so the handler's refresh sees
				// the new bitmap.
				bitmaps[index] = mapBit;
				handler.sendEmptyMessage(1);
				if (stream != null) {
					stream.close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				// The finally block closes the stream on every path, including failures that
				// happen before the close inside the try block.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
			super.run();
		}
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}
	
	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}
}
