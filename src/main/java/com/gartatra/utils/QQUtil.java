/*
 * Tells whether an app package is known to the package manager on the device.
 */
package com.gartatra.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * QQ工具类
 */
public class QQUtil {

    /**
     * 判断应用是否已安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false without asking the package manager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException when the package is unknown, and
            // that exception is the false branch.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
