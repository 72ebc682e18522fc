// Stand-in for the Flutter engine: a channel end that messages to and from Dart go through. No Flutter engine or Dart code runs in this build.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
