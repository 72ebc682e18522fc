// Stand-in for the Flutter engine (older embedding): a view that shows a Flutter page and carries
// its channels. No Flutter engine or Dart code runs in this build, so the view stays empty.
package io.flutter.view;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterView extends FrameLayout implements BinaryMessenger {

    public FlutterView(Context context) {
        super(context);
    }
}
