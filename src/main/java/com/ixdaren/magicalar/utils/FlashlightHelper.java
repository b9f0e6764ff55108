/*
 * Turns the camera flash on and off as a torch. On API 23 and later it sets CameraManager torch
 * mode on the first listed camera id. On older versions, open acquires a Camera, starts a preview
 * and sets torch flash mode, and close turns the flash off and releases that Camera, so the two
 * calls go in pairs. Both methods return false when the device reports no flash, and getInstance
 * creates one shared object on its first call.
 */
package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

public class FlashlightHelper {
    private static FlashlightHelper flashlightHelper;

    /**
     * For use on older devices (API < 23)
     */
    private Camera camera;
    /**
     * Set once from FEATURE_CAMERA_FLASH; when it is false, open and close do nothing and return
     * false.
     */
    private boolean flashlightAvailable;

    /**
     * For use on newer devices (API >= 23)
     */
    private CameraManager cameraManager;
    private String cameraId;

    private FlashlightHelper(Context context) {
        // Only the application context is used, so the singleton keeps no reference to an Activity
        // passed in.
        flashlightAvailable = context.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                try {
                    // The first id is used without checking which way that camera faces or whether
                    // it has a flash.
                    cameraId = cameraManager.getCameraIdList()[0];
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                    Log.e("zzz", e.getMessage());
                }
            }
        }
    }

    /**
     * Double-checked creation: the context matters only on the first call, and later calls return
     * the same object whatever context they pass.
     */
    public static FlashlightHelper getInstance(Context context) {
        if (flashlightHelper == null) {
            synchronized (FlashlightHelper.class) {
                if (flashlightHelper == null) {
                    flashlightHelper = new FlashlightHelper(context);
                }
            }
        }
        return flashlightHelper;
    }

    public boolean open() {
        if (!flashlightAvailable) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // On a CameraAccessException the method falls through to return false.
                cameraManager.setTorchMode(cameraId, true);
                return true;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            //noinspection deprecation
            try {
                // The Camera stays open in this field until close releases it; if opening or
                // configuring it fails, the error is logged and open returns false.
                camera = Camera.open();
                camera.startPreview();
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("zzz", e.getMessage() + "----");
            }
        }
        return false;
    }

    public boolean close() {
        if (!flashlightAvailable) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                cameraManager.setTorchMode(cameraId, false);
                return true;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // camera is null unless open succeeded on this path, and in that case close does
                // nothing and returns false.
                if (camera != null) {
                    Camera.Parameters p = camera.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(p);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
