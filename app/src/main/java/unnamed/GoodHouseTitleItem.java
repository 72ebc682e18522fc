/*
 * Shows a plain title string in one TextView, caching the lookup in a holder kept in the view's
 * tag. The row uses view type 101 and sets no click handling.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

public class GoodHouseTitleItem extends BaseChannelItem2<String> {

	public GoodHouseTitleItem(String title) {
		super(title);
	}

	@Override
	public void renderConvertView(final Context context, final View convertView,int position,String payload) {
		GoodHouseTitleViewHolder holder = (GoodHouseTitleViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new GoodHouseTitleViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}
		final String title = getData();
		// A null or empty title leaves the TextView's previous text, so a recycled view may still
		// show an older title.
		if (!TextUtils.isEmpty(title)) {
			holder.titleView.setText(title);
		}
	}

	@Override
	public int getItemViewType() {
		return 101;
	}

	@Override
	public int getResource() {
		return R.layout.doc_layout_goodhouse_recommend_title_item;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	class GoodHouseTitleViewHolder {

		TextView titleView;

		private GoodHouseTitleViewHolder() {}

		public void bindViews(View view){
			 titleView = view.findViewById(R.id.tv_doc_detail_house_survey_activity_title);
		}
	}

}
