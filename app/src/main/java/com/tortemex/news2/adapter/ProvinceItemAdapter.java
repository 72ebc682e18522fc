/*
 * Adapts a province list into an index-style picker whose first two rows are built by hand: row 0
 * lists recommended provinces, or a single location row when none are given, and row 1 lists
 * recently switched names. Province rows follow, shifted by INT_STARTITEM, so getCount, getItem
 * and getPositionForSection all add or subtract that offset. Taps on the header entries go to the
 * OnHistoryItemClickListener. The location row's label is tracked in mIntItemName, which
 * notifyDataSetChanged and updateRecommendTxt change.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.util.IfengRoundQueue;
import com.jaltavia.form.BasePageAdapter;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ProvinceItemAdapter extends BasePageAdapter<IfengProvince> implements SectionIndexer,Comparator<IfengProvince> {
	private Context mContext;
	private View mHeadViews;
	private TextView mRecommendTxt;
	private IfengRoundQueue<String> mHistorySwitchedNames;
	private List<IfengProvince> mRecommendProvinces;
	private OnHistoryItemClickListener mItemClick;
	/**
	 * String resource shown on the location row; once it equals txt_location_data_null the row
	 * gets no click handler and notifyDataSetChanged leaves the label as it is.
	 */
	private int mIntItemName = R.string.txt_location_running;
	/**
	 * Number of header rows before the first province; adapter position p maps to items index p -
	 * INT_STARTITEM, so position 5 shows items[3].
	 */
	public static int INT_STARTITEM = 2;
	
	public ProvinceItemAdapter(Context ctx) {
		super(ctx);
		this.mContext = ctx;
		mHeadViews = View.inflate(ctx, R.layout.widget_latest_switched_province_item, null);
	}
	
	public interface OnHistoryItemClickListener{
		void onHistoryItemClickListener(String content);
		void onRecommendClickListener(IfengProvince content);
		void onLocationRequestListener();
	}
	
	
	public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener){
		this.mItemClick = listener;
	}
	
	public void setLatestCities(IfengRoundQueue<String> items){
		this.mHistorySwitchedNames = items;
	}
	
	public void setRecommendLists(List<IfengProvince> mRecommendProvinces) {
		this.mRecommendProvinces = mRecommendProvinces;
	}
	
	@Override
	public int getCount() {
		// Adds the two header rows to the province count, so an empty list still reports 2 rows.
		return items.size() + INT_STARTITEM;
	}
	
	@Override
	public void setItems(List<IfengProvince> l) {
		super.setItems(l);
	}

	@Override
	public IfengProvince getItem(int position) {
		return super.getItem(position - INT_STARTITEM);
	}

	@Override
	protected int getResource(int position) {
		return position < INT_STARTITEM ? 
				R.layout.widget_latest_switched_province_item : R.layout.widget_province_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Header rows are inflated fresh on every call and convertView is ignored; getItemViewType
		// returns -1 for them, which keeps the list from recycling these views.
		if(position < INT_STARTITEM){
			SwitchedHolder holder = new SwitchedHolder();
			mHeadViews = View.inflate(ctx, R.layout.widget_latest_switched_province_item, null);
			holder.contentLayout = (LinearLayout)mHeadViews.findViewById(R.id.layout_content);
			holder.titleTxt = (TextView)mHeadViews.findViewById(R.id.txt_switch_title);
			initSwitchedHolder(holder, position);
			return mHeadViews;
		}
		return super.getView(position, convertView, parent);
	}
	
	private void initSwitchedHolder(SwitchedHolder holder,final int position){
		if(position == 0){
			holder.titleTxt.setText(R.string.recommend_city);
			// setRecommendLists must have been called before row 0 is drawn, since the list is
			// read without a null check; an empty list shows one location row instead of
			// provinces.
			if(mRecommendProvinces.isEmpty()){
				View view = buildRecommendLayputItem();
				// Keeps the label so updateRecommendTxt can change it later; it stays null until
				// row 0 has been drawn with an empty recommendation list.
				mRecommendTxt = (TextView)view.findViewById(R.id.txt_recommend_name);
				mRecommendTxt.setText(mIntItemName);
				holder.contentLayout.removeAllViews();
				holder.contentLayout.addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
				holder.contentLayout.setVisibility(View.VISIBLE);
				if(couldLocationBeClicked()){
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Shows the running text right away, before the listener starts the
							// location request.
							mRecommendTxt.setText(R.string.txt_location_running);
							if(mItemClick != null){
								mItemClick.onLocationRequestListener();
							}
						}
					});
				}
			}else{
				holder.contentLayout.removeAllViews();
				Iterator<IfengProvince> it = mRecommendProvinces.iterator();
				while (it.hasNext()) {
					final IfengProvince province = it.next();
					View view = buildRecommendLayputItem();
					TextView txtView = (TextView)view.findViewById(R.id.txt_recommend_name);
					txtView.setText(province.getName());
					holder.contentLayout.addView(view,new LayoutParams
							(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mItemClick != null){
								mItemClick.onRecommendClickListener(province);
							}
						}
					});
					ImageView dividerImage = (ImageView)view.findViewById(R.id.img_divider_line);
					// Each entry shows a divider except the last, so three provinces get two
					// dividers.
					if(it.hasNext()){
						dividerImage.setVisibility(View.VISIBLE);
					}else{
						dividerImage.setVisibility(View.GONE);
					}
				}
				holder.contentLayout.setVisibility(View.VISIBLE);
			}
		}else if(1 == position){
			holder.titleTxt.setText(R.string.history_city);
			// setLatestCities must have been called before row 1 is drawn; when the queue is empty
			// the content layout is left as inflated.
			if(!mHistorySwitchedNames.isEmpty()){
				holder.contentLayout.removeAllViews();
				final int size = mHistorySwitchedNames.realSize();
				for(int i = 0; i < size; i++){
					View view = buildRecommendLayputItem();
					TextView txtView = (TextView)view.findViewById(R.id.txt_recommend_name);
					final String historyName = mHistorySwitchedNames.getSpecialNewestItem(i);
					txtView.setText(historyName);
					holder.contentLayout.addView(view, new LayoutParams
							(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mItemClick != null){
								mItemClick.onHistoryItemClickListener(historyName);
							}
						}
					});
					ImageView dividerImage = (ImageView)view.findViewById(R.id.img_divider_line);
					// Same divider rule as the recommended row, by index: with size 3, entries 0
					// and 1 show a divider and entry 2 does not.
					if(i < size - 1){
						dividerImage.setVisibility(View.VISIBLE);
					}else{
						dividerImage.setVisibility(View.GONE);
					}
				}
				holder.contentLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void renderConvertView(int position, View convertView) {
		ProvinceHolder holder = (ProvinceHolder) convertView.getTag();
		if (holder == null) {
			holder = new ProvinceHolder();
			holder.catalogTxt = (TextView) convertView.findViewById(R.id.txt_province_catalog);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.txt_province_name);
			holder.dividerImg = (ImageView)convertView.findViewById(R.id.img_divider_line);
			convertView.setTag(holder);
		}
		// position here is the adapter position, so getItem removes the header offset itself.
		IfengProvince entity = getItem(position);
		String name = entity.getName();
		holder.nameTxt.setText(name);
		// The divider is hidden when the next province starts a new section (has a key), because
		// that row draws its own catalog header; the last row always keeps its divider.
		boolean showDivider = ((position + 1) < getCount() ? !getItem(position + 1).hasKey() : true);
		
		if (entity.hasKey()) {
			holder.catalogTxt.setVisibility(View.VISIBLE);
			holder.catalogTxt.setText(entity.getKey());
		} else {
			holder.catalogTxt.setVisibility(View.GONE);
		}
		if (!showDivider) {
			holder.dividerImg.setVisibility(View.GONE);
		}else{
			holder.dividerImg.setVisibility(View.VISIBLE);
		}
	}
	
	static class ProvinceHolder {
		private TextView catalogTxt;
		private TextView nameTxt;
		private ImageView dividerImg;
	}
	
	static class SwitchedHolder{
		private TextView titleTxt;
		private LinearLayout contentLayout;
	}

	
	@Override
	public void notifyDataSetChanged() {
		// A refresh marks the location row as failed unless it already says no data, so a later
		// updateRecommendTxt call is needed to show any other state.
		if(mIntItemName != R.string.txt_location_data_null){
			mIntItemName = R.string.txt_location_failed;
		}
		super.notifyDataSetChanged();
	}



	@Override
	public int getItemViewType(int position) {
		return position < INT_STARTITEM ? -1 :super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private View buildRecommendLayputItem(){
		return View.inflate(mContext, R.layout.widget_recommend_item, null);
	}

	/**
	 * The location row is clickable in every state except no-data.
	 */
	private boolean couldLocationBeClicked(){
		return mIntItemName != R.string.txt_location_data_null;
	}

	@Override
	public int compare(IfengProvince lhs, IfengProvince rhs) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * section is compared as a character code against the first letter of each upper-cased key;
	 * for section 'C', a first keyed item "c..." at items index 4 gives adapter position 6. It
	 * returns -1 when there are no items or no match.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (items == null || items.isEmpty()) {
			return -1;
		}
		for (int i = 0,size = items.size(); i < size; i++) {
			if (items.get(i).hasKey() && items.get(i).getKey().toUpperCase().charAt(0) == section) {
				return i + INT_STARTITEM;
			}
		}
		return -1;
	}

	public boolean isItemClickvalue(int position) {
		// Only province rows respond to item clicks; the two header rows do not.
		return position >= INT_STARTITEM ? true : false;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	
	public void updateRecommendTxt(int resId){
		// Has effect only after the location row has been built; before that, neither the label
		// nor mIntItemName changes.
		if(mRecommendTxt != null){
			mRecommendTxt.setText(resId);
			mIntItemName = resId;
		}
	}
}
