/*
 * Shows a full-screen barcode scanner whose scan frame spans the screen width and whose height the
 * user can grow or shrink with two buttons. The height is saved as a String under the key height
 * in the ZoomPreference shared preferences and restored on the next launch, falling back to 130. A
 * CaptureManager drives decoding, takes its settings from the launching intent, and receives the
 * activity's lifecycle calls so the camera follows the screen.
 */
package com.fentevo.pdmsdemo.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.fentevo.pdmsdemo.R;

public class CustomScannerActivity extends Activity implements View.OnClickListener{
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    ImageView imgZoomIn, imgZoomOut;
    BarcodeView zxing_barcode_surface;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Screen width in pixels, read once in onCreate and used as the frame width on every resize.
     */
    int width = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);

        // The framing height is stored under "height" as a String and parsed back with
        // Integer.parseInt.
        sharedPreferences = getSharedPreferences("ZoomPreference", MODE_PRIVATE);

        width = getResources().getDisplayMetrics().widthPixels;
        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        zxing_barcode_surface=findViewById(R.id.zxing_barcode_surface);

        imgZoomOut=findViewById(R.id.imgZoomOut);
        imgZoomIn=findViewById(R.id.imgZoomIn);

        // Restore the last saved framing height, or use the default of 130
        if(sharedPreferences.contains("height")) {
            String height = sharedPreferences.getString("height", "130");
            // Every value written under this key in this class comes from String.valueOf of an
            // int, so it parses back as an integer.
            zxing_barcode_surface.setFramingRectSize(new Size(width, Integer.parseInt(height)));
        }
        else {
            zxing_barcode_surface.setFramingRectSize(new Size(width, 130));
        }
        // The frame size is set before the CaptureManager is built and decoding starts.
        capture = new CaptureManager(this, barcodeScannerView);


        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        imgZoomIn.setOnClickListener(this);
        imgZoomOut.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is passed on to the CaptureManager to keep the scanner in step with
        // the activity.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; only keys it does not consume fall through to the
        // default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgZoomIn: {
                // Capture is paused while the frame is resized and resumed afterwards, so the
                // preview restarts with the new size.
                capture.onPause();
                editor = sharedPreferences.edit();
                editor.remove("ZoomPreference");
                editor.commit();

                // Each tap adds 10 pixels, for example 130 becomes 140, and the new height is
                // saved at once with commit.
                int height = zxing_barcode_surface.getFramingRectSize().height + 10;
                zxing_barcode_surface.setFramingRectSize(new Size(width, height));

                SharedPreferences.Editor editor = getSharedPreferences("ZoomPreference", MODE_PRIVATE).edit();
                editor.putString("height",String.valueOf(zxing_barcode_surface.getFramingRectSize().height));
                editor.commit();

                capture.onResume();
                break;
            }
            case R.id.imgZoomOut: {
                capture.onPause();

                // Shrinking stops at 130: from 140 the frame goes to 130, but from 130 the
                // computed 120 is rejected and nothing is saved.
                int height = zxing_barcode_surface.getFramingRectSize().height - 10;
                if(height >= 130) // MAKE HEIGHT MINIMUM TO DEFAULT HEIGHT;
                {
                    editor = sharedPreferences.edit();
                    editor.remove("ZoomPreference");
                    editor.commit();

                    zxing_barcode_surface.setFramingRectSize(new Size(width, height));

                    SharedPreferences.Editor editor = getSharedPreferences("ZoomPreference", MODE_PRIVATE).edit();
                    editor.putString("height",String.valueOf(zxing_barcode_surface.getFramingRectSize().height));
                    editor.commit();
                }

                // Capture is resumed even when the height was left unchanged.
                capture.onResume();
                break;
            }
            default:
                break;
        }
    }
}
