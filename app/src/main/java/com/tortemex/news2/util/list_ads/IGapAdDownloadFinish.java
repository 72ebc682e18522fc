/*
 * Callback reporting that a gap ad material's download finished and whether it succeeded.
 */
package com.tortemex.news2.util.list_ads;

import com.tortemex.news2.plutus.core.model.bean.AdMaterial;

public interface IGapAdDownloadFinish {
	/**
	 * 间隙广告数据下载完成回调
	 */
	void onGapAdDownloadFinish(AdMaterial adMaterial, boolean isSuccess);
}
