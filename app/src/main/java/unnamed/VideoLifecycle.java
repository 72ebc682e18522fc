/*
 * Lifecycle events passed on to a video component: resume, pause, stop, show and detach.
 */
package unnamed;

public interface VideoLifecycle {

    void onResume();

    void onPause();

    void onStop();

    void onShow();

    void onDetach();
}
