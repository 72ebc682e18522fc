// Stand-in for the Flutter engine: told when Flutter's first frame is shown and when it is gone.
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {

    void onFlutterUiDisplayed();

    void onFlutterUiNoLongerDisplayed();
}
