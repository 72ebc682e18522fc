/*
 * Answers connection questions from the shared netType code kept by NetworkStateMonitor: 0
 * disconnected, 1 unknown, 2 to 4 mobile generations, 5 Wi-Fi. Most checks trust a positive stored
 * code, and only when it is 0 or below do they ask the monitor to query the system, which also
 * refreshes the code before the range test. The many one-line aliases lead to the same few checks,
 * while getSignalLevel and isServiceRunning query system services directly.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tortemex.ipush.client.service.PushService;
import com.tortemex.news2.IfengNewsApp;

import java.util.List;

/**
 * 网络状况
 * 
 */
public class NetworkUtils {
	public static boolean isNetworkConnected() {
		// The or short-circuits: with a code above 0 the system is not queried, so a positive code
		// still counts as connected even if it is out of date.
		return IfengNewsApp.netType > 0 || isNetworkAvailable(IfengNewsApp.getInstance());
	}
	
	public static boolean isMobileConnected() {
		// Below 5 rules out Wi-Fi; for example, a code of 0 that refreshes to 3 passes both tests.
		return (IfengNewsApp.netType > 0 || isNetworkAvailable(IfengNewsApp.getInstance())) && IfengNewsApp.netType < 5;
	}
	
	public static boolean is2GNetwork() {
		// Codes 1 and 2 both pass, so an unknown mobile generation counts as 2G.
		return (IfengNewsApp.netType > 0 || isNetworkAvailable(IfengNewsApp.getInstance())) && IfengNewsApp.netType < 3;
	}
	
	public static boolean isWifi() {
		return (IfengNewsApp.netType > 0 || isNetworkAvailable(IfengNewsApp.getInstance())) && IfengNewsApp.netType == 5;
	}
	
	public static int getNetType() {
		return IfengNewsApp.netType;
	}

	public static String getNetTypeName(){
		String netTypeName = "unknow";

		// Code 1 keeps the default name, as does any code outside 0 to 5.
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
		// Only 4 and 5 pass, so Wi-Fi counts as 4G or above.
		return (IfengNewsApp.netType > 0 || isNetworkAvailable(IfengNewsApp.getInstance())) && IfengNewsApp.netType >= 4;
	}
	
	public static boolean isBelow4G() {
		// Codes 1 to 3 pass, so an unknown generation counts as below 4G.
		return (IfengNewsApp.netType > 0 || isNetworkAvailable(IfengNewsApp.getInstance())) && IfengNewsApp.netType < 4;
	}
	
	
	public static boolean isNetworkAvailable(Context context) {
		// Besides answering, this refreshes the shared code and AppConfig.isMobileNetwork.
		return NetworkStateMonitor.getInstance().updateNetworkType(context);
	}

	/*
	 * The forms below are how other callers ask the same questions.
	 */
	public static boolean isNetworkAvailable() {
		return isNetworkConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isConnected() {
		return isNetworkConnected();
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isAvailable() {
		return isNetworkConnected();
	}

	public static boolean isNetworkUsable() {
		return isNetworkConnected();
	}

	public static boolean isWifiConnected() {
		return isWifi();
	}

	public static boolean isMobile() {
		return isMobileConnected();
	}

	public static boolean isMobileNetwork() {
		return isMobileConnected();
	}

	public static boolean isSlowNetwork() {
		return is2GNetwork();
	}

	public static int getNetworkType() {
		return getNetType();
	}

	public static int getNetworkMode() {
		return getNetType();
	}

	/**
	 * Reads the connection type again from the system, so that getNetType answers for now.
	 */
	public static void checkNetworkType() {
		isNetworkAvailable(IfengNewsApp.getInstance());
	}

	/**
	 * The mobile signal level, 0 (none) to 4 (great); 0 where the system cannot tell.
	 */
	public static int getSignalLevel(Context context) {
		// TelephonyManager.getSignalStrength exists only from API 28, so older versions answer 0.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return 0;
		}
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			SignalStrength strength = manager == null ? null : manager.getSignalStrength();
			return strength == null ? 0 : strength.getLevel();
		} catch (SecurityException e) {
			// A SecurityException from the telephony query is also reported as level 0.
			return 0;
		}
	}

	/**
	 * Whether the push client's PushService runs in this app (EventService starts it when not).
	 */
	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// Integer.MAX_VALUE asks for every running service; on newer Android versions the platform
		// may list only the caller's own services.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// A match needs both the PushService class name and this app's package, so the
				// same service running in another app is not counted.
				if (PushService.class.getName().equals(info.service.getClassName())
						&& context.getPackageName().equals(info.service.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}
}
