/*
 * Tries once, when the class initializes, to load a native library, records success in
 * libraryLoaded, and declares two native string methods.
 */
package cn.com.welvinor.mapptracker.fenghuang.util;

public class DataProvider {
	public static boolean libraryLoaded = false;
	static {
		try {
			System.loadLibrary("mresearch_fenghuang");
			libraryLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			libraryLoaded = false;
		}
	}

	public static native String pd();

	public static native String getVVUid();
}
