package com.mob.commons.a;

import android.os.Looper;

/**
 * Stand-in for the Mob SDK's looper holder: o.a().b() is the looper that location updates are
 * delivered on (the main looper here).
 */
public class o {
    private static final o INSTANCE = new o();

    public static o a() {
        return INSTANCE;
    }

    public Looper b() {
        return Looper.getMainLooper();
    }
}
