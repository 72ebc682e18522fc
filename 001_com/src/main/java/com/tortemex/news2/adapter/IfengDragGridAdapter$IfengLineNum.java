package com.tortemex.news2.adapter;

/**
 * 栏目的行数
 * 
 * 
 */
public enum IfengDragGridAdapter$IfengLineNum {
	/** 一行正常字 */
	OneLineAndNormalFont, 
	/** 二行小字 */
	TwoLineAndSmallFont, 
	/** 二行小小字 */
	TwoLineAndSmallerFont,
}
