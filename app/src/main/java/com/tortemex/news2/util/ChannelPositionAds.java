/*
 * Turns ad data delivered as PlutusBean lists into ChannelItemBean ad entries and splices them
 * into a channel's news list at fixed one-based slots. The constructor picks, by channel name, an
 * array of ad position ids and a parallel array of slots. buildAdItems then groups valid materials
 * by position id. insertAds or fillAdPositions walk the slots, look up the id at the same index
 * and insert the next material for it. Materials rotate across calls through a consumable copy per
 * position id, and an enable flag stops further insertion once a pass has handled every slot,
 * until a list of 20 or fewer items comes in.
 */
package com.tortemex.news2.util;

import android.os.Build;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.IfengLogger;
import unnamed.NetworkUtils;

public final class ChannelPositionAds {

	/**
	 * Raw ad data set by setAdBeans; buildAdItems reads it and does nothing while it is null or
	 * empty.
	 */
	private List<PlutusBean> adBeans;
	/**
	 * Ad position ids for this channel, read by slot index, so entry i belongs to slot i of
	 * channelInsertPositions. It stays null when the channel name matches none of the known
	 * channels, and then no slot finds an ad.
	 */
	private String[] activeAdIds;
	/**
	 * Ten ids paired by index with defaultInsertPositions, so the first id goes to slot 5 and the
	 * last to slot 100.
	 */
	public static final String[] defaultAdIds = new String[] { "10000250", "10000100", "10000252", "10000254",
			"10000151", "10000152", "10000153", "10000154", "10000155", "10000156" };
	/**
	 * Eleven ids, matching the eleven slots of altInsertPositions.
	 */
	public static final String[] altAdIds = new String[] { "10000256", "10000133", "10000258", "10000282", 
			"10000260", "10000163", "10000164", "10000165", "10000166", "10000212", "10000167" };
	public static final String[] topAdIds = new String[] { "10000268", "10000132", "10000270", "10000272", 
			"10000174", "10000175", "10000176", "10000177", "10000178", "10000179" };
	public static final String[] recommendAdIds = new String[] { "10000274", "10000131", "10000276", "10000278", 
			"10000192", "10000193", "10000194", "10000195", "10000196", "10000197" };
	public static final String[] videoAdIds = new String[] { "10000262", "10000130", "10000264", "10000266", 
			"10000198", "10000199", "10000200", "10000201", "10000202", "10000203" };
	/**
	 * Three ids for the three slots of focusInsertPositions.
	 */
	public static final String[] focusAdIds = new String[] { "10000236", "10000237", "10000238" };
	public static final String[] localAdIds = new String[] { "10000298", "10000299", "10000300", "10000301",
			"10000302", "10000303", "10000304", "10000305", "10000306", "10000307" };
	
	// 当前频道的广告插入位置(从1开始计数)
	public static int[] insertPositions;
	// 本实例自己的广告插入位置
	private int[] channelInsertPositions;
	/**
	 * positionCount belongs to this instance and matches its own insert positions.
	 */
	private int positionCount = 0;
	/**
	 * Every valid ad item per position id, rebuilt by buildAdItems; fillAdPositions refills the
	 * consumable queue from it.
	 */
	private Map<String, List<ChannelItemBean>> adItemsByPosition = new HashMap<String, List<ChannelItemBean>>();
	/**
	 * Per position id queue of items not yet shown, consumed from its head. With two materials A
	 * and B, one pass gets A, the next B, and the one after that refills and gets A again.
	 */
	private Map<String, List<ChannelItemBean>> preparedAdItems = new HashMap<String, List<ChannelItemBean>>();

	// 默认广告插入位置
	public static final int[] defaultInsertPositions = new int[] { 5, 10, 15, 20, 30, 40, 50, 70, 85, 100 };
	// 另一组广告插入位置,与 altAdIds 对应
	public static final int[] altInsertPositions = new int[] { 5, 10, 15, 18, 20, 30, 40, 50, 70, 85, 100 };
	// 焦点图广告插入位置
	public static final int[] focusInsertPositions = new int[] { 10, 25, 40 };

	/**
	 * Cleared after a pass handles every slot, which blocks later passes on lists over 20 items; a
	 * list of 20 or fewer sets it back.
	 */
	boolean adInsertEnabled = true;

	private BaseChannelListAds.AdsListener callback;
	private String channelName;

	/**
	 * An empty name falls back to the headline channel. Names are compared with string resources;
	 * when none matches, activeAdIds stays null and channelInsertPositions takes whatever the
	 * static insertPositions already holds, either from an earlier instance or null.
	 */
	public ChannelPositionAds(String channelName) {
		super();
		if (TextUtils.isEmpty(channelName)) {
			this.channelName = IfengNewsApp.getInstance().getString(R.string.channel_headline);
		} else {
			this.channelName = channelName;
		}
		if (IfengNewsApp.getInstance().getString(R.string.channel_headline).equals(this.channelName)) {
			activeAdIds = defaultAdIds;
			insertPositions = defaultInsertPositions;
		} else if (IfengNewsApp.getInstance().getString(R.string.channel_alter).equals(this.channelName)) {
			activeAdIds = altAdIds;
			insertPositions = altInsertPositions;
		} else if (IfengNewsApp.getInstance().getString(R.string.channel_top).equals(this.channelName)) {
			activeAdIds = topAdIds;
			insertPositions = defaultInsertPositions;
		} else if (IfengNewsApp.getInstance().getString(R.string.channel_recommend).equals(this.channelName)) {
			activeAdIds = recommendAdIds;
			insertPositions = defaultInsertPositions;
		} else if (IfengNewsApp.getInstance().getString(R.string.channel_video).equals(this.channelName)) {
			activeAdIds = videoAdIds;
			insertPositions = defaultInsertPositions;
		} else if (IfengNewsApp.getInstance().getString(R.string.channel_focus).equals(this.channelName)) {
			activeAdIds = focusAdIds;
			insertPositions = focusInsertPositions;
		} else if (IfengNewsApp.getInstance().getString(R.string.city_com).equals(this.channelName)) {
			activeAdIds = localAdIds;
			insertPositions = defaultInsertPositions;
		}
		// Keeps this instance's own reference, since the static field is reassigned by later
		// instances whose name matches a channel.
		channelInsertPositions = insertPositions;
		positionCount = (channelInsertPositions != null ? channelInsertPositions.length : 0);
	}

	/**
	 * 设置广告数据源
	 * 
	 * @param bean
	 *            PlutusBean
	 */
	public final void setAdBeans(List<PlutusBean> bean) {
		this.adBeans = bean;
	}

	/**
	 * 设置广告插入成功后的回调
	 * 
	 * @param callback
	 *            BaseChannelListAds.AdsListener
	 */
	public final void setCallback(BaseChannelListAds.AdsListener callback) {
		this.callback = callback;
	}

	/**
	 * 将广告数据按广告位转换成ChannelItemBean列表
	 */
	public final void buildAdItems() {
		// Existing entries stay in both maps when there is nothing to build.
		if (adBeans == null || adBeans.isEmpty()) {
			return;
		}
		for (PlutusBean adBean : adBeans) {
			if (adBean == null || TextUtils.isEmpty(adBean.getAdPositionId())) {
				continue;
			}
			List<ChannelItemBean> array = new ArrayList<ChannelItemBean>();
			// A repeated position id replaces the earlier list for that id, in both maps.
			adItemsByPosition.put(adBean.getAdPositionId(), array);

			array.clear();
			// A null material list still leaves an empty entry for the id.
			int adCount = (adBean.getAdMaterials() != null ? adBean.getAdMaterials().size() : 0);
			for (int i = 0; i < adCount; i++) {
				AdMaterial ad = adBean.getAdMaterials().get(i);

				boolean condition1 = ad != null && !TextUtils.isEmpty(ad.getImageURL()) && ad.getAdAction() != null;
				boolean condition2 = condition1 && ("webfull".equals(ad.getAdAction().getType()) || "slide".equals(ad.getAdAction().getType())
						|| "topic2".equals(ad.getAdAction().getType()) || "doc".equals(ad.getAdAction().getType()));
				// Video ads are kept only when the network type is at least 3 and the SDK level is
				// above 15. Any other show type is dropped.
				boolean condition3 = condition2 && (AdShowType.img.toString().equals(ad.getAdvShowType())
						|| AdShowType.app.toString().equals(ad.getAdvShowType())
						|| AdShowType.photos.toString().equals(ad.getAdvShowType())
						|| AdShowType.large.toString().equals(ad.getAdvShowType())
						|| (NetworkUtils.getNetworkType() >= 3 && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
								&& AdShowType.video.toString().equals(ad.getAdvShowType())));
				boolean isValid = (condition1 && condition2 && condition3);

				if (isValid) {
					ChannelItemBean item = new ChannelItemBean();
					// flag the advertising
					item.setAd(true);
					Extension link = new Extension();
					String type = "";
					if ("slide".equals(ad.getAdAction().getType())) {
						type = ad.getAdAction().getType();
						link.setUrl(ad.getAdAction().getUrl());
					} else {
						type = StatisticUtil.ArticleType.ADVERT.getAbbreviation();
						link.setUrl(ad.getAdAction().getType() + "://" + ad.getAdAction().getUrl());
					}
					link.setType(type);
					link.setTitle(ad.getText());
					item.setLink(link);
					item.setTitle(ad.getText());
					item.setThumbnail(ad.getImageURL());
					item.setDocumentId(ad.getAdAction().getType() + "://" + ad.getAdAction().getUrl());
					item.setType(StatisticUtil.ArticleType.ADVERT.getAbbreviation());
					// The index counts every material of the bean, skipped ones included, so gaps
					// between indexes are possible.
					item.setIndex(i);
					item.setPvurls(ad.getAdAction().getPvurl());
					item.setAdId(ad.getAdId());
					item.setAppDownloadUrl(ad.getAdAction().getLoadingurl());
					item.setWeight(ad.getWeight());
					item.setAdvShowType(ad.getAdvShowType());
					item.setAdvShowWeight(ad.getShowWeight());
					item.setAdVertorial(ad.getAdVertorial());

					// Photo ads get a slides style holding a copy of the material's image list.
					if (AdShowType.photos.toString().equals(ad.getAdvShowType())) {
						ArrayList<String> photos = new ArrayList<String>();
						for (String img : ad.getPhotos()) {
							photos.add(img);
						}
						ChannelStyle style = new ChannelStyle();
						style.setType("slides");
						style.setImages(photos);
						item.setStyle(style);
					} else if (AdShowType.video.toString().equals(ad.getAdvShowType())) {
						item.setAdVideoUrl(ad.getAdAction().getUrl());
						item.setVideoAdLength(ad.getAdConditions().getVideotime());
					} else if (AdShowType.app.toString().equals(ad.getAdvShowType())) {
						item.setAppSource(ad.getAppAdvDescription());
					}
					array.add(item);
				}
			}

			// Stored as a separate copy, so removing from the queue leaves the full list in
			// adItemsByPosition intact for later refills.
			List<ChannelItemBean> preparedAds = new ArrayList<ChannelItemBean>();
			preparedAds.addAll(array);
			preparedAdItems.put(adBean.getAdPositionId(), preparedAds);
		}
		if (IfengLogger.isEnabled) {
			IfengLogger.logDebug(this, "adaptiveAdsToChannelItemBeanArray:" + preparedAdItems);
		}
	}

	/**
	 * 在列表中插入广告,插入成功后通知回调
	 * 
	 * @param list
	 *            ChannelItemBean集合
	 */
	public final void insertAds(List<ChannelItemBean> list) {
		// Each instance uses the insert positions chosen when it was built. The list must be longer
		// than the first position, for example more than 5 items for the default set, or nothing is inserted.
		if (list == null || channelInsertPositions == null || list.size() <= channelInsertPositions[0]) {
			return;
		}
		// The callback hears only about passes that inserted at least one item.
		boolean success = fillAdPositions(list);
		if (success && callback != null) {
			callback.onListAdsInserted(true);
		}
	}

	/**
	 * 在指定的位置插入广告
	 * 
	 * @param array
	 *            插入前的数组
	 * @return 是否插入了广告
	 */
	public final boolean fillAdPositions(List<ChannelItemBean> array) {
		boolean filled = false;
		if (array == null || array.isEmpty()) {
			return filled;
		}
		// The bound is the size before any insert; each inserted item pushes later entries back,
		// and slot numbers are read against the growing list.
		final int count = array.size();
		String adId = "";
		List<ChannelItemBean> ads = null;

		// Short lists re-enable insertion after an earlier pass had finished all slots.
		if (count <= 20) {
			adInsertEnabled = true;
		}

		// Slots are one-based, so slot 5 is index 4.
		int position = channelInsertPositions[0] - 1;
		int index = 0;
		while (channelInsertPositions != null && position < count && index < positionCount && adInsertEnabled) {
			// An index beyond activeAdIds, or a null array, yields an empty id and no ad for that
			// slot.
			adId = (activeAdIds != null && index >= 0 && index < activeAdIds.length ? activeAdIds[index] : "");
			ads = (!TextUtils.isEmpty(adId) ? adItemsByPosition.get(adId) : null);

			// A slot already holding an advert is skipped, so repeated passes over the same list
			// do not stack a second ad there.
			if (ads != null && !ads.isEmpty() && !StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(array.get(position).getType())) {
				ChannelItemBean item = null;
				List<ChannelItemBean> preparedAds = preparedAdItems.get(adId);
				// An exhausted queue is refilled from the full list, which restarts the rotation.
				if (preparedAds == null || preparedAds.isEmpty()) {
					if (preparedAds == null) {
						preparedAds = new ArrayList<ChannelItemBean>();
					}
					preparedAds.addAll(adItemsByPosition.get(adId));
				}
				if (preparedAds != null && !preparedAds.isEmpty()) {
					item = preparedAds.remove(0);
				}
				if (IfengLogger.isEnabled) {
					IfengLogger.logDebug(this, "getAdv:" + item);
				}
				if (item != null) {
					filled = true;
					array.add(position, item);
				}
			}

			// With the default slots and 12 items, ads go in at indexes 4 and 9. Slot 15 then
			// gives index 14, which is not below 12, so the loop stops with index 2.
			index++;
			if (index < positionCount) {
				position = channelInsertPositions[index] - 1;
			}
		}

		// Only a pass that reaches every slot disables insertion. The 12 item example leaves it
		// enabled, while 50 items with focus slots 10, 25 and 40 fill indexes 9, 24 and 39 and
		// disable it.
		if (index >= positionCount) {
			adInsertEnabled = false;
		}
		return filled;
	}

	/**
	 * 广告形式
	 */
	public enum AdShowType {
		/**
		 * Names are matched through toString against the material's show type string.
		 */
		img, app, photos, video, large
	}
}
