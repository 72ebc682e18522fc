/*
 * Describes one FM program or single course entry, with its price fields kept as strings. The two
 * price getters turn those strings into display text in different ways. getProgramFinalPrice()
 * parses an integer and hands it to StringUtil. getResourceFinalPrice() parses a float and divides
 * it by 100. isBatchedPurchaseOnly() reads saleType, which has no setter in this class.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class FmChannelDataListBean implements Serializable{
    private static final long serialVersionUID = -8770914826527389407L;
    private String id;
    private String programImg;
    private String programDetails;
    private String programName;
	private String resourceId;//资源id
	private String resourcetitle;//单品名
	private String resourcesCount;//课时数量
	private String resourceFinalPrice;//单品价格
	private String programFinalPrice;//专栏价格
	private String programStatus;//是否结束,1表示最终态;0表示非最终态
    private String isEnd;// 0表示没完结，1表示已完结

	/** 区分是否为可以单独购买的单个课程 */
	private String saleType;
	
	public String getIsEnd() {
        return this.isEnd;
    }
	
	public void setIsEnd(String isEnd) {
	    this.isEnd = isEnd;
	}
	    
	public String getProgramStatus() {
		return programStatus;
	}

	public void setProgramStatus(String programStatus) {
		this.programStatus = programStatus;
	}

	/**
	 * An empty or null price is treated as 0. Any other non-integer text, such as "9.9", makes
	 * Integer.valueOf throw NumberFormatException, which this method declares.
	 */
	public String getProgramFinalPrice() throws NumberFormatException{
		return StringUtil.getShowingPriceStr(TextUtils.isEmpty(programFinalPrice) ? 0 : Integer.valueOf(programFinalPrice));
	}

	public String getResourceFinalPrice() {
        if (TextUtils.isEmpty(resourceFinalPrice)) {
            return "";
        }
		float resourcePrice = 0;
		// A parse failure is swallowed and leaves resourcePrice at 0, which the check below then
		// turns into "".
		try {
			resourcePrice = Float.valueOf(resourceFinalPrice);
		} catch (Exception e) {
		}
		// 价格以分为单位，换算成元
		float finalShowingPrice = resourcePrice / 100f;
		// Zero, negative or unparsable prices all give "". For example, "1990" becomes 19.9 and
		// returns "19.9", while "0" returns "".
		if (finalShowingPrice <= 0) {
			return "";
		} else {
			return String.valueOf(finalShowingPrice);
		}
	}

	public void setResourceFinalPrice(String resourceFinalPrice) {
		this.resourceFinalPrice = resourceFinalPrice;
	}

	public String getResourcesCount() {
		return resourcesCount;
	}

	public void setResourcesCount(String resourcesCount) {
		this.resourcesCount = resourcesCount;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProgramImg() {
		return programImg;
	}
	public void setProgramImg(String programImg) {
		this.programImg = programImg;
	}
	public String getProgramDetails() {
		return programDetails;
	}
	public void setProgramDetails(String programDetails) {
		this.programDetails = programDetails;
	}
	public String getProgramName() {
		return programName;
	}
	public void setProgramName(String programName) {
		this.programName = programName;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourcetitle() {
		return resourcetitle;
	}

	public void setResourcetitle(String resourcetitle) {
		this.resourcetitle = resourcetitle;
	}

	public boolean isBatchedPurchaseOnly() {

		// Only the exact string "1" counts. Null, "0" or any other value gives false.
		return "1".equals(saleType);
	}
}
