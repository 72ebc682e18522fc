/*
 * Declares the two callbacks a caller receives when an offline article load succeeds or fails.
 */
package com.jaltavia.offline;

/**
 * 离线文章加载回调
 */
public interface OfflineLoadCallable
{
    public void onLoadSuccess();

    public void onLoadFail();
}
