/*
 * Replacement for RxPermissions 0.9.x (com.tbruyelle.rxpermissions2, not served by the Maven
 * registry). request(...) asks the activity for the permissions when subscribed (through a
 * headless fragment that receives the answer) and emits one Boolean: true when all are granted.
 * Permissions that are already granted are not asked again.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                List<String> missing = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= 23) {
                    for (String p : permissions) {
                        // Unlike RxPermissions, a permission revoked by device policy is asked for
                        // here too; the library answers false for it without asking.
                        if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(p);
                        }
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                fragment().request(missing.toArray(new String[0]), emitter);
            }
        });
    }

    private PermissionsFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /** Headless fragment that asks for the permissions and passes the answer to the emitter. */
    public static class PermissionsFragment extends Fragment {
        private final List<ObservableEmitter<Boolean>> emitters = new ArrayList<>();

        void request(String[] permissions, ObservableEmitter<Boolean> emitter) {
            emitters.add(emitter);
            // Each request gets its own code, 42 plus its index; RxPermissions sends 42 every
            // time, matches answers by permission name and shares one pending answer between
            // requests for the same permission.
            requestPermissions(permissions, 42 + emitters.size() - 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            int index = requestCode - 42;
            if (index < 0 || index >= emitters.size() || emitters.get(index) == null) {
                return;
            }
            ObservableEmitter<Boolean> emitter = emitters.set(index, null);
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
