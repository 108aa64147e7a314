/*
 * Robolectric tests for the dashboard, plus static helpers that the other activity tests import.
 * Each test restarts the server with fresh data and logs in FE001. The helpers can go offline by
 * clearing the active network, post a raw form through CustomVolley and wait for the answer, and
 * add SQLite rows the way the pickup and delivery screens add them. With these the tests check the
 * dashboard's counters, the upload of stored work, offline behaviour, navigation and logout.
 */
package com.fentevo.pdmsdemo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fentevo.pdmsdemo.R;
import com.fentevo.pdmsdemo.TestSupport;
import com.fentevo.pdmsdemo.apiUrl.ApiUrl;
import com.fentevo.pdmsdemo.models.*;
import com.fentevo.pdmsdemo.sharedprefs.SharedPreferencesmanager;
import com.fentevo.pdmsdemo.sqlite.*;
import com.fentevo.pdmsdemo.utils.CustomVolley;
import com.google.android.material.navigation.NavigationView;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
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

    static void offline(Context c) {
        // With no active NetworkInfo, CustomNetworkConnectivity reports no connection.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Posts one form to the stand-in through the app's CustomVolley; returns the answer. */
    static String call(String... kv) {
        HashMap<String, String> p = new HashMap<>();
        // The access key goes in first. A key passed in kv with the same name would replace it.
        p.put("AccessKey", ApiUrl.Token);
        // kv alternates keys and values. An odd count throws on the last key, which has no value.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        // A one-element array, so the anonymous callback can store the answer.
        String[] reply = new String[1];
        CustomVolley.getInstance().postVolley(RuntimeEnvironment.getApplication(), ApiUrl.CommonAPI, p, "test", new CustomVolley.IRequestCallbacks() {
            public void onStringResponse(String r) { reply[0] = r; }
            // Errors become a string starting with "error", so a caller checking contains(...)
            // fails instead of waiting for a reply.
            public void onErrorResponse(VolleyError e) { reply[0] = "error " + e; }
        });
        // Volley delivers on the main looper, so the looper must be idled until the reply arrives.
        TestSupport.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** A pending row as the downloads store it: a "PickUpList" CCode or a "DeliveryList" AWBNo. */
    static void pending(Context c, String kind, String key) {
        PickupDeliveryListInfo i = new PickupDeliveryListInfo();
        i.PickDeliList = kind;
        // Pickup rows are keyed by client code and delivery rows by AWB.
        if (kind.equals("PickUpList")) i.CCode = key; else i.AWBNo = key;
        new DatabaseHandlerInsert(c).addRecordIntoPickDeliList(i);
    }

    /** FE001's delivery stored as EntryDelAcitivity stores it; live: also uploaded. */
    static void delivered(Context c, String awb, boolean live) {
        pending(c, "DeliveryList", awb);
        PickupDeliveryListInfo i = new PickupDeliveryListInfo();
        i.AWBNo = awb;
        i.CODAmount = "150.0";
        i.PacketStatus = "Delivered";
        i.UserCode = "FE001";
        DatabaseHandlerUpdate u = new DatabaseHandlerUpdate(c);
        // pending() has just added the row, so exactly one row must be updated.
        assertEquals(1, u.updateDeliveryEntryintoPickUpTable(i));
        u.upDateDeliveryStatus(awb);
        if (live) u.upDateDelivered(awb);
    }

    /** FE001's pickup stored as ClientPickupAwoNoActivity stores it; live: also uploaded. */
    static void pickedUp(Context c, String awb, boolean live) {
        var i = new ClientInfo();
        i.ClientAwbNo = awb;
        i.CCode = "C001";
        // The AWB is first stored as "0", then updated to Pickedup for FE001.
        i.isChecked = "0";
        new DatabaseHandlerInsert(c).insertClientAwbnoInfo(i);
        i.PickDeliList = "Pickedup";
        i.UserCode = "FE001";
        DatabaseHandlerUpdate u = new DatabaseHandlerUpdate(c);
        u.updateClientAwbnoPickUpTable(i);
        u.upDateClientAwbnoStatus(awb);
        if (live) u.upDateClientAwbNoLive(awb);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String started(Activity a) {
        // Reading the next started activity removes it from the queue, so each call sees the next
        // one in turn.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static DashboardActivity open() {
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @Test
    public void onlineShowsServerTotalsDownloadsListsAndLocalDoneCounts() {
        // D4001 and CA0001 are not in the server's lists, yet they still count as done.
        delivered(app, "D4001", true); // earlier work, already on the server
        pickedUp(app, "CA0001", true);
        var a = open();
        // The counts of 2 are the server's totals. The DeliveryList preference marks that the
        // lists have been downloaded.
        TestSupport.idleUntil(() -> "DeliveryList".equals(SharedPreferencesmanager.getDeliveryList(app))
                && "2".equals(text(a, R.id.tvTotalPickupCount)) && "2".equals(text(a, R.id.tvTotalDeliveryCount)));
        DatabaseHandlerSelect db = new DatabaseHandlerSelect(app);
        List<String> stored = new ArrayList<>();
        for (PickupDeliveryListInfo p : db.GetPickUpList()) stored.add(p.CCode);
        for (PickupDeliveryListInfo p : db.GetPODDeliveryList()) stored.add(p.AWBNo);
        // Pickup client codes come first, then delivery AWBs.
        assertEquals("[C001, C002, D5001, D5002]", stored.toString());
        // The server counts 0 done; these come from SQLite.
        assertEquals("1", text(a, R.id.tvTotalPickedupCount));
        assertEquals("1", text(a, R.id.tvTotalDeliveredCount));
    }

    @Test
    public void storedWorkNotYetLiveIsUploadedAndTurnsLive() {
        delivered(app, "D5001", false);
        pickedUp(app, "CA1001", false);
        open();
        DatabaseHandlerSelect db = new DatabaseHandlerSelect(app);
        // This passes only once the dashboard has uploaded both rows and set their IsUpdatedOnLive
        // to "1".
        TestSupport.idleUntil(() -> "1".equals(db.getOnlyToUploadedData("FE001").get(0).IsUpdatedOnLive)
                && "1".equals(db.getOnlyToUploadedDataClientAwbno("FE001").get(0).IsUpdatedOnLive));
    }

    @Test
    public void failedCallsCloseProgress() {
        TestSupport.stopServer();
        // With no server, every call fails, and the progress dialog must still close.
        TestSupport.awaitProgressClosed(open().pd);
    }

    @Test
    public void offlineCardsComeFromLocalTablesWithoutACall() {
        offline(app);
        // Three pending pickups, one pending delivery (D5001), and D5002 delivered but not
        // uploaded.
        for (String c : new String[]{"C001", "C002", "C003"}) pending(app, "PickUpList", c);
        pending(app, "DeliveryList", "D5001");
        delivered(app, "D5002", false);
        var a = open();
        TestSupport.awaitDialog("Please Check Internet connectivity..!");
        assertEquals("3", text(a, R.id.tvTotalPickupCount));
        // D5002 was also added by pending(), but because it is delivered it counts under
        // delivered, so the delivery card shows 1 rather than 2.
        assertEquals("1", text(a, R.id.tvTotalDeliveryCount));
        assertEquals("1", text(a, R.id.tvTotalDeliveredCount));
        // Every call first shows the progress dialog: only the message was shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void headerBackCardsAndDrawerItems() {
        offline(app);
        var a = open();
        NavigationView nav = a.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals("User ID :FE001", ((TextView) header.findViewById(R.id.textUserName)).getText().toString());
        assertEquals("User Name :Ravi Kumar", ((TextView) header.findViewById(R.id.textEmailId)).getText().toString());

        // Back only asks. The activity finishes on the dialog's positive button.
        a.onBackPressed();
        var exit = TestSupport.awaitDialog("Do you want Exit!");
        assertFalse(a.isFinishing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        Object[][] targets = {{R.id.cardPickup, PickUpListActivity.class}, {R.id.cardDelivery, DeliveryListActivity.class},
                {R.id.cardPickedup, PickedUpActivity.class}, {R.id.cardDelivered, DeliveredListActivity.class},
                {R.id.nav_pickup, PickUpListActivity.class}, {R.id.nav_delivery, DeliveryListActivity.class},
                {R.id.nav_Pickuped, PickedUpActivity.class}, {R.id.nav_delivered, DeliveredListActivity.class},
                {R.id.nav_changePassword, ChangePasswordActivity.class}};
        for (Object[] t : targets) {
            MenuItem item = nav.getMenu().findItem((Integer) t[0]);
            // Drawer entries are menu items and cards are views, so each id is looked up in the
            // menu first.
            if (item != null) a.onNavigationItemSelected(item); else a.findViewById((Integer) t[0]).performClick();
            assertEquals(((Class<?>) t[1]).getName(), started(a));
        }
    }

    @Test
    public void logoutFromToolbarOrDrawerClearsTablesThenSession() {
        offline(app);
        // Pass 0 uses the toolbar button and pass 1 the drawer item. The login is renewed each
        // pass because the previous pass cleared it.
        for (int way = 0; way < 2; way++) {
            TestSupport.loginAs(app, "FE001", "Ravi Kumar");
            pending(app, "DeliveryList", "D5001");
            pickedUp(app, "CA1001", false);
            var a = open();
            if (way == 0) a.findViewById(R.id.btnLogout).performClick();
            else a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_logout));
            DatabaseHandlerSelect db = new DatabaseHandlerSelect(app);
            // The tables are already empty before confirming, while the session lasts until OK is
            // pressed.
            assertEquals("0", db.getCountofPendingPickup("DeliveryList", ""));
            assertTrue(db.getOnlyToUploadedDataClientAwbno("FE001").isEmpty());
            assertEquals("FE001", SharedPreferencesmanager.getUserID(app));

            TestSupport.awaitDialog("Logout From this Application.?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After OK the stored user ID is empty and LoginActivity is started.
            assertEquals("", SharedPreferencesmanager.getUserID(app));
            assertEquals(LoginActivity.class.getName(), started(a));
            assertTrue(a.isFinishing());
        }
    }
}
