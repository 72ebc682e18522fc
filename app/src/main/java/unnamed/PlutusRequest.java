package unnamed;

import com.tortemex.news2.plutus.core.Constants;

import java.util.Map;

/**
 * Requests ads from the ad core (PlutusClient) for a page and hands them to a PlutusCallback on the
 * thread PlutusClient reports on.
 */
public class PlutusRequest {

    public static <T> void load(Map<String, String> params, final PlutusCallback<T> callback) {
        PlutusClient.load(params, new PlutusClient.LoadCallback<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Constants.ERROR error) {
                if (callback != null) {
                    callback.onFailure(new Exception("ad request failed: " + error));
                }
            }

            @Override
            public void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
