/*
 * Shows a full-screen dialog listing news tags with a count of how many are already read, and
 * reports the user's pick through DateItemClickListener. The content view is inflated once in the
 * constructor and reused. bindData stores the tag list and listener. show builds a new Dialog,
 * fills in the count and plays an entrance animation, after which the tag items are added and
 * animated. dismiss plays an exit animation and closes the dialog. Tapping the background or the
 * cancel image dismisses it, and choosing an item forwards the item view's id and then dismisses.
 * Each show and each effective dismiss also sends a statistics action.
 */
package com.tortemex.news2.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.NewsTagBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.widget.IfengDateDialogView;

import java.util.ArrayList;

import unnamed.DateUtil;
import unnamed.PreferenceUtil;

public class IfengDateDialogUtils {

	private Context context;
	private FrameLayout dialogView;
	private TextView hasReadText, hasReadTitle;
	private RelativeLayout dateBody, datePart;
	private DateItemClickListener itemClickListener;
	private ImageView cancelButton;
	private IfengDateDialogView dateSpace;
	private Dialog dialog;
	/** 本栏目已读的总数 */
	private int readCount;
	private ArrayList<NewsTagBean> tagList;
	/** 已读新闻模块 */
	private TextView readTitle;
	/** 未读新闻模块 */
	private TextView unreadTitle;
	/** Dialog的Window */
	private Window window;

	public IfengDateDialogUtils(Context context){
		this.context = context;
		initViews(context);
	}

	private void initViews(Context context) {
		dialogView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.date_select_dialog, null);
		hasReadText = (TextView) dialogView.findViewById(R.id.has_read_tv);
		hasReadTitle = (TextView) dialogView.findViewById(R.id.has_read_title);
		dateBody = (RelativeLayout) dialogView.findViewById(R.id.date_body);
		cancelButton = (ImageView) dialogView.findViewById(R.id.cancle_iv);
		dateSpace = (IfengDateDialogView) dialogView.findViewById(R.id.date_space);
		datePart = (RelativeLayout) dialogView.findViewById(R.id.date_part);
		readTitle = (TextView) dialogView.findViewById(R.id.read_title);
		unreadTitle = (TextView) dialogView.findViewById(R.id.unread_title);
		dateBody.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// consume touches so they don't reach the dismissing background
		datePart.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent e) {
				return true;
			}
		});
	}

	public void show(){
		// The reused dialogView may still be attached to the previous dialog's window, so it is
		// detached first: a view can have only one parent, and setContentView would otherwise
		// fail.
		ViewParent parent = dialogView.getParent();
		if(parent != null){
			if( parent instanceof ViewGroup){
				((ViewGroup)parent).removeAllViews();
			}
		}
		// A new Dialog is created on every show, replacing the reference that dismiss checks.
		dialog = new Dialog(context, R.style.shareDialogTheme);
		dialog.show();
		window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialog_ani);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setContentView(dialogView);
		window.setGravity(Gravity.CENTER);
		// With a null or empty list, the count text keeps whatever it showed before. Otherwise the
		// count is rebuilt from zero; for example, three read tags out of ten make the first
		// format argument "<font color=red>3</font>".
		if(tagList != null && tagList.isEmpty() == false){
			readCount = 0;
			for (NewsTagBean data : tagList) {
				if(data.isReaded()) readCount += 1;
			}
			hasReadText.setText(Html.fromHtml(String
					.format(context.getResources()
							.getString(R.string.has_read_txt), "<font color=red>"
							+ readCount + "</font>", "<font size=2>" + "of" + "</font>")));
		}
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.date_dialog_in);
		// Runs a little past its end and settles back (tension 2).
		animation.setInterpolator(new OvershootInterpolator(2.0f));
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			// Items are added only after the panel's entrance animation ends, so the list used is
			// whichever one is bound at that moment.
			@Override
			public void onAnimationEnd(Animation animation) {
				if(dateSpace != null){
					dateSpace.addDatas(tagList);
					dateSpace.startItemViewAnimation();
				}
			}
		});
		datePart.startAnimation(animation);
		// The preference holds the time of the last counted view, and -1 means it was never
		// stored. A first or non-recent view is logged as "yes" and the stored time is refreshed;
		// otherwise "no" is logged and the stored time is left unchanged.
		long dateViewTime = PreferenceUtil.getLong(context,
				"dateViewKey", -1L);
		if (dateViewTime == -1L || !DateUtil.isRecent(dateViewTime)) {
			new ActionStatistic.Builder()
					.addType(StatisticUtil.StatisticRecordAction.osdhis)
					.addYn("yes").builder().runStatistics();
			PreferenceUtil.putLong(context, "dateViewKey", System.currentTimeMillis());
		} else {
			new ActionStatistic.Builder()
					.addType(StatisticUtil.StatisticRecordAction.osdhis)
					.addYn("no").builder().runStatistics();
		}
	}

	public void dismiss(){
		// Returns early when show was never called or the dialog is already closed, so a repeated
		// dismiss neither animates nor logs again.
		if(dialog == null || !dialog.isShowing()) return;
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.date_dialog_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The dialog is closed as soon as the exit animation starts, after dialogView is
				// removed from its parent so that the next show can attach it again.
				if(dialogView != null && dialogView.getParent() != null){
					ViewParent parent = dialogView.getParent();
					if(parent instanceof ViewManager){
						((ViewManager)parent).removeView(dialogView);
					}
				}
				if(dialog != null){
					dateSpace.dismissDialog();
					dialog.dismiss();
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		datePart.startAnimation(animation);
		new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.csdhis)
				.builder().runStatistics();
	}
	
	public void bindData(DateItemClickListener itemClickListener, ArrayList<NewsTagBean> tagList){
		this.itemClickListener = itemClickListener;
		this.tagList = tagList;
		dateSpace.addDateItemClick(new IfengDateDialogView.OnDateItemClickListener() {
			
			@Override
			public void onItemClick(View v) {
				// Without a listener, an item tap does nothing and the dialog stays open.
				if(IfengDateDialogUtils.this.itemClickListener != null){
					int id = v.getId();
					IfengDateDialogUtils.this.itemClickListener.onItemClick(id);
					dismiss();
				}
			}
		});
	}
	
	public interface DateItemClickListener{
		public void onItemClick(int id);
	}
}
