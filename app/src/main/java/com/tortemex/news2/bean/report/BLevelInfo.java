/*
 * Holds the second group of crash-report values: build id and debug flags, network type, system
 * and app memory figures, free card space and recently loaded image URLs. Apart from the two
 * booleans and the URL list, each value is a string, so units and formatting are decided by
 * whoever calls the setters. Like the other level beans, it has setters only and no getters.
 */
package com.tortemex.news2.bean.report;

import java.io.Serializable;
import java.util.List;

public class BLevelInfo implements Serializable {

	private static final long serialVersionUID = 4574550314136040651L;
	/**
	 * 打包时生成的本次包的pushId
	 */
	private String publishId;
	/**
	 * 判断当前包是否是DEBUG版本
	 */
	private boolean configIsDEGUG;
	/**
	 * 测试、开发模式
	 */
	private boolean isDebugMode;
	/**
	 * 错误发生时网络
	 */
	private String netWork;
	/**
	 * 系统物理内存
	 */
	private String systemTotalMemory;
	/**
	 * 系统剩余内存
	 */
	private String systemRestMemory;
	/**
	 * VM的heap大小限制
	 */
	private String appJVMMaxMemory;
	/**
	 * 分配给APP总内存
	 */
	private String appJVMTotalMemory;
	/**
	 * APP进程剩余内存
	 */
	private String appNativeHeapSize;
	/**
	 * SD卡剩余空间
	 */
	private String sDAvailableSpace;
	/**
	 * 最近加载过的图片URL
	 */
	private List<String> loadedImgUrlsRecently;

	public BLevelInfo() {
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public void setConfigIsDEGUG(boolean configIsDEGUG) {
		this.configIsDEGUG = configIsDEGUG;
	}

	/**
	 * Writes the isDebugMode field, which is separate from configIsDEGUG. Both booleans stay false
	 * until set.
	 */
	public void setDebugMode(boolean isDebugMode) {
		this.isDebugMode = isDebugMode;
	}

	public void setNetWork(String netWork) {
		this.netWork = netWork;
	}

	public void setSystemTotalMemory(String systemTotalMemory) {
		this.systemTotalMemory = systemTotalMemory;
	}

	public void setSystemRestMemory(String systemRestMemory) {
		this.systemRestMemory = systemRestMemory;
	}

	public void setAppJVMMaxMemory(String appJVMMaxMemory) {
		this.appJVMMaxMemory = appJVMMaxMemory;
	}

	public void setAppJVMTotalMemory(String appJVMTotalMemory) {
		this.appJVMTotalMemory = appJVMTotalMemory;
	}

	public void setAppNativeHeapSize(String appNativeHeapSize) {
		this.appNativeHeapSize = appNativeHeapSize;
	}

	public void setsDAvailableSpace(String sDAvailableSpace) {
		this.sDAvailableSpace = sDAvailableSpace;
	}

	/**
	 * Stores the caller's list reference as given, so later changes the caller makes to that list
	 * are visible through this object.
	 */
	public void setLoadedImgUrlsRecently(List<String> loadedImgUrlsRecently) {
		this.loadedImgUrlsRecently = loadedImgUrlsRecently;
	}

}
