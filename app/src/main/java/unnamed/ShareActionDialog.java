/*
 * Maps the three items of a share dialog to three abstract actions. showDialog builds the dialog
 * through createDialog, with no cancel listener and with an item listener that sends items 0, 1
 * and 2 to onFirstAction, onSecondAction and onThirdAction, then shows it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class ShareActionDialog {

	public void showDialog(Context context, boolean isCollapsed) {
		createDialog(context, null, new ShareAlert.ShareItemListener() {

			@Override
			public void onShareItemSelected(int item) {
				// Any other item index is ignored.
				switch(item) {
				case 0:
					onFirstAction();
					break;
				case 1:
					onSecondAction();
					break;
				case 2:
					onThirdAction();
					break;
				}
			}
			
		}, isCollapsed).show();
	}
	
	protected Dialog createDialog(Context context,
			DialogInterface.OnCancelListener cancelListener, ShareAlert.ShareItemListener itemListener,boolean collapsed) {
		return null;
	}
	
	public abstract void onFirstAction();
	
	public abstract void onSecondAction();
	
	public abstract void onThirdAction();
	
	
	
}
