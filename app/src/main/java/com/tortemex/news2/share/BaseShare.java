/*
 * Contract for one share target: binding and unbinding result callbacks, running the share,
 * reporting authorization and type, and holding the ShareData it sends.
 */
package com.tortemex.news2.share;

import unnamed.ShareData;

public interface BaseShare {

	public void bind(ShareResultInterface callBackDeal,boolean flag);

	public void unbind(ShareResultInterface callBackDeal);

	public void share(ShareResultInterface callBack);

	public Boolean isAuthor();

	public void SetResult(ShareResultInterface setResult);

	public ShareResultInterface getCallBack();

	public String getType();
	
	public ShareData getShareData();
	
	public void setShareData(ShareData data);
}
