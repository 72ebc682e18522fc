package com.jaltavia.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment base of the app's pages: it keeps the activity it is attached to and names itself by
 * a key, under which a page stores its state (e.g. its current page) while it is away.
 */
public class BaseFragment extends Fragment {

    /**
     * The activity this fragment is attached to; null before onAttach.
     */
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * The same for a page recreated in the same place: its class and its tag.
     */
    public String getFragmentKey() {
        String tag = getTag();
        return tag != null ? getClass().getName() + ":" + tag : getClass().getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    /**
     * The page's view, made when the fragment is shown; null (no view) unless the page makes one.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onContentCreated(savedInstanceState);
    }

    /**
     * The page's view (createContentView's) exists; savedState is the state it was saved with.
     */
    public void onContentCreated(Bundle savedState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageResume();
    }

    /**
     * The page resumed with its activity, or, already resumed, became visible to the user.
     */
    public void onPageResume() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (changed) {
            onFragmentVisibilityChanged(isVisibleToUser);
            if (isVisibleToUser && isResumed()) {
                onPageResume();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        onAttachedStart();
    }

    /**
     * The page, attached to its activity, is starting (after Fragment.onStart).
     */
    public void onAttachedStart() {
    }

    @Override
    public void onStop() {
        super.onStop();
        onFragmentStopped();
    }

    /**
     * The page stopped (after Fragment.onStop).
     */
    public void onFragmentStopped() {
    }

    /**
     * The app came back to the foreground while this page is added (BaseFragmentActivity tells it).
     */
    public void onForegroundRunning() {
    }

    /**
     * The page became visible to the user (its pager or tab selected it) or stopped being so.
     */
    public void onFragmentVisibilityChanged(boolean visible) {
    }
}
