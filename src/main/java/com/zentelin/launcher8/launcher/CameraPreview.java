/*
 * A surface that shows the preview of a camera handed in by its owner; this class never opens or
 * releases the camera. The preview starts when the surface is created and stops when it is
 * destroyed, so it runs only while the surface exists.
 */
package com.zentelin.launcher8.launcher;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera's live picture behind the tiles, for the "transparent" wallpaper. Stays empty when
 * there is no camera; the camera itself is opened and released by Home.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    private final Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        // Both kinds of failure are only logged, so the launcher goes on with an empty background
        // instead of crashing.
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Cannot show the camera preview", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot show the camera preview", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            // already released by Home
        }
    }
}
