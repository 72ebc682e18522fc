/*
 * Keeps one Baidu location client, set up once when the helper is built, and a saved location read
 * back from preferences. The start, stop and listener methods pass straight through to the client,
 * and starting also requires the location permissions. getSavedLocation never reads the running
 * client; it rebuilds a location only from the values stored in preferences. Callers normally
 * reach the shared helper through getInstance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.IfengLocation;

/**
 * Wraps one Baidu LocationClient and reads the last location saved in preferences.
 */
public class LocationHelper {

    /**
     * Created by the first getInstance call and then reused; the synchronized getter keeps two
     * threads from building two helpers.
     */
    private static LocationHelper instance;
    /**
     * Assigned once in initClient; the null checks in the methods below guard each use of it.
     */
    private LocationClient locationClient;

    /**
     * Building the helper creates and configures the client but does not start it; startLocation
     * does that.
     */
    public LocationHelper() {
        initClient(IfengNewsApp.getInstance());
    }

    /**
     * Lazily creates the shared instance; its constructor builds the client from the application
     * context.
     */
    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private void initClient(Context context) {
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        // GPS is off, full address data is requested ("all"), and coordinates use the bd09ll
        // system.
        option.setOpenGps(false);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.disableCache(false);
        // Location requests are spaced 5000 ms apart while the client runs.
        option.setScanSpan(5000);
        // If setLocOption throws, the failure is only logged and locationClient stays assigned, so
        // start and the listener methods still act on it.
        try {
            locationClient.setLocOption(option);
        } catch (Exception e) {
            IfengLogger.logInfo("wood", "location: e=" + e.getMessage());
        }
    }

    public void startLocation() {
        // Does nothing unless every permission in LOCATION_PERMISSIONS is granted.
        if (locationClient == null || !PermissionUtil.hasAllPermissions(IfengNewsApp.getInstance(), PermissionUtil.LOCATION_PERMISSIONS)) {
            return;
        }
        IfengLogger.logInfo("PMS", "start baidu");
        // The helper tracks no started state, so repeated calls all go to the client.
        locationClient.start();
    }

    /**
     * stop has no permission check, so it can be called even when startLocation returned early.
     */
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * The helper keeps no list of its own, so pair each call with removeListener.
     */
    public void addListener(BDAbstractLocationListener listener) {
        if (locationClient != null) {
            locationClient.registerLocationListener(listener);
        }
    }

    public void removeListener(BDAbstractLocationListener listener) {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(listener);
        }
    }

    /**
     * Returns null unless both province and city were saved. Missing coordinates read as 0, and if
     * either fails to parse, both become 0.0. A missing time reads as 0.
     */
    public void start() {
        // start, stop, registerListener and getLocation only forward to startLocation,
        // stopLocation, addListener and getSavedLocation.
        startLocation();
    }

    public void stop() {
        stopLocation();
    }

    public void registerListener(BDAbstractLocationListener listener) {
        addListener(listener);
    }

    public IfengLocation getLocation() {
        return getSavedLocation();
    }

    public IfengLocation getSavedLocation() {
        String province = PreferenceUtil.getString(IfengNewsApp.getInstance(), "ifeng_province", "");
        String city = PreferenceUtil.getString(IfengNewsApp.getInstance(), "ifeng_city", "");
        // Only province and city decide whether a location is returned; the other text fields may
        // be empty.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            return null;
        }
        String longitude = PreferenceUtil.getString(IfengNewsApp.getInstance(), "ifeng_longitude", "0");
        String latitude = PreferenceUtil.getString(IfengNewsApp.getInstance(), "ifeng_latitude", "0");
        String address = PreferenceUtil.getString(IfengNewsApp.getInstance(), "address", "");
        String street = PreferenceUtil.getString(IfengNewsApp.getInstance(), "street", "");
        String area = PreferenceUtil.getString(IfengNewsApp.getInstance(), "area", "");
        String country = PreferenceUtil.getString(IfengNewsApp.getInstance(), "country", "");
        long obtainLocationTime = PreferenceUtil.getLong(IfengNewsApp.getInstance(), "ifeng_obtain_location_time", 0L);

        IfengLocation location = new IfengLocation();
        location.setProvince(province);
        location.setCity(city);
        location.setStreet(street);
        location.setAddress(address);
        location.setArea(area);
        location.setCountry(country);
        location.setObtainLocationTime(obtainLocationTime);
        // setLongitude runs before the latitude is parsed, so the catch resets longitude as well
        // as latitude.
        try {
            location.setLongitude(Double.valueOf(longitude));
            location.setLatitude(Double.valueOf(latitude));
        } catch (NumberFormatException e) {
            location.setLongitude(0.0);
            location.setLatitude(0.0);
        }
        return location;
    }
}
