/*
 * Full-screen camera scanner that shows the text of each decoded barcode in a toast and then keeps
 * scanning. onCreate starts the scanner right away if camera permission is already held. Otherwise
 * it asks for the permission, and onRequestPermissionsResult either sets up the same layout and
 * scanner or closes the activity. onResume and onPause start and stop the camera, but only once
 * scannerView exists. scannerView stays null until permission is granted, which is why those
 * lifecycle methods test it.
 */
package com.valridex.olivepos.orders;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.zxing.Result;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScanner extends ApiActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView = null;
    private int cameraRequestCode = 101;

    private void startScanner() {
        scannerView = (ZXingScannerView) findViewById(R.id.mScannerView);

        scannerView.setResultHandler(this);
        scannerView.startCamera(); // Start camera
    }

    /**
     * Returns true only on Android 6.0 (API 23) and above when the permission is not granted.
     * Older versions grant permissions at install time, so it returns false there.
     */
    private boolean isCameraPermissionDenied(String perm) {

        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void handleResult(Result result) {
        // Concatenating with "" turns a null text into "null" instead of failing.
        Toast.makeText(this, "" + result.getText(),
                Toast.LENGTH_SHORT).show();

        // Resume scanning
        scannerView.setResultHandler(this);
        scannerView.startCamera(); // Start camera
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // The request code stored in cameraRequestCode is what onRequestPermissionsResult matches
        // on to recognise this request.
        if (isCameraPermissionDenied(Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
        } else {
            setContentView(R.layout.activity_scanner);

            startScanner();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // When permission was never granted, scannerView is still null. stopCamera then throws a
        // NullPointerException, which is caught and ignored.
        try {
            scannerView.stopCamera(); // Stop camera
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == cameraRequestCode) {
            // An empty results array, which is what an interrupted request returns, is treated
            // like a denial, and the activity finishes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setContentView(R.layout.activity_scanner);

                startScanner();
            } else {
                Toast.makeText(this, "Can't access camera without permission", Toast.LENGTH_LONG	).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The scanner view exists only once the camera permission was granted
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            scannerView.startCamera(); // Start camera
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The camera is started again in onResume
        if (scannerView != null) {
            scannerView.stopCamera(); // Stop camera
        }
    }

}
