/*
 * Loads this user's picked-up client AWBs from SQLite and lists them, each row with an upload
 * button. The upload posts the AWB, weight, two images, the device location and its Wi-Fi IP to
 * the common API. The location is a single last-known fix, read asynchronously after the list
 * loads and stored in latitude and longitude. An upload sent before the fix arrives, or without
 * location permission, carries 0.0 for both. A server Status of "1" marks the AWB as live in
 * SQLite; both "1" and "0" show the server's Msg and return to the dashboard on OK.
 */
package com.fentevo.pdmsdemo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fentevo.pdmsdemo.R;
import com.fentevo.pdmsdemo.apiUrl.ApiUrl;
import com.fentevo.pdmsdemo.models.ClientInfo;
import com.fentevo.pdmsdemo.sharedprefs.SharedPreferencesmanager;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerSelect;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerUpdate;
import com.fentevo.pdmsdemo.utils.CustomAlertDialog;
import com.fentevo.pdmsdemo.utils.CustomProgressDialog;
import com.fentevo.pdmsdemo.utils.CustomVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the client AWB numbers picked up on this device, with an upload button for each one not
 * yet on the server.
 */
public class PickedUpActivity extends AppCompatActivity {

    /**
     * Passed to CustomVolley as the request tag.
     */
    public static final String TAG = PickedUpActivity.class.getSimpleName();
    TextView txtAppVersion;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * These stay 0.0 until a last known location arrives.
     */
    private double latitude, longitude;
    /**
     * A progress dialog made once in onCreate. It is shown when an upload starts and dismissed in
     * either Volley callback.
     */
    Dialog pd;

    RecyclerView pickedUpRecyclerView;
    public PickedUpListAdapter pickedUpListAdapter;
    RecyclerView.LayoutManager linearLayoutManager;
    List<ClientInfo> pickedUpList = new ArrayList<ClientInfo>();
    /**
     * Shared by ShowMessage and both upload result dialogs. Each OK listener reads this field when
     * tapped, so it closes the dialog stored last.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picked_up);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        pd = CustomProgressDialog.getInstance().customProgressDialog(this);

        pickedUpRecyclerView = findViewById(R.id.pickedUpRecyclerView);
        linearLayoutManager = new LinearLayoutManager(PickedUpActivity.this, RecyclerView.VERTICAL, false);
        txtAppVersion = findViewById(R.id.txtAppVersion);
        txtAppVersion.setText("App Version:-" + getVersionName());
        // The list is loaded before location is requested, so the screen fills even when no
        // location permission is granted.
        getPickedUpList();
        registerForLocationUpdates();
    }

    /**
     * Creates the client on first use with the application context and reuses it on every later
     * call.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    /**
     * Asks once for the last known location. Nothing here requests continuing updates, so the
     * coordinates change at most once after onCreate.
     */
    private void registerForLocationUpdates() {
        FusedLocationProviderClient fusedLocationClient = getFusedLocationProviderClient();
        try {
            if (fusedLocationClient != null) {
                // Either fine or coarse permission is enough; the method stops only when both are
                // missing.
                if (ActivityCompat.checkSelfPermission(PickedUpActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PickedUpActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // No location permission granted; keep the default coordinates
                    return;
                } else {
                    fusedLocationClient.getLastLocation()
                            .addOnCompleteListener(new OnCompleteListener<Location>() {
                                @Override
                                public void onComplete(Task<Location> task) {
                                    // A failed task and a device with no stored fix both give
                                    // null, which leaves the coordinates at 0.0.
                                    Location location = task.isSuccessful() ? task.getResult() : null;
                                    // A longitude of exactly 0 is treated as no fix, so a real
                                    // reading on the prime meridian is ignored as well.
                                    if (location != null && location.getLongitude() != 0) {
                                        latitude = location.getLatitude();
                                        longitude = location.getLongitude();
                                    }
                                }
                            });
                }
            } else {
                Toast.makeText(PickedUpActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getPickedUpList() {
        // Rows are selected for the UserID stored at login.
        pickedUpList = new DatabaseHandlerSelect(PickedUpActivity.this).getOnlyToUploadedDataClientAwbno(SharedPreferencesmanager.getUserID(PickedUpActivity.this));
        // With no rows, no adapter is attached and only the dialog appears.
        if (pickedUpList.size() > 0) {
            pickedUpRecyclerView.setLayoutManager(linearLayoutManager);
            pickedUpListAdapter = new PickedUpListAdapter(PickedUpActivity.this, pickedUpList);
            pickedUpRecyclerView.setAdapter(pickedUpListAdapter);
            pickedUpListAdapter.notifyDataSetChanged();
        } else {
            ShowMessage("No Record Found");
        }
    }

    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return Formatter.formatIpAddress(ipAddress);
    }

    /**
     * Binds ClientInfo rows and routes each upload click to UploadonLive of the enclosing
     * activity.
     */
    public class PickedUpListAdapter extends RecyclerView.Adapter<PickedUpListAdapter.PickedUpListHolder> {
        public Context context;
        private List<ClientInfo> pickedUpDataList;

        public PickedUpListAdapter(Context context, List<ClientInfo> pickedUpDataList) {
            this.context = context;
            this.pickedUpDataList = pickedUpDataList;
        }

        public class PickedUpListHolder extends RecyclerView.ViewHolder {
            ImageButton imgbtnUpload;
            TextView tv_AWBNo, tv_ClientName, tv_Address1, tv_Address2, tv_PinCode, tv_PhoneNumber, tv_Weight;

            public PickedUpListHolder(View itemView) {
                super(itemView);
                tv_AWBNo = itemView.findViewById(R.id.tv_AWBNo);
                tv_ClientName = itemView.findViewById(R.id.tv_ClientName);
                tv_Address1 = itemView.findViewById(R.id.tv_Address1);
                tv_Address2 = itemView.findViewById(R.id.tv_Address2);
                tv_PinCode = itemView.findViewById(R.id.tv_PinCode);
                tv_PhoneNumber = itemView.findViewById(R.id.tv_PhoneNumber);
                tv_Weight = itemView.findViewById(R.id.tv_Weight);
                imgbtnUpload = itemView.findViewById(R.id.imgbtnUpload);
            }
        }

        @NonNull
        @Override
        public PickedUpListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pickeduplist, viewGroup, false);
            return new PickedUpListHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull PickedUpListHolder holder, int i) {
            ClientInfo clientInfo = pickedUpDataList.get(i);
            holder.tv_AWBNo.setText(": " + clientInfo.ClientAwbNo);
            holder.tv_ClientName.setText(": " + clientInfo.ClientName);
            holder.tv_Address1.setText(": " + clientInfo.ClientAddress1);
            holder.tv_Address2.setText(": " + clientInfo.ClientAddress2);
            holder.tv_PinCode.setText(": " + clientInfo.ClientPinCode);
            holder.tv_PhoneNumber.setText(": " + clientInfo.ClientPhoneNumber);
            // TotalWeight is a double, so a weight of 2 shows as ": 2.0".
            holder.tv_Weight.setText(": " + clientInfo.TotalWeight);
            // The tag carries the row's own record, so a recycled view uploads what it was last
            // bound to.
            holder.imgbtnUpload.setTag(clientInfo);

            // "1" means the AWB is already on the server, so the button turns green and is
            // disabled.
            if (clientInfo.IsUpdatedOnLive.equalsIgnoreCase("1")) {
                holder.imgbtnUpload.setImageResource(R.drawable.ic_cloud_upload_green);
                holder.imgbtnUpload.setEnabled(false);
            } else {
                holder.imgbtnUpload.setImageResource(R.drawable.ic_cloud_upload);
                holder.imgbtnUpload.setEnabled(true);
            }

            holder.imgbtnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the record back from the tag rather than the bound variable, matching
                    // the tag set above.
                    ClientInfo clientInfo = (ClientInfo) v.getTag();
                    UploadonLive(clientInfo);
                }
            });
        }

        @Override
        public int getItemCount() {
            return pickedUpDataList.size();
        }
    }

    /**
     * Posts the SavePickedupAwbNo call for one AWB and shows the progress dialog until a response
     * or an error comes back.
     */
    private void UploadonLive(final ClientInfo clientInfo) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("UserID", SharedPreferencesmanager.getUserID(this));
        hashMap.put("CallType", "SavePickedupAwbNo");
        // These stay 0.0 unless the last-location callback has already run with a fix, in which
        // case String.valueOf gives "0.0" or the real values.
        hashMap.put("Latitude", String.valueOf(latitude));
        hashMap.put("Longitude", String.valueOf(longitude));
        // Recomputed on each upload, so it reflects the Wi-Fi connection at the time of the tap.
        hashMap.put("IPAddress", getWifiIPAddress());
        hashMap.put("AccessKey", ApiUrl.Token);
        hashMap.put("AwbNo", clientInfo.ClientAwbNo);
        // Sent from the stored double, so a weight of 2.5 goes out as "2.5" and a weight of 3 as
        // "3.0".
        hashMap.put("ActualWeight", String.valueOf(clientInfo.TotalWeight));
        // Images and their types are sent as stored in ClientAwbnoList; a null field goes into the
        // map as null.
        hashMap.put("Image1", clientInfo.Image1);
        hashMap.put("Image1Type", clientInfo.ImageType1);
        hashMap.put("Image2", clientInfo.Image2);
        hashMap.put("Image2Type", clientInfo.ImageType2);
        if (pd != null) {
            pd.show();
        }

        // The form parameters and the tag go through CustomVolley, and the two callbacks below are
        // the only ways this request completes.
        CustomVolley.getInstance().postVolley(PickedUpActivity.this, ApiUrl.CommonAPI, hashMap, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd.isShowing())
                    pd.dismiss();
                // A null or empty body only closes the progress dialog. No message is shown and
                // the screen stays as it is.
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray1 = jsonObject.getJSONArray("Table");
                        // Only the first row of the Table array is read. An empty array throws
                        // JSONException and lands in the catch below.
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                        // Status is compared as text, ignoring case. Any value other than "1" or
                        // "0" shows nothing.
                        if (jsonObject1.getString("Status").equalsIgnoreCase("1")) {
                            // Marks the AWB as live in SQLite before the dialog shows, so the row
                            // is recorded even if OK is never tapped.
                            new DatabaseHandlerUpdate(PickedUpActivity.this).upDateClientAwbNoLive(clientInfo.ClientAwbNo);
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(PickedUpActivity.this, "Status", jsonObject1.getString("Msg"), false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    // OK opens a fresh dashboard and finishes this screen; the
                                    // list is not refreshed in place.
                                    Intent intent = new Intent(PickedUpActivity.this, DashboardActivity.class);
                                    startActivity(intent);
                                    finish();
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();

                        } else if (jsonObject1.getString("Status").equalsIgnoreCase("0")) {
                            // A "0" status leaves the local row unchanged, so its upload button
                            // keeps its current state, but OK still goes to the dashboard.
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(PickedUpActivity.this, "Status", jsonObject1.getString("Msg"), false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    Intent intent = new Intent(PickedUpActivity.this, DashboardActivity.class);
                                    startActivity(intent);
                                    finish();
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The exception text is appended directly after "JSONException", with no
                        // separator.
                        ShowMessage("JSONException" + e.toString());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (pd != null && pd.isShowing())
                    pd.dismiss();
                // Network and HTTP failures leave the local row untouched and keep the user on
                // this screen.
                ShowMessage("Volley Error" + volleyError.toString());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both back and the up arrow start a new dashboard and finish this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(PickedUpActivity.this, DashboardActivity.class));
        finish();
    }

    /**
     * The OK listener reads alertDialog at click time, which is why the field is assigned before
     * show() is called.
     */
    public void ShowMessage(String message) {
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(this, "Status", message, false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
            @Override
            public void onCustomClick() {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Returns "" when the package lookup fails, so the label then shows only "App Version:-".
     */
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return versionName;
    }
}
