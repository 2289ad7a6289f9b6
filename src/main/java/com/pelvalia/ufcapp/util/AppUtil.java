/*
 * Reports whether the running app is debuggable by testing FLAG_DEBUGGABLE in its application
 * flags.
 */
package com.pelvalia.ufcapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppUtil {
    public static boolean isDebugBuild(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

}
