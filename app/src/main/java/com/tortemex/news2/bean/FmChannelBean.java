/*
 * Groups one FM channel page: a list of FmChannelUnit cards, a list of FmFocus entries and an
 * isPaySwitch string. FmChannelUnits reaches cardList through getCardList() as its page data.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Fm频道功能类
 */
public class FmChannelBean implements Serializable {

	private static final long serialVersionUID = -5198093727206364212L;
	/**
	 * May be null. FmChannelUnits.getData() returns this list as it is, with no null check.
	 */
	private List<FmChannelUnit> cardList;
    private List<FmFocus> focus;
    private String isPaySwitch;

    public List<FmChannelUnit> getCardList() {
        return cardList;
    }

    public void setCardList(List<FmChannelUnit> cardList) {
        this.cardList = cardList;
    }

	public List<FmFocus> getFocus() {
		return focus;
	}

	public void setFocus(List<FmFocus> focus) {
		this.focus = focus;
	}

	public String getIsPaySwitch() {
		return isPaySwitch;
	}

	public void setIsPaySwitch(String isPaySwitch) {
		this.isPaySwitch = isPaySwitch;
	}
}
