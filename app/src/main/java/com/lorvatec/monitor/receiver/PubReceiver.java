/*
 * Handles each broadcast by configuring and resolving the context, initializing the SDK with it,
 * and dispatching the intent only if IntentValidator accepts it. One shared instance is created by
 * a holder class on the first getInstance call.
 */
package com.lorvatec.monitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvatec.monitor.EventDispatcher;
import com.lorvatec.monitor.IntentValidator;
import com.lorvatec.monitor.SdkInitializer;
import com.lorvatec.monitor.ContextResolver;
import com.lorvatec.monitor.ContextConfigurator;

/**
 * <p>广播Receiver类（单例）</p>
 */
public class PubReceiver extends BroadcastReceiver {

    private PubReceiver() {
    }

    private Context prepareContext(Context context) {
        ContextConfigurator.configure(context);
        return ContextResolver.resolve(context);
    }

    public static PubReceiver getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The resolved context replaces the one passed in, so initialization, validation and
        // dispatch all use the prepared context.
        context = prepareContext(context);
        // 初始化SDK
        SdkInitializer.init(context);
        // 校验参数，若校验成功，则分发处理该广播
        if (IntentValidator.isValid(context, intent)) {
            EventDispatcher.getInstance(context).dispatch(intent);
        }

    }

    static class SingletonHolder {
        private static final PubReceiver INSTANCE = new PubReceiver();
    }

}
