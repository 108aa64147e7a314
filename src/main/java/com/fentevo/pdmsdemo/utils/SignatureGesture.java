/*
 * Shows a signature pad and returns what was drawn. SignatureView collects every stroke in one
 * Path and sets a signed flag. Save returns only once that flag is set, and it turns the path into
 * a new bitmap through getBitmap for the result. Clear resets both the path and the flag, so Save
 * then needs a new stroke.
 */
package com.fentevo.pdmsdemo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevo.pdmsdemo.R;

import java.io.ByteArrayOutputStream;

/**
 * Signature capture, started for a result by the pickup and delivery screens. The user signs on
 * the white surface with a finger. Save returns RESULT_OK with "status" = "done" and the drawing
 * as PNG bytes in "draw"; Clear empties the surface. Back returns RESULT_CANCELED.
 */
public class SignatureGesture extends AppCompatActivity {
    SignatureView signatureView;
    Button btnSave, btnClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        signatureView = findViewById(R.id.signatureView);
        btnSave = findViewById(R.id.btnSave);
        btnClear = findViewById(R.id.btnClear);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag decides. A plain tap also counts as signed, because its ACTION_UP
                // sets the flag.
                if (!signatureView.isSigned()) {
                    Toast.makeText(SignatureGesture.this, "Please sign before saving", Toast.LENGTH_SHORT).show();
                    return;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                signatureView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                Intent intent = new Intent();
                intent.putExtra("status", "done");
                intent.putExtra("draw", stream.toByteArray());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
    }

    /**
     * Records the finger's strokes in one Path and draws it black on white.
     */
    public static class SignatureView extends View {
        private final Paint paint = new Paint();
        private final Path path = new Path();
        /**
         * Set by the first move or up event, and cleared only by clear().
         */
        private boolean signed = false;

        public SignatureView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(6f);
            // The white on-screen background matches the white fill that getBitmap paints, so the
            // saved image looks like what the user saw.
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Starts a new sub-path without drawing a line, so separate strokes are not
                    // joined.
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // The points batched into one move event are added too, so fast strokes
                    // stay smooth.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    path.lineTo(x, y);
                    signed = true;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Lifting the finger is reported as a click, so click listeners and
                        // accessibility services see the touch. The override below only forwards
                        // to super.
                        performClick();
                    }
                    break;
                default:
                    // Other actions, such as ACTION_CANCEL, are not consumed and do not trigger a
                    // redraw.
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        public boolean isSigned() {
            return signed;
        }

        public void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        /**
         * The strokes on a white background, at the view's size.
         */
        public Bitmap getBitmap() {
            // createBitmap throws on a width or height of 0, which happens before layout. The 1x1
            // minimum avoids that.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // Path coordinates are in view pixels, so a bitmap at the view's size holds the whole
            // drawing without scaling.
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
