/*
 * Stores a goods item's position on a carousel image as x and y percentages (0 to 100) and
 * converts it into pixel margins inside a view. Callers set x and y, call setData with the view
 * and image sizes, then read the margins.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * 轮播图中商品的坐标
 *
 */
public class SlideGoodsCoordinateBean implements Serializable{
	private static final long serialVersionUID = 6282756854035435017L;

	private int x;
	private int y;
	/**
	 * All three margins stay -1 until setData gets a point inside the image.
	 */
	private int marginLeft = -1;
	private int marginRight = -1;
	private int marginTop = -1;
	private int mContentHeight;
	
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
		
	/**
	 * Maps the point onto a view showing the image scaled and centred. If the image is relatively
	 * wider, it fills the width; otherwise it fills the height. Example: width 1000, contentHeight
	 * 500, image 400x100, x=y=50: the ratio 4 ≥ 2 picks the first branch, giving marginLeft 500,
	 * marginRight 500 and marginTop 1000*100/400*0+250 = 250. Points outside 0..100 return early,
	 * leaving the margins as they were.
	 */
	public void setData(int contentHeight, int bw, int bh, int width){
		this.mContentHeight = contentHeight;
		if(getXPercent() < 0 || getYPercent() < 0 || getXPercent() > 1 || getYPercent() > 1){
			return;
		}
		
		if(picWidthMatchParent(width, contentHeight, bw, bh)){
			marginLeft = (int)(width * getXPercent());
			marginRight = (int)(width * (1 - getXPercent()));
			marginTop = (int)(width * bh / bw * (getYPercent() - 0.5) + contentHeight / 2);
		}else{
			marginTop = (int)(contentHeight * getYPercent());
			marginLeft = (int)(contentHeight * bw / bh * (getXPercent() - 0.5) + width / 2);
			marginRight = width - marginLeft;
		}
	}
	
	private boolean picWidthMatchParent(int vw, int vh, int bw, int bh){
		return 1f * bw / bh >= 1f * vw / vh;
	}

	public int getContentHeight() {
		return mContentHeight;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public int getMarginRight() {
		return marginRight;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public float getXPercent(){
		return x / 100f;
	}
	public float getYPercent(){
		return y / 100f;
	}
}
