// Stand-in for the Flutter engine: tells Dart which route to show first. No Flutter engine or Dart code runs in this build.
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {

    private String initialRoute;

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }
}
