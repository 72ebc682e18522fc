// Stand-in for the Flutter engine (older embedding): makes a view for a named Flutter route. No Flutter engine or Dart code runs in this build,
// so the view stays empty.
package io.flutter.facade;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import io.flutter.view.FlutterView;

public class Flutter {

    public static FlutterView createView(Activity activity, Lifecycle lifecycle, String initialRoute) {
        return new FlutterView(activity);
    }
}
