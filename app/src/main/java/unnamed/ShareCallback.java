/*
 * Callbacks for a share's stages: prepared, data ready, finished, cancelled, succeeded and done.
 */
package unnamed;

import android.content.Context;

public interface ShareCallback {

   void onPrepared(Context context);

   void onDataReady(ShareData bitmap);

   void onShareFinished(Context context);

   void onCancel();

   void onSuccess();

   void onFinish();
}
