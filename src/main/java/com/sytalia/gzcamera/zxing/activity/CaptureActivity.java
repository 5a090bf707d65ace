/*
 * Runs a QR scan loop on the back camera. The camera opens only once both the preview surface
 * exists and the permission is granted, from whichever comes last: surfaceCreated, the permission
 * result or onResume. It is closed on pause or when the surface goes. Frames are taken one at a
 * time: each is decoded on the qr-decode HandlerThread, the result goes back to the UI thread, and
 * only a failed or rejected result schedules the next frame 200 ms later. A valid device id stops
 * the loop through handled and opens the add screen.
 */
package com.sytalia.gzcamera.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.example.gzsdk.utils.Manager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sytalia.gzcamera.Activity.AddBatteryActivity;
import com.sytalia.gzcamera.Activity.AddDeviceActivity;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR scanner for adding a device: shows the back camera, decodes preview frames with zxing and
 * opens AddDeviceActivity, or AddBatteryActivity for battery ids, with "scanResult" and "password".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CAMERA = 1;

    private SurfaceView sv_preview;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; the camera needs the surface for its
     * preview.
     */
    private boolean hasSurface;
    /**
     * Once true, no more frames are asked for, so a second code cannot start another screen.
     */
    private boolean handled;
    /**
     * Last rejected text, so its error toast is not repeated for each frame that shows it.
     */
    private String lastBadCode;
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
        sv_preview.getHolder().addCallback(this);
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        // Decoding runs on this thread's looper, which keeps the UI thread free.
        decodeHandler = new Handler(decodeThread.getLooper());
        if (!hasCameraPermission()) {
            // The answer arrives in onRequestPermissionsResult; until then the camera stays
            // closed.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private boolean hasCameraPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If the surface is not ready yet, surfaceCreated opens the camera instead.
            if (hasSurface) openCamera();
        } else {
            ToastUtil.show(this, R.string.capture_need_permission);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface && hasCameraPermission()) openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause frees the camera for other apps; onResume opens it again.
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the decode thread's looper; quit drops decode tasks that have not started.
        decodeThread.quit();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (hasCameraPermission()) openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        // Already open, e.g. when both onResume and surfaceCreated reach here.
        if (camera != null) return;
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none.
            camera = Camera.open();
            if (camera == null) throw new RuntimeException("no back camera");
            // Rotates only the shown preview for a portrait screen; the frames given to
            // onPreviewFrame stay unrotated.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when listed as supported, since setParameters rejects
            // unsupported values.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(sv_preview.getHolder());
            camera.startPreview();
            // Starts the one-frame-at-a-time loop.
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
            ToastUtil.show(this, R.string.capture_no_camera);
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Asks for one more preview frame; the next one is asked for only after it was decoded. */
    private void requestFrame() {
        if (camera != null && !handled) {
            // A one-shot callback delivers a single frame and then removes itself.
            camera.setOneShotPreviewCallback(this);
        }
    }

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            requestFrame();
        }
    };

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // A frame can still arrive after closeCamera; it is dropped.
        if (camera == null || data == null) return;
        // The preview size is read here, on the callback's thread, before the work moves to the
        // decode thread.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text == null || !handleResult(text)) {
                            // A 200 ms pause between tries; the posted Runnable goes through
                            // requestFrame, which does nothing once the camera is closed or a code
                            // was taken.
                            sv_preview.postDelayed(nextFrame, 200);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes a QR code from an NV21 (YUV420) preview frame; only the luminance plane is read.
     * Returns the text, or null when the frame holds no readable code.
     */
    public static String decode(byte[] yuv, int width, int height) {
        try {
            // The crop is the whole frame and false means not mirrored; only the first
            // width*height bytes, the Y plane, are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER spends more time per frame for better detection.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The code holds the device id (its first 17 characters must match Manager.DEVICEIDSYNTAX; a
     * longer id ends in the type, e.g. "-BM1A3" for battery devices), optionally followed by the
     * device password after a space, comma or semicolon. Returns false for codes that are not a
     * device id, so scanning goes on.
     */
    boolean handleResult(String text) {
        // Splits on runs of whitespace, commas and semicolons, e.g. "ID1234 pass,x" gives ID1234,
        // pass and x; anything after the second part is ignored.
        String[] parts = text.trim().split("[\\s,;]+");
        String did = parts[0];
        // Only the first 17 characters are checked, so an id with a type suffix still matches; a
        // shorter id is checked whole.
        String shortId = did.length() > 17 ? did.substring(0, 17) : did;
        if (!shortId.matches(Manager.DEVICEIDSYNTAX)) {
            // told once per code, not for every frame that shows it again
            if (!text.equals(lastBadCode)) ToastUtil.show(this, R.string.input_manul_id_error);
            lastBadCode = text;
            return false;
        }
        handled = true;
        // getDevModel is given the full id, suffix included; a result of 1 picks the battery
        // screen.
        Intent intent = new Intent(this, Utils.getDevModel(did) == 1 ? AddBatteryActivity.class : AddDeviceActivity.class);
        intent.putExtra("scanResult", did);
        intent.putExtra("password", parts.length > 1 ? parts[1] : "");
        startActivity(intent);
        // Finishing removes the scanner from the back stack, so going back from the add screen
        // does not return here.
        finish();
        return true;
    }

    public void back(View view) {
        finish();
    }
}
