/*
 * Reads the device's list of running services to decide whether a service in this package-name
 * family should be started, left running, or skipped because another package already runs one. The
 * first running service whose class name has the prefix decides the result.
 */
package com.dormevio.zhiyue.android.service;

import android.app.ActivityManager;
import android.content.Context;

import com.dormevio.zhiyue.android.utils.Log;

public class RunningQuerier {

    private static final String COMMON_PKG_PREFIX   = "com.dormevio.zhiyue.android";

    /**
     * Upper bound passed to getRunningServices; services beyond this count are not examined.
     */
    private static final int    SERVICE_MAX         = 500;
    ActivityManager             manager;

    public RunningQuerier(Context context) {
        manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * 查看当前运行的服务的列表，看当前的服务是否存在，如果存在的话，是否是从self包中开启的。
     * 
     * @return 0: 放心运行的服务, -1: 应该开启服务, 1: 应该放弃开启服务
     */
    public int shouldFinish(String package_name) {

        // The loop returns on the first prefixed service, so later matches are never compared.
        // Example: if package "a" is listed first, a call with "a" gives 0 even if package "b"
        // also runs one.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(SERVICE_MAX)) {
            String service_name = info.service.getClassName();
            String pkgName = info.service.getPackageName();

            // Services outside this class-name prefix play no part in the decision.
            if (false == service_name.startsWith(COMMON_PKG_PREFIX)) continue;

            int should = 0;
            // Case is ignored, so "A" and "a" count as the same package.
            if (pkgName.equalsIgnoreCase(package_name)) {

                Log.d("RunningQuerier", "service started by me, do not finish");
                should = 0;

            } else {
                Log.d("RunningQuerier", service_name + " is already running by other package, finish this");
                should = 1;
            }
            return should;
        }

        Log.d("RunningQuerier", "service did not found yet, should start a new service");

        // Also reached when the running list is empty.
        return -1;
    }

    /**
     * 0: 放心运行的服务, -1: 应该开启服务, 1: 应该放弃开启服务
     */
    public static int getCode(Context context, String pkg) {

        // Each call builds a new querier and fetches the ActivityManager again.
        RunningQuerier runningQuerier = new RunningQuerier(context);
        return runningQuerier.shouldFinish(pkg);

    }
}
