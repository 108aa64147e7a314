/*
 * Runs the courier dashboard: it shows four job counts, a navigation drawer and a logout action,
 * and keeps the local database in step with the server. On creation it reads the delivered and
 * picked-up counts from the local SQLite helpers. When offline it also reads the pickup and
 * delivery counts locally. When online it instead posts a Dashboard request, then downloads the
 * pickup list, and from inside that response downloads the delivery list before recounting. In the
 * same online pass it sends each locally saved delivery and pickup record still flagged "0" and
 * marks it live once the server answers with status "1". Every request goes through CustomVolley
 * to the one ApiUrl.CommonAPI endpoint, told apart by the CallType parameter, and all of them
 * share one progress dialog and one message dialog field.
 */
package com.fentevo.pdmsdemo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.material.navigation.NavigationView;
import com.fentevo.pdmsdemo.R;
import com.fentevo.pdmsdemo.apiUrl.ApiUrl;
import com.fentevo.pdmsdemo.models.ClientInfo;
import com.fentevo.pdmsdemo.models.DashboardInfo;
import com.fentevo.pdmsdemo.models.PickupDeliveryListInfo;
import com.fentevo.pdmsdemo.sharedprefs.SharedPreferencesmanager;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerDelete;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerInsert;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerSelect;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerUpdate;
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

/**
 * Registers itself as the drawer's item listener in onCreate, so taps on drawer entries arrive in
 * onNavigationItemSelected rather than in separate listeners.
 */
public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Passed as the request tag on every postVolley call made by this screen.
     */
    public static final String TAG = DashboardActivity.class.getSimpleName();
    CardView cardPickup, cardDelivery, cardPickedup, cardDelivered;
    TextView tvTotalDeliveredCount, tvTotalPickedupCount, tvTotalDeliveryCount, tvTotalPickupCount, textUserName, textEmailId, txtAppVersion;
    Toolbar toolbar;
    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * One dialog shared by all requests: each request shows it and each response or error
     * dismisses it. The first reply to arrive therefore hides it even while other requests are
     * still pending.
     */
    Dialog pd;
    ImageView btnLogout;
    /**
     * Created in findView; every count method and the upload selection in onCreate read through
     * it, so findView must run before them.
     */
    DatabaseHandlerSelect dbSelect;
    /**
     * Holds the dialog most recently built by ShowMessage; its OK listener reads this field at
     * click time.
     */
    AlertDialog alertDialog;
    /**
     * Replaced in onCreate by the rows waiting for upload; the initial empty list is only a
     * placeholder until then.
     */
    List<PickupDeliveryListInfo> deliveredList = new ArrayList<>();
    List<ClientInfo> ClientAwbnoList = new ArrayList<>();

    private FusedLocationProviderClient mFusedLocationClient;
    private double latitude, longitude;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Must come first: it creates the progress dialog and dbSelect and binds the toolbar,
        // drawer and count labels that every later step writes to.
        findView();
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        // The logout button sits inside the toolbar layout and the name labels sit in the drawer
        // header at index 0, so they are looked up there rather than through the activity's
        // findViewById.
        btnLogout = toolbar.findViewById(R.id.btnLogout);
        View hView = navigationView.getHeaderView(0);
        textUserName = hView.findViewById(R.id.textUserName);
        textEmailId = hView.findViewById(R.id.textEmailId);

        textUserName.setText("User ID :" + SharedPreferencesmanager.getUserID(DashboardActivity.this));
        textEmailId.setText("User Name :" + SharedPreferencesmanager.getUserName(DashboardActivity.this));

        // dashBoardResult only starts an asynchronous request and returns at once, so the local
        // counts below are written first. When online, the server figures for pickup and delivery
        // overwrite those labels when the response arrives.
        dashBoardResult();//for count on Card
        getCountTotal();//for delivered and picked list count
        // Offline, the pickup and delivery cards get their numbers from the local tables. Online,
        // they come from the Dashboard response instead, so getCountPD is skipped.
        if (!CustomNetworkConnectivity.getInstance().checkInternetConnection(DashboardActivity.this)) {
            getCountPD(); //for pickup list and delivery list count
        } else {
            // Online: download the lists, and upload what was saved locally but is not yet live.
            pickupList();
            // Uploads are started right away, in parallel with the downloads, each as an
            // independent request.
            deliveredList = dbSelect.getOnlyToUploadedData(SharedPreferencesmanager.getUserID(this));
            for (PickupDeliveryListInfo dlist : deliveredList) {
                // Only rows whose flag is exactly the string "0" are sent. equals is called on the
                // flag itself, so a null flag would throw here.
                if (dlist.IsUpdatedOnLive.equals("0")) UploadonLive(dlist);
            }
            // Same selection for picked-up AWB records, uploaded through UploadonLiveAwbo.
            ClientAwbnoList = dbSelect.getOnlyToUploadedDataClientAwbno(SharedPreferencesmanager.getUserID(this));
            for (ClientInfo clientInfo : ClientAwbnoList) {
                if (clientInfo.IsUpdatedOnLive.equals("0")) UploadonLiveAwbo(clientInfo);
            }
        }

        // Click listeners are attached last, after every view they reference has been bound.
        OnClickListener();
    }

    /**
     * getCountofPD is used only to decide whether anything is stored for the user; when it returns
     * non-empty text, the number shown comes from getCountofPendingPickup for the same table. An
     * empty result shows "0".
     */
    private void getCountPD() {
        String getPickupCount = dbSelect.getCountofPD("PickUpList", SharedPreferencesmanager.getUserID(this));
        if (getPickupCount.equalsIgnoreCase("")) {
            tvTotalPickupCount.setText("0");
        } else {
            tvTotalPickupCount.setText(dbSelect.getCountofPendingPickup("PickUpList", SharedPreferencesmanager.getUserID(this)));
        }
        String DeliverCount = dbSelect.getCountofPD("DeliveryList", SharedPreferencesmanager.getUserID(this));
        if (DeliverCount.equalsIgnoreCase("")) {
            tvTotalDeliveryCount.setText("0");
        } else {
            tvTotalDeliveryCount.setText(dbSelect.getCountofPendingPickup("DeliveryList", SharedPreferencesmanager.getUserID(this)));
        }

    }


    /**
     * Binds views and creates the shared helpers. It has to run before setSupportActionBar,
     * because the toolbar field must already be set.
     */
    public void findView() {
        pd = CustomProgressDialog.getInstance().customProgressDialog(DashboardActivity.this);
        dbSelect = new DatabaseHandlerSelect(DashboardActivity.this);
        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        cardPickup = findViewById(R.id.cardPickup);
        cardDelivery = findViewById(R.id.cardDelivery);
        cardPickedup = findViewById(R.id.cardPickedup);
        cardDelivered = findViewById(R.id.cardDelivered);
        tvTotalPickupCount = findViewById(R.id.tvTotalPickupCount);
        tvTotalDeliveryCount = findViewById(R.id.tvTotalDeliveryCount);
        tvTotalPickedupCount = findViewById(R.id.tvTotalPickedupCount);
        tvTotalDeliveredCount = findViewById(R.id.tvTotalDeliveredCount);
        txtAppVersion = findViewById(R.id.txtAppVersion);
        // If the package lookup fails, getVersionName returns "", so the label reads just "App
        // Version:-".
        txtAppVersion.setText("App Version:-" + getVersionName());
    }

    /**
     * Each card starts its list screen and then finishes the dashboard, so the dashboard is
     * removed from the back stack.
     */
    public void OnClickListener() {

        cardPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashboardActivity.this, PickUpListActivity.class);
                startActivity(i);
                finish();

            }
        });

        cardDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashboardActivity.this, DeliveryListActivity.class);
                startActivity(i);
                finish();
            }
        });

        cardDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashboardActivity.this, DeliveredListActivity.class);
                startActivity(i);
                finish();
            }
        });
        cardPickedup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashboardActivity.this, PickedUpActivity.class);
                startActivity(i);
                finish();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tables are emptied before Logout shows its confirmation. They therefore
                // stay emptied even if the user picks Cancel.
                new DatabaseHandlerDelete(DashboardActivity.this).deleteAnyTableData("PickupEntryFormModel");
                new DatabaseHandlerDelete(DashboardActivity.this).deleteAnyTableData("ClientAwbnoList");
                Logout();
            }
        });
    }

    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        String ip = Formatter.formatIpAddress(ipAddress);
        return ip;
    }

    /**
     * The delivered and picked-up cards are always counted from the local database, online too.
     * This method runs again after the delivery list has been stored, so the labels reflect the
     * freshly inserted rows.
     */
    private void getCountTotal() {

        String getDeliveredCount = dbSelect.getCountofPendingPickup("Delivered", SharedPreferencesmanager.getUserID(this));
        // An empty string from the helper means no count, shown as "0"; otherwise the count is
        // queried again and shown.
        if (getDeliveredCount.equalsIgnoreCase("")) {
            tvTotalDeliveredCount.setText("0");
        } else {
            tvTotalDeliveredCount.setText(dbSelect.getCountofPendingPickup("Delivered", SharedPreferencesmanager.getUserID(this)));
        }
        String getPickedupCount = dbSelect.getCountofPendingPickup("Pickedup", SharedPreferencesmanager.getUserID(this));
        if (getPickedupCount.equalsIgnoreCase("")) {
            tvTotalPickedupCount.setText("0");
        } else {
            tvTotalPickedupCount.setText(dbSelect.getCountofPendingPickup("Pickedup", SharedPreferencesmanager.getUserID(this)));
        }
    }

    /**
     * Online, it posts CallType "Dashboard" and fills the pickup and delivery labels from the
     * reply. Offline, it only shows the connectivity message.
     */
    private void dashBoardResult() {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(DashboardActivity.this)) {
                final HashMap<String, String> params = new HashMap<>();
                params.put("UserID", SharedPreferencesmanager.getUserID(this));
                params.put("CallType", "Dashboard");
                params.put("IPAddress", getWifiIPAddress());
                // The same ApiUrl.Token is sent as AccessKey with every request this screen makes.
                params.put("AccessKey", ApiUrl.Token);
                if (pd != null)
                    pd.show();
                // The callbacks run later, after this method has returned; both paths dismiss the
                // shared progress dialog first.
                CustomVolley.getInstance().postVolley(DashboardActivity.this, ApiUrl.CommonAPI, params, TAG, new CustomVolley.IRequestCallbacks() {
                    @Override
                    public void onStringResponse(String response) {
                        if (pd.isShowing())
                            pd.dismiss();
                        // An empty or null response is ignored.
                        if (response != null && !response.isEmpty()) {
                            try {
                                // Expects an object with a "Table" array. A missing key or
                                // unparsable text throws JSONException, which ends in the error
                                // message below.
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                                // Each row overwrites the same two labels, so with several rows
                                // the last row's values remain. Only the delivery and pickup
                                // labels are set here; the delivered and picked-up cards keep the
                                // local counts from getCountTotal.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jObjData = jsonArray.getJSONObject(i);
                                        DashboardInfo dashboardInfo = new DashboardInfo();
                                        // getString throws if a key is absent, which stops the
                                        // loop and shows the exception text.
                                        dashboardInfo.TotalPickedUp = jObjData.getString("TotalPickedUp");
                                        dashboardInfo.TotalDelivery = jObjData.getString("TotalDelivery");
                                        dashboardInfo.TotalDelivered = jObjData.getString("TotalDelivered");
                                        dashboardInfo.TotalPickUp = jObjData.getString("TotalPickUp");

                                        tvTotalDeliveryCount.setText(dashboardInfo.TotalDelivery);
                                        tvTotalPickupCount.setText(dashboardInfo.TotalPickUp);

                                    }
                                } else if (jsonArray.length() == 0) {
                                    // An empty Table array produces a message, and the labels keep
                                    // their local values.
                                    ShowMessage("No Record Found");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessage("JSONException" + e.toString());
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (pd.isShowing())
                            pd.dismiss();
                        // Network, timeout and HTTP errors all end here with the error text in the
                        // dialog.
                        ShowMessage("Volley Error" + volleyError.toString());
                    }
                });

        } else {
            ShowMessage("Please Check Internet connectivity..!");
        }
    }

    /**
     * Each call builds a new dialog and stores it in alertDialog before showing it. The OK
     * listener dismisses whatever that field refers to at the moment of the click.
     */
    public void ShowMessage(String message) {
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(DashboardActivity.this, "Status", message, false, null, null, "OK",
                new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick() {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }


    /**
     * Every navigation entry except logout starts its screen with FLAG_ACTIVITY_REORDER_TO_FRONT,
     * which brings an existing instance of that activity in the task forward instead of creating
     * another, and then finishes the dashboard.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_delivery) {
            Intent intent = new Intent(DashboardActivity.this, DeliveryListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_pickup) {
            Intent intent = new Intent(DashboardActivity.this, PickUpListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_Pickuped) {
            Intent intent = new Intent(DashboardActivity.this, PickedUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_delivered) {
            Intent intent = new Intent(DashboardActivity.this, DeliveredListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_changePassword) {
            Intent intent = new Intent(DashboardActivity.this, ChangePasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_logout) {
            // Same clearing as the toolbar logout button: the tables are emptied before the
            // confirmation dialog is answered.
            new DatabaseHandlerDelete(DashboardActivity.this).deleteAnyTableData("PickupEntryFormModel");
            new DatabaseHandlerDelete(DashboardActivity.this).deleteAnyTableData("ClientAwbnoList");
            Logout();
        }
        // Looks up the same drawer_layout view that the drawer field holds. The drawer is closed
        // after every item, and returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button goes through the exit confirmation rather than closing the
        // screen directly.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * super.onBackPressed is not called, so Back never closes the screen by itself. The activity
     * finishes only on Yes, and No just lets the dialog close.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(DashboardActivity.this);
        dialog.setTitle("Alert");
        dialog.setMessage("Do you want Exit!");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        dialog.create().show();
    }


    /**
     * Only the OK button clears the session through SharedPreferencesmanager and opens
     * LoginActivity. The null Cancel listener simply dismisses the dialog and leaves the session
     * in place.
     */
    public void Logout() {
        AlertDialog.Builder alert = new AlertDialog.Builder(DashboardActivity.this);
        alert.setTitle("Logout Confirmation.");
        alert.setMessage("Logout From this Application.?");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SharedPreferencesmanager.removeSession(DashboardActivity.this);
                Intent i = new Intent(DashboardActivity.this, com.fentevo.pdmsdemo.activity.LoginActivity.class);
                startActivity(i);
                finish();
            }
        });
        alert.setNegativeButton("Cancel", null);
        alert.show();
    }


    /**
     * Posts CallType "PickUpList". On a usable reply it replaces the stored pickup rows and then
     * calls getDeliveryList, so the delivery download always follows the pickup download rather
     * than running beside it.
     */
    private void pickupList() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("UserID", SharedPreferencesmanager.getUserID(this));
        params.put("CallType", "PickUpList");
        params.put("IPAddress", getWifiIPAddress());
        params.put("AccessKey", ApiUrl.Token);
        if (pd != null)
            pd.show();
        CustomVolley.getInstance().postVolley(DashboardActivity.this, ApiUrl.CommonAPI, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd.isShowing())
                    pd.dismiss();
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObjectMain = new JSONObject(response);
                        // deleteDataForPending(1) runs as soon as the reply parses, before Status
                        // is checked, so it also runs for a status 0 reply.
                        new DatabaseHandlerDelete(DashboardActivity.this).deleteDataForPending(1);
                        JSONArray jsonArray = jsonObjectMain.getJSONArray("Table");
                        // Status is read from the first row only. An empty Table makes
                        // getJSONObject(0) throw JSONException, which shows the error message and
                        // skips the delivery download.
                        JSONObject firstRow = jsonArray.getJSONObject(0);
                        int status = firstRow.getInt("Status");

                        // Status 1 and status 0 both continue to getDeliveryList. Any other value
                        // stops the chain, so the delivery list and the recount are not run.
                        if (status == 1) {
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    PickupDeliveryListInfo listInfo = new PickupDeliveryListInfo();
                                    listInfo.PickDeliList = jsonObject.getString("PickUpList");
                                    listInfo.ClientName = jsonObject.getString("ClientName");
                                    listInfo.ClientAddress1 = jsonObject.getString("ClientAddress1");
                                    listInfo.ClientAddress2 = jsonObject.getString("ClientAddress2");
                                    listInfo.ClientPinCode = jsonObject.getString("ClientPinCode");
                                    listInfo.ClientPhoneNumber = jsonObject.getString("ClientPhoneNumber");
                                    listInfo.CCode = jsonObject.getString("CCode");
                                    // Each row is inserted separately through a new
                                    // DatabaseHandlerInsert.
                                    new DatabaseHandlerInsert(DashboardActivity.this).addRecordIntoPickDeliList(listInfo);
                                    // The "PickUpList" key in the "Login" preferences is
                                    // overwritten for every row, so after the loop it holds the
                                    // last row's value. commit writes synchronously on the calling
                                    // thread.
                                    SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putString("PickUpList", listInfo.PickDeliList);
                                    editor.commit();
                                }
                                getDeliveryList();
                            }
                        } else if (status == 0) {
                            getDeliveryList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessage("JSONException" + e.toString());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (pd.isShowing())
                    pd.dismiss();
                ShowMessage("Volley Error" + volleyError.toString());
            }
        });
    }

    /**
     * Posts CallType "DeliveryList" and stores each returned row. Unlike pickupList, it deletes
     * nothing beforehand. Both status 0 and status 1 end in getCountTotal, so the delivered and
     * picked-up cards are refreshed once the chain completes.
     */
    private void getDeliveryList() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("UserID", SharedPreferencesmanager.getUserID(this));
        params.put("CallType", "DeliveryList");
        params.put("IPAddress", getWifiIPAddress());
        params.put("AccessKey", ApiUrl.Token);
        if (pd != null)
            pd.show();
        CustomVolley.getInstance().postVolley(DashboardActivity.this, ApiUrl.CommonAPI, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd.isShowing())
                    pd.dismiss();
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObjectMain = new JSONObject(response);
                        JSONArray jsonArray = jsonObjectMain.getJSONArray("Table");
                        // As in pickupList, an empty Table throws at index 0, and the recount is
                        // then skipped.
                        JSONObject firstRow = jsonArray.getJSONObject(0);
                        int status = firstRow.getInt("Status");
                        if (status == 1) {
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    PickupDeliveryListInfo listInfo = new PickupDeliveryListInfo();
                                    listInfo.PickDeliList = jsonObject.getString("DeliveryList");
                                    listInfo.AWBNo = jsonObject.getString("AWBNo");
                                    listInfo.ConsigneeName = jsonObject.getString("ConsigneeName");
                                    listInfo.ConsigneeAddressLine1 = jsonObject.getString("ConsigneeAddressLine1");
                                    listInfo.ConsigneeAddressLine2 = jsonObject.getString("ConsigneeAddressLine2");
                                    listInfo.ConsigneeAddressLine3 = jsonObject.getString("ConsigneeAddressLine3");
                                    listInfo.ConsigneeCity = jsonObject.getString("ConsigneeCity");
                                    listInfo.ConsigneePinCode = jsonObject.getString("ConsigneePinCode");
                                    listInfo.ConsigneePhoneNo = jsonObject.getString("ConsigneePhoneNo");
                                    // CODAmount is read as a double and turned back into text. For
                                    // example, 250 or "250" is stored as "250.0", and a
                                    // non-numeric value throws JSONException.
                                    listInfo.CODAmount = String.valueOf(jsonObject.getDouble("CODAmount"));
                                    new DatabaseHandlerInsert(DashboardActivity.this).addRecordIntoPickDeliList(listInfo);
                                    SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();
                                    // Overwritten for every row, so only the last row's
                                    // DeliveryList value remains in the preferences.
                                    editor.putString("DeliveryList", listInfo.PickDeliList);
                                    editor.commit();
                                }
                            }
                            // The recount runs after all inserts of this reply, so the counts
                            // include the rows just stored.
                            getCountTotal();
                        } else if (status == 0) {
                            getCountTotal();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessage("JSONException" + e.toString());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (pd.isShowing())
                    pd.dismiss();
                ShowMessage("Volley Error" + volleyError.toString());
            }
        });
    }

    /**
     * Reads versionName from the installed package's info. On NameNotFoundException it shows a
     * toast and returns the initial "".
     */
    public String getVersionName() {
        String VersionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            VersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return VersionName;
    }

    /**
     * Sends one locally saved delivery with CallType "SaveDeliveredAwbNo". It does no connectivity
     * check of its own; onCreate calls it only from the online branch.
     */
    private void UploadonLive(final PickupDeliveryListInfo dlist) {
        //Submit Form On live
        final HashMap<String, String> params = new HashMap<>();
        params.put("UserID", SharedPreferencesmanager.getUserID(this));
        params.put("CallType", "SaveDeliveredAwbNo");
        // latitude and longitude are sent as their String.valueOf text, such as "12.5".
        params.put("Latitude", String.valueOf(latitude));
        params.put("Longitude", String.valueOf(longitude));
        params.put("IPAddress", getWifiIPAddress());
        params.put("AccessKey", ApiUrl.Token);
        params.put("AwbNo", dlist.AWBNo);
        params.put("CODAmount", String.valueOf(dlist.CODAmount));
        params.put("Image1", dlist.Image1);
        params.put("Image1Type", dlist.ImageType1);
        params.put("Image2", dlist.Image2);
        params.put("Image2Type", dlist.ImageType2);
        params.put("PacketStatus", dlist.PacketStatus);
        params.put("RCName", dlist.RCName);
        params.put("RCPhone", dlist.RCPhone);
        // The record's Reason field goes to the server under the RCRemarks key.
        params.put("RCRemarks", dlist.Reason);

        if (pd != null)
            pd.show();
        CustomVolley.getInstance().postVolley(DashboardActivity.this, ApiUrl.CommonAPI, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd.isShowing())
                    pd.dismiss();
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObjectMain = new JSONObject(response);
                        JSONArray jsonArray = jsonObjectMain.getJSONArray("Table");
                        JSONObject firstRow = jsonArray.getJSONObject(0);
                        // Status is read as a string, so a numeric 1 or the text "1" both match
                        // the check below.
                        String status = firstRow.getString("Status");

                        if (status.equalsIgnoreCase("1")) {
                            // On success the local row is marked by its AWB number, so the next
                            // online start no longer selects it. With any other status the row
                            // keeps its "0" flag and is sent again on a later start.
                            new DatabaseHandlerUpdate(DashboardActivity.this).upDateDelivered(dlist.AWBNo);
                        } else if (jsonArray.length() == 0) {
                            ShowMessage("No Record Found");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessage("JSONException" + e.toString());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // An error leaves the local row unchanged, so it is picked up again the next time
                // the dashboard opens online.
                if (pd.isShowing())
                    pd.dismiss();
                ShowMessage("Volley Error" + volleyError.toString());
            }
        });
    }

    /**
     * Sends one picked-up record with CallType "SavePickedupAwbNo". Unlike UploadonLive, it
     * rechecks connectivity itself before building the request.
     */
    private void UploadonLiveAwbo(final ClientInfo clientInfo) {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(DashboardActivity.this)) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("UserID", SharedPreferencesmanager.getUserID(this));
        params.put("CallType", "SavePickedupAwbNo");
        params.put("Latitude", String.valueOf(latitude));
        params.put("Longitude", String.valueOf(longitude));
        params.put("IPAddress", getWifiIPAddress());
        params.put("AccessKey", ApiUrl.Token);
        params.put("AwbNo", clientInfo.ClientAwbNo);
        // The record's TotalWeight goes out as ActualWeight.
        params.put("ActualWeight", String.valueOf(clientInfo.TotalWeight));
        params.put("Image1", clientInfo.Image1);
        params.put("Image1Type", clientInfo.ImageType1);
        params.put("Image2", clientInfo.Image2);
        params.put("Image2Type", clientInfo.ImageType2);

            if (pd != null)
                pd.show();
            CustomVolley.getInstance().postVolley(DashboardActivity.this, ApiUrl.CommonAPI, params, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd.isShowing())
                        pd.dismiss();
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject jsonObjectMain = new JSONObject(response);
                            JSONArray jsonArray = jsonObjectMain.getJSONArray("Table");
                            JSONObject firstRow = jsonArray.getJSONObject(0);
                            String status = firstRow.getString("Status");

                            if (status.equalsIgnoreCase("1")) {
                                // Marks the record live by ClientAwbNo. Any other status leaves it
                                // flagged for the next upload pass.
                                new DatabaseHandlerUpdate(DashboardActivity.this).upDateClientAwbNoLive(clientInfo.ClientAwbNo);
                            } else if (jsonArray.length() == 0) {
                                ShowMessage("No Record Found");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowMessage("JSONException" + e.toString());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (pd.isShowing())
                        pd.dismiss();
                    ShowMessage("Volley Error" + volleyError.toString());
                }
            });

    }else {
            // Offline, nothing is sent, and the record stays flagged "0" for a later attempt.
            ShowMessage("Please Check Internet connectivity..!");
        }
    }
}
