/*
 * Holds the cache settings in one lazily created, shared instance: storage directories, entry
 * lifetime, maximum entry count and app version, each read and replaced through its getter and
 * setter.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public class CacheSettings {
	/**
	 * Static flag, shared by all callers rather than stored on the instance.
	 */
	public static boolean debug = false;
	private File externalCacheDir = new File(
			Environment.getExternalStorageDirectory(),
			"Android/data/newsapp/news/cache_temp");
	private File internalCacheDir = new File("/data/data/com.tortemex.news2/cache");
	/**
	 * 5 * 60 * 1000 = 300000 ms, which is five minutes.
	 */
	private long expireMillis = 5 * 60 * 1000;// 单位:毫秒
	private String appVersion;
	/**
	 * 20 * 24 = 480 entries.
	 */
	private int maxEntries = 20 * 24;
	private static CacheSettings instance = null;
	
	private CacheSettings(){}
	
	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public static CacheSettings getInstance(){
		// Created on the first call; later calls return the same object, so a setter affects every
		// holder.
		if(instance == null){
			instance = new CacheSettings();
		}
		
		return instance;
	}

	public File getExternalCacheDir() {
		return externalCacheDir;
	}

	public void setExternalCacheDir(File externalCacheDir) {
		this.externalCacheDir = externalCacheDir;
	}

	public File getInternalCacheDir() {
		return internalCacheDir;
	}

	public void setInternalCacheDir(File internalCacheDir) {
		this.internalCacheDir = internalCacheDir;
	}

	public long getExpireMillis() {
		return expireMillis;
	}

	public void setExpireMillis(long expireMillis) {
		this.expireMillis = expireMillis;
	}

	public int getMaxEntries() {
		return maxEntries;
	}

	public void setMaxEntries(int maxEntries) {
		this.maxEntries = maxEntries;
	}
	
	
}
