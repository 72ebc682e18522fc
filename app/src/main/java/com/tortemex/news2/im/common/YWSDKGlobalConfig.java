/*
 * Provides one lazily built shared settings object whose overrides each return a constant,
 * enabling a set of base-class features and fixing a profile refresh gap.
 */
package com.tortemex.news2.im.common;

import com.alibaba.mobileim.aop.Pointcut;

public class YWSDKGlobalConfig extends com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig {
	/**
	 * Volatile, so a thread reading a non-null value without the lock sees a fully built object.
	 */
	public static volatile YWSDKGlobalConfig mInstance = null;

	public YWSDKGlobalConfig(Pointcut pointcut) {
		super(pointcut);
	}

	public static YWSDKGlobalConfig getInstance() {
		if (mInstance == null) {
			synchronized (YWSDKGlobalConfig.class) {
				// Rechecked under the lock so racing threads create only one instance.
				if (mInstance == null) {
					mInstance = new YWSDKGlobalConfig(null);
				}
			}
		}
		return mInstance;
	}

	@Override
	public boolean enableTheTribeAtRelatedCharacteristic() {
		return true;
	}

	@Override
	public boolean enableAutoLogin() {
		return true;
	}

	@Override
	public boolean enableBlackList() {
		return true;
	}

	@Override
	public boolean enableCompressContactHead() {
		return true;
	}

	@Override
	public boolean enableInputStatus() {
		return true;
	}

	@Override
	public boolean enableMsgReadStatus() {
		return true;
	}

	@Override
	public boolean enableConversationDraft() {
		return true;
	}

	@Override
	public long getReadyProfileReUpdateTimeGap() {
		// Evaluates to 86400.
		return 24 * 3600;
	}

}
