/*
 * Creates the app's sync account and registers it for periodic automatic sync on the app's
 * data-sync authority. setupSync runs both steps in order and prints and swallows any error.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.tortemex.flaover.FlavorsField;

public class SyncAccountHelper {

    public static long syncIntervalMinutes = 60 * 6;//汇总同步步长设置为6小时

    public static final long syncIntervalSeconds = syncIntervalMinutes * 60; // 汇总同步步长设置为6小时

    static {
        if (FlavorsField.isHuaweiChannel(AppConfig.channel)) {
            // 华为渠道包设为6小时
            syncIntervalMinutes = 60 * 6;
        } else {
            // 其他渠道包设为10分钟
            syncIntervalMinutes = 10;
        }
    }

    /**
	 * Creates the sync account and adds it to the AccountManager.
	 * */
	private static Account createAccount(Context context) {
		String acc_name = "示例资讯";
		String acc_type = "com.tortemex.news2";
		Account newAccount = new Account(acc_name, acc_type);
		AccountManager mAccountManager = (AccountManager) context.getSystemService(
				Context.ACCOUNT_SERVICE);
		// addAccountExplicitly returns false if the account already exists, but the Account object
		// is returned either way, so repeated setup reuses the same account.
		mAccountManager.addAccountExplicitly(newAccount, null, null);
		return newAccount;
	}
	/**
	 * Registers periodic automatic sync for the account.
	 * */
	private static void registerSync(Account account) {
		// The periodic sync carries no extras.
		Bundle syncExtras = Bundle.EMPTY;
        // addPeriodicSync takes its period in seconds, so syncIntervalSeconds is passed rather
        // than the minutes field.
        ContentResolver.addPeriodicSync(account, "com.tortemex.news2.datasync.provider", syncExtras,
                syncIntervalSeconds);
		// Enables automatic sync for this account and authority, which the periodic schedule needs
		// in order to run.
		ContentResolver.setSyncAutomatically(account, "com.tortemex.news2.datasync.provider", true);
	}

	public static void setupSync(Context context) {
		try {
			Account account = createAccount(context);
			registerSync(account);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
