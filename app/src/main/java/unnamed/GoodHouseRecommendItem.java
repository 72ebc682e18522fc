/*
 * Renders one house recommendation row from a GoodHouseBean in a layout that holds two alternative
 * blocks: "dict" beans show the building-for-sale block and "room" beans show the listing block,
 * with the other block hidden. A GoodHouseViewHolder stored in the view's tag caches the view
 * lookups, so they run only on the first bind of a recycled view. Each branch loads a cover image
 * or falls back to a default drawable, fills in the text, styles a status badge and shows up to
 * three tags. A click on the row goes to the inherited convert-view listener, wrapped in NBS
 * instrumentation calls.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.GoodHouseBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class GoodHouseRecommendItem extends BaseChannelItem2<GoodHouseBean> {

	public GoodHouseRecommendItem(GoodHouseBean data){
		super(data);
	}

	@Override
	public void renderConvertView(final Context context, final View convertView,final int position,String payload) {
		// The cast expects the tag to be either null or a holder set by an earlier bind of this
		// item type.
		GoodHouseViewHolder holder = (GoodHouseViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new GoodHouseViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}

		final GoodHouseBean bean = getData();
		// With null data nothing is touched, so a recycled view keeps its previous content and
		// click listener.
		if (bean != null) {
			// A type other than "dict" or "room" changes neither block's visibility but still gets
			// the divider and click handling below.
			if (TextUtils.equals(bean.getType(), "dict")){   // 在售楼盘
				holder.roomLayout.setVisibility(View.GONE);
				holder.saleLayout.setVisibility(View.VISIBLE);
				ChannelItemRenderUtil.applyImageTheme(holder.saleImage);
				// An empty cover path sets the default drawable directly; otherwise the loader
				// uses that same drawable as placeholder and error image.
				if (!TextUtils.isEmpty(bean.getCoverImage())){
					ImageLoader.load(new ImageLoadOption.Builder(context, bean.getCoverImage())
							.setImageView(holder.saleImage)
							.setErrorResId(R.drawable.ifeng_hot_list_new_default_normal)
							.setPlaceholderResId(R.drawable.ifeng_hot_list_new_default_normal).build());
				}else {
					holder.saleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ifeng_hot_list_new_default_normal));
				}
				holder.saleName.setText(bean.getDictName());
				holder.saleLocation.setText(bean.getAddress());
				holder.salePrice.setText(bean.getPrice());
				holder.salePriceUnit.setText(bean.getPriceUnit());

				String saleStatus  = bean.getSaleStatus();
				// A non-empty status shows the badge, and "1", "2" and "3" each pick a colour,
				// background and text; any other value leaves the badge visible with whatever
				// styling and text an earlier bind left.
				if (!TextUtils.isEmpty(saleStatus)){
					holder.saleStatus.setVisibility(View.VISIBLE);
					switch (saleStatus){
						case "1":   // 在售
							holder.saleStatus.setTextColor(context.getResources().getColor(R.color.day_F54343_night_D33939));
							holder.saleStatus.setBackgroundResource(R.drawable.bg_rect_house_sale_status_onsale);
							holder.saleStatus.setText("在售");
							break;
						case "2":   // 待售
							holder.saleStatus.setTextColor(context.getResources().getColor(R.color.day_FF7900_night_DE6900));
							holder.saleStatus.setBackgroundResource(R.drawable.bg_rect_house_sale_status_tosale);
							holder.saleStatus.setText("待售");
							break;
						case "3":  // 售罄
							holder.saleStatus.setTextColor(context.getResources().getColor(R.color.day_3091F5_night_2A7FD3));
							holder.saleStatus.setBackgroundResource(R.drawable.bg_rect_house_sale_status_soldout);
							holder.saleStatus.setText("售罄");
							break;
					}
				}else {
					holder.saleStatus.setVisibility(View.GONE);
				}

				List<String> specials = bean.getSpecialList();
				// Shows the first min(n, 3) of n specials, e.g. two specials show tag1 and tag2
				// and hide tag3; entries after the third are ignored, and a null or empty list
				// hides all three.
				if (specials != null && specials.size() > 0){
					if (specials.size() > 0) {
						if (specials.size() >= 3){
							holder.saleTag1.setVisibility(View.VISIBLE);
							holder.saleTag2.setVisibility(View.VISIBLE);
							holder.saleTag3.setVisibility(View.VISIBLE);
							holder.saleTag1.setText(specials.get(0));
							holder.saleTag2.setText(specials.get(1));
							holder.saleTag3.setText(specials.get(2));
						}else if (specials.size() > 1){
							holder.saleTag1.setVisibility(View.VISIBLE);
							holder.saleTag2.setVisibility(View.VISIBLE);
							holder.saleTag3.setVisibility(View.GONE);
							holder.saleTag1.setText(specials.get(0));
							holder.saleTag2.setText(specials.get(1));
						}else if (specials.size() > 0){
							holder.saleTag1.setVisibility(View.VISIBLE);
							holder.saleTag2.setVisibility(View.GONE);
							holder.saleTag3.setVisibility(View.GONE);
							holder.saleTag1.setText(specials.get(0));
						}
					}
				}else {
					holder.saleTag1.setVisibility(View.GONE);
					holder.saleTag2.setVisibility(View.GONE);
					holder.saleTag3.setVisibility(View.GONE);
				}
			}else if (TextUtils.equals(bean.getType(), "room")){   // 房源
				holder.roomLayout.setVisibility(View.VISIBLE);
				holder.saleLayout.setVisibility(View.GONE);
				ChannelItemRenderUtil.applyImageTheme(holder.roomImage);
				if (!TextUtils.isEmpty(bean.getCoverImgPath())){
					ImageLoader.load(new ImageLoadOption.Builder(context, bean.getCoverImgPath())
							.setImageView(holder.roomImage)
							.setErrorResId(R.drawable.ifeng_hot_list_new_default_normal)
							.setPlaceholderResId(R.drawable.ifeng_hot_list_new_default_normal).build());
				}else {
					holder.roomImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ifeng_hot_list_new_default_normal));
				}
				holder.roomName.setText(bean.getSourceTitle());
				// The area is shown as its raw value followed by ㎡, e.g. 89 becomes "89㎡".
				holder.roomArea.setText(bean.getBuildArea() + "㎡");
				holder.roomTotalPrice.setText(bean.getTotalPrice());
				holder.roomTotalPriceUnit.setText(bean.getTotalPriceUnit());
				holder.roomAddress.setText(bean.getLpAddr());

				// The string resource's placeholders must take the bedroom and living-room values
				// in that order.
				String format = context.getResources().getString(R.string.bedroom_living_room_num);      // 户型
				holder.roomBedroomLivingNum.setText(String.format(format, bean.getBedroom(), bean.getLivingroom()));

				// An empty orientation hides its view, so an old value never shows through on a
				// recycled view.
				if (!TextUtils.isEmpty(bean.getOrientation())) {
					holder.roomOrientation.setVisibility(View.VISIBLE);      // 朝向
					holder.roomOrientation.setText(bean.getOrientation());
				}else {
					holder.roomOrientation.setVisibility(View.GONE);
				}

				List<String> tags = bean.getHouseTagsList();
				// Uses the same slot rule as the specials: n tags show the first min(n, 3), and
				// none hides all three.
				if (tags != null && tags.size() > 0){
					if (tags.size() > 0){
						if (tags.size() >= 3){
							holder.roomTag1.setVisibility(View.VISIBLE);
							holder.roomTag2.setVisibility(View.VISIBLE);
							holder.roomTag3.setVisibility(View.VISIBLE);
							holder.roomTag1.setText(tags.get(0));
							holder.roomTag2.setText(tags.get(1));
							holder.roomTag3.setText(tags.get(2));
						}else if (tags.size() > 1){
							holder.roomTag1.setVisibility(View.VISIBLE);
							holder.roomTag2.setVisibility(View.VISIBLE);
							holder.roomTag3.setVisibility(View.GONE);
							holder.roomTag1.setText(tags.get(0));
							holder.roomTag2.setText(tags.get(1));
						}else if (tags.size() > 0){
							holder.roomTag1.setVisibility(View.VISIBLE);
							holder.roomTag2.setVisibility(View.GONE);
							holder.roomTag3.setVisibility(View.GONE);
							holder.roomTag1.setText(tags.get(0));
						}
					}
				}else {
					holder.roomTag1.setVisibility(View.GONE);
					holder.roomTag2.setVisibility(View.GONE);
					holder.roomTag3.setVisibility(View.GONE);
				}
			}
			// The divider follows the base class's top-line flag on every bind.
			holder.dividerLine.setVisibility(isHideTopLine() ? View.GONE : View.VISIBLE);
			// The listener is replaced on each bind and captures this item and its position, so a
			// recycled view reports its latest binding.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The NBS enter and exit calls bracket the dispatch, and exit runs whether or
					// not a listener is set.
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if (mConvertViewClickListener != null) {
						mConvertViewClickListener.onConvertViewClick(convertView, v ,GoodHouseRecommendItem.this, position);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	@Override
	public int getItemViewType() {
		// View type 103, distinct from the other item types here (84, 85, 87, 100, 101).
		return 103;
	}

	@Override
	public int getResource() {
		return R.layout.doc_layout_house_good_house_recommend_item;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	/**
	 * Holds the views of both blocks, because a single layout contains both and either block may
	 * be shown on a later bind.
	 */
	class GoodHouseViewHolder{

		RelativeLayout saleLayout;

		GalleryListRecyclingImageView saleImage;
		TextView saleName;    // 楼盘名
		TextView saleLocation;  // 楼盘地址
		TextView salePrice;   // 楼盘价格
		TextView salePriceUnit; // 楼盘价格单位
		TextView saleStatus;  // 楼盘是否在售

		TextView saleTag1; //标签1
		TextView saleTag2; //标签2
		TextView saleTag3; //标签3

		RelativeLayout roomLayout;

		GalleryListRecyclingImageView roomImage;
		TextView roomName;  // 房源标题
		TextView roomArea; // 房源面积
		TextView roomTotalPrice; //房源总价
		TextView roomTotalPriceUnit; //房源总价单位
		TextView roomAddress;
		TextView roomBedroomLivingNum;   // 户型
		TextView roomOrientation;   //朝向
		TextView roomTag1;
		TextView roomTag2;
		TextView roomTag3;

		View dividerLine;

		private GoodHouseViewHolder() {}

		public void bindViews(View view){
			saleLayout = view.findViewById(R.id.rl_sale_building_item_layout);

			saleImage = view.findViewById(R.id.image_left_doc_detail_house_for_sale_building);  // 在售楼盘图片
			saleName = view.findViewById(R.id.tv_right_doc_detail_house_for_sale_building_name);  // 在售楼盘名
			saleLocation = view.findViewById(R.id.tv_doc_detail_house_for_building_location);  //在售楼盘地址
			salePrice = view.findViewById(R.id.tv_doc_detail_house_for_building_price);   // 在售楼盘价格
			salePriceUnit = view.findViewById(R.id.tv_doc_detail_house_for_building_price_unit);  // 在售楼盘价格单位

			saleStatus = view.findViewById(R.id.tv_doc_detail_house_for_sale_building_sale_status);  //在售凌盘是否在售

			saleTag1 = view.findViewById(R.id.tv_doc_detail_house_for_sale_building_tag1);
			saleTag2 = view.findViewById(R.id.tv_doc_detail_house_for_sale_building_tag2);
			saleTag3 = view.findViewById(R.id.tv_doc_detail_house_for_sale_building_tag3);

			roomLayout = view.findViewById(R.id.rl_housing_resource_item_layout);
			roomImage = view.findViewById(R.id.image_left_doc_detail_for_house_for_housing_resource);  // 房源图片
			roomName = view.findViewById(R.id.tv_right_doc_detail_for_house_for_housing_resource_name);  // 房源名
			roomArea = view.findViewById(R.id.tv_doc_detail_house_for_housing_resource_area); //面积
			roomTotalPrice = view.findViewById(R.id.tv_doc_detail_house_for_housing_resource_total_price);
			roomTotalPriceUnit = view.findViewById(R.id.tv_doc_detail_house_for_housing_resource_total_price_unit);
			roomAddress = view.findViewById(R.id.tv_doc_detail_house_for_housing_resource_location_address);
			roomBedroomLivingNum = view.findViewById(R.id.tv_doc_detail_house_for_housing_resource_bedroom_living_number);  //户型
			roomOrientation = view.findViewById(R.id.tv_doc_detail_house_for_housing_resource_orientation);   //朝向

			roomTag1 = view.findViewById(R.id.tv_doc_detail_house_for_housing_resource_tag1);
			roomTag2 = view.findViewById(R.id.tv_doc_detail_house_for_housing_resource_tag2);
			roomTag3 = view.findViewById(R.id.tv_doc_detail_house_for_housing_resource_tag3);

			dividerLine = view.findViewById(R.id.good_house_recommend_item_line);
		}
	}

}
