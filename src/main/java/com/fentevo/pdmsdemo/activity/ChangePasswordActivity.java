/*
 * Lets a signed-in user change their password. The form fields are first checked locally by
 * ValidateForm and CheckPasswordStrength. If a network connection is reported, they are then
 * posted through CustomVolley to the common API with call type ChangePassword, together with the
 * user ID from shared preferences and the device's Wi-Fi IP address. A progress dialog stays up
 * for the duration of the request and is dismissed in both the success and error callbacks. The
 * server's Status value picks the follow-up: 1 clears the form and opens the login screen once the
 * user confirms, while 0 only empties the fields.
 */
package com.fentevo.pdmsdemo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.fentevo.pdmsdemo.R;
import com.fentevo.pdmsdemo.apiUrl.ApiUrl;
import com.fentevo.pdmsdemo.sharedprefs.SharedPreferencesmanager;
import com.fentevo.pdmsdemo.utils.CustomAlertDialog;
import com.fentevo.pdmsdemo.utils.CustomNetworkConnectivity;
import com.fentevo.pdmsdemo.utils.CustomProgressDialog;
import com.fentevo.pdmsdemo.utils.CustomVolley;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    /**
     * Read in getControl; every value is trimmed before it is validated or sent, so leading and
     * trailing spaces never reach the server.
     */
    EditText txtOldChangePassword, txtNewChangePassword, txtConfirmChangePassword;
    Button btnChangePassword;
    /**
     * Progress dialog created once in onCreate and reused for every submission; each use is
     * null-checked because it is created inside a try block that may fail.
     */
    Dialog pd;
    /**
     * Holds the most recent result dialog; it is replaced on each successful server response.
     */
    AlertDialog alertDialog;
    TextView txtAppVersion;
    /**
     * Filled from shared preferences in onCreate and sent as the UserID parameter; it stays empty
     * until then.
     */
    String UserCode="";
    /**
     * Passed to CustomVolley as the tag of each request made here.
     */
    public static final String TAG = ChangePasswordActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Views and the click listener are wired before the try block, so a failure there is not
        // caught by the exception dialog below.
        getControl();
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            UserCode = SharedPreferencesmanager.getUserID(ChangePasswordActivity.this);

            pd = CustomProgressDialog.getInstance().customProgressDialog(ChangePasswordActivity.this);

            txtAppVersion=findViewById(R.id.txtAppVersion);
            // If the version name cannot be read, getVersionName returns an empty string and the
            // label ends right after its prefix.
            txtAppVersion.setText("App Version:-" + getVersionName());

        } catch (Exception ex) {
            // A failure during setup is reported in a dialog rather than closing the screen.
            CustomAlertDialog.getInstance().customExceptionDialog(ChangePasswordActivity.this, ex.getMessage());
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the toolbar up arrow through the same dashboard navigation as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The previous screen is not resumed: the dashboard is started fresh and this activity is
        // finished, without the default back handling.
        startActivity(new Intent(ChangePasswordActivity.this,DashboardActivity.class));
        finish();
    }

    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // The integer from WifiManager is turned into dotted form by Formatter; an address of 0
        // formats as 0.0.0.0.
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return Formatter.formatIpAddress(ipAddress);
    }

    private void getControl() {
        txtOldChangePassword = findViewById(R.id.txtOldChangePassword);
        txtNewChangePassword = findViewById(R.id.txtNewChangePassword);
        txtConfirmChangePassword = findViewById(R.id.txtConfirmChangePassword);
        btnChangePassword = findViewById(R.id.btnChangePassword);

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ValidateForm shows its own toast on failure, so nothing else happens on this
                    // tap when it returns false.
                    if (ValidateForm()) {
                        String oldPassword = txtOldChangePassword.getText().toString().trim();
                        String newPassowrd = txtNewChangePassword.getText().toString().trim();
                        String confirmPassword = txtConfirmChangePassword.getText().toString().trim();
                        // Without a connection no request is built, and only a toast is shown.
                        if(CustomNetworkConnectivity.getInstance().checkInternetConnection(ChangePasswordActivity.this)) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("AccessKey", ApiUrl.Token);
                            params.put("UserID", UserCode);
                            params.put("CallType", "ChangePassword");
                            params.put("OldPassword", oldPassword);
                            params.put("NewPassword", newPassowrd);
                            params.put("ConfirmPassword", confirmPassword);
                            // All values go as form parameters of a single POST; the confirm
                            // password is sent too, even though it was already matched locally.
                            params.put("IPAddress", getWifiIPAddress());

                            // Shown before the request is queued; both callbacks below dismiss it.
                            if (pd != null) {
                                pd.show();
                            }
                            CustomVolley.getInstance().postVolley(ChangePasswordActivity.this, com.fentevo.pdmsdemo.apiUrl.ApiUrl.CommonAPI, params, TAG, new CustomVolley.IRequestCallbacks() {
                                @Override
                                public void onStringResponse(String response) {
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }

                                    if (response != null && !response.isEmpty()) {
                                        try {
                                            // The response must be a JSON object whose Table array
                                            // holds at least one row with an integer Status and a
                                            // string Msg. A missing key or an empty array throws,
                                            // and that is only logged, so no dialog appears.
                                            JSONObject json = new JSONObject(response);
                                            JSONArray jsonArray = json.getJSONArray("Table");
                                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                                            int Status = jsonObject.getInt("Status");
                                            // Any Status other than 1 or 0 leaves the screen with
                                            // no message.
                                            if (Status == 1) {
                                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(ChangePasswordActivity.this, "Status", jsonObject.getString("Msg"), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                                    @Override
                                                    public void onCustomClick() {
                                                        // The form is cleared before the login screen
                                                        // starts; this activity itself is not finished here.
                                                        Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                                        ClearFrom();
                                                        startActivity(intent);
                                                    }
                                                });
                                                alertDialog.show();
                                            } else if (Status == 0) {
                                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(ChangePasswordActivity.this, "Status", jsonObject.getString("Msg"), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                                    @Override
                                                    public void onCustomClick() {
                                                        // After a rejected change, all three fields are
                                                        // emptied so the user types them again.
                                                        txtOldChangePassword.getText().clear();
                                                        txtNewChangePassword.getText().clear();
                                                        txtConfirmChangePassword.getText().clear();
                                                    }
                                                });
                                                alertDialog.show();
                                            }

                                        } catch (Exception ex) {
                                            Log.e("Error", ex.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On a network or server error the progress dialog closes, but
                                    // no message is shown.
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                }
                            });
                        }
                        else {
                            Toast.makeText(ChangePasswordActivity.this, "Please check internet connection and try again!", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch(Exception ex) {
                    ex.getMessage();
                }
            }
        });
    }

    /**
     * Runs the checks in order and stops at the first failure, so each tap shows only one toast.
     * For example, an empty new password is reported even if the confirm field also differs.
     */
    private boolean ValidateForm() {
        boolean result = true;
        if (txtOldChangePassword.getText().toString().trim().equals("")) {
            Toast.makeText(ChangePasswordActivity.this, "Please Enter Old Password", Toast.LENGTH_SHORT).show();
            result = false;
        }
        else if (txtNewChangePassword.getText().toString().trim().equals("")) {
            Toast.makeText(ChangePasswordActivity.this, "Please Enter New Password", Toast.LENGTH_SHORT).show();
            result = false;
        }
        else if (txtOldChangePassword.getText().toString().trim().equals("")) {
            Toast.makeText(ChangePasswordActivity.this, "Please Enter Old Password", Toast.LENGTH_SHORT).show();
            result = false;
        }
        else if (txtOldChangePassword.getText().toString().trim().equals(txtNewChangePassword.getText().toString().trim())) {
            Toast.makeText(ChangePasswordActivity.this, "Old Password and New Password Should Be Different", Toast.LENGTH_SHORT).show();
            result = false;
        }
        else if (!txtNewChangePassword.getText().toString().trim().equals(txtConfirmChangePassword.getText().toString().trim())) {
            Toast.makeText(ChangePasswordActivity.this, "New Password And Confirm Password Should Be Same", Toast.LENGTH_SHORT).show();
            result = false;
        }
        else if (!CheckPasswordStrength(txtNewChangePassword.getText().toString().trim())) {
            result = false;
        }
        return result;
    }

    /**
     * Returns true only when the password has at least one digit, one lower-case letter and one
     * upper-case letter. For example, Abc123 passes; abc123 fails for lack of an upper-case
     * letter; Ab1 fails because shorter passwords leave all three counters at zero.
     */
    private boolean CheckPasswordStrength(String password) {
        int iUpperCase = 0, iLowerCase = 0, iNumbers = 0;
        char ch;

        // Characters are only counted for passwords of at least 6 characters
        if (password.length() >= 6) {
            for (int i = 0; i < password.length(); i++) {
                ch = password.charAt(i);

                if (Character.isDigit(ch)) {
                    iNumbers++;
                }
                if (Character.isLowerCase(ch)) {
                    iLowerCase++;
                }
                if (Character.isUpperCase(ch)) {
                    iUpperCase++;
                }
            }
        }
        if (iNumbers < 1 || iLowerCase < 1 || iUpperCase < 1) {
            Toast.makeText(ChangePasswordActivity.this, "Password must be 6 to 15 character(s) With combination of atleast one numeric and one upper case letter, white spaces not allowed.", Toast.LENGTH_SHORT).show();
            return false;
        } else
            return true;
    }

    /**
     * Empties all three fields; called before moving to the login screen.
     */
    protected void ClearFrom() {
        txtOldChangePassword.setText("");
        txtNewChangePassword.setText("");
        txtConfirmChangePassword.setText("");
    }

    /**
     * Reads versionName for this package; on NameNotFoundException it shows a toast and returns an
     * empty string.
     */
    public String getVersionName(){
        String versionName = "";
        try {
            versionName =getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return versionName;
    }


}
