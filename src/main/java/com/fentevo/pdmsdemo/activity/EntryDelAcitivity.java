/*
 * Records the outcome of one delivery and hands it to local storage and, when possible, to the
 * server. onCreate reads the AWB and COD extras, wires the views, starts a one-off
 * last-known-location read into latitude and longitude, and fills the reason spinner from the
 * server or the GetReason table. The signature screen and the camera return through
 * onActivityResult, which routes on the request code and sets bitmapSignature or bitmapImg. Save
 * validates the form, builds a PickupDeliveryListInfo, writes it through DatabaseHandlerUpdate,
 * and then either posts a SaveDeliveredAwbNo call to CommonAPI or, offline, confirms and returns
 * to the dashboard.
 */
package com.fentevo.pdmsdemo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fentevo.pdmsdemo.R;
import com.fentevo.pdmsdemo.apiUrl.ApiUrl;
import com.fentevo.pdmsdemo.models.PickupDeliveryListInfo;
import com.fentevo.pdmsdemo.models.ReasonInfo;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.PermissionRequest;

/**
 * Delivery entry for one AWB (extras "AWBNo" and "CODAmount" from DeliveryListActivity): packet
 * status, receiver name and phone, a reason, an optional photo and a required signature. Save
 * stores the entry in SQLite and, when online, uploads it at once; offline it stays for a later
 * upload from the dashboard or the delivered list.
 */
public class EntryDelAcitivity extends AppCompatActivity {
    /**
     * Used as the Volley request tag and also as the name of the photo subfolder in
     * getPhotoFileUri, so renaming the class moves where photos are written.
     */
    public static final String TAG = EntryDelAcitivity.class.getSimpleName();
    /**
     * Kept apart from each other, because onActivityResult routes on these values.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * Request code for the camera intent; onActivityResult compares it with SIGNATURE_ACTIVITY to
     * tell the two results apart.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    TextView tvAwbNo, tvCODAmount, txtAppVersion;
    Spinner spinnerPacketStatus, spinnerReason;
    EditText txtReceiverName, txtReceiverPhone;
    /**
     * ImgView previews the camera photo and ImgViewS previews the signature.
     */
    ImageView ImgView, ImgViewS;
    Button btnCapturePhotoe, btnCapturePhotoS, btnSave;
    AlertDialog alertDialog;
    AlertDialogManager alertDialogManager;
    Dialog pd;

    /**
     * Empty defaults mean a missing extra shows as blank and is stored and sent as "".
     */
    String AWBNo = "", CODAmount = "";
    File photoFile;
    /**
     * The name is fixed, so each new capture overwrites the previous photo file.
     */
    public String photoFileName = "photo.jpg";
    /**
     * bitmapImg is set by previewCapturedImage and bitmapSignature by onActivityResult;
     * validateCODForm requires only the signature.
     */
    Bitmap bitmapImg = null, bitmapSignature = null;
    /**
     * The reasons as stored in the GetReason table; the spinner shows their Reason texts in the
     * same order.
     */
    List<ReasonInfo> reasonInfos = new ArrayList<>();

    /**
     * Both stay 0.0 until the location task completes; saveDelivery uses whatever values are
     * present when Save is tapped.
     */
    private double latitude;
    private double longitude;
    private FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_del);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("AWBNo") != null) {
                AWBNo = intent.getStringExtra("AWBNo");
            }
            if (intent.getStringExtra("CODAmount") != null) {
                CODAmount = intent.getStringExtra("CODAmount");
            }
        }
        alertDialogManager = new AlertDialogManager(this);
        // Views and pd must exist before getReason runs, because it shows pd and fills
        // spinnerReason.
        getfindViewById();
        // The location read is asynchronous, so a Save tapped before it completes sends 0.0
        // coordinates.
        registerForLocationUpdates();
        getReason();
    }

    private void getfindViewById() {
        // One progress dialog is shared by the reason request and the upload; each callback
        // dismisses it.
        pd = CustomProgressDialog.getInstance().customProgressDialog(this);
        tvAwbNo = findViewById(R.id.tvAwbNo);
        tvCODAmount = findViewById(R.id.tvCODAmount);
        spinnerPacketStatus = findViewById(R.id.spinnerPacketStatus);
        spinnerReason = findViewById(R.id.spinnerReason);
        txtReceiverName = findViewById(R.id.txtReceiverName);
        txtReceiverPhone = findViewById(R.id.txtReceiverPhone);
        ImgView = findViewById(R.id.ImgView);
        ImgViewS = findViewById(R.id.ImgViewS);
        btnCapturePhotoe = findViewById(R.id.btnCapturePhotoe);
        btnCapturePhotoS = findViewById(R.id.btnCapturePhotoS);
        btnSave = findViewById(R.id.btnSave);
        txtAppVersion = findViewById(R.id.txtAppVersion);
        txtAppVersion.setText("App Version:-" + getVersionName());
        tvAwbNo.setText(AWBNo);
        tvCODAmount.setText(CODAmount);

        btnCapturePhotoe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dispatcher calls captureImage only once CAMERA and WRITE_EXTERNAL_STORAGE
                // are granted, asking for them first if needed.
                EntryDelAcitivityPermissionsDispatcher.captureImageWithPermissionCheck(EntryDelAcitivity.this);
            }
        });
        btnCapturePhotoS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntryDelAcitivity.this, SignatureGesture.class);
                // The result arrives in onActivityResult under SIGNATURE_ACTIVITY.
                startActivityForResult(intent, SIGNATURE_ACTIVITY);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored or sent unless the receiver name and signature are present.
                if (validateCODForm()) {
                    saveDelivery();
                }
            }
        });
    }

    private FusedLocationProviderClient getFusedLocationProviderClient() {
        // Created lazily once and reused for later calls.
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    /**
     * Reads the last known location once. Without location permission, or with no fix, the
     * coordinates stay 0.0 and are saved and sent as "0.0".
     */
    private void registerForLocationUpdates() {
        FusedLocationProviderClient fusedLocationClient = getFusedLocationProviderClient();
        try {
            if (fusedLocationClient != null) {
                // The method returns only when both permissions are missing; either fine or coarse
                // access is enough to read the last location.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A failed task is handled the same way as having no last location.
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        // A longitude of exactly 0 is treated as no fix.
                        if (location != null && location.getLongitude() != 0.0) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online, the GetReason table is replaced by the server's reasons before the spinner is
     * filled. Offline, or when the request fails, the spinner shows the reasons stored earlier.
     */
    private void getReason() {
        // Connectivity decides between refreshing from the server and using only the stored
        // reasons.
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("UserID", SharedPreferencesmanager.getUserID(this));
            params.put("CallType", "GetReason");
            // Sent as the device's Wi-Fi address, formatted by getWifiIPAddress.
            params.put("IPAddress", getWifiIPAddress());
            params.put("AccessKey", ApiUrl.Token);
            if (pd != null) {
                pd.show();
            }
            // The callbacks run after this method returns; both of them end by filling the spinner
            // through getReasonLocal.
            CustomVolley.getInstance().postVolley(EntryDelAcitivity.this, ApiUrl.CommonAPI, params, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // An empty response skips parsing but still reaches getReasonLocal below.
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONArray jArry = new JSONObject(response).getJSONArray("Table");
                            // The stored reasons are replaced only by a successful, non-empty
                            // answer, so a failed refresh keeps the old ones.
                            if (jArry.length() > 0 && jArry.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {
                                // All old rows are deleted first, then each server row is inserted
                                // in response order, so the spinner follows the server's order.
                                new DatabaseHandlerDelete(EntryDelAcitivity.this).deleteAnyTableData("GetReason");
                                for (int i = 0; i < jArry.length(); i++) {
                                    JSONObject jObj = jArry.getJSONObject(i);
                                    ReasonInfo reasonInfo = new ReasonInfo();
                                    reasonInfo.ReasonCode = jObj.getString("ReasonCode");
                                    reasonInfo.Reason = jObj.getString("Reason");
                                    new DatabaseHandlerInsert(EntryDelAcitivity.this).insertReason(reasonInfo);
                                }
                            } else if (jArry.length() > 0) {
                                ShowMessage(jArry.getJSONObject(0).optString("Msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowMessage("JSONException" + e.toString());
                        }
                    }
                    // Outside the try, so the spinner is filled after success, a server-side
                    // failure and a parse error alike.
                    getReasonLocal();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // The spinner is filled from stored reasons before the error dialog appears.
                    getReasonLocal();
                    ShowMessage("Volley Error" + error.toString());
                }
            });
        } else {
            getReasonLocal();
        }
    }

    private void getReasonLocal() {
        // The list index equals the spinner position, e.g. position 2 is reasonInfos.get(2).
        reasonInfos = new DatabaseHandlerSelect(this).GetReason();
        List<String> reasons = new ArrayList<>();
        for (ReasonInfo reasonInfo : reasonInfos) {
            reasons.add(reasonInfo.Reason);
        }
        // With no stored reasons the spinner is empty and saveDelivery records the reason as "".
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, reasons);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerReason.setAdapter(adapter);
    }

    //Form Validation method+++++++++++++++++++++++++++++++
    public boolean validateCODForm() {
        // A name made only of spaces counts as empty; the phone and the photo are not checked.
        if (txtReceiverName.getText().toString().trim().equals("")) {
            Toast.makeText(this, "please fill Receiver Name", Toast.LENGTH_SHORT).show();
            txtReceiverName.requestFocusFromTouch();
            return false;
        } else if (bitmapSignature == null) {
            Toast.makeText(this, "please fill Signature", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The entry is written locally first, so it survives being offline, and then marked done
     * (isupdate '1'). Online it is uploaded at once.
     */
    private void saveDelivery() {
        // Missing images leave both the image and its type as "", and these keys are still sent in
        // the upload.
        String encodedImage1 = "", ImageType1 = "", encodedImage2 = "", ImageType2 = "";
        if (bitmapImg != null) {
            // encodeFromString from ClientPickupAwoNoActivity turns the bitmap into the string
            // that is stored and uploaded.
            encodedImage1 = ClientPickupAwoNoActivity.encodeFromString(bitmapImg);
            ImageType1 = "AwbImg";
        }
        if (bitmapSignature != null) {
            encodedImage2 = ClientPickupAwoNoActivity.encodeFromString(bitmapSignature);
            ImageType2 = "Signature";
        }
        PickupDeliveryListInfo info = new PickupDeliveryListInfo();
        info.AWBNo = AWBNo;
        info.CODAmount = CODAmount;
        info.Image1 = encodedImage1;
        info.ImageType1 = ImageType1;
        info.Image2 = encodedImage2;
        info.ImageType2 = ImageType2;
        info.Latitude = String.valueOf(latitude);
        info.Longitude = String.valueOf(longitude);
        // The selected item's text is stored, or "" when nothing is selected.
        info.PacketStatus = spinnerPacketStatus.getSelectedItem() != null ? spinnerPacketStatus.getSelectedItem().toString() : "";
        info.RCName = txtReceiverName.getText().toString().trim();
        info.RCPhone = txtReceiverPhone.getText().toString().trim();
        // The reason text, not its ReasonCode, is stored and later sent as RCRemarks.
        info.Reason = spinnerReason.getSelectedItem() != null ? spinnerReason.getSelectedItem().toString() : "";
        info.UserCode = SharedPreferencesmanager.getUserID(this);
        // The entry updates the pickup-table row for this AWB, and the returned count decides
        // whether the status is marked.
        long savedCount = new DatabaseHandlerUpdate(this).updateDeliveryEntryintoPickUpTable(info);
        // Only the status marking depends on the count; the upload branch below runs either way.
        if (savedCount > 0) {
            Log.e("status", String.valueOf(new DatabaseHandlerUpdate(this).upDateDeliveryStatus(info.AWBNo)));
        }
        // Connectivity is checked again at save time, because it may have changed since getReason
        // ran.
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(this)) {
            UploadonLive(info);
        } else {
            // Offline, the entry waits in the table; OK goes through goToDashboard, which
            // dismisses this dialog.
            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(this, "Status",
                    "AWB No Saved Successfully.", false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                        @Override
                        public void onCustomClick() {
                            goToDashboard();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Sends the same fields as DeliveredListActivity's upload. Status "1" flags the row as live;
     * Status "0" leaves it for a later upload.
     */
    private void UploadonLive(final PickupDeliveryListInfo deliveryListInfo) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("UserID", SharedPreferencesmanager.getUserID(this));
        hashMap.put("CallType", "SaveDeliveredAwbNo");
        // The coordinates are read from the fields again; they equal info's values because both
        // reads happen in the same main-thread call.
        hashMap.put("Latitude", String.valueOf(latitude));
        hashMap.put("Longitude", String.valueOf(longitude));
        hashMap.put("IPAddress", getWifiIPAddress());
        hashMap.put("AccessKey", ApiUrl.Token);
        hashMap.put("AwbNo", deliveryListInfo.AWBNo);
        hashMap.put("CODAmount", String.valueOf(deliveryListInfo.CODAmount));
        hashMap.put("Image1", deliveryListInfo.Image1);
        hashMap.put("Image1Type", deliveryListInfo.ImageType1);
        hashMap.put("Image2", deliveryListInfo.Image2);
        hashMap.put("Image2Type", deliveryListInfo.ImageType2);
        hashMap.put("PacketStatus", deliveryListInfo.PacketStatus);
        hashMap.put("RCName", deliveryListInfo.RCName);
        hashMap.put("RCPhone", deliveryListInfo.RCPhone);
        // The server receives the reason text under the key RCRemarks.
        hashMap.put("RCRemarks", deliveryListInfo.Reason);
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(EntryDelAcitivity.this, ApiUrl.CommonAPI, hashMap, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONArray jsonArray1 = new JSONObject(response).getJSONArray("Table");
                        // An empty Table shows a message and leaves the local entry un-uploaded.
                        if (jsonArray1.length() == 0) {
                            ShowMessage("No Record Found");
                            return;
                        }
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                        // Only Status "1" calls upDateDelivered and shows the server Msg; its OK
                        // leads to the dashboard.
                        if (jsonObject1.getString("Status").equalsIgnoreCase("1")) {
                            new DatabaseHandlerUpdate(EntryDelAcitivity.this).upDateDelivered(deliveryListInfo.AWBNo);
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(EntryDelAcitivity.this, "Status",
                                    jsonObject1.getString("Msg"), false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                                        @Override
                                        public void onCustomClick() {
                                            goToDashboard();
                                        }
                                    });
                            alertDialog.show();
                        } else if (jsonObject1.getString("Status").equalsIgnoreCase("0")) {
                            ShowMessage(jsonObject1.getString("Msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessage("JSONException" + e.toString());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // After a network error the entry stays stored locally for a later upload.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                ShowMessage("Volley Error" + volleyError.toString());
            }
        });
    }

    private void goToDashboard() {
        // alertDialog must still be the dialog whose OK led here, which holds because both callers
        // assign it just before showing it.
        alertDialog.dismiss();
        startActivity(new Intent(EntryDelAcitivity.this, DashboardActivity.class));
        // Finishing removes this screen, so Back from the dashboard does not return to the
        // completed form.
        finish();
    }

    //set image name and image store path++++++++++++++++++++++
    public File getPhotoFileUri(String fileName) {
        // Returns null when external storage is not mounted; captureImage checks for that.
        if (isExternalStorageAvailable()) {
            // The folder lies under the FileProvider's external-files-path "Pictures/".
            File mediaStorageDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);
            // A failed mkdirs is only logged, and the returned File then points into a folder that
            // does not exist.
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
            }
            return new File(mediaStorageDir.getPath() + File.separator + fileName);
        }
        return null;
    }

    private boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //Image Capture in camera action++++++++++++++++++++++
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void captureImage() {
        // photoFile is kept in a field because previewCapturedImage reads the same file after the
        // camera returns.
        photoFile = getPhotoFileUri(photoFileName);
        if (photoFile == null) {
            ShowMessage("Storage not available for the photo");
            return;
        }
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match the FileProvider declared for the app, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri fileProvider = FileProvider.getUriForFile(this, "com.fentevo.pdmsdemo.provider", photoFile);
        i.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);
        // The camera writes the full-size image into photoFile; previewCapturedImage reads it
        // from there.
        startActivityForResult(i, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * proceed asks the system for the permissions again; cancel ends the request as denied.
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

    void showDeniedForCamera() {
        // No click actions are passed, so the dialog leaves the form as it is.
        alertDialogManager.showDialog("App Permission", "Camera and write permission denied.", true, null, null);
    }

    /**
     * OK opens the app's settings page; Cancel only closes the dialog, so the entered form stays.
     */
    void showNeverAskForCamera() {
        alertDialogManager.showDialog("App Permission", "This functionality requires camera and write permission, but user denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                goToAppSetting();
            }
        }, null);
    }

    public void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings screen open on this app's own details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to the dispatcher lets captureImage run right after the permissions
        // are granted.
        EntryDelAcitivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two request codes are checked separately; any other code is ignored.
        if (requestCode == SIGNATURE_ACTIVITY) {
            // A cancelled or empty signature result keeps any signature captured earlier.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                // SignatureGesture reports "status" = "done" and the drawing as PNG bytes in
                // "draw".
                Bundle bundle = data.getExtras();
                byte[] bytes = bundle.getByteArray("draw");
                // Both the "done" status and non-null bytes are required before the signature is
                // replaced.
                if ("done".equalsIgnoreCase(bundle.getString("status")) && bytes != null) {
                    bitmapSignature = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ImgViewS.setImageBitmap(bitmapSignature);
                }
            }
        }
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                previewCapturedImage();
            } else {
                // bitmapImg is left as it was, so a photo taken earlier is still saved.
                ShowMessage("User cancelled image capture");
            }
        }
    }

    /**
     * If photoFile is null, the NullPointerException is caught and only logged, and the previous
     * photo stays set.
     */
    private void previewCapturedImage() {
        try {
            ImgView.setVisibility(View.VISIBLE);
            // Each side is divided by 8, which keeps the preview and its Base64 upload small.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            // decodeFile returns null for an unreadable file; bitmapImg then becomes null and no
            // photo is stored.
            bitmapImg = BitmapFactory.decodeFile(photoFile.getPath(), options);
            ImgView.setImageBitmap(bitmapImg);
            ImgView.setBackgroundResource(R.drawable.imageborder);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow follows the same path as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back and Up return to a fresh delivery list, which DeliveryListActivity finished when it
     * opened this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(EntryDelAcitivity.this, DeliveryListActivity.class));
        finish();
    }

    public String getVersionName() {
        // Stays "" when the package lookup fails, so the label reads "App Version:-".
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return versionName;
    }

    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
    }

    public void ShowMessage(String Message) {
        // Each call replaces alertDialog, and the OK handler dismisses whichever dialog the field
        // holds at that moment.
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
