/*
 * Carries one goods item shown on a carousel slide: on top of what DocGood holds, it adds an icon
 * color, an icon title and a coordinate object that places the item on the slide image.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * 轮播图中的商品显示数据
 *
 */
public class SlideGoodsBean extends DocGood implements Serializable{
	private static final long serialVersionUID = -4045816485287206987L;

	private String icon_color;
	private String icon_title;
	private SlideGoodsCoordinateBean coordinate;

	public String getIcon_color() {
		return icon_color;
	}
	public void setIcon_color(String icon_color) {
		this.icon_color = icon_color;
	}
	public String getIcon_title() {
		return icon_title;
	}
	public void setIcon_title(String icon_title) {
		this.icon_title = icon_title;
	}
	public SlideGoodsCoordinateBean getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(SlideGoodsCoordinateBean coordinate) {
		this.coordinate = coordinate;
	}
}
