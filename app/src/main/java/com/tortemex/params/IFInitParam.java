package com.tortemex.params;

/**
 * 初始化参数：设备与应用信息，拼在广告曝光上报的地址上
 */
public class IFInitParam {
	/** 设备唯一标识（IMEI，首次读取后缓存） */
	public String uid;
	/** 机型,SDK版本,系统版本 */
	public String os;
	/** 应用版本名 */
	public String av;
	/** 屏幕尺寸，宽*高 */
	public String screen;
	/** 产品id */
	public String proid;
	/** 渠道号 */
	public String df;
}
