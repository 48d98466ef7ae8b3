/*
 * Shows a full-screen camera preview and decodes each preview frame until one decodes. onCreate
 * builds the surface, sets the reader's format hints and asks for camera permission; onResume
 * opens the first rear camera; onPause releases it. The preview starts only once both the camera
 * is open and the surface exists, so whichever of openCamera and surfaceCreated happens second
 * calls startPreview, with surfaceReady as the shared flag. Every way out goes through finish,
 * either from fail or from a decoded frame.
 */
package jp.evrabex.monsterdrive.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The QR scanner screen. It shows the rear camera's preview and decodes each preview frame for the
 * symbol types in "SCAN_MODES" (ZBar's numbers: 64 is a QR code). The first code found comes back
 * as RESULT_OK with "SCAN_RESULT"; a camera that cannot open as RESULT_CANCELED with "ERROR_INFO".
 */
public class ZBarScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int QRCODE = 64;

    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder holder;
    private boolean surfaceReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        holder = preview.getHolder();
        holder.addCallback(this);

        // Only mode 64 adds a format and other numbers are dropped; with no "SCAN_MODES" extra, or
        // none equal to 64, the list stays empty, and MultiFormatReader then tries all of its
        // formats.
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        int[] modes = getIntent().getIntArrayExtra("SCAN_MODES");
        if (modes != null) {
            for (int mode : modes) {
                if (mode == QRCODE) {
                    formats.add(BarcodeFormat.QR_CODE);
                }
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);

        if (!hasCameraPermission()) {
            // The request code is not checked in onRequestPermissionsResult. When the dialog
            // closes the activity resumes, and onResume opens the camera if permission was
            // granted.
            requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
        }
    }

    private boolean hasCameraPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, as when the request is interrupted, counts as a denial and
        // ends the screen.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            fail("Camera permission denied");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps a second resume from opening the camera twice, and isFinishing
        // stops a reopen after fail has already ended the screen.
        if (camera == null && hasCameraPermission() && !isFinishing()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Releasing before super.onPause frees the camera while the screen is in the background,
        // and onResume opens it again.
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        int rear = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops at the first back-facing camera; front-only devices end with "No rear
        // facing camera".
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                rear = i;
                break;
            }
        }
        if (rear < 0) {
            fail("No rear facing camera");
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is in use or unavailable,
            // which becomes a cancelled result.
            camera = Camera.open(rear);
        } catch (RuntimeException e) {
            fail("Camera cannot open: " + e.getMessage());
            return;
        }
        camera.setPreviewCallback(this);
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // The camera is released before fail so it is not held while the activity finishes.
            releaseCamera();
            fail("Camera preview failed: " + e.getMessage());
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stop and release so no frame reaches onPreviewFrame
            // for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void fail(String error) {
        Intent data = new Intent();
        data.putExtra("ERROR_INFO", error);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The camera stays open while the surface is gone; only the preview stops, and
        // surfaceCreated starts it again on the same camera.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** Frames come in the camera's default NV21 format, whose first width * height bytes are the luminance. */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        // For a 640 x 480 preview the source covers the whole frame, reading the first 307200
        // bytes of data.
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            // decodeWithState keeps the hints set in onCreate instead of resetting them the way
            // decode would.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // A frame with no readable code is skipped, and the next preview frame gets its own
            // try.
            return;
        } finally {
            // The finally block resets the reader after every attempt, whether it succeeded or
            // threw.
            reader.reset();
        }
        // Clearing the callback stops later frames from setting a second result before finish
        // takes effect.
        frameCamera.setPreviewCallback(null);
        Intent answer = new Intent();
        answer.putExtra("SCAN_RESULT", result.getText());
        setResult(RESULT_OK, answer);
        finish();
    }
}
