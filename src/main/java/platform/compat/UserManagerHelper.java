/*
 * Reports whether the calling user is running unlocked by asking the UserManager system service.
 */
package platform.compat;

import android.content.Context;
import android.os.UserManager;

public final class UserManagerHelper {
   public static boolean isUserUnlocked(Context context) {
      Object userManager = context.getSystemService(UserManager.class);
      return ((UserManager)userManager).isUserUnlocked();
   }
}
