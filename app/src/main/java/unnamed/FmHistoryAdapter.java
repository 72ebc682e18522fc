/*
 * Shows audio play-history rows in one layout. Each bind is delegated to a new
 * FmHistoryChannelAdapter, which gets the item and the channel field.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioRecordItem;
import com.tortemex.news2.bean.Channel;

public class FmHistoryAdapter extends BaseListAdapter<AudioRecordItem> {
	
	Channel channel;
	public FmHistoryAdapter(Context context) {
		super(context);
	}

	protected void bindView(final int position, View view) {
		// No helper is reused across binds, because each row gets a new instance.
		FmHistoryChannelAdapter mFmHistoryChannelAdapter = new FmHistoryChannelAdapter();
		mFmHistoryChannelAdapter.bindView(context2, view, position, getItem(position), channel);

	}

	protected int getItemLayout(int position) {
		return R.layout.channel_list_fm_history;
	}

	
}
