// Stand-in for the Flutter engine: whether a Flutter view is drawn opaque or transparent.
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}
