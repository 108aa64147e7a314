/*
 * Shows the AWB numbers that the server lists for one client code and records their pickup. Once a
 * last-known location arrives, the list is fetched from the common API, written to SQLite, and
 * read back by client code into the RecyclerView; offline, only the stored rows are shown.
 * Checking a row, or scanning a barcode whose contents equal a row's number, opens a pickup dialog
 * for weight, an optional photo and a required signature. The open dialog's views, the captured
 * bitmaps and latitude/longitude live in activity fields, which onActivityResult fills and the
 * save methods read. Saving updates the local tables first, then uploads the record with Base64
 * images when a connection is available.
 */
package com.fentevo.pdmsdemo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.fentevo.pdmsdemo.R;
import com.fentevo.pdmsdemo.apiUrl.ApiUrl;
import com.fentevo.pdmsdemo.models.ClientInfo;
import com.fentevo.pdmsdemo.sharedprefs.SharedPreferencesmanager;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerDelete;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerInsert;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerSelect;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerUpdate;
import com.fentevo.pdmsdemo.utils.AlertDialogManager;
import com.fentevo.pdmsdemo.utils.CustomAlertDialog;
import com.fentevo.pdmsdemo.utils.CustomNetworkConnectivity;
import com.fentevo.pdmsdemo.utils.CustomProgressDialog;
import com.fentevo.pdmsdemo.utils.CustomVolley;
import com.fentevo.pdmsdemo.utils.ICustomClickListener;
import com.fentevo.pdmsdemo.utils.SignatureGesture;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.PermissionRequest;

public class ClientPickupAwoNoActivity extends AppCompatActivity {
    LinearLayoutManager linearLayoutManager;
    RecyclerView clientAwbNoRecyclerView;
    TextView txtAppVersion;
    ImageView btnback;
    AlertDialog alertDialog;
    AlertDialogManager alertDialogManager;
    Dialog pd;
    /**
     * Used as the Volley request tag and as the folder name under the app's pictures directory in
     * getPhotoFileUri.
     */
    public static final String TAG = ClientPickupAwoNoActivity.class.getSimpleName();
    /**
     * onActivityResult matches this code to route the camera result to previewCapturedImage.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Set by captureImage before the camera starts and read by previewCapturedImage after it
     * returns, so both must refer to the same capture.
     */
    File photoFile;

    /**
     * The name is fixed, so every capture targets the same file path.
     */
    public String photoFileName = "photo.jpg";
    /**
     * Replaced by the list that getClientPickUpAwbno reads from the database, and cleared at the
     * start of each successful list response.
     */
    List<ClientInfo> clientInfos = new ArrayList<>();
    ClientAwbnoListAdapter clientAwbnoListAdapter;
    /**
     * Stays empty when the intent has no "CCode" extra; it is sent as CommonID1 and also filters
     * the local list.
     */
    String CCode = "";

    /**
     * Both stay 0.0 until a last-known location arrives; they are sent with every request and
     * stored with each pickup.
     */
    private double latitude;
    private double longitude;

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * onActivityResult treats this request code as the scanner's result.
     */
    private static final int BAR_SCANNER_CODE = 49374;
    /**
     * Nothing in this class adds to the list; it is handed to the scanner as its desired formats.
     */
    List<String> barcodeFormat = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_pickup_awo_no);
        // The extra is read only when present, so CCode keeps its empty default otherwise.
        Intent intent = getIntent();
        if (intent != null) {
            if (getIntent().getStringExtra("CCode") != null) {
                CCode = intent.getStringExtra("CCode");
            }
        }
        getfindViewById();
        // Loading the list hangs on this call: clientAwbNoList runs only after a usable last-known
        // location comes back.
        registerForLocationUpdates();
        // The back button goes through onBackPressed, which opens PickUpListActivity instead of
        // popping the stack.
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void getfindViewById() {
        // One progress dialog is created here and reused by every network request on this screen.
        pd = CustomProgressDialog.getInstance().customProgressDialog(this);
        alertDialogManager = new AlertDialogManager(this);
        btnback = findViewById(R.id.btnback);
        // Created here but attached to the RecyclerView only when the local list has at least one
        // row.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        clientAwbNoRecyclerView = findViewById(R.id.clientAwbNoRecyclerView);
        txtAppVersion = findViewById(R.id.txtAppVersion);
        txtAppVersion.setText("App Version:-" + getVersionName());
    }
    /**
     * Starts a scan in CustomScannerActivity with orientation unlocked; the result comes back in
     * onActivityResult under BAR_SCANNER_CODE, which stores the contents and rebuilds the list.
     */
    public void  scanner(View view){
        IntentIntegrator intentIntegrator = new IntentIntegrator(ClientPickupAwoNoActivity.this);
        intentIntegrator.
                setOrientationLocked(false).
                setBarcodeImageEnabled(false).
                setDesiredBarcodeFormats(barcodeFormat).
                setCaptureActivity(CustomScannerActivity.class).
                initiateScan();
    }
    /**
     * Creates the client on first use from the application context and caches it in
     * mFusedLocationClient for later calls.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    /**
     * Asks once for the last-known location; a usable fix stores the coordinates and triggers
     * clientAwbNoList, which is the only automatic list load on start.
     */
    private void registerForLocationUpdates() {
        final FusedLocationProviderClient mFusedLocationClient = getFusedLocationProviderClient();
        try {
            if (mFusedLocationClient != null) {
                // When neither fine nor coarse location is granted, the method returns without
                // asking for permission, so no list is loaded.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A failed task and a null location both end here, leaving the coordinates
                        // at 0.0 and the list unloaded.
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        if (location == null) {
                            return;
                        }
                        if (location != null) {
                            // Only longitude is tested: a fix of latitude 12.9, longitude 0.0 is
                            // ignored and loads nothing, while latitude 0.0, longitude 77.6
                            // passes.
                            if (location.getLongitude() != 0.0) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                clientAwbNoList();
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(ClientPickupAwoNoActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online, posts GetClientAwbNoList and rebuilds the local rows from the reply; offline, shows
     * whatever rows are already stored and an alert.
     */
    private void clientAwbNoList() {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(this)) {
            // Every request sends the user ID, the current coordinates, the Wi-Fi IP and the
            // access token alongside its call type.
            HashMap<String, String> params = new HashMap();
            params.put("UserID", SharedPreferencesmanager.getUserID(this));
            params.put("CallType", "GetClientAwbNoList");
            params.put("Latitude", String.valueOf(latitude));
            params.put("Longitude", String.valueOf(longitude));
            params.put("IPAddress", getWifiIPAddress());
            params.put("AccessKey", ApiUrl.Token);
            params.put("CommonID1", CCode);
            if (pd != null) {
                pd.show();
            }
            CustomVolley.getInstance().postVolley(ClientPickupAwoNoActivity.this, ApiUrl.CommonAPI, params, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String successString) {
                    // The in-memory list is cleared on every reply, including an empty body, which
                    // then refreshes nothing.
                    clientInfos.clear();
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    // A null or empty body only dismisses the progress dialog; no rows are stored
                    // or shown.
                    if (successString != null && !successString.isEmpty()) {
                        try {
                            JSONArray jArry;
                            JSONObject json = new JSONObject(successString);
                            jArry = json.getJSONArray("Table");
                            // The delete call runs before Status is read, so it also happens when
                            // the reply carries Status 0.
                            DatabaseHandlerDelete databaseHandlerDelete = new DatabaseHandlerDelete(ClientPickupAwoNoActivity.this);
                            databaseHandlerDelete.deleteDataClientAwbNo(0);
                            // The first row's Status decides for the whole reply; an empty Table
                            // makes getJSONObject(0) throw JSONException, which is shown in the
                            // catch below.
                            JSONObject jObj = jArry.getJSONObject(0);
                            int Status = jObj.getInt("Status");
                            if (Status == 1) {
                                if (jArry.length() > 0) {
                                    // Each row is inserted unchecked ("0"); a missing key throws
                                    // JSONException partway, leaving the rows inserted so far in
                                    // the database.
                                    for (int i = 0; i < jArry.length(); i++) {
                                        JSONObject jsonObject1 = jArry.getJSONObject(i);
                                        ClientInfo clientInfo = new ClientInfo();
                                        clientInfo.CCode = jsonObject1.getString("CCode");
                                        clientInfo.ClientAwbNo = jsonObject1.getString("AWBNo");
                                        clientInfo.TotalWeight = jsonObject1.getDouble("TotalWeight");
                                        clientInfo.ClientName = jsonObject1.getString("ClientName");
                                        clientInfo.ClientAddress1 = jsonObject1.getString("ClientAddress1");
                                        clientInfo.ClientAddress2 = jsonObject1.getString("ClientAddress2");
                                        clientInfo.ClientPinCode = jsonObject1.getString("ClientPinCode");
                                        clientInfo.ClientPhoneNumber = jsonObject1.getString("ClientPhoneNumber");
                                        clientInfo.isChecked = "0";
                                        DatabaseHandlerInsert databaseHandlerInsert = new DatabaseHandlerInsert(ClientPickupAwoNoActivity.this);
                                        databaseHandlerInsert.insertClientAwbnoInfo(clientInfo);
                                    }
                                }

                                // The list is shown from the database filtered by CCode, not
                                // straight from the JSON.
                                getClientPickUpAwbno();
                            } else if (Status == 0) {
                                //show not success message
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(ClientPickupAwoNoActivity.this, "Status",
                                        jObj.getString("Msg"), false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {
                                                // On Status 0 the user is sent back to the pickup
                                                // list; other Status values show nothing.
                                                Intent intent = new Intent(ClientPickupAwoNoActivity.this, PickUpListActivity.class); //Back To pickup list activity
                                                startActivity(intent);
                                                finish();
                                                alertDialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowMessage("JSONException" + e.toString());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    ShowMessage("Volley Error" + error.toString());
                }
            });
        } else {
            // Offline, the stored rows from an earlier load are shown before the connectivity
            // alert.
            getClientPickUpAwbno();
            ShowMessage("Please Check Internet connectivity..!");
        }
    }

    /**
     * Reads this client's rows from the database and builds a new adapter, which makes the
     * RecyclerView bind every visible row again; the scan path depends on that rebind.
     */
    private void getClientPickUpAwbno() {
        try {
            clientInfos = new DatabaseHandlerSelect(this).GetClientAwbnoList(CCode);
            // With no rows, the previous adapter, if any, stays attached, so the old rows remain
            // on screen.
            if (clientInfos.size() > 0) {
                clientAwbNoRecyclerView.setLayoutManager(linearLayoutManager);
                clientAwbnoListAdapter = new ClientAwbnoListAdapter(this, clientInfos);
                clientAwbNoRecyclerView.setAdapter(clientAwbnoListAdapter);
                clientAwbnoListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowMessage("Error In PickUpListLocal: " + e.toString());
        }
    }

    /**
     * An inner class, so its listeners write the activity's dialog fields, bitmaps and dialogs
     * directly.
     */
    public class ClientAwbnoListAdapter extends RecyclerView.Adapter<ClientAwbnoListAdapter.ViewHolder> {
        Context context;
        List<ClientInfo> FullClientAwbnoList;

        public ClientAwbnoListAdapter(Context context, List<ClientInfo> AllClientAwbnoList) {
            this.context = context;
            this.FullClientAwbnoList = AllClientAwbnoList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clientawbnolist, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            // Position indexes the list handed to the constructor, which is the same list stored
            // in clientInfos.
            final ClientInfo clientInfo = FullClientAwbnoList.get(position);
            viewHolder.txtAwbNo.setText(clientInfo.ClientAwbNo);
            // A recycled row shows this row's state, without calling the previous row's listener.
            viewHolder.checkbox.setOnCheckedChangeListener(null);
            // A row is drawn checked only when its isChecked value is exactly "1".
            viewHolder.checkbox.setChecked("1".equals(clientInfo.isChecked));
            viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only checking opens the dialog; unchecking a row does nothing here.
                    if (isChecked == true) {
                        // Clears the previous dialog's photo and signature so they are not saved
                        // with this number.
                        clearImages();
                        // The dialog's views go into activity fields so onActivityResult and the
                        // save methods reach whichever dialog opened last.
                        dialogBuider = new AlertDialog.Builder(ClientPickupAwoNoActivity.this);
                        View layout = getLayoutInflater().inflate(R.layout.checkawbnolist, null);
                        txtWeight = layout.findViewById(R.id.txtWeight);
                        tvAwbno = layout.findViewById(R.id.tvAwbno);
                        ImgView = layout.findViewById(R.id.ImgView);
                        ImgViewS = layout.findViewById(R.id.ImgViewS);
                        btnSave = layout.findViewById(R.id.btnSave);
                        btnCancel = layout.findViewById(R.id.btnCancel);
                        btnCapturePhotoe = layout.findViewById(R.id.btnCapturePhotoe);
                        btnCapturePhotoS = layout.findViewById(R.id.btnCapturePhotoS);
                        txtWeight.setText(String.valueOf(clientInfo.TotalWeight));
                        tvAwbno.setText(clientInfo.ClientAwbNo);
                        dialogBuider.setView(layout);
                        // Not cancelable, so only the Cancel button or an upload reply closes it.
                        dialogBuider.setCancelable(false);
                        dialog = dialogBuider.create();
                        dialog.show();

                        btnCapturePhotoe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Runs captureImage through the PermissionsDispatcher helper,
                                // which checks the camera permission first.
                                ClientPickupAwoNoActivityPermissionsDispatcher.captureImageWithPermissionCheck(ClientPickupAwoNoActivity.this);
                            }
                        });
                        btnCapturePhotoS.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ClientPickupAwoNoActivity.this, SignatureGesture.class);
                                // The drawn signature returns to onActivityResult under
                                // SIGNATURE_ACTIVITY.
                                startActivityForResult(intent, SIGNATURE_ACTIVITY);
                            }
                        });
                        btnSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saving needs a non-blank weight and a signature; the photo is
                                // optional.
                                if (validateCODForm()) {
                                    saveAwbNoList();
                                }
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unchecking fires the listener with false, which opens nothing,
                                // so the row reads unchecked again before the dialog closes.
                                viewHolder.checkbox.setChecked(false);
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
           // This is the scan path. After a scan, getClientPickUpAwbno rebinds every row, and the
           // row whose AWB number equals the scanned text opens a pickup dialog of its own, once.
           scannedAwbNo = ScanAWBNo;
            // ScanAWBNo is cleared only when some row matches, so an unmatched scan stays pending
            // until a later bind matches it or another scan replaces it.
            if (scannedAwbNo != null) {
                // The match is exact and case-sensitive: scanning "A1" against rows "A0", "A1",
                // "A2" opens only the "A1" row, and only when that row is bound, i.e. on screen.
                if (clientInfo.ClientAwbNo.equals(scannedAwbNo)) {
                    // Cleared before the dialog opens, so later rebinds do not open it again.
                    ScanAWBNo = null;
                    clearImages();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ClientPickupAwoNoActivity.this);
                    View layout = getLayoutInflater().inflate(R.layout.checkawbnolist, null);
                    txtWeight = layout.findViewById(R.id.txtWeight);
                    tvAwbno = layout.findViewById(R.id.tvAwbno);
                    ImgView = layout.findViewById(R.id.ImgView);
                    ImgViewS = layout.findViewById(R.id.ImgViewS);
                    btnSave = layout.findViewById(R.id.btnSave);
                    btnCancel = layout.findViewById(R.id.btnCancel);
                    btnCapturePhotoe = layout.findViewById(R.id.btnCapturePhotoe);
                    btnCapturePhotoS = layout.findViewById(R.id.btnCapturePhotoS);
                    txtWeight.setText(String.valueOf(clientInfo.TotalWeight));
                    // The title shows the scanned text, which equals this row's number after the
                    // match above.
                    tvAwbno.setText(scannedAwbNo);
                    builder.setCancelable(false);
                    builder.setView(layout);
                    scanDialog = builder.create();
                    scanDialog.show();
                    // Cancel here only closes the dialog; no checkbox was changed on this path.
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scanDialog.dismiss();
                        }
                    });

                    btnCapturePhotoe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClientPickupAwoNoActivityPermissionsDispatcher.captureImageWithPermissionCheck(ClientPickupAwoNoActivity.this);
                        }
                    });
                    btnCapturePhotoS.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ClientPickupAwoNoActivity.this, SignatureGesture.class);
                            startActivityForResult(intent, SIGNATURE_ACTIVITY);
                        }
                    });
                    btnSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (validateCODForm()) {
                                // It differs from saveAwbNoList only in that the upload reply
                                // closes scanDialog instead of dialog.
                                saveScannedAwbNo();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return FullClientAwbnoList.size();
        }

        /**
         * Holds the checkbox and number view of one row, so binding skips repeated view lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkbox;
            TextView txtAwbNo;

            public ViewHolder(View view) {
                super(view);
                checkbox = view.findViewById(R.id.checkbox);
                txtAwbNo = view.findViewById(R.id.txtAwbNo);
            }
        }
    }

    /**
     * Request code for SignatureGesture, matched in onActivityResult.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * These views belong to whichever pickup dialog opened most recently, from the checkbox or the
     * scan path.
     */
    Button btnSave, btnCancel,btnCapturePhotoe,btnCapturePhotoS;
    EditText txtWeight;
    TextView tvAwbno;
    ImageView ImgView,ImgViewS;
    AlertDialog.Builder dialogBuider;
    /**
     * These fields are shared by every dialog opened on this screen. Opening a dialog clears the
     * images; the encoded ones are set only when a new bitmap exists.
     */
    String encodedImage1 = "", encodedImage2 = "", ImageType1 = "", ImageType2 = "", Awbno = "",Weight = "";
    Double weight = 0.0;
    /**
     * bitmapImg comes from the camera preview and bitmapSignature from the signature screen;
     * validateCODForm requires only the signature.
     */
    Bitmap bitmapImg = null, bitmapSignature = null;

    /**
     * Called whenever a pickup dialog opens; the image views need no reset because each dialog
     * inflates new ones.
     */
    private void clearImages() {
        bitmapImg = null;
        bitmapSignature = null;
        encodedImage1 = "";
        encodedImage2 = "";
        ImageType1 = "";
        ImageType2 = "";
    }

    /**
     * dialog belongs to the checkbox path and scanDialog to the scan path; each upload reply
     * closes only its own.
     */
    AlertDialog dialog,scanDialog;

    /**
     * Reads the open dialog, encodes any captured images, updates the local pickup row, marks its
     * status when that update changed a row, then uploads or reports a local-only save.
     */
    private void saveAwbNoList() {
        Awbno = tvAwbno.getText().toString().trim();
        Weight = txtWeight.getText().toString().trim();
        if (bitmapImg != null) {
            encodedImage1 = encodeFromString(bitmapImg);
            ImageType1 = "AwbImg";
        }
        if (bitmapSignature != null) {
            encodedImage2 = encodeFromString(bitmapSignature);
            ImageType2 = "Signature";
        }
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.ClientAwbNo = Awbno;
        // validateCODForm checks only for blank text, so weight text Double.valueOf cannot parse
        // makes it throw NumberFormatException here.
        clientInfo.TotalWeight = Double.valueOf(Weight);
        clientInfo.Image1 = encodedImage1;
        clientInfo.Image2 = encodedImage2;
        clientInfo.ImageType1 = ImageType1;
        clientInfo.ImageType2 = ImageType2;
        clientInfo.Latitude = String.valueOf(latitude);
        clientInfo.Longitude = String.valueOf(longitude);
        clientInfo.PickDeliList = "Pickedup";
        clientInfo.UserCode = SharedPreferencesmanager.getUserID(this);
        // The status update runs only when the pickup update reports more than zero rows; its
        // result is just logged.
        long savedclientcount = new DatabaseHandlerUpdate(this).updateClientAwbnoPickUpTable(clientInfo);
        if (savedclientcount > 0) {
            Log.e("status", String.valueOf(new DatabaseHandlerUpdate(this).upDateClientAwbnoStatus(clientInfo.ClientAwbNo)));
        }
        // Offline, the pickup stays in the local tables and the alert sends the user to the
        // dashboard.
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(this)) {
            uploadOnLive(clientInfo);
        } else {
            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(this, "Status",
                    "AWB No Saved Successfully.", false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                        @Override
                        public void onCustomClick() {
                            Intent intent = new Intent(ClientPickupAwoNoActivity.this, DashboardActivity.class);
                            startActivity(intent);
                            finish();
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Posts SavePickedupAwbNo with the weight and both images; an image not captured goes as an
     * empty string with an empty type.
     */
    private void uploadOnLive(ClientInfo clientInfo) {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(this)) {
            HashMap<String, String> params = new HashMap();
            params.put("UserID", SharedPreferencesmanager.getUserID(this));
            params.put("CallType", "SavePickedupAwbNo");
            params.put("Latitude", String.valueOf(latitude));
            params.put("Longitude", String.valueOf(longitude));
            params.put("IPAddress", getWifiIPAddress());
            params.put("AccessKey", ApiUrl.Token);
            params.put("AwbNo", clientInfo.ClientAwbNo);
            params.put("ActualWeight", String.valueOf(clientInfo.TotalWeight));
            // Images travel as Base64 PNG text built by encodeFromString.
            params.put("Image1", clientInfo.Image1);
            params.put("Image1Type", clientInfo.ImageType1);
            params.put("Image2", clientInfo.Image2);
            params.put("Image2Type", clientInfo.ImageType2);
            if (pd != null) {
                pd.show();
            }
            CustomVolley.getInstance().postVolley(ClientPickupAwoNoActivity.this, ApiUrl.CommonAPI, params, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String successString) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (successString != null && !successString.isEmpty()) {
                        try {
                            JSONArray jArry;
                            JSONObject json = new JSONObject(successString);
                            jArry = json.getJSONArray("Table");
                            JSONObject jObj = jArry.getJSONObject(0);
                            // Status is read as a string, so a numeric 1 or a string "1" both
                            // match.
                            if (jObj.getString("Status").equalsIgnoreCase("1")) {
                                // The local row is marked as uploaded only on Status 1.
                                new DatabaseHandlerUpdate(ClientPickupAwoNoActivity.this).upDateClientAwbNoLive(clientInfo.ClientAwbNo);
                                //show message success in alert dialog
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(ClientPickupAwoNoActivity.this, "Status",
                                        jObj.getString("Msg"), false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {
                                                // After success the list is fetched again with the
                                                // stored coordinates, then the alert and the pickup
                                                // dialog close.
                                                clientAwbNoList();
                                                alertDialog.dismiss();
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();

                            } else if (jObj.getString("Status").equalsIgnoreCase("0")) {
                                //show not success message
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(ClientPickupAwoNoActivity.this, "Status",
                                        jObj.getString("Msg"), false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {
                                                // On Status 0 the user goes to the dashboard, and
                                                // this activity finishes.
                                                Intent intent = new Intent(ClientPickupAwoNoActivity.this, DashboardActivity.class); //Back To Dashboard activity
                                                startActivity(intent);
                                                finish();
                                                alertDialog.dismiss();
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            } else if (jArry.length() == 0) {
                                //show msg no record found
                                ShowMessage("No Record Found");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowMessage("JSONException" + e.toString());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    ShowMessage("Volley Error" + error.toString());
                }
            });
        } else {
            ShowMessage("Please Check Internet connectivity..!");
        }
    }

    /**
     * Reads tvAwbno and txtWeight, which at this point belong to the scan dialog because it
     * assigned them last.
     */
    private void saveScannedAwbNo() {
        Awbno = tvAwbno.getText().toString().trim();
        Weight = txtWeight.getText().toString().trim();
        if (bitmapImg != null) {
            encodedImage1 = encodeFromString(bitmapImg);
            ImageType1 = "AwbImg";
        }
        if (bitmapSignature != null) {
            encodedImage2 = encodeFromString(bitmapSignature);
            ImageType2 = "Signature";
        }
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.ClientAwbNo = Awbno;
        clientInfo.TotalWeight = Double.valueOf(Weight);
        clientInfo.Image1 = encodedImage1;
        clientInfo.Image2 = encodedImage2;
        clientInfo.ImageType1 = ImageType1;
        clientInfo.ImageType2 = ImageType2;
        clientInfo.Latitude = String.valueOf(latitude);
        clientInfo.Longitude = String.valueOf(longitude);
        clientInfo.PickDeliList = "Pickedup";
        clientInfo.UserCode = SharedPreferencesmanager.getUserID(this);
        long savedclientcount = new DatabaseHandlerUpdate(this).updateClientAwbnoPickUpTable(clientInfo);
        if (savedclientcount > 0) {
            Log.e("status", String.valueOf(new DatabaseHandlerUpdate(this).upDateClientAwbnoStatus(clientInfo.ClientAwbNo)));
        }
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(this)) {
            uploadScannedOnLive(clientInfo);
        } else {
            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(this, "Status",
                    "AWB No Saved Successfully.", false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                        @Override
                        public void onCustomClick() {
                            Intent intent = new Intent(ClientPickupAwoNoActivity.this, DashboardActivity.class);
                            startActivity(intent);
                            finish();
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Sends the same SavePickedupAwbNo request as uploadOnLive.
     */
    private void uploadScannedOnLive(ClientInfo clientInfo) {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(this)) {
            HashMap<String, String> params = new HashMap();
            params.put("UserID", SharedPreferencesmanager.getUserID(this));
            params.put("CallType", "SavePickedupAwbNo");
            params.put("Latitude", String.valueOf(latitude));
            params.put("Longitude", String.valueOf(longitude));
            params.put("IPAddress", getWifiIPAddress());
            params.put("AccessKey", ApiUrl.Token);
            params.put("AwbNo", clientInfo.ClientAwbNo);
            params.put("ActualWeight", String.valueOf(clientInfo.TotalWeight));
            params.put("Image1", clientInfo.Image1);
            params.put("Image1Type", clientInfo.ImageType1);
            params.put("Image2", clientInfo.Image2);
            params.put("Image2Type", clientInfo.ImageType2);
            if (pd != null) {
                pd.show();
            }
            CustomVolley.getInstance().postVolley(ClientPickupAwoNoActivity.this, ApiUrl.CommonAPI, params, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String successString) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (successString != null && !successString.isEmpty()) {
                        try {
                            JSONArray jArry;
                            JSONObject json = new JSONObject(successString);
                            jArry = json.getJSONArray("Table");
                            JSONObject jObj = jArry.getJSONObject(0);
                            if (jObj.getString("Status").equalsIgnoreCase("1")) {
                                new DatabaseHandlerUpdate(ClientPickupAwoNoActivity.this).upDateClientAwbNoLive(clientInfo.ClientAwbNo);
                                //show message success in alert dialog
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(ClientPickupAwoNoActivity.this, "Status",
                                        jObj.getString("Msg"), false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {
                                                clientAwbNoList();
                                                alertDialog.dismiss();
                                                scanDialog.dismiss();
                                            }
                                        });
                                alertDialog.show();

                            } else if (jObj.getString("Status").equalsIgnoreCase("0")) {
                                //show not success message
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(ClientPickupAwoNoActivity.this, "Status",
                                        jObj.getString("Msg"), false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {
                                                Intent intent = new Intent(ClientPickupAwoNoActivity.this, DashboardActivity.class); //Back To Dashboard activity
                                                startActivity(intent);
                                                finish();
                                                alertDialog.dismiss();
                                                scanDialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            } else if (jArry.length() == 0) {
                                //show msg no record found
                                ShowMessage("No Record Found");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowMessage("JSONException" + e.toString());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    ShowMessage("Volley Error" + error.toString());
                }
            });
        } else {
            ShowMessage("Please Check Internet connectivity..!");
        }
    }
//Image convert into string ++++++++++++++++
    public static String encodeFromString(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect and the whole bitmap is encoded; a
        // null bitmap would throw, so callers check first.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        // Base64.DEFAULT wraps the output into lines, and that text goes into the request
        // unchanged.
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encoded;
    }
//Image convert into string ++++++++++++++++
    //set image name and image store path++++++++++++++++++++++
    public File getPhotoFileUri(String fileName) {
        // Only continue if the SD Card is mounted
        if (isExternalStorageAvailable()) {
            // Get safe storage directory for photos
            // Use `getExternalFilesDir` on Context to access package-specific directories.
            File mediaStorageDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                // A failed mkdirs is only logged; a File is still returned for the same path.
                Log.d(TAG, "failed to create directory");
            }
            // Return the file target for the photo based on filename
            File file = new File(mediaStorageDir.getPath() + File.separator + fileName);
            // For example, the result is <app pictures dir>/ClientPickupAwoNoActivity/photo.jpg;
            // the method returns null when external storage is not mounted.
            return file;
        }
        return null;
    }

    /**
     * True only for the fully mounted, writable state; read-only media counts as unavailable.
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }
    //set image name and image store path++++++++++++++++++++++
    //Image Capture in camera action++++++++++++++++++++++
    @NeedsPermission(Manifest.permission.CAMERA)
    public void captureImage() {
        // The camera app writes the full image to photoFile through a content URI, and
        // previewCapturedImage reads it back.
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = getPhotoFileUri(photoFileName);
        // getUriForFile needs this authority to match a configured FileProvider whose paths cover
        // the pictures folder.
        Uri fileProvider = FileProvider.getUriForFile(this, "com.fentevo.pdmsdemo.provider", photoFile);
        i.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);
        startActivityForResult(i, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }
    /**
     * Lets the user continue the pending permission request or cancel it.
     */
    void showRationaleForCamera(final PermissionRequest request) {
        alertDialogManager.showDialog("App Permission", "This functionality requires camera and write permission.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
            }
        });
    }

    /**
     * Shows a notice only; neither button has an action.
     */
    void showDeniedForCamera() {
        alertDialogManager.showDialog("App Permission", "Camera and write permission denied.", true, null, null);
    }

    /**
     * Offers the app settings screen, or leaves through onBackPressed to the pickup list.
     */
    void showNeverAskForCamera() {
        alertDialogManager.showDialog("App Permission", "This functionality requires camera and write permission, but user denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                goToAppSetting();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
    }

    /**
     * Opens the system details screen for this package, where permissions can be changed by hand.
     */
    public void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the PermissionsDispatcher helper so captureImage runs once the
        // camera permission is granted.
        ClientPickupAwoNoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The three request codes are checked in separate ifs; each result matches at most one of
     * them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGNATURE_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the intent is expected to carry extras with "status" and "draw".
                Bundle bundle = data.getExtras();
                String status = bundle.getString("status");
                if (status.equalsIgnoreCase("done")) {
                    // The "draw" bytes are decoded twice: once for the preview, once for the
                    // bitmap that is validated and uploaded.
                    ByteArrayInputStream s = new ByteArrayInputStream(data.getExtras().getByteArray("draw"));
                    Bitmap bitmap = BitmapFactory.decodeStream(s);
                    ImgViewS.setImageBitmap(bitmap);
                    byte[] bytes = data.getExtras().getByteArray("draw");
                    bitmapSignature = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
        }
        // Even without data, for example when the scan is backed out, the list is rebuilt.
        if (requestCode == BAR_SCANNER_CODE) {
            if (data != null) {
                final IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                // A cancelled scan gives null contents, so no row opens a dialog.
                ScanAWBNo = intentResult.getContents();
            }
            // Building a new adapter rebinds the visible rows, which is where a row equal to
            // ScanAWBNo opens its dialog.
            getClientPickUpAwbno();
        }
        // Both failure branches show the same message; a cancelled capture leaves any earlier
        // bitmapImg unchanged.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                previewCapturedImage();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // User cancelled the image capture
                ShowMessage("User cancelled image capture");
            } else {
                ShowMessage("User cancelled image capture");
            }
        }
    }
    /**
     * This holds the last scanned contents until its row opens the pickup dialog. It is read in
     * onBindViewHolder whenever a row is bound.
     */
    String ScanAWBNo;
    /**
     * The copy of ScanAWBNo taken at each bind, so a row compares against the value seen when it
     * was bound.
     */
    String scannedAwbNo;
    private void previewCapturedImage() {
        try {
            ImgView.setVisibility(View.VISIBLE);
            // down sizing image
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Each side shrinks by 8, so a 4000x3000 photo decodes to 500x375; this smaller bitmap
            // is the one encoded and uploaded.
            options.inSampleSize = 8;
            bitmapImg = BitmapFactory.decodeFile(photoFile.getPath(), options);
            ImgView.setImageBitmap(bitmapImg);
            ImgView.setBackgroundResource(R.drawable.imageborder);
        } catch (NullPointerException e) {
            // A NullPointerException is only printed; bitmapImg keeps whatever was assigned before
            // it.
            e.printStackTrace();
        }
    }
    //Image Capture in camera action++++++++++++++++++++++

    //Form Validation method+++++++++++++++++++++++++++++++
    public boolean validateCODForm() {
        // Whitespace-only weight counts as empty because of trim; the weight is checked before the
        // signature, so only the first missing item is reported.
        if (txtWeight.getText().toString().trim().equals("")) {
            Toast.makeText(this, "please fill Weight.", Toast.LENGTH_SHORT).show();
            txtWeight.requestFocusFromTouch();
            return false;
        } else if (bitmapSignature == null) {
            Toast.makeText(this, "please fill Signature", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    //Form Validation method+++++++++++++++++++++++++++++++

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                //  app icon in action bar clicked
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens PickUpListActivity and finishes this screen instead of returning to
        // the previous one.
        Intent intent = new Intent(this, PickUpListActivity.class);
        startActivity(intent);
        finish();
    }

    public String getVersionName() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // Returns an empty string when the package lookup fails, after a toast.
        return versionName;
    }

    public String getWifiIPAddress() {
        //Get IP address of Wifi
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        String ipAddress = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        return ipAddress;
    }

    /**
     * Stores the alert in the shared alertDialog field, which its OK button dismisses at click
     * time.
     */
    public void ShowMessage(String Message) {
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(this, "Status",
                Message, false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick() {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }
}
