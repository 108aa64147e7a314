/*
 * Shows a list of deliveries. onCreate first fills a RecyclerView from the local SQLite copy. When
 * the device is online, it then posts a DeliveryList request to the common API, stores each
 * returned row locally and redraws the list from the database. Offline, it keeps the local list
 * and reports the lost connection. Each row's call icon reaches callPhone through the generated
 * permissions dispatcher, and tapping a row opens EntryDelAcitivity with the row's AWB number and
 * COD amount. Back and the toolbar Up arrow both go to DashboardActivity, and messages appear
 * through the one-button dialog in ShowMessage.
 */
package com.fentevo.pdmsdemo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerDelete;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerInsert;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerSelect;
import com.fentevo.pdmsdemo.utils.CustomAlertDialog;
import com.fentevo.pdmsdemo.utils.CustomNetworkConnectivity;
import com.fentevo.pdmsdemo.utils.CustomProgressDialog;
import com.fentevo.pdmsdemo.utils.CustomVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

/**
 * <h1>DeliveryListActivity Activity </h1>
 * <p>
 * This Activity For Show Deliverylist info .
 *
 */
public class DeliveryListActivity extends AppCompatActivity {
    /**
     * Passed to postVolley as the request tag.
     */
    public static final String TAG = DeliveryListActivity.class.getSimpleName();
    /**
     * Holds the latest dialog built by ShowMessage or showRationaleForCall; the OK listener
     * dismisses whatever this field points to when it is clicked, so a newer dialog replaces the
     * reference.
     */
    AlertDialog alertDialog;

    /* Declaration all view */
    TextView txtAppVersion;
    RecyclerView delRecyclerView;
    DeliveryListAdapter delListAdapter;

    // location
    private FusedLocationProviderClient mFusedLocationClient;
    private double latitude;
    private double longitude;

    LinearLayoutManager linearLayoutManager;
    List<PickupDeliveryListInfo> pickupDeliveryListInfos = new ArrayList<>();
    /**
     * Progress dialog created once in getfindViewById, shown just before the network request and
     * dismissed in both Volley callbacks.
     */
    Dialog pd;

    /**
     * <p>
     * This method for onCreate method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_list);
        /* CUSTOMIZE TOOLBAR */
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Must run before the version label is set and before getDeliveryList, because
        // txtAppVersion, delRecyclerView, the layout manager and pd are all null until this
        // assigns them.
        getfindViewById();
        // If getVersionName fails it returns an empty string, so the label then shows only its
        // prefix.
        txtAppVersion.setText("App Version:-"+getVersionName());


        // Shows locally stored rows first, then refreshes from the server when a connection is
        // available.
        getDeliveryList();

    }

    /**
     * <p>
     * This method for findViewById
     */
    private void getfindViewById() {
        pd = CustomProgressDialog.getInstance().customProgressDialog(this);
        // Created once and reused every time getDeliveryListLocal attaches a new adapter.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        delRecyclerView = findViewById(R.id.delRecyclerView);
        txtAppVersion = findViewById(R.id.txtAppVersion);
    }

    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    private void registerForLocationUpdates() {
        FusedLocationProviderClient fusedLocationProviderClient = getFusedLocationProviderClient();

        try {
            if (fusedLocationProviderClient != null) {

                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        if (location != null && location.getLongitude() != 0.0) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }

                    }


                });
            } else
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * This method for getDeliveryList Api and get call
     */
    private void getDeliveryList() {
        // Rows already in the local database appear before the server answers.
        getDeliveryListLocal();

        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(DeliveryListActivity.this)) {
            HashMap<String, String> params = new HashMap<>();
            // Form fields of the POST; CallType selects the delivery-list call on the shared
            // CommonAPI endpoint, and IPAddress is the address of the current Wi-Fi connection.
            params.put("UserID", SharedPreferencesmanager.getUserID(this));
            params.put("CallType", "DeliveryList");
            params.put("IPAddress", getWifiIPAddress());
            params.put("AccessKey", ApiUrl.Token);

            if (pd != null)
                pd.show();


            CustomVolley.getInstance().postVolley(DeliveryListActivity.this, ApiUrl.CommonAPI, params, TAG, new CustomVolley.IRequestCallbacks() {


                @Override
                public void onStringResponse(String result) {
                    // Dismissed first in both callbacks, so the progress dialog is gone whichever
                    // way the response is handled.
                    if (pd.isShowing())
                        pd.dismiss();
                    // A null or empty body is ignored without a message, and the list stays as
                    // loaded from the local database.
                    if (result != null && !result.isEmpty())
                    {
                        try {
                            final JSONObject jsonObject = new JSONObject(result);
                            // Expects an object with a "Table" array; a missing key throws
                            // JSONException, which is caught below and shown in a dialog.
                            JSONArray table = jsonObject.getJSONArray("Table");

                            new DatabaseHandlerDelete(DeliveryListActivity.this).deleteDataForPending(0);
                            JSONObject row = table.getJSONObject(0);
                            // The Status of the first row decides the outcome: 1 means every row
                            // is a delivery to store, 0 means row 0 carries an error text in Msg,
                            // and any other value does nothing further.
                            int Status = row.getInt("Status");

                            if (Status == 1) {
                                if (table.length() > 0) {
                                    for (int i = 0; i < table.length(); i++) {
                                        JSONObject tableRow = table.getJSONObject(i);
                                        PickupDeliveryListInfo info = new PickupDeliveryListInfo();
                                        info.PickDeliList = tableRow.getString("DeliveryList");
                                        info.AWBNo = tableRow.getString("AWBNo");
                                        info.ConsigneeName = tableRow.getString("ConsigneeName");
                                        info.ConsigneeAddressLine1 = tableRow.getString("ConsigneeAddressLine1");
                                        info.ConsigneeAddressLine2 = tableRow.getString("ConsigneeAddressLine2");
                                        info.ConsigneeAddressLine3 = tableRow.getString("ConsigneeAddressLine3");
                                        info.ConsigneeCity = tableRow.getString("ConsigneeCity");
                                        info.ConsigneePinCode = tableRow.getString("ConsigneePinCode");
                                        info.ConsigneePhoneNo = tableRow.getString("ConsigneePhoneNo");
                                        // Read as a number and kept as Java's double text, e.g.
                                        // 250 becomes "250.0"; that string is what the row shows
                                        // and what is passed to EntryDelAcitivity.
                                        info.CODAmount = String.valueOf(tableRow.getDouble("CODAmount"));

                                        // Rows are inserted one at a time in the order the server
                                        // sent them.
                                        new DatabaseHandlerInsert(DeliveryListActivity.this).addRecordIntoPickDeliList(info);

                                        // Written on every iteration with a blocking commit, so
                                        // after the loop the "DeliveryList" preference holds the
                                        // value from the last row.
                                        SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("DeliveryList", info.PickDeliList);
                                        editor.commit();

                                    }
                                }
                                // Reloads from the database rather than from the parsed rows, so
                                // the screen shows what was actually stored.
                                getDeliveryListLocal();

                            } else if (Status == 0) {
                                ShowMessage(row.getString("Msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing field in any row also lands here, so rows before it have
                            // already been inserted when the message appears.
                            ShowMessage("JSONException" + e.toString());
                        }

                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing())
                        pd.dismiss();
                    // Network or server failures only show a message; the list keeps whatever was
                    // loaded locally.
                    ShowMessage("Volley Error" + error.toString());
                }
            });

        } else {
            // Offline path: the local list is shown and the user is told to check the connection.
            getDeliveryListLocal();
            ShowMessage("Please Check Internet connectivity..!");
        }
    }

    //local deliverylist
    private void getDeliveryListLocal() {
        try {
            // The list comes from the local database through GetPODDeliveryList, not from the
            // server response.
            pickupDeliveryListInfos = new DatabaseHandlerSelect(DeliveryListActivity.this).GetPODDeliveryList();
            // With zero rows no adapter is set, so any adapter already attached keeps showing its
            // earlier list.
            if (pickupDeliveryListInfos.size() > 0) {
                delRecyclerView.setLayoutManager(linearLayoutManager);
                // A new adapter is built on each call, wrapping the list object just read.
                delListAdapter = new DeliveryListAdapter(this, pickupDeliveryListInfos);
                delRecyclerView.setAdapter(delListAdapter);
                delListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowMessage("Error In getDeliveryListLocal: " + e.toString());
        }
    }

    /*
     * This Method for getWifiIPAddress
     * */
    public String getWifiIPAddress() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

    /*
     * This Method for ShowMessage
     * */
    public void ShowMessage(String Message) {
        // Only the OK button has a listener, and it dismisses the dialog through the alertDialog
        // field.
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(DeliveryListActivity.this, "Status", Message, false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
            @Override
            public void onCustomClick() {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /*
     * This Method for onOptionsItemSelected
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar Up arrow takes the same path as the back key, so both lead to
            // DashboardActivity.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * This Method for onBackPressed
     * */
    @Override
    public void onBackPressed() {
        // Starts DashboardActivity explicitly and finishes this screen instead of calling super,
        // so back never returns to an earlier activity on the stack.
        Intent intent = new Intent(DeliveryListActivity.this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    /*
     * This Method for getVersionName
     * */
    public String getVersionName() {
        // Returned unchanged when the package lookup fails, after a long toast.
        String versionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * <h2>DeliveryList Adapter</h2>
     * This used for setDeliveryList into Recyclerview.
     */
    public class DeliveryListAdapter extends RecyclerView.Adapter<DeliveryListAdapter.ViewHolder> {
        List<PickupDeliveryListInfo> delList;
        Context context;

        /**
         * Keeps the passed list by reference; binding and getItemCount read it directly.
         */
        public DeliveryListAdapter(Context context, List<PickupDeliveryListInfo> delList) {
            this.context = context;
            this.delList = delList;
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflated with attachToRoot false because RecyclerView attaches row views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deliverylist, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            final PickupDeliveryListInfo info = delList.get(position);

            // Every field except the COD amount gets a ": " prefix, e.g. AWB number 123 shows as
            // ": 123".
            holder.tv_AWBNo.setText(": " + info.AWBNo);
            holder.tv_Name.setText(": " + info.ConsigneeName);
            holder.tv_Address1.setText(": " + info.ConsigneeAddressLine1);
            holder.tv_Address2.setText(": " + info.ConsigneeAddressLine2);
            holder.tv_Address3.setText(": " + info.ConsigneeAddressLine3);
            holder.tv_City.setText(": " + info.ConsigneeCity);
            holder.tv_PinCode.setText(": " + info.ConsigneePinCode);
            holder.tv_PhoneNumber.setText(": " + info.ConsigneePhoneNo);
            holder.tv_CODAmount.setText(info.CODAmount);

            holder.imageCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the dispatcher rather than calling callPhone directly, so
                    // CALL_PHONE is checked or requested first; the row's info travels along for
                    // the call once permission is granted.
                    DeliveryListActivityPermissionsDispatcher.callPhoneWithPermissionCheck(DeliveryListActivity.this, info);
                }
            });

            holder.linearDelList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the entry screen with the AWBNo and CODAmount extras and finishes this
                    // list, so coming back rebuilds it from onCreate.
                    Intent intent = new Intent(DeliveryListActivity.this, EntryDelAcitivity.class);
                    intent.putExtra("AWBNo", info.AWBNo);
                    intent.putExtra("CODAmount", info.CODAmount);
                    startActivity(intent);
                    finish();

                }
            });
        }

        @Override
        public int getItemCount() {
            return delList.size();
        }

        /**
         * <h2>ViewHolder </h2>
         * Holds all views of a DeliveryListAdapter row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looked up once per row view in the constructor and reused on every bind.
             */
            TextView tv_AWBNo, tv_Name, tv_Address1, tv_Address2, tv_Address3, tv_City, tv_PinCode, tv_PhoneNumber, tv_CODAmount;
            LinearLayout linearDelList;
            ImageView imageCall;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_AWBNo = itemView.findViewById(R.id.tv_AWBNo);
                tv_Name = itemView.findViewById(R.id.tv_Name);
                tv_Address1 = itemView.findViewById(R.id.tv_Address1);
                tv_Address2 = itemView.findViewById(R.id.tv_Address2);
                tv_Address3 = itemView.findViewById(R.id.tv_Address3);
                tv_City = itemView.findViewById(R.id.tv_City);
                tv_PinCode = itemView.findViewById(R.id.tv_PinCode);
                tv_PhoneNumber = itemView.findViewById(R.id.tv_PhoneNumber);
                tv_CODAmount = itemView.findViewById(R.id.tv_CODAmount);
                linearDelList = itemView.findViewById(R.id.linearDelList);
                imageCall = itemView.findViewById(R.id.imageCall);

            }
        }
    }


    /**
     * This method validates the consignee phone number and places the call.
     */
    public void callPhone(PickupDeliveryListInfo info) {
        // Only numbers of 8 to 13 characters are dialled. An empty string gives the missing-number
        // toast, 7 characters such as "1234567" is too short, and 14 is too long. The length
        // counts every character, including + and spaces.
        if (info.ConsigneePhoneNo.equalsIgnoreCase("")) {
            Toast.makeText(DeliveryListActivity.this, "Mobile No. Does Not Exists...", Toast.LENGTH_SHORT).show();
        } else if (info.ConsigneePhoneNo.length() <= 7) {
            Toast.makeText(DeliveryListActivity.this, "Invalid Mobile No. To Call...", Toast.LENGTH_SHORT).show();
        } else if (info.ConsigneePhoneNo.length() > 13) {
            Toast.makeText(DeliveryListActivity.this, "Invalid Mobile No. To Call...", Toast.LENGTH_SHORT).show();
        } else {
            String phoneNo = info.ConsigneePhoneNo;
            Toast.makeText(DeliveryListActivity.this, "Calling..." + phoneNo, Toast.LENGTH_SHORT).show();
            // ACTION_CALL places the call directly instead of opening the dialer, which is why
            // CALL_PHONE must be granted before this runs.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + phoneNo));
            startActivity(intent);
        }
    }

    /**
     * This method for call permission showRationale
     */
    void showRationaleForCall(final PermissionRequest request) {
        // Deny cancels the pending request, which shows the denied toast, and then finishes this
        // activity; Allow proceeds, which asks the system for CALL_PHONE.
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(DeliveryListActivity.this, "App Permission Required!", "Call permission is required for Phone Call!", true, "Deny", new CustomAlertDialog.CustomClickListener() {
            @Override
            public void onCustomClick() {
                request.cancel();
                finish();
            }
        }, "Allow", new CustomAlertDialog.CustomClickListener() {
            @Override
            public void onCustomClick() {
                request.proceed();

            }
        });

        if (alertDialog != null) {
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }

    }

    /**
     * This method for call permission denied.
     */
    void showDeniedForCall() {
        // Reached when the system prompt is refused while a rationale can still be shown, or from
        // the rationale's Deny button.
        Toast.makeText(DeliveryListActivity.this, "Call permission denied!", Toast.LENGTH_SHORT).show();
    }

    /**
     * This method for call permission never ask.
     */
    void showNeverAskForCall() {
        // Used once the system will no longer prompt. Okay opens this app's details page in
        // Settings, where the permission can be granted, and finishes this activity; Cancel has no
        // listener.
        AlertDialog dialog = CustomAlertDialog.getInstance().customAlertDialog(DeliveryListActivity.this, "App Permission Required!", "Call permission is required for Phone Call!", true, "Cancel", null, "Okay", new CustomAlertDialog.CustomClickListener() {
            @Override
            public void onCustomClick() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        });

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * This method for onRequestPermissionsResult.
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can run the pending call or show the denied or
        // never-ask feedback.
        DeliveryListActivityPermissionsDispatcher.onRequestPermissionsResult(DeliveryListActivity.this, requestCode, grantResults);
    }
}
