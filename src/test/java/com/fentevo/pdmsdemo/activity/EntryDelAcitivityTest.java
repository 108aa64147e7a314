/*
 * Robolectric tests for the delivery entry screen, from the stored delivery row to the save and
 * upload. setUp stores one pending DeliveryList row for D5001, and openEntry opens the entry with
 * that AWB and COD amount, waits for the three reasons from the server and fills in the receiver
 * name. The main test draws a signature in the signature screen started for a result, hands that
 * result back, and saves. It then checks the row stored for FE001, the return to the dashboard,
 * and a fresh DeliveryList call to the server. A second test checks that saving refuses a blank
 * receiver name and a missing signature.
 */
package com.fentevo.pdmsdemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fentevo.pdmsdemo.R;
import com.fentevo.pdmsdemo.TestSupport;
import com.fentevo.pdmsdemo.apiUrl.ApiUrl;
import com.fentevo.pdmsdemo.models.PickupDeliveryListInfo;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerInsert;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerSelect;
import com.fentevo.pdmsdemo.utils.CustomVolley;
import com.fentevo.pdmsdemo.utils.SignatureGesture;
import com.fentevo.pdmsdemo.utils.SignatureGestureTest;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryDelAcitivityTest {
    /**
     * Set in setUp after the server starts; used for the login session, the database handlers and
     * the direct server call.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Started first, so the server is already up when the entry screen loads its reasons.
        TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        TestSupport.loginAs(context, "FE001", "Ravi Kumar");
        // Stored the way DeliveryListActivity stores a downloaded delivery.
        PickupDeliveryListInfo row = new PickupDeliveryListInfo();
        row.PickDeliList = "DeliveryList";
        row.AWBNo = "D5001";
        row.ConsigneeName = "Arun Das";
        row.CODAmount = "150.0";
        new DatabaseHandlerInsert(context).addRecordIntoPickDeliList(row);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Opens the entry for D5001, waits for the server's three reasons and fills the receiver name. */
    private EntryDelAcitivity openEntry() {
        // The entry screen reads the AWB number and COD amount from these two extras, as the first
        // test's assertions on tvAwbNo and tvCODAmount show.
        Intent intent = new Intent(context, EntryDelAcitivity.class).putExtra("AWBNo", "D5001").putExtra("CODAmount", "150.0");
        EntryDelAcitivity activity = Robolectric.buildActivity(EntryDelAcitivity.class, intent).setup().get();
        Spinner reasons = activity.findViewById(R.id.spinnerReason);
        // The reason list is filled from a server reply after setup returns, so the test idles
        // until the spinner holds all three reasons.
        TestSupport.idleUntil(() -> reasons.getAdapter() != null && reasons.getCount() == 3);
        ((EditText) activity.findViewById(R.id.txtReceiverName)).setText("Arun Das");
        return activity;
    }

    @Test
    public void signedDeliveryIsStoredAndUploaded() {
        EntryDelAcitivity activity = openEntry();
        assertEquals("D5001", ((TextView) activity.findViewById(R.id.tvAwbNo)).getText().toString());
        assertEquals("150.0", ((TextView) activity.findViewById(R.id.tvCODAmount)).getText().toString());

        activity.findViewById(R.id.btnCapturePhotoS).performClick();
        // The signature screen is started for a result; its request intent seeds the signed
        // SignatureGesture built by SignatureGestureTest.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        SignatureGesture signature = SignatureGestureTest.signed(request.intent);
        signature.findViewById(R.id.btnSave).performClick();
        // Feeds the signature screen's result code and data back to the entry screen as if the
        // user had returned from it, so the signature counts as captured.
        shadowOf(activity).receiveResult(request.intent, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());

        // The save runs only now, after the name and the signature are both in place.
        activity.findViewById(R.id.btnSave).performClick();
        AlertDialog dialog = TestSupport.awaitDialog("AWB No Delivered Successfully.");

        // A single row for FE001 with IsUpdatedOnLive "1" shows the delivery was stored and then
        // confirmed by the server in the same save.
        List<PickupDeliveryListInfo> saved = new DatabaseHandlerSelect(context).getOnlyToUploadedData("FE001");
        assertEquals(1, saved.size());
        PickupDeliveryListInfo info = saved.get(0);
        assertEquals("D5001", info.AWBNo);
        assertEquals("1", info.IsUpdatedOnLive);
        assertEquals("Delivered", info.PacketStatus);
        assertEquals("Arun Das", info.RCName);
        // No reason was picked in the test, so this is the spinner's default selection among the
        // three server reasons.
        assertEquals("Customer not available", info.Reason);
        assertEquals("Signature", info.ImageType2);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button finishes the entry screen and starts the dashboard; waiting for
        // isFinishing ensures the intent is queued before it is read.
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A later DeliveryList answer of the server no longer holds D5001.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", "FE001");
        params.put("CallType", "DeliveryList");
        params.put("AccessKey", ApiUrl.Token);
        // A one-element array lets the anonymous callback hand the reply back, since a captured
        // local variable cannot be reassigned.
        String[] reply = new String[1];
        CustomVolley.getInstance().postVolley(context, ApiUrl.CommonAPI, params, "test", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                reply[0] = response;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error is turned into a non-null string too, so the wait below ends and the
                // assertion message shows the error.
                reply[0] = "error " + error;
            }
        });
        TestSupport.idleUntil(() -> reply[0] != null);
        // The reply is passed as the assertion message so that a failure shows what the server
        // sent.
        assertTrue(reply[0], reply[0].contains("D5002"));
        assertFalse(reply[0], reply[0].contains("D5001"));
    }

    @Test
    public void saveNeedsReceiverNameAndSignature() {
        EntryDelAcitivity activity = openEntry();
        EditText name = activity.findViewById(R.id.txtReceiverName);
        // A name made only of spaces is refused like an empty one, with the receiver-name toast.
        name.setText(" ");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("please fill Receiver Name", ShadowToast.getTextOfLatestToast());

        name.setText("Arun Das");
        activity.findViewById(R.id.btnSave).performClick();
        // With a name but no signature, the signature toast is shown, nothing is stored for FE001
        // and the screen stays open.
        assertEquals("please fill Signature", ShadowToast.getTextOfLatestToast());
        assertTrue(new DatabaseHandlerSelect(context).getOnlyToUploadedData("FE001").isEmpty());
        assertFalse(activity.isFinishing());
    }
}
