/*
 * Robolectric tests for client C001's pickup screen, with a fresh server and an FE001 login for
 * each test. open can grant location permission and sets a last known GPS longitude. loaded waits
 * until the list holds two AWBs, and check ticks a row's CheckBox and returns the pickup dialog
 * that opened. The tests cover saving a signed pickup to SQLite, opening a row from a scanned AWB,
 * closing the progress dialog on failed or empty replies, the camera permission path, and how the
 * scanner stores its zoom.
 */
package com.fentevo.pdmsdemo.activity;

import static com.fentevo.pdmsdemo.activity.DeliveryScreensTest.adapter;
import static com.fentevo.pdmsdemo.activity.DeliveryScreensTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.location.*;
import android.os.*;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.fentevo.pdmsdemo.R;
import com.fentevo.pdmsdemo.TestSupport;
import com.fentevo.pdmsdemo.models.ClientInfo;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerSelect;
import com.journeyapps.barcodescanner.BarcodeView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ClientPickupTest {
    private static final int LIST = R.id.clientAwbNoRecyclerView;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loginAs(app, "FE001", "Ravi Kumar");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Opens client C001's AWBs with a last known location at the longitude. */
    private ClientPickupAwoNoActivity open(boolean locationPermitted, double longitude) {
        // Without this grant the screen has no location, which is one of the cases in which
        // nothing loads.
        if (locationPermitted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Only the longitude is set. The noFix case passes 0.0 and expects nothing to load.
        fix.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Intent intent = new Intent(app, ClientPickupAwoNoActivity.class).putExtra("CCode", "C001");
        return Robolectric.buildActivity(ClientPickupAwoNoActivity.class, intent).setup().get();
    }

    private ClientPickupAwoNoActivity loaded() {
        var a = open(true, 80.27);
        // The adapter appears only after the server replies, so it is checked for null before its
        // count is read on each poll.
        TestSupport.idleUntil(() -> adapter(a, LIST) != null && adapter(a, LIST).getItemCount() == 2);
        return a;
    }

    /** Checks the row's CheckBox; returns the pickup dialog it opened. */
    private static AlertDialog check(Activity a, int position) {
        row(a, LIST, position).findViewById(R.id.checkbox).performClick();
        return showing();
    }

    private static AlertDialog showing() {
        var d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static String awbAndWeight(AlertDialog d) {
        return ((TextView) d.findViewById(R.id.tvAwbno)).getText() + " " + ((TextView) d.findViewById(R.id.txtWeight)).getText();
    }

    @Test
    public void checkedAwbWithSignatureIsSavedAndUploaded() {
        var a = loaded();
        var d = check(a, 1);
        // Row 1 shows CA1002 at 4.0. It is cancelled, so row 0 (CA1001, 2.5) is the one that gets
        // saved.
        assertEquals("CA1002 4.0", awbAndWeight(d));
        d.findViewById(R.id.btnCancel).performClick();
        d = check(a, 0);
        assertEquals("CA1001 2.5", awbAndWeight(d));
        d.findViewById(R.id.btnSave).performClick();
        // Saving without a signature is refused with this toast.
        assertEquals("please fill Signature", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.btnCapturePhotoS).performClick();
        var sign = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ClientPickupAwoNoActivity.SIGNATURE_ACTIVITY, sign.requestCode);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG is returned as the signature, with the same "status" and "draw" extras that
        // SignatureGesture returns.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a).receiveResult(sign.intent, Activity.RESULT_OK, new Intent().putExtra("status", "done").putExtra("draw", png.toByteArray()));
        d.findViewById(R.id.btnSave).performClick();
        TestSupport.awaitDialog("AWB No Picked Up Successfully.");
        var saved = new DatabaseHandlerSelect(app).getOnlyToUploadedDataClientAwbno("FE001").get(0);
        // IsUpdatedOnLive "1" means the stored pickup was also uploaded, and ImageType2 must
        // record a signature.
        assertEquals("CA1001 1 Signature", saved.ClientAwbNo + " " + saved.IsUpdatedOnLive + " " + saved.ImageType2);

        // The next AWB's dialog does not reuse that signature.
        TestSupport.awaitDialog("AWB No Picked Up Successfully.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A single remaining row shows that CA1001 has left the list.
        TestSupport.idleUntil(() -> adapter(a, LIST).getItemCount() == 1);
        // CA1002 is saved without a signature of its own, so nothing new is stored and the count
        // stays at 1.
        check(a, 0).findViewById(R.id.btnSave).performClick();
        assertEquals(1, new DatabaseHandlerSelect(app).getOnlyToUploadedDataClientAwbno("FE001").size());
    }

    @Test
    public void nothingLoadsWithoutLocationPermissionOrFix() {
        var denied = open(false, 80.27);
        var noFix = open(true, 0.0);
        // One idle lets any started request show its progress dialog before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(adapter(denied, LIST));
        assertNull(adapter(noFix, LIST));
        assertNull(ShadowDialog.getLatestDialog()); // every call first shows the progress dialog
    }

    @Test
    public void scannedAwbOpensItsRowDialog() {
        var a = loaded();
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "Scan AWB No", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        var scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(49374, scan.requestCode);
        assertEquals(CustomScannerActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The scanned text is CA1001, the AWB in row 0.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CA1001"));
        row(a, LIST, 1); // binding the rows opens the matching one only
        var d = showing();
        assertEquals("CA1001 2.5", awbAndWeight(d));

        // A cancelled rescan rebinds the rows without opening that dialog again.
        d.findViewById(R.id.btnCancel).performClick();
        found.get(0).performClick();
        // The rescan is cancelled and returns no data.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        row(a, LIST, 0);
        // The same instance means no new dialog was opened.
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedOrEmptyListReplyClosesProgress() throws Exception {
        // First there is no server at all, so the POST fails. Then a server answers 200 with an
        // empty body. Both cases must dismiss the progress dialog.
        TestSupport.stopServer();
        TestSupport.awaitProgressClosed(open(true, 80.27).pd);
        TestSupport.startEmptyServer();
        TestSupport.awaitProgressClosed(open(true, 80.27).pd);
    }

    @Test
    public void photoAsksForCameraExplainsDenialThenOpensCamera() {
        var a = loaded();
        View photo = check(a, 0).findViewById(R.id.btnCapturePhotoe);
        String[] camera = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        photo.performClick();
        assertArrayEquals(camera, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED, given here for both permissions.
        a.onRequestPermissionsResult(0, camera, new int[]{-1, -1});
        TestSupport.awaitDialog("camera and write permission");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(camera);
        // Drops earlier started intents, so the next one read is the camera intent.
        shadowOf(a).clearNextStartedActivities();
        photo.performClick();
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Object out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output must be a content URI under the app's provider authority.
        assertTrue("" + out, ("" + out).startsWith("content://com.fentevo.pdmsdemo.provider/"));
    }

    @Test
    public void scannerZoomStepsBy10KeepsHeightAndStopsAt130() {
        // One zoom-in on a fresh scanner stores 140, so the start is 130 and each step is 10.
        Robolectric.buildActivity(CustomScannerActivity.class).setup().get().findViewById(R.id.imgZoomIn).performClick();
        SharedPreferences zoom = app.getSharedPreferences("ZoomPreference", 0);
        assertEquals("140", zoom.getString("height", null));

        // A new scanner reads the stored 140 back into its framing rectangle.
        var next = Robolectric.buildActivity(CustomScannerActivity.class).setup().get();
        BarcodeView surface = next.findViewById(R.id.zxing_barcode_surface);
        assertEquals(140, surface.getFramingRectSize().height);
        next.findViewById(R.id.imgZoomOut).performClick();
        // A second zoom-out would give 120, but the height stays at 130, the lower limit.
        next.findViewById(R.id.imgZoomOut).performClick();
        assertEquals(130, surface.getFramingRectSize().height);
        assertEquals("130", zoom.getString("height", null));
    }
}
