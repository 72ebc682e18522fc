/*
 * Keeps the app's shared netType code in step with the device connection, using 0 for
 * disconnected, 1 for unknown, 2 to 4 for mobile generations and 5 for Wi-Fi. updateNetworkType
 * queries ConnectivityManager directly, while the NetworkListener callbacks set the code when told
 * of a change, and both paths also set AppConfig.isMobileNetwork. getNetworkGeneration uses the
 * TelephonyManager that updateNetworkType stores, so updateNetworkType must run before any path
 * that asks for a generation and before startListening can register.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tortemex.news2.IfengNewsApp;

/**
 * 获取网络类型
 *
 *         1: 未知
 *         2: 2G
 *         3: 3G
 *         4: 4G
 *
 *
 */
public class NetworkStateMonitor extends PhoneStateListener implements NetworkListener {

    private static NetworkStateMonitor instance;
    /**
     * Set only by updateNetworkType and null until its first call.
     */
    private TelephonyManager telephonyManager;
    /**
     * Latest value passed to onSignalStrengthsChanged once startListening has registered this
     * object.
     */
    private SignalStrength signalStrength;

    private NetworkStateMonitor(){

    }

    /**
     * Builds the one instance on the first call and returns that same object afterwards.
     */
    public static NetworkStateMonitor getInstance(){
        if(instance == null)
            instance = new NetworkStateMonitor();

        return instance;
    }

    /**
     * Returns true only when an active network is connected; Wi-Fi stores 5 and mobile stores its
     * generation. A connected network of any other type returns true but leaves netType and
     * isMobileNetwork as they were.
     */
    public boolean updateNetworkType(Context context){
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // With no active network the code becomes 0 and false is returned; isMobileNetwork is not
        // touched.
        if(networkInfo == null) {
            IfengNewsApp.netType = 0;

            if(AppConfig.debug)
                IfengLogger.logDebug("liufs", "NetworkStateChangeEvent, line 44,");

            return false;
        }else if(!networkInfo.isConnected()) {
            IfengNewsApp.netType = 0;

            if(AppConfig.debug)
                IfengLogger.logDebug("liufs", "NetworkStateChangeEvent, line 50,");

            return false;
        }else if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            AppConfig.isMobileNetwork = false;

            IfengNewsApp.netType = 5;
        }else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            AppConfig.isMobileNetwork = true;

            // For example, an LTE connection stores 4 here.
            IfengNewsApp.netType = getNetworkGeneration();
        }

        return true;
    }

    public void startListening(){
        // Registers the singleton for signal-strength changes; does nothing until
        // updateNetworkType has stored a TelephonyManager.
        if(telephonyManager != null && instance != null)
            telephonyManager.listen(instance, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    public void onConnected(NetworkInfo info) {
        // A connect event is treated as Wi-Fi: code 5, then UrlUtil.update is called with the app
        // instance so it sees the new code.
        IfengNewsApp.netType = 5;
        UrlUtil.update(IfengNewsApp.getInstance());
        IfengLogger.logWarning("ifeng", "network type changes to " + IfengNewsApp.netType);

        AppConfig.isMobileNetwork = false;
    }

    @Override
    public void onDisconnected(NetworkInfo info) {
        // A disconnect event falls back to the mobile generation read from the stored
        // TelephonyManager and marks the network as mobile.
        IfengNewsApp.netType = getNetworkGeneration();
        UrlUtil.update(IfengNewsApp.getInstance());

        AppConfig.isMobileNetwork = true;
    }

    @Override
    public void onChanged(NetworkInfo info) {
        // Any other change resets the code to 0 and calls UrlUtil.update after the reset.
        IfengNewsApp.netType = 0;

        if(AppConfig.debug)
            IfengLogger.logDebug("liufs", "NetworkStateChangeEvent, line 87,");

        UrlUtil.update(IfengNewsApp.getInstance());
        IfengLogger.logWarning("ifeng", "network type changes to " + IfengNewsApp.netType);
    }

    /**
     * 获取网络类型 ： 2G，3G，4G
     */
    private int getNetworkGeneration(){
        // Starts at 1, so a network type not listed below stays unknown; for example, a type
        // outside these cases is logged by the default branch and reported as 1.
        int type = 1;
        int netType = telephonyManager.getNetworkType();

        IfengLogger.logDebug("TAG", "NetworkType "+netType);
        switch (netType){
            //TYPE_EDGE,   2G
            case TelephonyManager.NETWORK_TYPE_EDGE:
                //TYPE_GPRS,   2G
            case TelephonyManager.NETWORK_TYPE_GPRS:
                //TYPE_CDMA,    2G
            case TelephonyManager.NETWORK_TYPE_CDMA:
                //TYPE_1xRTT,   2G
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                //IDEN,   2G
            case TelephonyManager.NETWORK_TYPE_IDEN:
                // EDGE, GPRS, CDMA, 1xRTT and iDEN fall through to this case and count as 2G.
                type = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                // The UMTS, HSPA and EVDO families fall through to this case and count as 3G.
                type = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                // Only LTE counts as 4G.
                type = 4;
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    type = 1;
                    break;
            default:
                IfengLogger.logDebug("TAG", "NetworkType default type="+netType);
        }
        return type;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        this.signalStrength = signalStrength;
    }
}
