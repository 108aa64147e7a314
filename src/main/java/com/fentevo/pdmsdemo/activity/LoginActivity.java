/*
 * Signs a courier in. onCreate builds the views, asks for fine and coarse location access, and
 * wires the Login button, which validates both fields and posts a Login call to CommonAPI. A
 * Status of 1 stores the returned user ID and name through SharedPreferencesmanager and replaces
 * this screen with the dashboard. A Status of 0, a parse or network error, or being offline shows
 * a message in a dialog and leaves the form open for another try.
 */
package com.fentevo.pdmsdemo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. It asks for the location permissions the pickup screens rely on, and signs the
 * courier in against the server before opening the dashboard.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Passed to CustomVolley as the tag of the login request.
     */
    public static final String TAG = LoginActivity.class.getSimpleName();
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 101;
    EditText txtUserID, txtPassword;
    Button btnLogin;
    TextView txtAppVersion;
    /**
     * Created in getfindViewById and shown for the length of the login request.
     */
    Dialog pd;
    /**
     * Holds the latest message dialog so its OK handler can dismiss it.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getfindViewById();
        // Nothing else in the app asks for location, and ClientPickupAwoNoActivity only loads its
        // list after a location fix.
        requestLocationPermission();

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    Login();
                }
            }
        });
    }

    private void getfindViewById() {
        pd = CustomProgressDialog.getInstance().customProgressDialog(this);
        txtUserID = findViewById(R.id.txtUserID);
        txtPassword = findViewById(R.id.txtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        txtAppVersion = findViewById(R.id.txtAppVersion);
        txtAppVersion.setText("App Version:-" + getVersionName());
    }

    private void requestLocationPermission() {
        // Both permissions are requested together when either one is missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Checks stop at the first empty field, so only one toast appears per tap.
     */
    private boolean validateForm() {
        if (txtUserID.getText().toString().trim().equals("")) {
            Toast.makeText(LoginActivity.this, "Please Enter User ID", Toast.LENGTH_SHORT).show();
            return false;
        } else if (txtPassword.getText().toString().trim().equals("")) {
            Toast.makeText(LoginActivity.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void Login() {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(LoginActivity.this)) {
            HashMap<String, String> params = new HashMap<String, String>();
            // Both values are trimmed, so leading or trailing spaces in the password are not sent.
            params.put("UserID", txtUserID.getText().toString().trim());
            params.put("Password", txtPassword.getText().toString().trim());
            params.put("CallType", "Login");
            // The device's Wi-Fi address, formatted by getWifiIPAddress.
            params.put("IPAddress", getWifiIPAddress());
            params.put("AccessKey", ApiUrl.Token);
            if (pd != null) {
                pd.show();
            }
            CustomVolley.getInstance().postVolley(LoginActivity.this, ApiUrl.CommonAPI, params, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray jsonArray = json.getJSONArray("Table");
                            // An empty Table makes getJSONObject(0) throw JSONException, which is
                            // shown through the catch below.
                            JSONObject row = jsonArray.getJSONObject(0);
                            // org.json's getInt also accepts a numeric string such as "1". A
                            // status other than 0 or 1 shows nothing and leaves the form as it is.
                            int Status = row.getInt("Status");
                            if (Status == 1) {
                                // The session keeps the server's spelling of the user ID, not
                                // what was typed.
                                SharedPreferencesmanager.createLoginSession(LoginActivity.this, row.getString("UserID"), row.getString("UserName"));
                                Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                                startActivity(intent);
                                // Finishing removes the login screen, so Back from the dashboard
                                // does not return to it.
                                finish();
                            } else if (Status == 0) {
                                ShowMessage(row.getString("Msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowMessage("JSONException" + e.toString());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // The progress dialog is dismissed before the error is shown, so the form can
                    // be used again.
                    ShowMessage("Volley Error" + error.toString());
                }
            });
        } else {
            // Offline, no request is made and nothing is stored.
            ShowMessage("Please Check Internet connectivity..!");
        }
    }

    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return Formatter.formatIpAddress(ipAddress);
    }

    public void ShowMessage(String message) {
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(LoginActivity.this, "Status", message, false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
            @Override
            public void onCustomClick() {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public String getVersionName() {
        String versionName = "";
        try {
            // Stays "" when the lookup fails, so the label then reads "App Version:-".
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return versionName;
    }
}
