package com.tortemex.news2.share;

/**
 * A constant's name is stored as the share's weiboType string, so renaming a constant changes the
 * value sent.
 */
public enum WeiboContentType {
	/**
	 * 文档
	 */
	doc,
	/**
	 * 视频类
	 */
	phvideo,
	/**
	 * 话题
	 */
	topic,
	/**
	 * 发现热点话题
	 */
	hotspotlist,
	/**
	 * 分享到话题
	 */
	hotpot,
	solo,
	sv,
	/**
	 * 分享到我
	 */
	my,
	/**
	 * 订阅到我
	 */
	sub,
	/**
	 * 卡片 文档
	 */
	carddoc,
	/**
	 * 卡片文档订阅
	 */
	cardsub,
	/**
	 * 卡片文档分享到我
	 */
	cardmy,
	/**
	 * 卡片分享到视频
	 */
	cardvideo,
	/**
	 * 评论
	 */
	comment,
	/**
	 * 全天
	 */
	allday,
	/**
	 * 深读（精品阅读页）
	 */
	qualityReading,
	/**
	 * 网页
	 */
	web;
}
