/*
 * Renders user-center entries as list rows with a title, a notice in an optional custom colour,
 * and either an unread-message badge or a red dot. Red-dot state is kept in the "red_dot_record"
 * preferences file, keyed by entry name. The last seen notice text is stored under the name
 * itself, and a shown flag under the name plus "_showed". bindView reads and updates that state
 * while binding. A row click clears the flag and passes the entry to the registered listener.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.usercenter.bean.AdDataBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class AdDataAdapter extends BaseListAdapter<AdDataBean> {
	public AdDataAdapter(Context c) {
		super(c);
	}



	/**
	 * Holds the row's child views and is stored in the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	static class AdViewHolder {
		TextView title;
		ImageView redDot;
		TextView notice;
		TextView newMsg;
		View dividerSmall;
		View dividerBig;
		ImageView flag;

		private AdViewHolder() {
		}
	}

	@Override
	protected int getItemLayout(int position) {
		return R.layout.item_ad_user_center;
	}

	@Override
	protected void bindView(int position, View view) {
		// A recycled row already carries its holder in the tag, so only a fresh row builds one
		// here.
		AdViewHolder holder = (AdViewHolder) view.getTag();
		if (holder == null) {
			holder = new AdViewHolder();
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.redDot = (ImageView) view.findViewById(R.id.red_dot);
			holder.notice = (TextView) view.findViewById(R.id.notice);
			holder.newMsg = (TextView) view.findViewById(R.id.txt_user_new_msg);
			holder.dividerSmall = view.findViewById(R.id.divider_small);
			holder.dividerBig = view.findViewById(R.id.divider_big);
			holder.flag = (ImageView) view.findViewById(R.id.flag);
			view.setTag(holder);
		}
		final AdDataBean adData = getItem(position);
		// Returning here comes before any view is set, so a recycled row keeps whatever it showed
		// last.
		if (adData == null) {
			return;
		}
		final String name = adData.getName();
		String title = adData.getTitle();
		String notice = adData.getNotice();
		String notice_color = adData.getNotice_color();
		int redDotStatus = adData.getRed_dot();
		holder.title.setText(title);
		holder.notice.setText(notice);

		// An unparseable colour string is swallowed, and the notice keeps its current text colour.
		if (!TextUtils.isEmpty(notice_color)) {
			try {
				int color = Color.parseColor(notice_color);
				holder.notice.setTextColor(color);
			} catch (Exception e) {

			}
		}


		// For the "message" entry, red_dot is read as an unread count rather than a 0/1 flag. A
		// count of 150 shows "99+" on the rounded-corner background, while 7 shows "7" on the
		// oval.
		if ("message".equals(adData.getName())){
			holder.redDot.setVisibility(View.GONE);
			int messageCount = adData.getRed_dot();
			if(messageCount > 0){
				holder.newMsg.setVisibility(View.VISIBLE);
				holder.newMsg.setText(messageCount > 99 ? "99+" : ("" + messageCount));
				if (AppConfig.isNightMode) {

					if (messageCount > 99) {
						holder.newMsg.setBackgroundResource(R.drawable.corners_bg_night);
					} else {
						holder.newMsg.setBackgroundResource(R.drawable.bg_oval);
					}

				} else {

					if (messageCount > 99) {
						holder.newMsg.setBackgroundResource(R.drawable.corners_bg);
					} else {
						holder.newMsg.setBackgroundResource(R.drawable.bg_oval);
					}

				}

			}else{
				holder.newMsg.setVisibility(View.GONE);
			}

		}else{
			holder.newMsg.setVisibility(View.GONE);
			// Because of short-circuiting, a dot already shown skips recordRedDotChange. Otherwise
			// the call stores any changed notice, even when the status is not 1. For example, a
			// new notice with status 0 is stored and no dot appears, and the same text later
			// returns false.
			if (isRedDotShown(name) || (recordRedDotChange(name, notice, true) && redDotStatus == 1)) {
				holder.redDot.setVisibility(View.VISIBLE);
				setRedDotShown(name, true);
			} else {
				holder.redDot.setVisibility(View.GONE);
			}

		}
		holder.dividerSmall.setVisibility(View.VISIBLE);
		holder.dividerBig.setVisibility(View.GONE);
		final View redDotView = holder.redDot;
		// A click hides the dot and clears the shown flag, so it stays hidden until a different
		// notice arrives with status 1.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (onAdClickListener != null) {
					onAdClickListener.onAdClick(adData);
				}
				redDotView.setVisibility(View.GONE);
				setRedDotShown(name, false);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Compares the stored notice for name with notice, using "default" when nothing is stored, and
	 * returns true on a difference. With record set, it also saves the new text, so a second call
	 * with the same text returns false. Any exception is printed and reported as no change.
	 */
	public static boolean recordRedDotChange(String name, String notice, boolean record) {
		try {
			SharedPreferences preferences = IfengNewsApp.getInstance().getSharedPreferences("red_dot_record",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			String oldValue = preferences.getString(name, "default");
			if (!oldValue.equals(notice)) {
				if (record) {
					editor.putString(name, notice).apply();
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the shown flag, which is false for a name never set.
	 */
	public static boolean isRedDotShown(String name) {
		return IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE)
				.getBoolean(name + "_showed", false);
	}

	/**
	 * Writes with commit, which is synchronous, whereas recordRedDotChange uses apply.
	 */
	public static void setRedDotShown(String name, boolean show) {
		IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE).edit()
				.putBoolean(name + "_showed", show).commit();
	}

	public interface OnAdClickListener {
		void onAdClick(AdDataBean d);
	}

	public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
		this.onAdClickListener = onAdClickListener;
	}

	private OnAdClickListener onAdClickListener;
}
