/*
 * Keeps a map from app id to AppPackage and converts it to and from a text form with one line per
 * entry and three tab-separated fields: id, package name and app name. ServiceUtils writes this
 * text to a file and reads it back.
 */
package com.dormevio.zhiyue.android.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicePackageSuit {

    /**
     * A ConcurrentHashMap rejects null keys, so put with a null appId throws; a second put with
     * the same id replaces the earlier entry.
     */
    Map<String, AppPackage> binded = new ConcurrentHashMap<String, AppPackage>();

    public AppPackage get(String appId) {
        return this.binded.get(appId);
    }

    public int size() {
        return binded.size();
    }

    public void put(String appId, String package_name, String appName) {
        binded.put(appId, new AppPackage(appId, package_name, appName));
    }

    public boolean containAppId(String appId) {
        return binded.containsKey(appId);
    }

    @Override
    public String toString() {

        String content = "";
        // Lines come out in the map's iteration order, not insertion order.
        for (AppPackage appPackage : binded.values()) {
            content += appPackage.getAppId() + "\t" + appPackage.getPackageName() + "\t" + appPackage.getAppName() + "\n";
        }
        return content;

    }

    public static ServicePackageSuit toServicePackageSuit(String content) {
        String[] split = content.split("\n");

        ServicePackageSuit appPackageList = new ServicePackageSuit();
        for (String sp : split) {

            if (sp.trim().equalsIgnoreCase(""))
                continue;

            String[] line = sp.split("\t");
            // Blank lines are skipped, and any line that does not split into exactly three fields
            // is dropped. Example: "a\tb\tc" adds one entry, "a\tb" adds none, and a field
            // containing a tab breaks the round trip.
            if (line.length == 3) {
                appPackageList.put(line[0], line[1], line[2]);
            }
        }

        return appPackageList;

    }

    public void remove(String appId) {
        binded.remove(appId);
    }

}
