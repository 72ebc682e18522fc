/*
 * A live item list that is its own page data: getData returns the list itself, and getPageSum
 * reports Integer.MAX_VALUE, so no finite page total is given.
 */
package com.tortemex.news2.sport_live_new.entity;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SportLiveNewForLiveItems extends ArrayList<SportLiveNewForLiveItem> implements PageEntity,Serializable {

	public SportLiveNewForLiveItems(){
		super();
	}
	private static final long serialVersionUID = 3756237789918236379L;

	@Override
	public List<?> getData() {
		return this;
	}

	@Override
	public int getPageSum() {
		return Integer.MAX_VALUE;
	}

}
