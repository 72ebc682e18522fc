package com.tortemex.news2.plutus.android;

import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.PlutusCoreListener;

import java.util.Map;

import unnamed.PlutusClient;

/**
 * The Android side of the ad core: requests the ads a parameter map selects ("select" and its
 * position) through PlutusClient, and reports start, result or error to the listener on the
 * thread PlutusClient delivers to (the main thread).
 */
public class PlutusAndroidManager {

    /**
     * Told when a request starts, with the ads it returned (the select's result, such as a list of
     * PlutusBean for "adCarousel"), or with the error that stopped it.
     */
    public interface PlutusAndroidListener extends PlutusCoreListener<Object> {
    }

    private PlutusAndroidManager() {
    }

    public static void requestAds(Map<String, String> params, final PlutusAndroidListener listener) {
        PlutusClient.load(params, new PlutusClient.LoadCallback<Object>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onPostStart();
                }
            }

            @Override
            public void onError(Constants.ERROR error) {
                if (listener != null) {
                    listener.onPostFailed(error);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onPostComplete(result);
                }
            }
        });
    }
}
