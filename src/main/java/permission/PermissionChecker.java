/*
 * Checks a named Android permission against the current process's own pid and uid.
 */
package permission;

import android.content.Context;

import strings.StringLookup;

public class PermissionChecker {
    public static final Object lock = new Object();

    public static int checkPermission(Context context, String  permission) {
        if (permission == null) {
            // Null names are rejected before reaching the Context.
            throw new IllegalArgumentException(StringLookup.lookup(1177));
        }
        return context.checkPermission(permission,
                android.os.Process.myPid(), android.os.Process.myUid());
    }

}
