/*
 * Renders a HouseSurvey as a row with a title, a tag icon and a background image, and forwards row
 * clicks to the inherited listener. The class extends the raw BaseChannelItem2, so getSurvey casts
 * the stored data back to HouseSurvey and getData is routed through it. A holder kept in the
 * view's tag caches the view lookups across binds.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.HouseSurvey;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class HouseSurveyItem extends BaseChannelItem2{

	/**
	 * This constructor context, not the one passed to renderConvertView, is the one used for both
	 * image loads.
	 */
	private Context context;

	public HouseSurveyItem(Context context, HouseSurvey data){
		super(data);
		this.context = context;
	}

	/**
	 * The constructor only accepts a HouseSurvey, so the cast in getSurvey holds for data set
	 * there.
	 */
	@Override
	public Object getData() {
		return getSurvey();
	}

	public HouseSurvey getSurvey(){

		return (HouseSurvey)super.getData();
	}

	@Override
	public void renderConvertView(final Context context,final View convertView,final int position,String payload) {
		HouseSurveyViewHolder holder = (HouseSurveyViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new HouseSurveyViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}
		final HouseSurvey houseSurvey = getSurvey();
		if (houseSurvey != null) {
			holder.titleView.setText(houseSurvey.getTitle());

			// The theme is applied to both images before their loads start.
			ChannelItemRenderUtil.applyImageTheme(holder.backgroundImage);

			ChannelItemRenderUtil.applyImageTheme(holder.tagIcon);

			// The icon sets only an error drawable and no placeholder; the background does the
			// same with a different default.
			ImageLoader.load(new ImageLoadOption.Builder(this.context, houseSurvey.getIcon())
					.setImageView(holder.tagIcon)
					.setErrorResId(R.drawable.icon_doc_detail_house_survey_tag).build());

			ImageLoader.load(new ImageLoadOption.Builder(this.context, houseSurvey.getBackground())
					.setImageView(holder.backgroundImage)
					.setErrorResId(R.drawable.list_normal_video_default_drawable).build());

			// A null survey leaves the row without a click listener from this item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if (mConvertViewClickListener != null) {
						mConvertViewClickListener.onConvertViewClick(convertView, v,HouseSurveyItem.this, position);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	@Override
	public int getItemViewType() {
		return 100;
	}

	@Override
	public int getResource() {
		return R.layout.doc_layout_house_survey_activity_item;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	class HouseSurveyViewHolder{

		RelativeLayout layout;
		TextView titleView;
		ImageView tagIcon;
		ImageView backgroundImage;

		private HouseSurveyViewHolder() {}

		public void bindViews(View view){
			titleView = (TextView)view.findViewById(R.id.tv_doc_detail_house_survey_activity_title);
			tagIcon = (ImageView) view.findViewById(R.id.tv_doc_detail_house_survey_activity_tag);
			backgroundImage = (ImageView) view.findViewById(R.id.doc_detail_for_house_survey_activity_bg);
			layout = (RelativeLayout) view.findViewById(R.id.doc_detail_for_house_survey_activity_layout);
		}
	}

}
