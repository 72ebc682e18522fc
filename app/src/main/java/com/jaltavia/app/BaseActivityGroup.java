/*
 * ActivityGroup counterpart of the base activity: it injects extras, resources, context and views,
 * tracks the receivers it registers, and reports creation, destruction and the current activity to
 * BaseApplication. Unlike BaseActivity it keeps no lifecycle helper and calls no
 * return-to-foreground hook. Instead, every onResume marks it as top of ActivityStack, and
 * onDestroy removes it after its receivers are unregistered. The resumed flag is cleared in onStop
 * when the input helper's check returns false and set again on the next onResume. hideInput needs
 * onCreate to have run, since inputHelper is assigned there.
 */
package com.jaltavia.app;

import android.app.Activity;
import android.app.ActivityGroup;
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
 * ActivityGroup variant of the base activity; it also reports to ActivityStack on resume and
 * destroy.
 */
public class BaseActivityGroup extends ActivityGroup {

    /**
     * Receivers registered by this group; the unregisterReceiver override drops entries, and
     * onDestroy unregisters whatever remains.
     */
    private LinkedList<BaseBroadcastReceiver> registeredReceivers = new LinkedList<BaseBroadcastReceiver>();

    /**
     * Starts true; onStop may clear it and onResume sets it back, with no other effect inside this
     * class.
     */
    protected Boolean resumed = true;

    private EventHelper eventHelper;
    /**
     * Public, unlike in the other base classes, so outside code can reach this helper; null until
     * onCreate runs.
     */
    public InputHelper inputHelper;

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventHelper = new EventHelper(this);
        inputHelper = new InputHelper(this);
        activity = this;

        BaseBroadcastReceiver closeBroadcastReceiver = new CloseBroadCastReceiver(
                this);
        // contains compares with equals, so the close receiver is added and registered only if no
        // equal receiver is already listed.
        if (!registeredReceivers.contains(closeBroadcastReceiver)) {
            registeredReceivers.add(closeBroadcastReceiver);
            registerReceiver(closeBroadcastReceiver,
                    closeBroadcastReceiver.getIntentFilter());
        }

        ActivityInitializer.init(this, this);
        // Extras of the launch intent; onNewIntent injects again for later intents.
        IntentExtrasHandler.injectExtras(getIntent().getExtras(), this);
        ResourceBinder.bindResources(getApplicationContext(), this);
        ContextBinder.bind(getApplicationContext(), this);

        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.onActivityCreated(this);
            // The count is read after onActivityCreated, so onAppStart runs only when it then
            // reports exactly 1.
            if (application.getActivityCount() == 1) {
                application.onAppStart();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A copy is walked because each unregisterReceiver call removes from registeredReceivers;
        // iterating the live list would throw ConcurrentModificationException.
        LinkedList<BaseBroadcastReceiver> list = new LinkedList<BaseBroadcastReceiver>(
                registeredReceivers);
        Iterator<BaseBroadcastReceiver> receiverIterator = list.iterator();
        while (receiverIterator.hasNext()) {
            BaseBroadcastReceiver baseBroadcastReceiver = receiverIterator
                    .next();
            this.unregisterReceiver(baseBroadcastReceiver);
        }
        list.clear();

        // Removed from ActivityStack, where onResume put it on top.
        ActivityStack.getInstance().removeActivity(this);

        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.onActivityDestroyed();
            // Read after onActivityDestroyed; onAppExit runs only when the count then reports 0.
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
    protected void onPause() {
        super.onPause();
        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            // Cleared on pause, so the application holds no current activity until the next resume
            // sets one.
            application.setCurrentActivity(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first; nothing in onCreate pushes this group, so the
        // stack learns of it here.
        ActivityStack.getInstance().setTopActivity(this);

        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.setCurrentActivity(this);
        }

        if (!resumed) {
            resumed = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only a false result from the helper clears the flag; a true result leaves it unchanged.
        if (!inputHelper.isAppInForeground()) {
            resumed = false;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views are injected from the decor view after super sets the content, so fields can bind
        // to the new layout; every overload keeps this order.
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

        // Matches by equals and removes only the first match; if super throws for an unregistered
        // receiver, the list is not touched.
        int index = registeredReceivers.indexOf(receiver);

        if (index != -1) {
            registeredReceivers.remove(index);
        }
    }
}
