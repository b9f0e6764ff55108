/*
 * Gives activities a fluent builder, reached through getRouter or getExtras, that fills an Intent
 * and a lazily created Bundle and then either starts another activity from this one or hands back
 * the Intent. Each builder is fixed at creation to one of two modes. ACTIVITY_ROUTER allows to,
 * setFlags and the work calls, while RESULT_EXTRAS allows only getExtras, and a call from the
 * wrong mode throws IllegalStateException. The put methods work in both modes, and the Bundle is
 * merged into the Intent only at the final work or getExtras call. The owning activity is held
 * weakly, so once it is gone the target, launch and finish steps do nothing.
 */
package com.ixdaren.magicalar.mvp.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.utils.SQlog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RouterActivity extends BaseActivity {

    public ActivityRouter getRouter() {
        // Each call makes a fresh builder, so extras and flags from an earlier navigation never
        // carry over.
        return new ActivityRouter(this, ActivityRouter.ACTIVITY_ROUTER);
    }

    /**
     * 获取Intent携带数据
     *
     * @return ActivityRouter
     */
    protected ActivityRouter getExtras() {
        // The builder returned here rejects to, setFlags and work; collect values with the put
        // methods and read them back with the inner getExtras.
        return new ActivityRouter(this, ActivityRouter.RESULT_EXTRAS);
    }

    public static final class ActivityRouter {
        private static final String TAG = "ActivityRouter";
        static final int ACTIVITY_ROUTER = 0xff01;
        static final int RESULT_EXTRAS = 0xff02;

        /**
         * Held weakly, so the builder alone does not keep the activity reachable.
         */
        private final WeakReference<RouterActivity> mFromRef;
        private final Intent mIntent;
        private final int mFlags;
        /**
         * Null until the first put call; if no extras are added it stays null and nothing is
         * merged into the Intent.
         */
        private Bundle mBundles;

        public ActivityRouter(RouterActivity activity, int flags) {
            mFromRef = new WeakReference<>(activity);
            mIntent = new Intent();
            mFlags = flags;
        }

        /**
         * Guards mode-bound calls: a builder made by getExtras has mFlags RESULT_EXTRAS, so
         * calling to on it fails here with RESULT_EXTRAS compared against ACTIVITY_ROUTER.
         */
        private void throwFlagsException(int expectedFlags, int flags) {
            if (expectedFlags != flags)
                throw new IllegalStateException("expected open mode is" + ACTIVITY_ROUTER + ",but current flags=" + flags);
        }

        public ActivityRouter to(Class targetClass) {
            if (null == targetClass) {
                throw new IllegalArgumentException("Don't known the target's activity");
            }
            throwFlagsException(ACTIVITY_ROUTER, mFlags);
            // If the activity was already collected the class is not set, and a later work call
            // also skips the launch.
            final RouterActivity activity = mFromRef.get();
            if (null != activity) {
                mIntent.setClass(activity, targetClass);
            }
            return this;
        }

        private void ensureBundles() {
            if (null == mBundles) {
                mBundles = new Bundle();
            }
        }

        public ActivityRouter putStringArrayList(String name, ArrayList<String> value) {
            ensureBundles();
            mBundles.putStringArrayList(name, value);
            return this;
        }

        public ActivityRouter putParcelableArrayList(String name, ArrayList<? extends Parcelable> value) {
            ensureBundles();
            mBundles.putParcelableArrayList(name, value);
            return this;
        }

        public ActivityRouter putSerializable(String name, Serializable value) {
            ensureBundles();
            mBundles.putSerializable(name, value);
            return this;
        }

        public ActivityRouter putParcelable(String name, Parcelable value) {
            ensureBundles();
            mBundles.putParcelable(name, value);
            return this;
        }

        public ActivityRouter putString(String name, String value) {
            ensureBundles();
            mBundles.putString(name, value);
            return this;
        }

        public ActivityRouter putInt(String name, int value) {
            ensureBundles();
            mBundles.putInt(name, value);
            return this;
        }

        public ActivityRouter putBoolean(String name, boolean value) {
            ensureBundles();
            mBundles.putBoolean(name, value);
            return this;
        }

        public ActivityRouter putLong(String name, long value) {
            ensureBundles();
            mBundles.putLong(name, value);
            return this;
        }

        public ActivityRouter setFlags(int flags) {
            throwFlagsException(ACTIVITY_ROUTER, mFlags);
            // Replaces any flags already on the Intent rather than adding to them, so combine
            // values with bitwise OR before passing them.
            mIntent.setFlags(flags);
            return this;
        }

        public Intent getExtras() {
            throwFlagsException(RESULT_EXTRAS, mFlags);
            // Extras are merged at read time, so puts made after an earlier getExtras call still
            // show up on the same Intent.
            if (null != mBundles) {
                mIntent.putExtras(mBundles);
            }
            return mIntent;
        }

        public ActivityRouter work() {
            throwFlagsException(ACTIVITY_ROUTER, mFlags);
            final RouterActivity activity = mFromRef.get();
            if (activity != null) {
                // The Bundle is copied into the Intent just before launch; calling work again
                // merges it again, with later values replacing the same keys.
                if (null != mBundles) {
                    mIntent.putExtras(mBundles);
                }
                activity.startActivity(mIntent);
            }
            return this;
        }

        public ActivityRouter work(int requestCode) {
            throwFlagsException(ACTIVITY_ROUTER, mFlags);
            final RouterActivity activity = mFromRef.get();
            if (activity != null) {
                if (null != mBundles) {
                    mIntent.putExtras(mBundles);
                }
                // The request code comes back to this activity's onActivityResult.
                activity.startActivityForResult(mIntent, requestCode);
            }
            return this;
        }

        /**
         * 如果需要登陆且没有登陆，跳转登陆页，否则进入下一个界面中
         */
        public ActivityRouter work(boolean autologin) {
            // The login branch retargets this same Intent, so extras put for the intended screen
            // go to the login screen too, and it launches for result with request code 65296; in
            // RESULT_EXTRAS mode both branches throw.
            if (autologin && !UserHandle.instance().isLogin()) {
                return to(LoginActivity.class).work(65296);
            }
            return work();
        }

        /**
         * 结束当前activity
         */
        public void finishSelf() {
            RouterActivity activity = mFromRef.get();
            if (activity != null) {
                activity.finish();
            }
        }

        /**
         * 延迟 结束当前activity
         */
        public void finishSelfDelayed() {
            final RouterActivity from = mFromRef.get();
            if (from != null) {
                // A no-argument Handler binds to the calling thread's Looper, so this must run on
                // a thread that has one, such as the main thread.
                Handler handler = new Handler();
                // The runnable holds the activity strongly, so it finishes after the 10000 ms
                // delay even though the builder keeps only a weak reference.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SQlog.w(TAG,"!!!finishSelfDelayed============");
                        from.finish();
                    }
                }, 10000);
            }
        }
    }
}
