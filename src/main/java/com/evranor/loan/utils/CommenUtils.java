package com.evranor.loan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class CommenUtils {

    /**
     * Returns the manifest's versionName, or "" when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
