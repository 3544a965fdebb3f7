// Plain stand-in for the scanner module's CameraManager (in no zxing artifact; no camera here, so no frames): only the members this app calls.
package com.google.zxing.util.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The scanner's camera: opened on a preview surface, with a torch. */
public final class CameraManager {
    private static CameraManager cameraManager;

    private SurfaceHolder holder;
    private boolean lightOn;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (cameraManager == null) cameraManager = new CameraManager();
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Takes the preview surface; no frames will come to it. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        this.holder = holder;
    }

    public void closeDriver() {
        holder = null;
        lightOn = false;
    }

    /** There is no camera to start. */
    public void startPreview() {
    }

    public void stopPreview() {
    }

    /** Would send the next preview frame to handler as a message of what; no frame ever comes. */
    public void requestPreviewFrame(Handler handler, int what) {
    }

    /** The preview surface while the camera is open, else null. */
    public SurfaceHolder getHolder() {
        return holder;
    }

    public void openLight() {
        lightOn = true;
    }

    public void closeLight() {
        lightOn = false;
    }

    public boolean isLightOn() {
        return lightOn;
    }
}
