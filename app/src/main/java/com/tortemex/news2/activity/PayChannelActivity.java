/*
 * Hosts a single payment-channel fragment inside a tab container and forwards the back key to it.
 * onCreate first looks for an existing "payChannel" fragment to show. It then adds a new
 * PayChannelFragment only if none is attached. currentFragment is the shared state:
 * showOrHideFragment, switchFragment, onSaveInstanceState and the back handling all read or set
 * it. The lifecycle overrides wrap each super call with performance-tracing begin/end or state
 * calls.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.R;
import com.tortemex.news2.fragment.PayChannelFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragmentActivity;

@NBSInstrumented
public class PayChannelActivity extends BaseFragmentActivity {


    /**
     * Cached in onCreate before any transaction is built, so every helper below relies on it being
     * non-null.
     */
    private FragmentManager fragmentManager;
    /**
     * The fragment last shown; switchFragment compares against it to avoid re-adding or re-showing
     * the same instance.
     */
    private Fragment currentFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_channel);
        fragmentManager = getSupportFragmentManager();
        // On a fresh start no "payChannel" fragment exists yet, so this shows nothing. After
        // recreation it finds the restored fragment and records it as currentFragment.
        // switchToMainFragment's switchFragment then sees the same fragment and skips a second add.
        showMainFragment();
        switchToMainFragment();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (currentFragment != null) {
            // Stores the visible fragment's tag ("payChannel" when set through switchFragment)
            // under "current_tab"; skipped when nothing has been shown yet.
            outState.putString("current_tab", currentFragment.getTag());
        }
        super.onSaveInstanceState(outState);
    }

    private void showMainFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        showOrHideFragment(transaction, "payChannel", true);
        transaction.commit();
    }

    /**
     * A missing fragment adds nothing to the transaction, so committing it is a no-op; only the
     * show branch updates currentFragment.
     */
    private void showOrHideFragment(FragmentTransaction transaction, String fragmentTag, boolean show) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            if (show) {
                transaction.show(fragment);
                currentFragment = fragment;
            } else {
                transaction.hide(fragment);
            }
        }
    }

    private void switchToMainFragment() {
        Fragment mainFragment = fragmentManager
                .findFragmentByTag("payChannel");
        // Reuses the attached instance after recreation; otherwise builds a new PayChannelFragment
        // that switchFragment will add.
        if (mainFragment == null) {
            mainFragment = Fragment.instantiate(this,
                    PayChannelFragment.class.getName());

        }
        switchFragment(currentFragment, mainFragment, "payChannel");
    }


    @Override
    public void onBackPressed() {
        if (!handleBackInFragment()) {
            super.onBackPressed();
        }
    }

    /**
     * True only when the visible fragment is a PayChannelFragment and its hasSaleFragment()
     * returns true; then onBackPressed skips super, so the activity stays open.
     */
    private boolean handleBackInFragment() {
        return (currentFragment != null)
                && (currentFragment instanceof PayChannelFragment)
                && ((PayChannelFragment) currentFragment).hasSaleFragment();
    }


    /**
     * 切换Fragment
     *
     * @param from Fragment
     * @param to   Fragment
     * @param tag  Fragment的tag
     */
    public void switchFragment(Fragment from, Fragment to, String tag) {
        // No transaction is started once the activity is closing.
        if (isFinishing()) {
            return;
        }
        // Passing the fragment already current does nothing, which is what keeps a restored
        // fragment from being added twice.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            if (from != null) {
                transaction.hide(from);
            }
            // An unattached fragment is added to tab_content under the given tag so
            // findFragmentByTag can locate it later; an attached one is only shown.
            // commitAllowingStateLoss avoids an exception if this runs after state has been saved.
            if (!to.isAdded()) {
                transaction.add(R.id.tab_content, to, tag).commitAllowingStateLoss();
            } else {
                transaction.show(to).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
