/*
 * Returns a device identifier. It gives "000" when there is no context or READ_PHONE_STATE is not
 * granted. Otherwise it returns the telephony device id, or the secure Android ID when that id is
 * null.
 */
package com.evranor.loan.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneUtils {
    public static String getIMEI(Context context) {
        String imei = "000";
        if (context == null) {
            return imei;
        }
        // The grant is checked through PackageManager for this package before the telephony call
        // below is made.
        boolean canReadPhoneState = context.getPackageManager().checkPermission(
                Manifest.permission.READ_PHONE_STATE, context.getPackageName()) ==
                PackageManager.PERMISSION_GRANTED;
        if (canReadPhoneState) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = null == telephonyManager.getDeviceId() ? Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)
                    :telephonyManager.getDeviceId();
        }
        return imei;
    }

}
