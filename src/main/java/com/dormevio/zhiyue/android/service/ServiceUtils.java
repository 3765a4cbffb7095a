/*
 * Stores a ServicePackageSuit as text in a file and loads it back. Reading the file and
 * removeApp's rewrite of it hold the lock object shared with PushServiceOperatorAsyncTask.
 * removeApp updates the in-memory map first and then rewrites the whole file.
 */
package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class ServiceUtils {
    /**
     * Takes no lock itself; removeApp holds lockOb around this call, and other callers must do the
     * same to keep writes from overlapping.
     */
    public static void updateInstallFile(ServicePackageSuit servicePackageSuit,
            File apppackageFile) throws IOException {
        String packageListStr = servicePackageSuit.toString();
        FileUtils.writeStringToFile(packageListStr, apppackageFile);
    }

    public static void removeApp(SystemManagers systemManagers,String appId,
            ServicePackageSuit servicePackageSuit) throws IOException {
        // The map removal happens outside the lock; only the file rewrite is synchronized.
        servicePackageSuit.remove(appId);
        synchronized (PushServiceOperatorAsyncTask.lockOb) {
            File apppackageFile = systemManagers.getNotifyCacheFile();
            ServiceUtils.updateInstallFile(servicePackageSuit,
                    apppackageFile);
        }
    }

    public static ServicePackageSuit readInstalled(File readfile)
            throws IOException {
        synchronized (PushServiceOperatorAsyncTask.lockOb) {
            // A missing file gives an empty suit rather than an error.
            if (!readfile.exists()) {
                return new ServicePackageSuit();
            }
            String content = FileUtils.readFileToString(readfile);
            return ServicePackageSuit
                    .toServicePackageSuit(content);
        }
    }

    /**
     * Does the same as readInstalled, including its locking.
     */
    public static ServicePackageSuit getOrginalAppPackageList(
            File apppackageFile) throws IOException {
        return ServiceUtils
                .readInstalled(apppackageFile);
    }
}
