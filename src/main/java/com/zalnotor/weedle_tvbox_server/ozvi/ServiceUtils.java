/*
 * Checks whether a given service class is among the running services that ActivityManager reports.
 */
package com.zalnotor.weedle_tvbox_server.ozvi;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class ServiceUtils {

    private static String serviceClassName = "com.zalnotor.weedle_tvbox_server.ozvi.b";

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. Each class name is logged, and the
        // loop returns on the first exact match of the fully qualified name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Log.d("ozvi", String.format("Service:%s", service.service.getClassName()));
            if (service.service.getClassName().equals(serviceClass.getName())) return true;
        }
        return false;
    }

}
