/*
 * Wraps an FM channel card response as a PageEntity. Gson maps the JSON key "data" onto
 * fmChannelBean. The cards are always reported as a single page.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class FmChannelUnits implements PageEntity, Serializable {

	private static final long serialVersionUID = 4621148650304867197L;

	private String code;
    @SerializedName("data")
    private FmChannelBean fmChannelBean;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public FmChannelBean getFmChannelBean() {
        return fmChannelBean;
    }

    public void setFmChannelBean(FmChannelBean fmChannelBean) {
        this.fmChannelBean = fmChannelBean;
    }

	@Override
	public List<FmChannelUnit> getData() {
		// fmChannelBean must be non-null, or this throws NullPointerException. The card list
		// itself may still be null.
		return fmChannelBean.getCardList();
	}


	@Override
	public int getPageSum() {
		// A constant 1 means the content always counts as one page, whatever the response holds.
		return 1;
	}
}
