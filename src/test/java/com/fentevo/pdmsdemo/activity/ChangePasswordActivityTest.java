/*
 * Robolectric tests for ChangePasswordActivity against the local server on the pdms.api port. The
 * server is restarted with fresh data before each test, and FE001 is logged in. submit fills the
 * three fields and presses the button. The tests check the validation toasts, the offline toast,
 * the success and wrong-password dialogs, and finally the server's state, by logging in through
 * the shared call helper with the new and old passwords.
 */
package com.fentevo.pdmsdemo.activity;

import static com.fentevo.pdmsdemo.activity.DashboardActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.fentevo.pdmsdemo.R;
import com.fentevo.pdmsdemo.TestSupport;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private ChangePasswordActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loginAs(RuntimeEnvironment.getApplication(), "FE001", "Ravi Kumar");
        screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private void submit(String old, String fresh, String confirm) {
        field(R.id.txtOldChangePassword).setText(old);
        field(R.id.txtNewChangePassword).setText(fresh);
        field(R.id.txtConfirmChangePassword).setText(confirm);
        screen.findViewById(R.id.btnChangePassword).performClick();
    }

    private static String login(String password) {
        return call("CallType", "Login", "UserID", "FE001", "Password", password);
    }

    @Test
    public void formChecksAndOfflineMakeNoCall() {
        // This message is expected both for an all-lowercase password and for "Ne@12", which has 5
        // characters, one below the minimum of 6.
        String weak = "Password must be 6 to 15 character(s) With combination of atleast one numeric and one upper case letter, white spaces not allowed.";
        String[][] cases = {
                {"", "New@1234", "New@1234", "Please Enter Old Password"},
                {"Pass@123", " ", " ", "Please Enter New Password"},
                {"Pass@123", "Pass@123", "Pass@123", "Old Password and New Password Should Be Different"},
                {"Pass@123", "New@1234", "New@12345", "New Password And Confirm Password Should Be Same"},
                {"Pass@123", "new@1234", "new@1234", weak},
                {"Pass@123", "Ne@12", "Ne@12", weak}};
        for (String[] c : cases) {
            submit(c[0], c[1], c[2]);
            // The new password is used as the assertion message, so a failure names its case.
            assertEquals(c[1], c[3], ShadowToast.getTextOfLatestToast());
        }
        offline(RuntimeEnvironment.getApplication());
        submit("Pass@123", "New@1234", "New@1234");
        assertEquals("Please check internet connection and try again!", ShadowToast.getTextOfLatestToast());
        // Pending main-thread work runs first, so a call started after the offline toast would
        // already have shown its progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog()); // every call first shows the progress dialog
    }

    @Test
    public void validChangeGoesToLoginAndServerTakesNewPassword() {
        submit("Pass@123", "New@1234", "New@1234");
        // The success dialog's OK button is what leads to LoginActivity, so the test presses it
        // before checking what was started.
        TestSupport.awaitDialog("Password Changed Successfully").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), started(screen));
        assertTrue(login("New@1234").contains("Login Successfully"));
        // The old password must now fail, which shows that the server stored the change.
        assertTrue(login("Pass@123").contains("Invalid User ID or Password"));
    }

    @Test
    public void wrongOldPasswordShowsServerMessageAndClearsForm() {
        submit("Wrong@123", "New@1234", "New@1234");
        TestSupport.awaitDialog("Old Password is incorrect").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", field(R.id.txtOldChangePassword).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The server must still accept the original password.
        assertTrue(login("Pass@123").contains("Login Successfully"));
    }
}
