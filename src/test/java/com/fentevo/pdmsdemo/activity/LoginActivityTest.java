/*
 * Robolectric tests for the login screen, reached the way the home screen reaches it by resolving
 * the manifest's launcher activity. Each test starts the test server, launches that activity and
 * then types into the user ID and password fields and clicks login. The tests check the location
 * permission request, that a valid login opens the dashboard and stores the user ID and name, that
 * a wrong password shows the server's message and stores no session, and that an empty field stops
 * the login with a toast before any dialog opens.
 */
package com.fentevo.pdmsdemo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.fentevo.pdmsdemo.R;
import com.fentevo.pdmsdemo.TestSupport;
import com.fentevo.pdmsdemo.sharedprefs.SharedPreferencesmanager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Typed as Activity because its class is found at run time from the manifest rather than named
     * in the test.
     */
    private Activity login;

    /** Starts whatever activity the manifest declares as the launcher, the way the home screen does. */
    @Before
    public void launch() throws Exception {
        TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        // setPackage keeps the lookup to this app's own launcher activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        // The class name from the manifest is loaded and checked to be an Activity before
        // Robolectric builds it with the same launcher intent.
        login = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // The location permission request opens the system's permission screen; only later starts matter here.
        shadowOf(login).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private void submit(String userId, String password) {
        ((EditText) login.findViewById(R.id.txtUserID)).setText(userId);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void asksForLocationAndValidLoginOpensDashboardWithSession() {
        // Fine and coarse location are requested together, in this order, as soon as the screen
        // starts.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);
        submit("FE001", "Pass@123");
        // Login completes on a server reply, so the test idles until the screen finishes before
        // reading the started dashboard intent.
        TestSupport.idleUntil(login::isFinishing);
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("FE001", SharedPreferencesmanager.getUserID(login));
        assertEquals("Ravi Kumar", SharedPreferencesmanager.getUserName(login));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        submit("FE001", "Wrong@1");
        TestSupport.awaitDialog("Invalid User ID or Password");
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // After a refused login the stored user ID reads as the empty string, so no session was
        // saved.
        assertEquals("", SharedPreferencesmanager.getUserID(login));
    }

    @Test
    public void emptyFieldMakesNoCall() {
        // Each empty field is caught by its own toast: first the user ID, then the password.
        submit("", "Pass@123");
        assertEquals("Please Enter User ID", ShadowToast.getTextOfLatestToast());
        submit("FE001", "");
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        // Idling runs anything posted to the main thread, so a dialog posted by a login call would
        // exist before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        // Neither the progress dialog (shown before every call) nor a message dialog appeared.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
