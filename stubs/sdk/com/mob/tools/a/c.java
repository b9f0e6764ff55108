package com.mob.tools.a;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Mob SDK's permission gate that com.mob.tools.a.e asks before each lookup:
 * c.a(context).b().h(permission) is true when the app holds that permission.
 */
public class c {
    private final Context context;

    private c(Context context) {
        this.context = context;
    }

    public static c a(Context context) {
        return new c(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    public c b() {
        return this;
    }

    public boolean h(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
