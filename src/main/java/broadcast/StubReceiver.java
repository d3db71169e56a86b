/*
 * A broadcast receiver whose onReceive ignores every intent it gets, plus a public result code
 * fixed at zero by the static initializer.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class StubReceiver extends BroadcastReceiver {
   public static final int RESULT_CODE;

   static {
      RESULT_CODE = 0;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
   }
}
