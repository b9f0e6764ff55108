package com.ixdaren.magicalar.phone;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

/**
 * The phone's camera (Robolectric's Camera shadow, which gives no frames): it remembers the camera
 * the app opened last, so that the phone's camera step can show that camera a picture. Registered
 * for all tests in src/test/resources/robolectric.properties.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    static Camera opened;

    @Implementation
    protected static Camera open(int cameraId) {
        return opened = ShadowCamera.open(cameraId);
    }

    @Resetter
    public static void reset() {
        opened = null;
    }
}
