/*
 * Lifecycle hooks that a channel-specific implementation receives; only onCreate is given the
 * Activity and its saved state.
 */
package com.tortemex.flaover.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 *
 * Activity的特殊渠道的一些操作抽取到该类
 */
public interface ActivityFlavorsInterface {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onResume();

    void onDestroy();

    void onPause();
}
