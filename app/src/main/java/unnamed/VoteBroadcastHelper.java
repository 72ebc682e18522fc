/*
 * Sends and listens for a local in-app broadcast telling vote item views that a survey item needs
 * refreshing, with the survey id and the item UI id as extras. Senders go through the application
 * instance, while receivers register and unregister with their own context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.IfengNewsApp;

public class VoteBroadcastHelper {

    /**
     * A null or empty surveyId sends nothing; surveyItemUiId is passed on even when null.
     */
    public static void sendVoteItemUpdate(String surveyId, String surveyItemUiId) {
        if (TextUtils.isEmpty(surveyId)) {
            return;
        }
        Intent intent = new Intent("intent_action_on_vote_item_need_update");
        intent.putExtra("key_survey_id", surveyId);
        intent.putExtra("key_survey_item_ui_id", surveyItemUiId);
        LocalBroadcastManager.getInstance(IfengNewsApp.getInstance()).sendBroadcast(intent);
    }

    /**
     * Null context or receiver is ignored; the filter matches only the vote-update action.
     */
    public static void registerVoteReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_on_vote_item_need_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * Exceptions from unregistering are printed and swallowed, so the call does not propagate
     * failures to the caller.
     */
    public static void unregisterVoteReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
