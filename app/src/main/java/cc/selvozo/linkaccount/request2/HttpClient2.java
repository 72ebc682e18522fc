/*
 * Builds on HttpClient, adding a ConfigStore created from the same context at construction.
 */
package cc.selvozo.linkaccount.request2;

import android.content.Context;

import cc.selvozo.linkaccount.util.ConfigStore;

public class HttpClient2 extends HttpClient {

    private ConfigStore helper;

    public HttpClient2(Context context) {
        super(context);
        helper = new ConfigStore(context);
    }

}
