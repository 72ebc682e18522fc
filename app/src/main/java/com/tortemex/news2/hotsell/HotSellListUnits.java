/*
 * A serializable list of ChannelItemBean with a fixed serialVersionUID, used for the fragment's
 * focus items.
 */
package com.tortemex.news2.hotsell;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;

public class HotSellListUnits extends ArrayList<ChannelItemBean> implements Serializable {

	private static final long serialVersionUID = 5599452322160153056L;

}
