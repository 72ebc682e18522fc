// Stand-in for the Flutter engine: runs the Dart entry point of an engine. No Flutter engine or Dart code runs in this build, so
// nothing is run.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {

    public static class DartEntrypoint {

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }

    private boolean executing;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        executing = true;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }
}
