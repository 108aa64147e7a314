/*
 * Robolectric tests for the pickup screens, against the test server with FE001 logged in. The
 * first test lets the dashboard download its data, opens the pickup list and follows the first
 * client to its AWB screen. The second test stores one client AWB as picked up, through the same
 * insert, update and status calls used for a pickup, and uploads it from the picked-up screen. It
 * then checks the success dialog, the live flag, the return to the dashboard and that a new screen
 * shows the upload button disabled.
 */
package com.fentevo.pdmsdemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.pdmsdemo.R;
import com.fentevo.pdmsdemo.TestSupport;
import com.fentevo.pdmsdemo.models.ClientInfo;
import com.fentevo.pdmsdemo.sharedprefs.SharedPreferencesmanager;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerInsert;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerSelect;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickupListsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loginAs(app, "FE001", "Ravi Kumar");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Measures and lays the list out at 1080 by 1920 pixels so its rows are bound; without this
     * findViewHolderForAdapterPosition returns null.
     */
    private static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent off the queue, so a second call returns the activity started
     * after that one or fails if none was.
     */
    private static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pickUpListShowsDownloadedClientsAndOpensOne() {
        // The dashboard downloads and stores the pickup list as it starts; the pickup screen built
        // afterwards reads those stored rows.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        // The dashboard's download chain stores the delivery list last.
        TestSupport.idleUntil(() -> "DeliveryList".equals(SharedPreferencesmanager.getDeliveryList(app)));

        PickUpListActivity screen = Robolectric.buildActivity(PickUpListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.pickupRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(screen, R.id.pickupRecyclerView, 0);
        assertEquals(": Sunrise Traders", text(first, R.id.tv_ClientName));
        assertEquals(": Blue Lotus Books", text(row(screen, R.id.pickupRecyclerView, 1), R.id.tv_ClientName));

        first.findViewById(R.id.linearPickList).performClick();
        // peek leaves the intent queued for started(screen), which removes it, so the CCode extra
        // is read from the same intent.
        Intent next = shadowOf(screen).peekNextStartedActivity();
        assertEquals(ClientPickupAwoNoActivity.class.getName(), started(screen));
        assertEquals("C001", next.getStringExtra("CCode"));
        // The pickup list closes itself when it opens a client.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickedUpRowUploadsAndTurnsLive() {
        // Stored the way ClientPickupAwoNoActivity stores a pickup.
        ClientInfo awb = new ClientInfo();
        awb.ClientAwbNo = "CA1001";
        awb.CCode = "C001";
        awb.TotalWeight = 2.5;
        awb.isChecked = "0";
        awb.ClientName = "Sunrise Traders";
        // The AWB is first stored as an unchecked pending row for client C001 at 2.5.
        new DatabaseHandlerInsert(app).insertClientAwbnoInfo(awb);
        awb.TotalWeight = 2.75;
        awb.Image1 = awb.ImageType1 = awb.Image2 = awb.ImageType2 = "";
        awb.Latitude = awb.Longitude = "0.0";
        awb.PickDeliList = "Pickedup";
        awb.UserCode = "FE001";
        // The update must match exactly one row, the CA1001 row inserted just above; it writes the
        // new weight, coordinates, empty images and the Pickedup state for FE001.
        assertEquals(1, new DatabaseHandlerUpdate(app).updateClientAwbnoPickUpTable(awb));
        // The status call is the second step of a pickup, after the detail update, as in
        // DatabaseHandlerTest's pickUp helper.
        new DatabaseHandlerUpdate(app).upDateClientAwbnoStatus("CA1001");

        PickedUpActivity screen = Robolectric.buildActivity(PickedUpActivity.class).setup().get();
        View row = row(screen, R.id.pickedUpRecyclerView, 0);
        assertEquals(": CA1001", text(row, R.id.tv_AWBNo));
        // The row shows 2.75, so the screen reads the updated weight and not the 2.5 first
        // inserted.
        assertEquals(": 2.75", text(row, R.id.tv_Weight));
        View upload = row.findViewById(R.id.imgbtnUpload);
        assertTrue(upload.isEnabled());

        upload.performClick();
        AlertDialog done = TestSupport.awaitDialog("AWB No Picked Up Successfully.");
        // The live flag of the uploaded AWB is "1" once the success dialog appears.
        assertEquals("1", new DatabaseHandlerSelect(app).getOnlyToUploadedDataClientAwbno("FE001").get(0).IsUpdatedOnLive);
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work run, which starts the dashboard and finishes this
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DashboardActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());

        PickedUpActivity again = Robolectric.buildActivity(PickedUpActivity.class).setup().get();
        // A screen built again from the database shows the now live row with its upload button
        // disabled.
        assertFalse(row(again, R.id.pickedUpRecyclerView, 0).findViewById(R.id.imgbtnUpload).isEnabled());
    }
}
