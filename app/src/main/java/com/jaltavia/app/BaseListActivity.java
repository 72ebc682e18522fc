/*
 * ListActivity counterpart of the base activity, with the same injection, receiver tracking and
 * BaseApplication reporting. It is the variant that pushes itself onto ActivityStack at creation
 * as well as marking itself top on each resume. It removes itself from the stack on destroy, after
 * its receivers are unregistered. It keeps no foreground flag and no lifecycle helper. The helpers
 * and the activity field are assigned in onCreate, so hideInput must not be called before it.
 */
package com.jaltavia.app;

import android.app.Activity;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavia.util.CloseBroadCastReceiver;

import java.util.Iterator;
import java.util.LinkedList;

import unnamed.ActivityStack;
import unnamed.ContextBinder;
import unnamed.ActivityInitializer;
import unnamed.EventHelper;
import unnamed.InputHelper;
import unnamed.IntentExtrasHandler;
import unnamed.ResourceBinder;
import unnamed.ViewInjector;

/**
 * ListActivity variant of the base activity; it registers itself with ActivityStack in onCreate
 * and removes itself in onDestroy.
 */
public class BaseListActivity extends ListActivity {

    /**
     * Receivers this activity registered; the unregisterReceiver override keeps the list in step,
     * and onDestroy empties it through that override.
     */
    private LinkedList<BaseBroadcastReceiver> registeredReceivers = new LinkedList<BaseBroadcastReceiver>();

    private EventHelper eventHelper;
    private InputHelper inputHelper;

    /**
     * Set to this in onCreate for subclasses; null before then.
     */
    protected Activity activity;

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventHelper = new EventHelper(this);
        inputHelper = new InputHelper(this);
        activity = this;

        BaseBroadcastReceiver closeBroadcastReceiver = new CloseBroadCastReceiver(
                this);
        // Checked with equals, so the close receiver is registered only if no equal receiver is
        // listed yet.
        if (!registeredReceivers.contains(closeBroadcastReceiver)) {
            registeredReceivers.add(closeBroadcastReceiver);
            registerReceiver(closeBroadcastReceiver,
                    closeBroadcastReceiver.getIntentFilter());
        }

        ActivityInitializer.init(this, this);
        // Extras from the launch intent; onNewIntent repeats the injection for intents delivered
        // later.
        IntentExtrasHandler.injectExtras(getIntent().getExtras(), this);
        ResourceBinder.bindResources(getApplicationContext(), this);
        ContextBinder.bind(getApplicationContext(), this);

        // Added to ActivityStack before the application is told of the new activity.
        ActivityStack.getInstance().pushActivity(this);

        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.onActivityCreated(this);
            // Read after both the stack push and onActivityCreated; onAppStart runs only when the
            // reported count is 1.
            if (application.getActivityCount() == 1) {
                application.onAppStart();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Iterates over a copy, since unregisterReceiver removes each entry from
        // registeredReceivers and walking the live list would fail with
        // ConcurrentModificationException.
        LinkedList<BaseBroadcastReceiver> list = new LinkedList<BaseBroadcastReceiver>(
                registeredReceivers);
        Iterator<BaseBroadcastReceiver> receiverIterator = list.iterator();
        while (receiverIterator.hasNext()) {
            BaseBroadcastReceiver baseBroadcastReceiver = receiverIterator
                    .next();
            this.unregisterReceiver(baseBroadcastReceiver);
        }
        list.clear();

        // Removal comes after the receivers are released and before the application is told of the
        // destruction.
        ActivityStack.getInstance().removeActivity(this);

        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.onActivityDestroyed();
            // onAppExit runs only when the count read after onActivityDestroyed is 0.
            if (application.getActivityCount() == 0) {
                application.onAppExit();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A null intent is skipped, so extras are injected only from an intent that was actually
        // delivered.
        if (intent != null) {
            IntentExtrasHandler.injectExtras(intent.getExtras(), this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.setCurrentActivity(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume, so an activity pushed in onCreate becomes top again after coming
        // back from another activity.
        ActivityStack.getInstance().setTopActivity(this);

        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.setCurrentActivity(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after super, so the decor view already contains the content; all three
        // overloads follow this order.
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

        // Only the first equal entry is removed; a throw from super leaves the list unchanged.
        int index = registeredReceivers.indexOf(receiver);

        if (index != -1) {
            registeredReceivers.remove(index);
        }
    }
}
