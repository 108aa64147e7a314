package com.fentevo.pdmsdemo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;

import com.fentevo.pdmsdemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignatureGestureTest {

    /** Opens SignatureGesture with the given intent (as started for a result) and signs with a finger stroke. */
    public static SignatureGesture signed(Intent intent) {
        SignatureGesture activity = Robolectric.buildActivity(SignatureGesture.class, intent).setup().get();
        View surface = activity.findViewById(R.id.signatureView);
        int[][] stroke = {{MotionEvent.ACTION_DOWN, 20, 20}, {MotionEvent.ACTION_MOVE, 80, 60}, {MotionEvent.ACTION_UP, 140, 40}};
        for (int[] p : stroke) {
            MotionEvent e = MotionEvent.obtain(0, 0, p[0], p[1], p[2], 0);
            surface.dispatchTouchEvent(e);
            e.recycle();
        }
        return activity;
    }

    @Test
    public void savesOnlyADrawnSignatureAsPng() {
        SignatureGesture empty = Robolectric.buildActivity(SignatureGesture.class).setup().get();
        empty.findViewById(R.id.btnSave).performClick();
        assertEquals("Please sign before saving", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertNull(shadowOf(empty).getResultIntent());

        SignatureGesture activity = signed(new Intent());
        activity.findViewById(R.id.btnClear).performClick();
        activity.findViewById(R.id.btnSave).performClick();
        assertFalse("Clear empties the drawing", activity.isFinishing());

        activity = signed(new Intent());
        activity.findViewById(R.id.btnSave).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("done", result.getStringExtra("status"));
        byte[] draw = result.getByteArrayExtra("draw");
        assertNotNull(BitmapFactory.decodeByteArray(draw, 0, draw.length));
    }
}
