/*
 * Reports whether a permission is granted: only a result of -1 (PERMISSION_DENIED) gives false,
 * and an exception during the check gives true.
 */
package com.talmetec;

import android.content.Context;

public final class PermissionChecker {
    static boolean hasPermission(Context context, String permission) {
        try {
            if (context.checkCallingOrSelfPermission(permission) == -1) {
                return false;
            }
            return true;
        }
        catch (Exception e) {
        }
        return true;
    }
}
