/*
 * Holder pairing a View, an int view type and a ContextCallback, exposed through getters only.
 */
package unnamed;

import android.view.View;

public class ViewCallbackInfo {
   private ContextCallback callback;
   private View view;
   private int viewType;

   public ContextCallback getCallback() {
      return this.callback;
   }

   public View getView() {
      return this.view;
   }

   public int getViewType() {
      return this.viewType;
   }
}
