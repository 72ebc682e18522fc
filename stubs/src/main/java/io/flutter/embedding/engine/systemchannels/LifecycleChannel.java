// Stand-in for the Flutter engine: tells Dart the app's lifecycle state. No Flutter engine or Dart code runs in this build.
package io.flutter.embedding.engine.systemchannels;

public class LifecycleChannel {

    public void appIsResumed() {
    }

    public void appIsInactive() {
    }

    public void appIsPaused() {
    }
}
