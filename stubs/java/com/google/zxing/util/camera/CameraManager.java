// Plain stand-in for the scanner module's CameraManager (in no zxing artifact; no camera here, so no frames and no torch): only the members this app calls.
package com.google.zxing.util.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

/** The scanner's camera: opened on a preview surface, with a torch. */
public final class CameraManager {
    private static CameraManager cameraManager;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (cameraManager == null) cameraManager = new CameraManager();
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** No frames will come to the preview surface. */
    public void openDriver(SurfaceHolder holder) {
    }

    public void closeDriver() {
    }

    /** There is no camera to start. */
    public void startPreview() {
    }

    public void stopPreview() {
    }

    /** Would send the next preview frame to handler as a message of what; no frame ever comes. */
    public void requestPreviewFrame(Handler handler, int what) {
    }

    public void openLight() {
    }

    public void closeLight() {
    }
}
