package app.protobuf;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;

/**
 * Manages the lock state of the current user.
 */
public final class UserLockState {

  // Prior to Android N the user is always treated as unlocked.
  public static volatile boolean userUnlocked = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
  public static volatile UserManager userManager;

  /**
   * Returns true if the current user is locked.
   */
  public static boolean isUserLocked(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !userUnlocked) {
      return !isUserUnlockedLazy(context);
    }

    return false;
  }

  /**
   * User unlock state doesn't change once device is unlocked, so the UserManager is looked up
   * lazily and dropped once the user is unlocked.
   */
  @TargetApi(Build.VERSION_CODES.N)
  private static boolean isUserUnlockedLazy(Context context) {
    if (userUnlocked) return true;
    UserManager ref = userManager;
    if (ref == null) {
      // The volatile field is read again under the lock, so only one thread looks up the
      // UserManager.
      synchronized (UserLockState.class) {
        ref = userManager;
        if (ref == null) {
          ref = context.getSystemService(UserManager.class);
          userManager = ref;
          if (ref == null) {
            // In case userManager is not available, assume user is unlocked.
            return (userUnlocked = true);
          }
        }
      }
    }

    boolean unlocked = ref.isUserUnlocked();
    // The result is cached, but the manager is released only when unlocked, because a locked user
    // must be asked again later.
    userUnlocked = unlocked;
    if (unlocked) userManager = null;
    return unlocked;
  }
}
