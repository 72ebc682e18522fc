/*
 * Sync adapter whose periodic sync moves no data. Each run sends a keep-alive broadcast limited to
 * this app's package, then, for the channel FlavorsField.isHuaweiChannel accepts and on matching
 * devices, refreshes the badge. AbstractThreadedSyncAdapter calls onPerformSync on its own
 * background thread.
 */
package unnamed;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.flaover.FlavorsField;

import java.util.Locale;

public class PushKeepAliveSyncAdapter extends AbstractThreadedSyncAdapter {
	private static String TAG = "AccountSyncAdapter";
	private Context context;

	public PushKeepAliveSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		this.context = context;
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult){
			IfengLogger.logInfo(TAG, "onPerformSync keepalive");

			Intent intent = new Intent();
			intent.setAction("com.tortemex.ipush.intent.NOTIFICATION_KEEPALIVE");
			// setPackage keeps the broadcast inside this app.
			intent.setPackage(context.getPackageName());
			intent.putExtra("keep-alive", "AccountSyncAdapter");
			context.sendBroadcast(intent);

			// 如果是华为渠道包，华为手机上每6小时定期更新角标
			handleHuaweiChannel();
	}



	/**
	 * 如果是华为渠道包，华为手机上更新每6小时定期更新角标
	 */
	private void handleHuaweiChannel(){
		if(!FlavorsField.isHuaweiChannel(AppConfig.channel)){
			return;
		}
		try {

			String manufacturer = Build.MANUFACTURER;
			// Locale.US makes the lowercase match independent of the device language.
			if(!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase(Locale.US).contains("huawei")){
				BadgeUtils.setBadge(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
