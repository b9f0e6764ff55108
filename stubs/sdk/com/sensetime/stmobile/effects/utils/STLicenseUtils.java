package com.sensetime.stmobile.effects.utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for SenseTime STMobile's licence check (com.sensetime.stmobile.effects.utils.STLicenseUtils).
 * The licence check stays in force: no SenseTime licence is present, so it always refuses.
 */
public class STLicenseUtils {
    public static boolean checkLicense(Context context) {
        Log.w("STLicenseUtils", "no SenseTime licence: check refused");
        return false;
    }
}
