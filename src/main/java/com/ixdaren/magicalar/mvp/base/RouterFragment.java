/*
 * Gives fragments a fluent builder that fills an Intent and a lazily created Bundle, then starts
 * an activity through the fragment so that results return to it. Unlike the activity routers it
 * has a single mode with no flag checks. The fragment is held weakly, and to and work act only
 * while it is still referenced and attached to its activity; otherwise they return without effect.
 */
package com.ixdaren.magicalar.mvp.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RouterFragment extends BaseFragment {

    public FragmentRouter getRouter() {
        // Each call returns a new builder with an empty Intent.
        return new FragmentRouter(this);
    }

    public static final class FragmentRouter {
        /**
         * Weak, and also checked with isAdded before use, since a detached fragment has no context
         * to build or start an Intent with.
         */
        private final WeakReference<RouterFragment> mFromRef;
        private final Intent mIntent;
        private Bundle mBundles;

        public FragmentRouter(RouterFragment fragment) {
            mFromRef = new WeakReference<>(fragment);
            mIntent = new Intent();
        }

        public FragmentRouter to(Class targetClass) {
            if (null == targetClass) {
                throw new IllegalArgumentException("Don't known the target's activity");
            }
            final RouterFragment fragment = mFromRef.get();
            // getContext is called only after isAdded confirms the fragment is attached.
            if (null != fragment && fragment.isAdded()) {
                mIntent.setClass(fragment.getContext(), targetClass);
            }
            return this;
        }

        private void ensureBundles() {
            if (null == mBundles) {
                mBundles = new Bundle();
            }
        }

        public FragmentRouter putStringArrayList(String name, ArrayList<String> value) {
            ensureBundles();
            mBundles.putStringArrayList(name, value);
            return this;
        }

        public FragmentRouter putParcelableArrayList(String name, ArrayList<? extends Parcelable> value) {
            ensureBundles();
            mBundles.putParcelableArrayList(name, value);
            return this;
        }

        public FragmentRouter putSerializable(String name, Serializable value) {
            ensureBundles();
            mBundles.putSerializable(name, value);
            return this;
        }

        public FragmentRouter putParcelable(String name, Parcelable value) {
            ensureBundles();
            mBundles.putParcelable(name, value);
            return this;
        }

        public FragmentRouter putString(String name, String value) {
            ensureBundles();
            mBundles.putString(name, value);
            return this;
        }

        public FragmentRouter putInt(String name, int value) {
            ensureBundles();
            mBundles.putInt(name, value);
            return this;
        }

        public FragmentRouter putBoolean(String name, boolean value) {
            ensureBundles();
            mBundles.putBoolean(name, value);
            return this;
        }

        public FragmentRouter putLong(String name, long value) {
            ensureBundles();
            mBundles.putLong(name, value);
            return this;
        }

        public FragmentRouter setFlags(int flags) {
            // No mode check here; the value replaces any flags already set on the Intent.
            mIntent.setFlags(flags);
            return this;
        }


        public FragmentRouter work() {
            final RouterFragment fragment = mFromRef.get();
            // Extras join the Intent only at launch, so put calls may come before or after to.
            if (null != fragment && fragment.isAdded()) {
                if(null != mBundles){
                    mIntent.putExtras(mBundles);
                }
                fragment.startActivity(mIntent);
            }
            return this;
        }

        public FragmentRouter work(int requestCode) {
            final RouterFragment fragment = mFromRef.get();
            if (null != fragment && fragment.isAdded()) {
                if(null != mBundles){
                    mIntent.putExtras(mBundles);
                }
                // Started through the fragment, so the result is delivered to the fragment's
                // onActivityResult.
                fragment.startActivityForResult(mIntent, requestCode);
            }
            return this;
        }
    }
}
