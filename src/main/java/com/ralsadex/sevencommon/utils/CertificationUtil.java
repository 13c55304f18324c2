/*
 * Reads two device identity values from Settings.System by fixed key names. A missing entry
 * becomes an empty string, so callers always get a non-null result.
 */
package com.ralsadex.sevencommon.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class CertificationUtil {

    public static String getDeviceId(Context context) {
        String deviceid = Settings.System.getString(context.getContentResolver(),
                "DEVICE_ID");
        // The device id is written to the log in full.
        Log.d("XmppManager",
                "[CertificationUtil.getDeviceId()] deviceid = " + deviceid);
        if (deviceid == null) {
            return "";
        }
        return deviceid;
    }

    public static String getDeviceToken(Context context) {
        String token = Settings.System.getString(context.getContentResolver(),
                "DEVICE_TOKEN");
        // The token is logged only as "null" or "***", so its value stays out of the log while its
        // presence can still be checked.
        Log.d("XmppManager",
                "[CertificationUtil.getDeviceToken()] token = "
                        + (token == null ? "null" : "***"));
        if (token == null) {
            return "";
        }
        return token;
    }
}
