package unnamed;

import android.content.Context;

import com.tortemex.news2.IfengNewsApp;

/**
 * 网络状况
 * 
 */
public class NetworkUtils {
	public static boolean isNetworkConnected() {
		// A cached netType above zero counts as connected. Otherwise updateNetworkType runs, and
		// it also refreshes netType before the right side of && reads it.
		return IfengNewsApp.netType > 0 || isNetworkAvailable(IfengNewsApp.getInstance());
	}
	
	public static boolean isMobileConnected() {
		// Values 1 to 4 are mobile (unknown, 2G, 3G, 4G) and 5 is wifi, so below 5 means mobile.
		return (IfengNewsApp.netType > 0 || isNetworkAvailable(IfengNewsApp.getInstance())) && IfengNewsApp.netType < 5;
	}
	
	public static boolean is2GNetwork() {
		return (IfengNewsApp.netType > 0 || isNetworkAvailable(IfengNewsApp.getInstance())) && IfengNewsApp.netType < 3;
	}
	
	public static boolean isWifi() {
		return (IfengNewsApp.netType > 0 || isNetworkAvailable(IfengNewsApp.getInstance())) && IfengNewsApp.netType == 5;
	}
	
	public static int getNetType() {
		return IfengNewsApp.netType;
	}

	public static String getNetTypeName(){
		// Case 1 and any value outside 0 to 5 keep this default.
		String netTypeName = "unknow";

		switch (IfengNewsApp.netType){
			case 0:
				netTypeName = "disconnected";
				break;
			case 1:
				break;
			case 2:
				netTypeName = "2g";
				break;
			case 3:
				netTypeName = "3g";
				break;
			case 4:
				netTypeName = "4g";
				break;
			case 5:
				netTypeName = "wifi";
				break;
		}

		return netTypeName;
	}

	
	public static boolean is4GOrAbove() {
		return (IfengNewsApp.netType > 0 || isNetworkAvailable(IfengNewsApp.getInstance())) && IfengNewsApp.netType >= 4;
	}
	
	public static boolean isBelow4G() {
		return (IfengNewsApp.netType > 0 || isNetworkAvailable(IfengNewsApp.getInstance())) && IfengNewsApp.netType < 4;
	}
	
	
	public static boolean isNetworkAvailable(Context context) {
		return NetworkStateMonitor.getInstance().updateNetworkType(context);
	}

}
