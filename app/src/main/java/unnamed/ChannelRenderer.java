package unnamed;

/**
 * A renderer whose row plays something (a video ad) and follows its activity: the row pauses
 * with the activity and goes on when it resumes.
 */
public interface ChannelRenderer {

    void onActivityResume();

    void onActivityPause();
}
