/*
 * Robolectric tests for the pending-delivery list screen and the delivered list screen, run
 * against the local test server that TestSupport starts for each test with FE001 logged in. Each
 * screen is built through setup(), and its RecyclerView is laid out by hand so rows exist to read
 * and click. The tests cover listing server rows, the call-permission flow, opening a delivery
 * entry, an empty server list, the offline fallback to stored rows, and uploading a delivered row
 * until IsUpdatedOnLive reads "1". They also check that an empty server reply still closes the
 * progress dialog.
 */
package com.fentevo.pdmsdemo.activity;

import static com.fentevo.pdmsdemo.activity.DashboardActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.pdmsdemo.R;
import com.fentevo.pdmsdemo.TestSupport;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerSelect;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DeliveryScreensTest {
    /**
     * Shared by setUp and live(); both the login session and the database handlers are bound to
     * this application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server must be up before any screen is built, because the tests below wait for data
        // those screens fetch as they start.
        TestSupport.startServer();
        TestSupport.loginAs(app, "FE001", "Ravi Kumar");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Returns null until the screen has set an adapter, which is why the wait in the first test
     * checks for null before it counts items.
     */
    static RecyclerView.Adapter<?> adapter(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter();
    }

    /** Lays the list out; returns the row at the position. */
    static View row(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        // Measure and layout at a 4000-pixel exact square make the RecyclerView bind its rows;
        // without them findViewHolderForAdapterPosition returns null and the call to itemView
        // throws.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the shown text as is, so the expected values carry the row layout's ": " prefix, for
     * example ": D5001".
     */
    private static String awb(View row) {
        return ((TextView) row.findViewById(R.id.tv_AWBNo)).getText().toString();
    }

    /**
     * setup() drives the activity through create, start and resume, so whatever the screen loads
     * on start has already been requested.
     */
    private static DeliveryListActivity listScreen() {
        return Robolectric.buildActivity(DeliveryListActivity.class).setup().get();
    }

    private static DeliveredListActivity doneScreen() {
        return Robolectric.buildActivity(DeliveredListActivity.class).setup().get();
    }

    /**
     * Reads the upload button of the first delivered row, which is the only row in the tests that
     * use it.
     */
    private static ImageButton upload(Activity a) {
        return row(a, R.id.deliveredRecyclerView, 0).findViewById(R.id.imgbtnUpload);
    }

    /**
     * Reads the first row returned for FE001 and throws IndexOutOfBoundsException if nothing is
     * stored for that user.
     */
    private String live() {
        return new DatabaseHandlerSelect(app).getOnlyToUploadedData("FE001").get(0).IsUpdatedOnLive;
    }

    @Test
    public void listsServerDeliveriesCallsConsigneeAndOpensEntry() {
        var a = listScreen();
        // The list fills only after the server reply is handled, so the test idles until the
        // adapter exists and holds both server rows.
        TestSupport.idleUntil(() -> adapter(a, R.id.delRecyclerView) != null && adapter(a, R.id.delRecyclerView).getItemCount() == 2);
        View first = row(a, R.id.delRecyclerView, 0);
        assertEquals(": D5001", awb(first));
        assertEquals(": D5002", awb(row(a, R.id.delRecyclerView, 1)));

        // With CALL_PHONE not yet granted, the first click only requests the permission; the
        // assertion checks that exactly that one permission was asked for.
        first.findViewById(R.id.imageCall).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Drops anything queued by the first click, so the next started activity read below is the
        // call intent.
        shadowOf(a).clearNextStartedActivities();
        first.findViewById(R.id.imageCall).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500001", call.getDataString());

        first.findViewById(R.id.linearDelList).performClick();
        // peek leaves the intent queued, so started(a) can still read it and the extras can then
        // be checked on the same intent.
        Intent entry = shadowOf(a).peekNextStartedActivity();
        assertEquals(EntryDelAcitivity.class.getName(), started(a));
        assertEquals("D5001", entry.getStringExtra("AWBNo"));
        assertEquals("150.0", entry.getStringExtra("CODAmount"));
    }

    @Test
    public void noDeliveryLeftShowsServerMessageAndDropsStaleRows() {
        // Saves both AWBs as delivered on the server, so the next delivery list for FE001 has
        // nothing left to return.
        for (String awb : new String[]{"D5001", "D5002"}) {
            call("CallType", "SaveDeliveredAwbNo", "UserID", "FE001", "AwbNo", awb);
        }
        // A stored pending row for D5001 stands in for a download made before the delivery was
        // saved.
        pending(app, "DeliveryList", "D5001"); // downloaded before it was delivered
        listScreen();
        TestSupport.awaitDialog("No Delivery Found");
        // A pending count of "0" shows that the stale D5001 row was removed once the server
        // reported no deliveries.
        assertEquals("0", new DatabaseHandlerSelect(app).getCountofPendingPickup("DeliveryList", ""));
    }

    @Test
    public void offlineListShowsStoredDeliveries() {
        // Offline, the screen shows the connectivity message and lists only what the database
        // holds, here the single D5002 row.
        offline(app);
        pending(app, "DeliveryList", "D5002");
        var a = listScreen();
        TestSupport.awaitDialog("Please Check Internet connectivity..!");
        assertEquals(1, adapter(a, R.id.delRecyclerView).getItemCount());
        assertEquals(": D5002", awb(row(a, R.id.delRecyclerView, 0)));
    }

    @Test
    public void deliveredRowUploadsOnceAndTurnsLive() {
        // The false flag stores the delivered row as not yet uploaded, so its button starts
        // enabled with the plain upload icon.
        delivered(app, "D5001", false);
        var a = doneScreen();
        ImageButton button = upload(a);
        assertTrue(button.isEnabled());
        assertEquals(R.drawable.ic_cloud_upload, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        var done = TestSupport.awaitDialog("AWB No Delivered Successfully.");
        // The live flag is read right after the success dialog appears, which shows it was set
        // when the upload succeeded.
        assertEquals("1", live());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button, which starts the
        // dashboard.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DashboardActivity.class.getName(), started(a));

        // A fresh screen reads the row again from the database; it now shows the green icon and a
        // disabled button, so the row cannot be uploaded twice.
        button = upload(doneScreen());
        assertFalse(button.isEnabled());
        assertEquals(R.drawable.ic_cloud_upload_green, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyReplyToListOrUploadClosesProgress() throws Exception {
        delivered(app, "D5001", false);
        // Switches to a server that sends empty replies; both the list request and the upload
        // request must still close their progress dialogs.
        TestSupport.startEmptyServer();
        TestSupport.awaitProgressClosed(listScreen().pd);
        var a = doneScreen();
        upload(a).performClick();
        TestSupport.awaitProgressClosed(a.pd);
    }

    @Test
    public void emptyListAndRefusedUpload() {
        // With no delivered rows stored, the screen reports "No Record Found".
        doneScreen();
        TestSupport.awaitDialog("No Record Found");

        delivered(app, "D9999", false); // unknown to the server
        upload(doneScreen()).performClick();
        TestSupport.awaitDialog("Invalid AWB No");
        // The refused upload leaves the live flag at "0".
        assertEquals("0", live());
    }
}
