/*
 * Told when the hosting activity resumes or pauses.
 */
package unnamed;

public interface VideoVisibilityListener {

    void onActivityResume();

    void onActivityPause();
}
