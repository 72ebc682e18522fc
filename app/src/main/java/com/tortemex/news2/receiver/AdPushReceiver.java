/*
 * Handles a timed ad-push broadcast. It reads the push time from the intent and, when the network
 * is available, rebroadcasts each configured ad subscription with that exact time as a
 * push-message bundle, then shows a notification.
 */
package com.tortemex.news2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.news2.bean.AdSubscriptionBean;

import unnamed.AppConfig;
import unnamed.NetworkUtils;
import unnamed.PushNotifier;

/**
 * 广告推送通知接收
 */
public class AdPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context,Intent intent) {
        // A missing extra yields 0, which matches only subscriptions whose time is 0.
        long time  =  intent.getLongExtra("com.tortemex.news2.push.adPushTimeKey",0L);
        if(!NetworkUtils.isNetworkAvailable(context)){//无网络返回
            return;
        }
        // Each matching subscription sends its own broadcast and notification, so several matches
        // produce several notifications.
        for(AdSubscriptionBean adSubscriptionBean : AppConfig.adSubscriptions){
            if(adSubscriptionBean.getTime() == time){
                Bundle bundle = new Bundle();
                bundle.putString("title",adSubscriptionBean.getTitle());
                bundle.putString("message",adSubscriptionBean.getContent());
                bundle.putString("aid",adSubscriptionBean.getDocumentId());
                bundle.putString("sound","notification_sound");
                bundle.putString("type",adSubscriptionBean.getType());
                Intent broad = new Intent("action.com.ifeng.news2.push.IPUSH_MESSAGE");
                broad.putExtra("extra.com.ifeng.news2.push.bundle", bundle);
                context.sendBroadcast(broad);
                PushNotifier.showNotification(context);
            }
        }
    }
}
