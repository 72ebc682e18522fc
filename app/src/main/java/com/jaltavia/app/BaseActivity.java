/*
 * Base activity that wires shared helpers into each subclass instance and reports its lifecycle to
 * BaseApplication. onCreate builds the event and input helpers, registers a close receiver, runs
 * the initializer and the extras, resource and context binders, notifies the application, and
 * creates the lifecycle helper last, so subclasses must call through to it before using hideInput,
 * dispatchEvent or the helpers. onResume and onPause set and clear the application's current
 * activity, while onStop and onResume share a foreground flag to detect a return from the
 * background. Registered receivers sit in a list that the unregisterReceiver override keeps in
 * step, and onDestroy unregisters whatever remains.
 */
package com.jaltavia.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavia.util.CloseBroadCastReceiver;

import java.util.Iterator;
import java.util.LinkedList;

import unnamed.ActivityInitializer;
import unnamed.ContextBinder;
import unnamed.EventHelper;
import unnamed.InputHelper;
import unnamed.IntentExtrasHandler;
import unnamed.LifecycleHelper;
import unnamed.ResourceBinder;
import unnamed.ViewInjector;

public class BaseActivity extends Activity {

    /**
     * Receivers this activity registered; entries leave through the unregisterReceiver override,
     * so onDestroy can release whatever is still listed.
     */
    private LinkedList<BaseBroadcastReceiver> registeredReceivers = new LinkedList<BaseBroadcastReceiver>();

    /**
     * Starts true and is set true again in onCreate; onStop clears it only when the input helper's
     * check returns false, which lets onResume tell a return from the background from an ordinary
     * resume.
     */
    protected Boolean inForeground = false;

    private EventHelper eventHelper;
    private InputHelper inputHelper;
    private LifecycleHelper lifecycleHelper;

    protected Activity activity;

    /**
     * eventHelper is assigned only in onCreate, so calling this before then throws a
     * NullPointerException.
     */
    public final void dispatchEvent(Object event) {
        eventHelper.dispatcher.dispatch(event);
    }

    public boolean equals(Object o) {
        return super.equals(o);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public void hideInput(View view) {
        inputHelper.hideInput(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inForeground = true;

        eventHelper = new EventHelper(this);
        inputHelper = new InputHelper(this);
        activity = this;

        BaseBroadcastReceiver closeBroadcastReceiver = new CloseBroadCastReceiver(
                this);
        // contains compares with equals, so the close receiver is added and registered only when
        // no equal receiver is already listed.
        if (!registeredReceivers.contains(closeBroadcastReceiver)) {
            registeredReceivers.add(closeBroadcastReceiver);
            registerReceiver(closeBroadcastReceiver,
                    closeBroadcastReceiver.getIntentFilter());
        }

        ActivityInitializer.init(this, this);
        // Extras of the launching intent are injected here; onNewIntent repeats the injection for
        // intents delivered later.
        IntentExtrasHandler.injectExtras(getIntent().getExtras(), this);
        ResourceBinder.bindResources(getApplicationContext(), this);
        ContextBinder.bind(getApplicationContext(), this);

        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.onActivityCreated(this);
            // The count is read after onActivityCreated, so onAppStart runs only when the count
            // then reports exactly 1.
            if (application.getActivityCount() == 1) {
                application.onAppStart();
            }
        }

        // Created after the application notification; onResume and onDestroy call into it, so both
        // depend on onCreate having completed.
        lifecycleHelper = new LifecycleHelper(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        lifecycleHelper.destroy();

        // A copy is walked because unregisterReceiver removes entries from registeredReceivers;
        // iterating the live list while it shrinks would throw ConcurrentModificationException.
        LinkedList<BaseBroadcastReceiver> list = new LinkedList<BaseBroadcastReceiver>(
                registeredReceivers);
        Iterator<BaseBroadcastReceiver> receiverIterator = list.iterator();
        while (receiverIterator.hasNext()) {
            BaseBroadcastReceiver baseBroadcastReceiver = receiverIterator
                    .next();
            this.unregisterReceiver(baseBroadcastReceiver);
        }
        list.clear();
        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.onActivityDestroyed();
            // Mirrors onCreate: the count is read after onActivityDestroyed, and onAppExit runs
            // only when it reports 0.
            if (application.getActivityCount() == 0) {
                application.onAppExit();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            IntentExtrasHandler.injectExtras(intent.getExtras(), this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            // Until some activity's onResume sets it again, the application holds null as its
            // current activity.
            application.setCurrentActivity(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.setCurrentActivity(this);
        }

        // back from the background
        if (!inForeground) {
            inForeground = true;
            // The flag is set back before this call, so later resumes skip it until onStop clears
            // the flag again.
            LifecycleHelper.onReturnToForeground(getContentResolver());
        }

        lifecycleHelper.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        
        // Only a false result from the helper clears the flag; a true result leaves it as it was.
        if (!inputHelper.isAppInForeground()) {
            inForeground = false;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after super installs the content, so the decor view already holds the new
        // layout's views; all three overloads keep this order.
        ViewInjector.injectViews(getWindow().getDecorView(), this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ViewInjector.injectViews(getWindow().getDecorView(), this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ViewInjector.injectViews(getWindow().getDecorView(), this);
    }

    public String toString() {
        return super.toString();
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        super.unregisterReceiver(receiver);

        // indexOf matches by equals and only the first match is removed; if super throws for a
        // receiver unknown to the framework, the list stays unchanged.
        int index = registeredReceivers.indexOf(receiver);

        if (index != -1) {
            registeredReceivers.remove(index);
        }
    }
}
