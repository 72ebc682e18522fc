package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.jaltavia.loader.LoadableFragment;

/**
 * Posted by a page after it commits a list fragment: once the fragment is attached, it is asked to
 * load its content. Nothing is loaded when the page has closed in the meantime.
 */
public class FragmentLoadRunnable implements Runnable {

    private final Activity activity;
    private final Fragment fragment;

    public FragmentLoadRunnable(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || !(fragment instanceof LoadableFragment) || !fragment.isAdded()) {
            return;
        }
        ((LoadableFragment<?>) fragment).setLoading(true);
    }
}
