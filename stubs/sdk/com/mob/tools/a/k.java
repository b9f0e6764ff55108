package com.mob.tools.a;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * Stand-in for the Mob SDK's device-lookup interface that com.mob.tools.a.e implements: the
 * lookups e provides, nothing more.
 */
public interface k {
    String a();

    String a(int slot);

    String b();

    String a(String argument);

    String a(String first, String second);

    Enumeration<NetworkInterface> c();

    List<ResolveInfo> a(Intent intent, int flags);

    ResolveInfo b(Intent intent, int flags);

    PackageInfo a(String pkg, int flags) throws PackageManager.NameNotFoundException;

    void a(String provider, long minTime, float minDistance, LocationListener listener);

    Location b(String provider);

    int d();

    int e();

    Enumeration<InetAddress> a(NetworkInterface networkInterface);

    ApplicationInfo b(String pkg, int flags) throws PackageManager.NameNotFoundException;

    ApplicationInfo f();
}
