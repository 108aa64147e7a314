/*
 * Lists the current user's locally stored delivery records that getOnlyToUploadedData returns, and
 * lets each one be sent to the server. Each row has an upload button, and tapping it passes the
 * bound record to UploadonLive. UploadonLive posts the record together with the last known
 * coordinates and the Wi-Fi IP address through CustomVolley. When the server reports status "1",
 * the local row is marked with upDateDelivered. For status "1" or "0" the server message is shown,
 * and its OK button returns to DashboardActivity. The fields latitude and longitude are filled
 * asynchronously by registerForLocationUpdates, and every dialog is stored in the one alertDialog
 * field.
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
import com.fentevo.pdmsdemo.models.PickupDeliveryListInfo;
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

public class DeliveredListActivity extends AppCompatActivity {

    /**
     * Passed to postVolley as the tag of every upload request.
     */
    public static final String TAG = DeliveredListActivity.class.getSimpleName();
    TextView txtAppVersion;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Both start at 0.0 and keep that value until the last-location callback delivers a usable
     * fix. An upload before that, or with no permission, sends "0.0" for each coordinate.
     */
    private double latitude, longitude;
    /**
     * Progress dialog shown while an upload request is in flight and dismissed in both Volley
     * callbacks.
     */
    Dialog pd;

    RecyclerView deliveredRecyclerView;
    public DeliveredListAdapter deliveredListAdapter;
    /* RecyclerView layout manager */
    RecyclerView.LayoutManager linearLayoutManager;
    /**
     * Replaced wholesale by getDeliveredList, and the adapter holds the same list object.
     */
    List<PickupDeliveryListInfo> deliveredList = new ArrayList<PickupDeliveryListInfo>();
    // Alert Dialog
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivered_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        pd = CustomProgressDialog.getInstance().customProgressDialog(this);

        deliveredRecyclerView = findViewById(R.id.deliveredRecyclerView);
        // Created here but attached to the RecyclerView only when the query returns at least one
        // record.
        linearLayoutManager = new LinearLayoutManager(DeliveredListActivity.this, RecyclerView.VERTICAL, false);
        txtAppVersion = findViewById(R.id.txtAppVersion);
        txtAppVersion.setText("App Version:-" + getVersionName());
        getDeliveredList();
        // The location request is asynchronous, so the list can be shown and an upload started
        // before coordinates arrive.
        registerForLocationUpdates();
    }

    /**
     * Creates the client once, from the application context, and reuses it on later calls.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    private void registerForLocationUpdates() {
        FusedLocationProviderClient fusedLocationClient = getFusedLocationProviderClient();
        try {
            if (fusedLocationClient != null) {
                // Returns early only when neither fine nor coarse permission is granted, so either
                // one is enough to ask for the last location.
                if (ActivityCompat.checkSelfPermission(DeliveredListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(DeliveredListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // No location permission granted; keep the default coordinates
                    return;
                } else {
                    fusedLocationClient.getLastLocation()
                            .addOnCompleteListener(new OnCompleteListener<Location>() {
                                @Override
                                public void onComplete(Task<Location> task) {
                                    // A failed task is treated the same as a null location, so the
                                    // previous coordinates are kept.
                                    Location location = task.isSuccessful() ? task.getResult() : null;
                                    // A fix whose longitude is exactly 0 is ignored too. Latitude
                                    // and longitude are therefore always written together, from
                                    // one fix.
                                    if (location != null && location.getLongitude() != 0) {
                                        latitude = location.getLatitude();
                                        longitude = location.getLongitude();
                                    }
                                }
                            });
                }
            } else {
                Toast.makeText(DeliveredListActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception here, such as a SecurityException, is only printed and the coordinates
            // stay at their defaults.
            e.printStackTrace();
        }
    }

    private void getDeliveredList() {
        // Queries by the user ID held in shared preferences. An empty result shows a dialog and
        // leaves the RecyclerView without an adapter.
        deliveredList = new DatabaseHandlerSelect(DeliveredListActivity.this).getOnlyToUploadedData(SharedPreferencesmanager.getUserID(DeliveredListActivity.this));
        if (deliveredList.size() > 0) {
            deliveredRecyclerView.setLayoutManager(linearLayoutManager);
            deliveredListAdapter = new DeliveredListAdapter(DeliveredListActivity.this, deliveredList);
            deliveredRecyclerView.setAdapter(deliveredListAdapter);
            deliveredListAdapter.notifyDataSetChanged();
        } else {
            ShowMessage("No Record Found");
        }
    }

    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        String ip = Formatter.formatIpAddress(ipAddress);
        return ip;
    }

    /**
     * Binds each record to a row and routes its upload button to the enclosing activity's
     * UploadonLive.
     */
    public class DeliveredListAdapter extends RecyclerView.Adapter<DeliveredListAdapter.DeliveredListHolder> {
        public Context context;
        /**
         * The same list object the activity loaded, so the item count follows that list.
         */
        private List<PickupDeliveryListInfo> deliveredDtaList;

        public DeliveredListAdapter(Context context, List<PickupDeliveryListInfo> deliveredDtaList) {
            this.context = context;
            this.deliveredDtaList = deliveredDtaList;
        }

        public class DeliveredListHolder extends RecyclerView.ViewHolder {
            ImageButton imgbtnUpload;
            TextView tv_AWBNo, tv_Name, tv_Address1, tv_Address2, tv_Address3, tv_City, tv_PinCode, tv_PhoneNumber, tv_PckStatus;

            public DeliveredListHolder(View itemView) {
                super(itemView);
                tv_AWBNo = itemView.findViewById(R.id.tv_AWBNo);
                tv_Name = itemView.findViewById(R.id.tv_Name);
                tv_Address1 = itemView.findViewById(R.id.tv_Address1);
                tv_Address2 = itemView.findViewById(R.id.tv_Address2);
                tv_Address3 = itemView.findViewById(R.id.tv_Address3);
                tv_City = itemView.findViewById(R.id.tv_City);
                tv_PinCode = itemView.findViewById(R.id.tv_PinCode);
                tv_PckStatus = itemView.findViewById(R.id.tv_PckStatus);
                tv_PhoneNumber = itemView.findViewById(R.id.tv_PhoneNumber);
                imgbtnUpload = itemView.findViewById(R.id.imgbtnUpload);
            }
        }

        @NonNull
        @Override
        public DeliveredListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.deliverylistonlive, viewGroup, false);
            return new DeliveredListHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final DeliveredListHolder deliveredListHolder, int i) {
            PickupDeliveryListInfo deliveryListInfo = deliveredDtaList.get(i);
            // Each value is appended to ": ", so a null field shows as ": null" rather than
            // failing.
            deliveredListHolder.tv_AWBNo.setText(": " + deliveryListInfo.AWBNo);
            deliveredListHolder.tv_Name.setText(": " + deliveryListInfo.ConsigneeName);
            deliveredListHolder.tv_Address1.setText(": " + deliveryListInfo.ConsigneeAddressLine1);
            deliveredListHolder.tv_Address2.setText(": " + deliveryListInfo.ConsigneeAddressLine2);
            deliveredListHolder.tv_Address3.setText(": " + deliveryListInfo.ConsigneeAddressLine3);
            deliveredListHolder.tv_City.setText(": " + deliveryListInfo.ConsigneeCity);
            deliveredListHolder.tv_PinCode.setText(": " + deliveryListInfo.ConsigneePinCode);
            deliveredListHolder.tv_PhoneNumber.setText(": " + deliveryListInfo.ConsigneePhoneNo);
            deliveredListHolder.tv_PckStatus.setText(": " + deliveryListInfo.PacketStatus);
            // The record travels on the button's tag, so a click uploads the record bound most
            // recently to that recycled row.
            deliveredListHolder.imgbtnUpload.setTag(deliveryListInfo);

            // Expects IsUpdatedOnLive to be non-null. A value of "1", in any case, marks the
            // record as uploaded: green icon, button disabled. Any other value shows the plain
            // icon with the button enabled.
            if (deliveryListInfo.IsUpdatedOnLive.equalsIgnoreCase("1")) {
                deliveredListHolder.imgbtnUpload.setImageResource(R.drawable.ic_cloud_upload_green);
                deliveredListHolder.imgbtnUpload.setEnabled(false);
            } else {
                deliveredListHolder.imgbtnUpload.setImageResource(R.drawable.ic_cloud_upload);
                deliveredListHolder.imgbtnUpload.setEnabled(true);
            }

            // A new listener is set on every bind, replacing the one from the row's previous
            // record.
            deliveredListHolder.imgbtnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickupDeliveryListInfo deliveryListInfo = (PickupDeliveryListInfo) v.getTag();
                    UploadonLive(deliveryListInfo);
                }
            });

        }

        @Override
        public int getItemCount() {
            return deliveredDtaList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the base default, so all rows share one view type.
            return super.getItemViewType(position);
        }

    }

    /**
     * Sends one record as form fields to ApiUrl.CommonAPI, with CallType SaveDeliveredAwbNo, and
     * handles the reply on the callbacks below.
     */
    private void UploadonLive(final PickupDeliveryListInfo deliveryListInfo) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // Identity, location and IP fields come from the device and session, not from the record.
        hashMap.put("UserID", SharedPreferencesmanager.getUserID(this));
        hashMap.put("CallType", "SaveDeliveredAwbNo");
        hashMap.put("Latitude", String.valueOf(latitude));
        hashMap.put("Longitude", String.valueOf(longitude));
        hashMap.put("IPAddress", getWifiIPAddress());
        hashMap.put("AccessKey", ApiUrl.Token);
        hashMap.put("AwbNo", deliveryListInfo.AWBNo);
        // String.valueOf turns the stored COD amount into text, whatever its numeric type.
        hashMap.put("CODAmount", String.valueOf(deliveryListInfo.CODAmount));
        hashMap.put("Image1", deliveryListInfo.Image1);
        hashMap.put("Image1Type", deliveryListInfo.ImageType1);
        hashMap.put("Image2", deliveryListInfo.Image2);
        hashMap.put("Image2Type", deliveryListInfo.ImageType2);
        hashMap.put("PacketStatus", deliveryListInfo.PacketStatus);
        hashMap.put("RCName", deliveryListInfo.RCName);
        hashMap.put("RCPhone", deliveryListInfo.RCPhone);
        // The record's Reason field is sent under the RCRemarks key.
        hashMap.put("RCRemarks", deliveryListInfo.Reason);
        if (pd != null) {
            pd.show();
        }

        CustomVolley.getInstance().postVolley(DeliveredListActivity.this, ApiUrl.CommonAPI, hashMap, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // Unlike onErrorResponse, this path relies on pd being non-null.
                if (pd.isShowing())
                    pd.dismiss();
                // A null or empty body only dismisses the progress dialog, and nothing is shown.
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray1 = jsonObject.getJSONArray("Table");
                        // Only the first row of "Table" is read. Its Status decides the branch,
                        // and a status other than "1" or "0" shows nothing.
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                        if (jsonObject1.getString("Status").equalsIgnoreCase("1")) {
                            // The local row is flagged before the dialog appears, so it counts as
                            // uploaded even if the user never taps OK.
                            new DatabaseHandlerUpdate(DeliveredListActivity.this).upDateDelivered(deliveryListInfo.AWBNo);
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(DeliveredListActivity.this, "Status", jsonObject1.getString("Msg"), false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    Intent intent = new Intent(DeliveredListActivity.this, DashboardActivity.class);
                                    startActivity(intent);
                                    // The activity finishes before the dialog is dismissed. Both
                                    // follow the new DashboardActivity start.
                                    finish();
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();

                        } else if (jsonObject1.getString("Status").equalsIgnoreCase("0")) {
                            // Status "0" shows the server message and returns to the dashboard
                            // without changing the local record, so the row can be uploaded again
                            // later.
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(DeliveredListActivity.this, "Status", jsonObject1.getString("Msg"), false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    Intent intent = new Intent(DeliveredListActivity.this, DashboardActivity.class);
                                    startActivity(intent);
                                    finish();
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        } else if (jsonArray1.length() == 0) {
                            ShowMessage("No Record Found");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body or a missing key ends here, and the exception text is
                        // shown in the dialog.
                        ShowMessage("JSONException" + e.toString());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (pd != null && pd.isShowing())
                    pd.dismiss();
                // A network or HTTP failure shows the Volley error text, and the local record is
                // left unchanged.
                ShowMessage("Volley Error" + volleyError.toString());

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar up button goes through onBackPressed, so both exits lead to the
                // dashboard.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always opens a new DashboardActivity and finishes this screen, instead of returning
        // to whatever screen opened it.
        startActivity(new Intent(DeliveredListActivity.this, DashboardActivity.class));
        finish();
    }

    public void ShowMessage(String message) {
        // Overwrites the shared alertDialog field. The OK button dismisses whatever dialog that
        // field holds at click time.
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(this, "Status", message, false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
            @Override
            public void onCustomClick() {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    public String getVersionName() {
        // Stays empty if the package lookup fails, so the label then reads "App Version:-" with
        // nothing after it.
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
