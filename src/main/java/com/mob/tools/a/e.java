/*
 * Supplies device, network, location and package data to callers of the k interface through the
 * app Context. Most lookups are wrapped so that failures are logged via MobLog and turned into
 * null, -1 or an empty string instead of exceptions. Most telephony getters and both location
 * methods first pass a check made through c.a(context).b().h(...) with a string from
 * com.mob.commons.i.a, some also an SDK level test. They then call a method named through
 * com.mob.commons.i.a by reflection on a lazily fetched system service. Package info for the app's
 * own package goes through a keyed cache of values, attempt counts and expiry times, which the
 * constructor fills first.
 */
package com.mob.tools.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.mob.commons.a.o;
import com.mob.tools.MobLog;
import com.mob.tools.utils.ReflectHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class e implements k {
	private Context context;
	/**
	 * Fetched lazily from the context by the two package lookups and reused afterwards; the cached
	 * package loader also reads it.
	 */
	private PackageManager packageManager;
	/**
	 * Fetched through c(TELEPHONY_SERVICE) by the first telephony getter that needs it and reused;
	 * if that fetch yields null, it is fetched again on the next call.
	 */
	private Object telephonyService;
	/**
	 * The three maps share one key per cached item: the loaded value, how many times the loader
	 * ran for that key, and the absolute time in milliseconds after which the value is reloaded.
	 */
	private ConcurrentHashMap<String, Object> cachedValues;
	private ConcurrentHashMap<String, Integer> attemptCounts;
	private ConcurrentHashMap<String, Long> expiryTimes;
	/**
	 * Compared against the requested package so that only this app's package info goes through the
	 * cache.
	 */
	private String packageName;

	public e(Context context) {
		this.context = context;
		cachedValues = new ConcurrentHashMap<String, Object>();
		attemptCounts = new ConcurrentHashMap<String, Integer>();
		expiryTimes = new ConcurrentHashMap<String, Long>();

		// Must be set before the priming call below; otherwise the package comparison fails and
		// the lookup bypasses the cache.
		packageName = context.getPackageName();
		try {
			// Primes the cache with the combined flags; later requests with flags 0,
			// GET_ACTIVITIES, GET_META_DATA or GET_SIGNATURES are mapped to this same combination
			// and so hit this entry.
			a(packageName, PackageManager.GET_ACTIVITIES
					| PackageManager.GET_SIGNATURES
					| PackageManager.GET_META_DATA);
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
	}

	public Object c(String name) {
		try {
			// Any Throwable from the lookup is logged as a warning and null is returned, so
			// callers must handle a null service.
			return context.getSystemService(name);
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	public <T> T a(Object target, String method, Object... args) {
		try {
			// Reflective call that infers the parameter types from the arguments; failures are
			// logged at debug level and give null.
			return ReflectHelper.invokeInstanceMethod(target, method, args);
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	public <T> T a(Object target, String method, Object[] args, Class<?>[] types) {
		try {
			// The explicit types let a boxed argument match a primitive parameter, for example an
			// Integer slot against int.class.
			return ReflectHelper.invokeInstanceMethod(target, method, args, types);
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

    @Override
    public String a() {
        try {
            // Runs only below Android Q and when the check through c passes; otherwise it returns
            // null without touching the telephony service.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && c.a(this.context).b()
                    .h(com.mob.commons.i.a(
                            "0353fhfmLj-fjgefg2j"
                    + " gnYgk(fj1nGfghihifggefmgnifieglhkffiijehmghieffgjgkglgkie"))) {
                if (telephonyService == null) {
                    telephonyService = c(Context.TELEPHONY_SERVICE);
                }
                // The generic result is cast to String inside the try, so a result of another type
                // is caught and logged, and null is returned.
                return a(
                        telephonyService, com.mob.commons.i.a("011" + " hh kf)hk=kl:fgfiAk7gi3j"));
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public String a(int slot) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && c.a(this.context).b()
                    .h(com.mob.commons.i.a(
                            "035Dfhfm6j.fjgefg-j5gn9gkLfj=n;fghihifggefmgnifieglhkffiijehmghieffgjgkglgkie"))) {
                if (telephonyService == null) {
                    telephonyService = c(Context.TELEPHONY_SERVICE);
                }
                // Passes the slot as an Integer with int.class as its declared type, so the int
                // overload is selected.
                return a(
                        telephonyService,
                        com.mob.commons.i.a("011" + "<hh<kf-hkUklNfgfi9k;gi6j"),
                        new Object[] {slot},
                        new Class[] {int.class});
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public String b() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && c.a(this.context).b()
                    .h(com.mob.commons.i.a(
                            "035+fhfm;j)fjgefg%j-gn^gk5fj1"
                    + "nDfghihifggefmgnifieglhkffiijehmghieffgjgkglgkie"))) {
                if (telephonyService == null) {
                    telephonyService = c(Context.TELEPHONY_SERVICE);
                }
                return a(
                        telephonyService,
                        com.mob.commons.i.a("015IhhRkfQgjfehehififjfgheVkQfjgi(j"));
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public String a(String argument) {
        try {
            // Calls a static method, with class and method names obtained from
            // com.mob.commons.i.a, passing the single argument.
            Object result =
                    ReflectHelper.invokeStaticMethod(
                            ReflectHelper.importClass(com.mob.commons.i.a("027EfhfmLj^fjgefg5j-gngehigngjfkhi6fkn*iifjgeGgk<fj5fPfg;kBhi")),
                            com.mob.commons.i.a("003+hhNkf"),
                            argument);

            if (result != null) {
                return String.valueOf(result);
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        // Unlike the two-argument variant below, a null result or a failure yields an empty string
        // rather than null.
        return "";
    }

    @Override
    public String a(String first, final String second) {
        try {
            Object result =
                    ReflectHelper.invokeStaticMethod(
                            ReflectHelper.importClass(com.mob.commons.i.a("027TfhfmQj)fjgefg_j;gngehigngjfkhiBfknSiifjge+gkTfj4f-fgCkUhi")),
                            com.mob.commons.i.a("003Qhh!kf"),
                            first, second);

            if (result != null) {
                return String.valueOf(result);
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        // Here a null result or a failure yields null.
        return null;
    }

    @Override
    public Enumeration<NetworkInterface> c() {
        Enumeration<NetworkInterface> result = null;
        try {
            // A SocketException or any other failure is logged, and null is returned.
            result = NetworkInterface.getNetworkInterfaces();
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return result;
    }

    @Override
    public List<ResolveInfo> a(final Intent intent, final int flags) {
        try {
            // queryIntentServices is invoked reflectively with fixed parameter types, and the
            // result is cast unchecked to a ResolveInfo list; failures give null.
            Object invoke =
                    ReflectHelper.invokeInstanceMethod(
                            context.getPackageManager(),
                            "queryIntentServices",
                            new Object[] {intent, flags},
                            new Class[] {Intent.class, int.class});
            return (List<ResolveInfo>) invoke;
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public ResolveInfo b(final Intent intent, final int flags) {
        try {
            // Same reflective pattern with resolveActivity; a failure gives null.
            Object invoke =
                    ReflectHelper.invokeInstanceMethod(
                            context.getPackageManager(),
                            "resolveActivity",
                            new Object[] {intent, flags},
                            new Class[] {Intent.class, int.class});
            return (ResolveInfo) invoke;
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public PackageInfo a(final String pkg, final int refFlags)
            throws PackageManager.NameNotFoundException {
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        // Only the app's own package is cached; other packages go straight to the PackageManager,
        // whose NameNotFoundException propagates to the caller.
        if (pkg.equals(packageName)) {
            final String pid = "gpisys";
            // Flags 0, or any one of GET_ACTIVITIES, GET_META_DATA and GET_SIGNATURES alone, are
            // widened to all three, so these requests share one cache key and receive a superset;
            // any other value, such as GET_PERMISSIONS, keeps its own key.
            final int flags =
                    (refFlags == 0
                            || refFlags == PackageManager.GET_ACTIVITIES
                            || refFlags == PackageManager.GET_META_DATA
                            || refFlags == PackageManager.GET_SIGNATURES)
                            ? PackageManager.GET_ACTIVITIES
                                    | PackageManager.GET_SIGNATURES
                                    | PackageManager.GET_META_DATA
                            : refFlags;
            // The loader has a null default, no expiry and an attempt limit of one, and the cache
            // catches loader exceptions, so for this package a failed lookup returns null instead
            // of throwing.
            PackageInfo packageInfo =
                    a(
                            pid + "-" + pkg + "-" + flags,
                            new a<PackageInfo>(null) {
                                @Override
                                protected PackageInfo b() throws Throwable {
                                    return packageManager.getPackageInfo(pkg, flags);
                                }
                            });
            return packageInfo;
        } else {
            return packageManager.getPackageInfo(pkg, refFlags);
        }
    }

    @Override
    public void a(
            String name, long time, float value, LocationListener listener) {
        try {
            // The listener is registered only if the first check through c passes, or, on Android
            // Q and later, the second one; if neither passes, the call is skipped without any
            // error.
            if (c.a(this.context).b()
                    .h(com.mob.commons.i
                            .a(
                                    "039[fhfm@j1fjgefg?j]gn)gk"
                            + "ZfjOn_fghihifggefmgnglihihiegjgjffjfgighieffgmhmihglgkgihmgh"))) {
                LocationManager lm =
                        (LocationManager) c(Context.LOCATION_SERVICE);
                if (lm != null) {
                    // The fixed parameter types select the overload whose last parameter is a
                    // Looper, here obtained from o.a().b().
                    ReflectHelper.invokeInstanceMethod(
                            lm,
                            com.mob.commons.i.a(
                                    "022FfjWkmGfe*kRhi9f!gmgefifh,f,fggefmgg<gj(fh5fkYhi"),
                            new Object[] {name, time, value, listener, o.a().b()},
                            new Class[] {String.class, long.class, float.class, LocationListener.class, Looper.class});
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && c.a(this.context).b()
                    .h(com.mob.commons.i.a(
                            "0459fhfmOj=fjgefg3jZgn0gk"
                    + "EfjAnUfghihifggefmgnglihihiegjgjffhlglihjljmifhmggghhkffgmhmihglgkgihmgh"))) {
                LocationManager lm =
                        (LocationManager) c(Context.LOCATION_SERVICE);
                if (lm != null) {
                    ReflectHelper.invokeInstanceMethod(
                            lm,
                            com.mob.commons.i.a(
                                    "022FfjWkmGfe*kRhi9f!gmgefifh,f,fggefmgg<gj(fh5fkYhi"),
                            new Object[] {name, time, value, listener, o.a().b()},
                            new Class[] {String.class, long.class, float.class, LocationListener.class, Looper.class});
                }
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
    }

    @Override
    public Location b(String name) {
        Location result = null;
        try {
            // Same two-branch check as the listener registration; if neither check passes or there
            // is no LocationManager, null is returned.
            if (c.a(this.context).b()
                    .h(com.mob.commons.i
                            .a(
                                    "039(fhfmXj fjgefgNj:gn"
                            + "%gkZfj+n6fghihifggefmgnglihihiegjgjffjfgighieffgmhmihglgkgihmgh"))) {
                LocationManager lm =
                        (LocationManager) c(Context.LOCATION_SERVICE);
                if (lm != null) {
                    result =
                            (Location)
                                    ReflectHelper.invokeInstanceMethod(
                                            lm,
                                            com.mob.commons.i.a(
                                                    "020=hh3kfRgmfhhi]fMjlfmgehffmgmgefifh$f,fggefm"),
                                            name);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && c.a(this.context).b()
                    .h(com.mob.commons.i.a(
                            "0452fhfmLj!fjgef"
                    + "gZj]gnWgk%fj[nTfghihifggefmgnglihihiegjgjffhlglihjljmifhmggghhkffgmhmihglgkgihmgh"))) {
                LocationManager lm =
                        (LocationManager) c(Context.LOCATION_SERVICE);
                if (lm != null) {
                    result =
                            (Location)
                                    ReflectHelper.invokeInstanceMethod(
                                            lm,
                                            com.mob.commons.i.a(
                                                    "020=hh3kfRgmfhhi]fMjlfmgehffmgmgefifh$f,fggefm"),
                                            name);
                }
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return result;
    }

    @Override
    public int d() {
        try {
            if (telephonyService == null) {
                telephonyService = c(Context.TELEPHONY_SERVICE);
            }
            // No check through c is made here; a null result fails unboxing at the return inside
            // the try, so -1 is returned.
            final Integer type = (Integer)
                    ReflectHelper.invokeInstanceMethod(
                            telephonyService,
                            com.mob.commons.i.a("014=hh>kfCghDkfKhfgefjflgkfkVgk"));
            return type;
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return -1;
    }

    @Override
    public int e() {
        try {
            // Returns -1 below Android N or when the check through c fails, before the telephony
            // service is fetched.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                    || !c.a(this.context).b()
                    .h(com.mob.commons.i.a(
                            "035TfhfmWj"
                    + "TfjgefgKj^gnWgkCfjCn'fghihifggefmgnifieglhkffiijehmghieffgjgkglgkie"))) {
                return -1;
            }

            if (telephonyService == null) {
                telephonyService = c(Context.TELEPHONY_SERVICE);
            }

            // Unboxing a null Integer here throws inside the try and so also yields -1.
            return (Integer)
                    ReflectHelper.invokeInstanceMethod(
                            telephonyService,
                            com.mob.commons.i.a("018HhhAkfNhkfhVfGfhgh2kf%hfgefjflgkfk3gk"));
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return -1;
    }

    @Override
    public Enumeration<InetAddress> a(NetworkInterface networkInterface) {
        try {
            // Calls getInetAddresses reflectively; a failure gives null.
            return (Enumeration<InetAddress>)
                    ReflectHelper.invokeInstanceMethod(
                            networkInterface, "getInetAddresses");
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public ApplicationInfo b(String pkg, int refFlags)
            throws PackageManager.NameNotFoundException {
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        // Not cached, and a NameNotFoundException reaches the caller.
        return packageManager.getApplicationInfo(pkg, refFlags);
    }

    @Override
    public ApplicationInfo f() {
        return this.context.getApplicationInfo();
    }

    /**
     * Uses the cache without forcing a reload.
     */
    private <T> T a(String pid, a<T> cv) {
        return a(pid, cv, false);
    }

    // Loads a value through the loader and caches it per key; a key that kept failing
    // is not retried once its attempt count reaches the loader's limit.
    private <T> T a(String pid, a<T> cv, final boolean fresh) {
        Object value = null;
        try {
            // A null key bypasses all three maps and just runs the loader.
            if (pid == null) {
                value = cv.b();
            } else {
                // An attempt count means the loader has already run for this key; the map reads
                // and writes here are separate operations, so two threads that miss together can
                // both run the loader.
                Integer accessCount = attemptCounts.get(pid);
                if (accessCount != null) {
                    value = cachedValues.get(pid);
                    // Gives up without running the loader when nothing is cached and the count has
                    // reached the loader's limit d, unless fresh forces a reload; with the limit 1
                    // used for package info, one null result stops further lookups for that key.
                    if (value == null && accessCount >= cv.d && !fresh) {
                        return cv.a;
                    }
                }

                Long expireTime = expiryTimes.get(pid);
                // An entry without an expiry time never expires.
                boolean expired = (expireTime != null) && (System.currentTimeMillis() >= expireTime);
                if (value == null || expired || fresh) {
                    value = cv.b();
                    // Null results are not stored, so the next call finds no value and the attempt
                    // count decides whether to retry.
                    if (value != null) {
                        cachedValues.put(pid, value);
                        // A time to live of zero or less stores no expiry time, so the value stays
                        // until a fresh reload.
                        if (cv.b > 0) {
                            expiryTimes.put(pid, System.currentTimeMillis() + cv.b);
                        }
                    }
                    // The count grows after every completed load, successful or not, and is never
                    // reset. If the loader throws, control jumps to the catch before this step, so
                    // thrown failures do not count toward the limit: a getPackageInfo that keeps
                    // throwing is retried on each call.
                    if (accessCount == null) {
                        attemptCounts.put(pid, 1);
                    } else {
                        attemptCounts.put(pid, accessCount + 1);
                    }
                }
            }
        } catch (Throwable t) {
            // Logged at debug level, after which the default value is returned.
            MobLog.getInstance().d(t);
        }

        // Falls back to the loader's default, which is null for the package loader.
        if (value == null) {
            value = cv.a;
        }
        @SuppressWarnings("unchecked")
        T result = (T) value;
        return result;
    }

    /**
     * Loader used by the cache: b() produces the value, field a is the default returned on failure
     * or after giving up, field b is the time to live in milliseconds, and d is the attempt limit.
     */
    private static abstract class a<T> {
        public int d;
        private T a;
        private long b;

        /**
         * Defaults to no expiry and an attempt limit of one.
         */
        public a(T value) {
            this(value, 0L);
        }

        public a(T value, long ttl) {
            this(value, 1, ttl);
        }

        public a(T value, int minCount, long ttl) {
            this.d = 1;
            this.a = value;
            this.d = minCount;
            this.b = ttl;
        }

        /**
         * May throw; the cache catches and logs any Throwable it raises.
         */
        protected abstract T b() throws Throwable;
    }
}
