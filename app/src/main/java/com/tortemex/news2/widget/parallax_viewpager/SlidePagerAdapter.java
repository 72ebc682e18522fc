/*
 * Feeds a ViewPager header slider from one of several data shapes. initData picks a page type from
 * the runtime class of the data and points mSlideItems at the matching list, which getCount,
 * getElementby and instantiateItem then read. instantiateItem inflates a page, fills an
 * ItemViewHolder, and hands off by mDataType to a render method. That method loads the image and
 * attaches click handlers that report to the SlideItemClickListener. Weather data comes in
 * separately through setWeatherBean and is drawn only over normal items flagged as weather tags.
 */
package com.tortemex.news2.widget.parallax_viewpager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.FmChannelBean;
import com.tortemex.news2.bean.FmFocus;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.bean.VideoListUnit;
import com.tortemex.news2.bean.WeatherBean;
import com.tortemex.news2.bean.WriterChannelUnit;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.hotsell.HotSellListUnits;
import com.tortemex.news2.util.PhotoModeUtil;
import unnamed.ImageOverlayUtil;
import unnamed.LoadListener;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import unnamed.AppConfig;
import unnamed.ActivityRouter;
import unnamed.DrawableLoader;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.ImageUrlUtil2;

class SlidePagerAdapter extends PagerAdapter {

	/**
	 * Page-type codes kept in mDataType; they are only compared for equality in the switch
	 * statements below.
	 */
	private final static int NORMAL = 1;
	private final static int VIDEO = 3;
	private final static int FM = 4;

	/**
	 * Height-to-width ratio for the head tag; with a screen width of 1080 the height is (int)(1080
	 * * 0.5625) = (int)607.5 = 607.
	 */
	static final float RATIO_NORMAL = 0.5625f;

	private Context mContext;
	/**
	 * Stays NORMAL until initData picks another type.
	 */
	private int mDataType = NORMAL;

	private SlideItemClickListener mListener;

	/**
	 * Untyped alias of whichever typed list initData chose; getCount and getElementby use it,
	 * while getItemTitleBy reads the typed lists directly.
	 */
	private List<?> mSlideItems = null;

	private ChannelListUnit headUnit = null;
	private WriterChannelUnit writerHeadUnit = null;
	private List<ChannelItemBean> normalItemLists = null;
	private ChannelItemBean mChannelItemBean = null;
	private List<ChannelItemBean> topicItemList = null;

	private VideoListUnit videoHeadUnit = null;
	private List<VideoListItem> videoItemLists = null;

	private FmChannelBean fmChannelBean = null;
	private List<FmFocus> fmItemLists = null;

	/**
	 * Null until setWeatherBean is called; while null, the weather overlay stays hidden.
	 */
	private WeatherBean weatherBean;
	
	/**
	 * Throws the RuntimeException from initData if the data is not one of the supported types.
	 */
	SlidePagerAdapter(Context context, Object data) {
		this.mContext = context;
		initData(data);
	}

	/**
	 * May be left null or set later: every click handler reads mListener when the click happens.
	 */
	void setOnItemClickListener(SlideItemClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * Caches the page's child views and is stored as the page view's tag.
	 */
	static class ItemViewHolder {
		public GifImageView thumbnail;
		public ImageView headTag;
		
		private ViewStub weatherStub;
		private TextView weatherDate;
		private TextView weatherUpTemp;
		private TextView weatherDownTemp;
		private TextView weatherTemp;
		private TextView weatherAqi;
		private TextView weatherWind;
		private TextView weatherCloud;
		private View weatherAirTag;
		private ImageView weatherCloudImage;
		private RelativeLayout weatherLayout;
		
		private ItemViewHolder() {}
	}

	@SuppressWarnings({ "unchecked" })
	public void initData(Object data) {
		if (data instanceof ChannelListUnit) {
			mDataType = NORMAL;
			headUnit = (ChannelListUnit) data;
			normalItemLists = headUnit.getItem();
			mSlideItems = normalItemLists;
		} else if (data instanceof WriterChannelUnit) {
			mDataType = NORMAL;
			writerHeadUnit = (WriterChannelUnit) data;
			normalItemLists = writerHeadUnit.getItem();
			mSlideItems = normalItemLists;
		}else if(data instanceof HotSellListUnits){
			mDataType = NORMAL;
			// The data object itself is cast and used as the item list.
			normalItemLists = (List<ChannelItemBean>)data;
			mSlideItems = normalItemLists;
		}else if (data instanceof ChannelItemBean) {
			mDataType = NORMAL;
			mChannelItemBean = (ChannelItemBean) data;
			normalItemLists = mChannelItemBean.getSliderContent();
			mSlideItems = normalItemLists;
		} else if (data instanceof FmChannelBean) {
			mDataType = FM;
			fmChannelBean = (FmChannelBean) data;
			fmItemLists = fmChannelBean.getFocus();
			mSlideItems = fmItemLists;
		} else if(data instanceof VideoListUnit){
			mDataType = VIDEO;
			videoHeadUnit = (VideoListUnit) data;
			videoItemLists = videoHeadUnit.getHeader();
			mSlideItems = videoItemLists;
		}else {
			// Null data also ends here, because instanceof is false for null.
			throw new RuntimeException(
					"error slide type, please check slide data type.");
		}
	}
	
	void setWeatherBean(WeatherBean weatherBean){
		this.weatherBean = weatherBean;
	}

	/**
	 * Afterwards getCount returns 0 and getElementby returns null; mDataType, mChannelItemBean and
	 * weatherBean keep their values.
	 */
	void resetData() {
		mSlideItems = null;
		videoHeadUnit = null;
		headUnit = null;
		writerHeadUnit = null;
		videoHeadUnit = null;
		fmChannelBean = null;
		videoItemLists = null;
		normalItemLists = null;
		fmItemLists = null;
	}

	/**
	 * Wraps the position with modulo, so a list of 3 maps position 4 to index 4 % 3 = 1. Returns
	 * null when the list is null or empty.
	 */
	Object getElementby(int positon) {
		Object ret = null;
		if (mSlideItems != null && !mSlideItems.isEmpty()) {
			int count = mSlideItems.size();
			ret = mSlideItems.get(positon % count);
		}
		return ret;
	}

	/**
	 * Unlike getElementby, this does not wrap, so pos must be a real index. An out-of-range index
	 * or a null list throws inside the try; it is printed and yields "". Weather-tag normal items
	 * also give "".
	 */
	String getItemTitleBy(int pos) {
		String ret = null;
		try {
			switch (mDataType) {
			case NORMAL:
				if (!normalItemLists.get(pos).isWeatherTag()) {
					ret = normalItemLists.get(pos).getTitle();
				}
				break;
			case VIDEO:
				ret = videoItemLists.get(pos).getTitle();
				break;
			case FM:
				ret = fmItemLists.get(pos).getBannerTitle();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret == null?"":ret;
	}

	@Override
	public int getCount() {
		return (mSlideItems == null || mSlideItems.isEmpty()) ? 0 : mSlideItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is inflated with no parent and then added to the container. A freshly inflated
		// view carries no tag, so the holder block below runs for each page.
		View convertView = View.inflate(container.getContext(),	R.layout.channel_head_item, null);
		container.addView(convertView);
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ItemViewHolder();
			holder.thumbnail = (GifImageView) convertView.findViewById(R.id.thumbnail);
			holder.headTag = (ImageView) convertView.findViewById(R.id.head_tag);
			// The head tag is sized to full screen width by width times RATIO_NORMAL.
			RelativeLayout.LayoutParams itemHeight = new RelativeLayout.LayoutParams(AppConfig.screenWidth, (int) (AppConfig.screenWidth * RATIO_NORMAL));
			holder.headTag.setLayoutParams(itemHeight);
			
			if (holder.weatherStub == null) {
				holder.weatherStub = (ViewStub) convertView.findViewById(R.id.head_weather);
				// The stub must be inflated before the findViewById calls below, because the
				// weather views only exist after inflation.
				holder.weatherStub.inflate();
			}
			holder.weatherLayout = (RelativeLayout) convertView.findViewById(R.id.weather_layout);
			holder.weatherDate = (TextView) convertView.findViewById(R.id.weather_date_text);
			holder.weatherUpTemp = (TextView) convertView.findViewById(R.id.weather_up_text);
			holder.weatherDownTemp = (TextView) convertView.findViewById(R.id.weather_down_text);
			holder.weatherTemp = (TextView) convertView.findViewById(R.id.weather_tem_text);
			holder.weatherTemp.setPadding(0, -20, 0, -20);
			holder.weatherAqi = (TextView) convertView.findViewById(R.id.weather_aqi_text);
			holder.weatherWind = (TextView) convertView.findViewById(R.id.weather_wind_text);
			holder.weatherCloud = (TextView) convertView.findViewById(R.id.weather_cloud_text);
			holder.weatherCloudImage = (ImageView) convertView.findViewById(R.id.weather_cloud_image);
			holder.weatherAirTag = convertView.findViewById(R.id.weather_air_tag_text);
			convertView.setTag(holder);
		}
		// Both branches set the mask explicitly, so each page matches the current night-mode
		// setting.
		if(AppConfig.isNightMode){
			ImageOverlayUtil.setMask(holder.thumbnail, true);
		}else {
			ImageOverlayUtil.setMask(holder.thumbnail, false);
		}
		// Weather is hidden by default; only renderNormalItem can show it again.
		holder.weatherLayout.setVisibility(View.GONE);
		// Null when there are no items; the page is still added and returned, just left unfilled.
		Object element = getElementby(position);
		if (element != null) {
			switch (mDataType) {
			case NORMAL:
				renderNormalItem(convertView, holder, (ChannelItemBean) element);
				break;
			case VIDEO:
				renderVideoItem(convertView, holder, (VideoListItem) element);
				break;
			case FM:
				renderFMItem(convertView, holder, (FmFocus) element);
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	private void renderNormalItem(View convertView, ItemViewHolder holder, final ChannelItemBean item) {
		holder.headTag.setVisibility(View.GONE);
		// A weather item without a thumbnail URL falls back to a bundled background instead of the
		// placeholder that renderImage would use.
		if(item.isWeatherTag() && TextUtils.isEmpty(item.getThumbnail())){
			holder.thumbnail.setImageResource(R.drawable.wearht_head_bg);
		}else{
			renderImage(mContext, holder.thumbnail, item.getThumbnail());
		}
		if (item.isWeatherTag() && weatherBean != null){
			holder.weatherLayout.setVisibility(View.VISIBLE);
			holder.weatherDate.setText(weatherBean.getTime());
			holder.weatherUpTemp.setText(weatherBean.getDayTemper());
			holder.weatherDownTemp.setText(weatherBean.getNightTemper());
			holder.weatherTemp.setText(weatherBean.getTemperature());
			String airInfo = weatherBean.getAirInfo();
			// The AQI text and its tag are shown or hidden together, depending on whether airInfo
			// is empty.
			if(!TextUtils.isEmpty(airInfo)){
				holder.weatherAqi.setVisibility(View.VISIBLE);
				holder.weatherAqi.setText(airInfo);
				holder.weatherAirTag.setVisibility(View.VISIBLE);
			}else{
				holder.weatherAqi.setVisibility(View.GONE);
				holder.weatherAirTag.setVisibility(View.GONE);
			}
			((GradientDrawable) holder.weatherAqi.getBackground()).setColor(mContext.getResources().getColor(weatherBean.getAQIColor()));
			holder.weatherWind.setText(weatherBean.getWindInfo());
			holder.weatherCloud.setText(weatherBean.getWeather());
			String weatherPic = weatherBean.getWeatherPic();
			if(!TextUtils.isEmpty(weatherPic)){
				IfengNewsApp.getImageLoader().display(
						new BeanRequest(weatherPic, holder.weatherCloudImage,
								Bitmap.class, 258,
								mContext));
				ImageOverlayUtil.setMask(mContext,holder.weatherCloudImage);
			}else{
				// An empty weather picture hides the whole weather layout, even though its texts
				// were just filled.
				holder.weatherLayout.setVisibility(View.GONE);
			}

			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.weather_bg_anim);
			// Any earlier animation is cleared first. setFillAfter keeps the thumbnail in the
			// animation's end state once it finishes.
			holder.thumbnail.clearAnimation();
			anim.setFillAfter(true);
			holder.thumbnail.setAnimation(anim);
			
			// The handler reads the weatherBean field when clicked, so a later setWeatherBean
			// changes what is passed.
			holder.weatherLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null) {
						mListener.onWeatherItemClick(view, weatherBean);
					}
				}
			});
		}else{
			holder.weatherLayout.setVisibility(View.GONE);
		}
		// A click anywhere on the page reports the bound item; this is set whether or not the
		// weather block is shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onNormalItemClick(view, item);
				}
			}
		});
	}

	/**
	 * FM pages never show the head tag and load only the focus image.
	 */
	private void renderFMItem(View convertView, ItemViewHolder holder, final FmFocus item) {
		holder.headTag.setVisibility(View.GONE);
		renderImage(mContext, holder.thumbnail, item.getImage());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onFMItemClick(view, item);
				}
			}
		});
	}

	private void rendertopicItem(View convertView, ItemViewHolder holder, final ChannelItemBean item) {
		// Shows the head tag, sized the same way as on video pages, only when isVideo finds a
		// matching link.
		if (isVideo(item.getLinks())){
			RelativeLayout.LayoutParams itemHeight = new RelativeLayout.LayoutParams(AppConfig.screenWidth, (int) (AppConfig.screenWidth * RATIO_NORMAL));
			holder.headTag.setLayoutParams(itemHeight);
			holder.headTag.setVisibility(View.VISIBLE);
		}else{
			holder.headTag.setVisibility(View.GONE);
		}
		String imgurl = item.getThumbnail();
		renderImage(mContext, holder.thumbnail, imgurl);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onTopicItemClick(view, item);
				}
			}
		});
		
	}

	private void renderVideoItem(View convertView, ItemViewHolder holder, final VideoListItem item) {
		RelativeLayout.LayoutParams itemHeight = new RelativeLayout.LayoutParams(AppConfig.screenWidth, (int) (AppConfig.screenWidth * RATIO_NORMAL));
		holder.headTag.setLayoutParams(itemHeight);
		holder.headTag.setVisibility(View.VISIBLE);
		// On a mobile network the item's small image URL is used; otherwise the full image URL.
		final String imgurl = NetworkUtils.isMobileNetwork() ? item.getsImage() : item.getImage();
		renderImage(mContext, holder.thumbnail, imgurl);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onVideoItemClick(view, item);
				}
			}
		});
	}

	/***
	 * 判断链接中是否包含视频类型
	 * 
	 * @param links
	 */
	private boolean isVideo(ArrayList<Extension> links) {
		// Null links give false. Null entries are skipped, and the first extension whose resolved
		// type code equals one of the three codes gives true.
		if (links != null) {
			for (Extension extension : links) {
				if (extension != null
						&& (ActivityRouter.resolveTypeCode(extension.getType()) == 96
							|| ActivityRouter.resolveTypeCode(extension.getType()) == 320
								|| ActivityRouter.resolveTypeCode(extension.getType()) == 112)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added and returned as the page key.
		container.removeView((View) object);
	}

	private static void renderImage(final Context context,final ImageView image, final String imageUrl) {
		// Loads only a non-empty URL, and only if photo mode is VISIBLE_PATTERN or DrawableLoader
		// reports the URL loadable; any other case shows the no-photo placeholder.
		if (!TextUtils.isEmpty(imageUrl) && (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || DrawableLoader.isLoadable(imageUrl))) {
			if(ImageUrlUtil2.isGifUrl(imageUrl)){
				// The old drawable is cleared so a previous image does not stay visible while the
				// GIF loads.
				image.setImageDrawable(null);
				IfengNewsApp.getImageLoader().load(
						new BeanRequest(imageUrl, new LoadListener<String>() {
							
							@Override
							public void postExecut(BeanRequest<?, ?, String> request) {
								
							}
							
							@Override
							public void loadComplete(BeanRequest<?, ?, String> request) {
								// The result is dropped unless the context is an Activity that is
								// not finishing.
								if(!(context instanceof Activity) || ((Activity) context).isFinishing()){
									return;
								}
								// The drawable is applied only when the completed request's key
								// equals this URL.
								if(request.getKey().toString().equals(imageUrl)){
									final Drawable drawable = new ImageDrawableLoader().loadDrawable(context, imageUrl);
									if(drawable != null){
										image.setImageDrawable(drawable);
										// A GIF is stopped right after it is set, so it starts out
										// still. When a loop completes, the listener seeks using
										// the frame count and stops playback.
										if(drawable instanceof GifDrawable){
											((GifDrawable)drawable).addAnimationListener(new AnimationListener() {
												@Override
												public void onAnimationCompleted(int loopNumber) {
													int frameCount = ((GifDrawable)drawable).getNumberOfFrames();
													((GifDrawable)drawable).seekToFrame(frameCount);
													((GifDrawable)drawable).stop();
												}
											});
											((GifDrawable)drawable).stop();
										}
									}
								}
							}
							
							@Override
							public void loadFail(BeanRequest<?, ?, String> request) {
								
							}
						},
								Bitmap.class, 258));
			}else{
				// Non-GIF images go through display with the ImageView as the target, so the
				// loader sets the image itself.
				IfengNewsApp.getImageLoader().display(
						new BeanRequest(imageUrl, image,
								Bitmap.class, 258,
								context));
			}
		} else {
			image.setImageResource(R.drawable.channel_list_new_default_recommend_nophoto);
		}
	}
	
	/**
	 * One callback per page kind, plus one for the weather overlay; the adapter calls each only
	 * when a listener is set.
	 */
	interface SlideItemClickListener {

		void onNormalItemClick(View view, ChannelItemBean channelItemBean);
		
		void onTopicItemClick(View view, ChannelItemBean item);

		void onVideoItemClick(View view, VideoListItem videoListItem);

		void onFMItemClick(View view, FmFocus fmFocus);

		void onWeatherItemClick(View view, WeatherBean weatherBean);

	}
	
	/**
	 * Exposes the inherited createDrawable through a public method so renderImage can build a
	 * drawable after its load completes.
	 */
	static class ImageDrawableLoader extends DrawableLoader{
		
		private ImageDrawableLoader() {}
		
		public Drawable loadDrawable(Context context, String url) {
			return createDrawable(context, url);
		}
	};

}
