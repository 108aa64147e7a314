/*
 * Reads the pending pickup clients from SQLite once in onCreate and shows them in a vertical
 * RecyclerView through the inner adapter. When the query returns nothing, it shows a "No Record
 * Found" dialog instead. onCreate must bind the views before the list loads, because the load
 * writes to the RecyclerView. Tapping a row hands the client code to the AWB screen and closes
 * this one. Back and the up arrow both start the dashboard and close this screen.
 */
package com.fentevo.pdmsdemo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.pdmsdemo.R;
import com.fentevo.pdmsdemo.models.PickupDeliveryListInfo;
import com.fentevo.pdmsdemo.sqlite.DatabaseHandlerSelect;
import com.fentevo.pdmsdemo.utils.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the pending pickup clients that the dashboard downloaded into SQLite. A tap opens that
 * client's AWB numbers.
 */
public class PickUpListActivity extends AppCompatActivity {

    public static final String TAG = PickUpListActivity.class.getSimpleName();
    /**
     * Holds the dialog built by ShowMessage. Its OK listener reads this field at click time, so it
     * dismisses whichever dialog was stored last.
     */
    AlertDialog alertDialog;
    TextView txtAppVersion;
    RecyclerView pickupRecyclerView;
    PickUpListAdapter pickUpListAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * getPickUpListLocal replaces this list wholesale. The adapter keeps a reference to the list
     * it was given, not to this field.
     */
    List<PickupDeliveryListInfo> pickupList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The views must be bound first, because the version label and getPickUpListLocal both
        // write to these fields and would hit null without it.
        getfindViewById();
        txtAppVersion.setText("App Version:-" + getVersionName());
        getPickUpListLocal();
    }

    private void getfindViewById() {
        // Created here, but attached to the RecyclerView only when the query returns at least one
        // row.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        pickupRecyclerView = findViewById(R.id.pickupRecyclerView);
        txtAppVersion = findViewById(R.id.txtAppVersion);
    }

    private void getPickUpListLocal() {
        // A new handler is made on each call, and its result replaces the initial empty list.
        pickupList = new DatabaseHandlerSelect(PickUpListActivity.this).GetPickUpList();
        // With zero rows no adapter is set, so the list stays blank behind the dialog.
        if (pickupList.size() > 0) {
            pickupRecyclerView.setLayoutManager(linearLayoutManager);
            pickUpListAdapter = new PickUpListAdapter(this, pickupList);
            pickupRecyclerView.setAdapter(pickUpListAdapter);
            pickUpListAdapter.notifyDataSetChanged();
        } else {
            ShowMessage("No Record Found");
        }
    }

    public void ShowMessage(String message) {
        // The listener reads alertDialog only when OK is tapped, which is why the field is
        // assigned here before show() is called.
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(PickUpListActivity.this, "Status", message, false, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
            @Override
            public void onCustomClick() {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow takes the same route as back, to the dashboard.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Starts a fresh DashboardActivity rather than relying on the back stack, then finishes so
        // this screen is not returned to.
        Intent intent = new Intent(PickUpListActivity.this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the versionName from the package manager. If the lookup fails it returns "" and
     * shows a toast, so the label reads just "App Version:-".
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

    /**
     * An inner (non-static) adapter, so its click handler can start activities and finish the
     * enclosing screen.
     */
    public class PickUpListAdapter extends RecyclerView.Adapter<PickUpListAdapter.ViewHolder> {
        List<PickupDeliveryListInfo> pickList;
        Context context;

        public PickUpListAdapter(Context context, List<PickupDeliveryListInfo> pickList) {
            this.context = context;
            this.pickList = pickList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pickuplist, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Declared final so the click listener can capture it. Each row's listener therefore
            // sends the CCode of the item bound at that moment.
            final PickupDeliveryListInfo info = pickList.get(position);
            // A null field shows as ": null", because string concatenation writes null as text.
            holder.tv_ClientName.setText(": " + info.ClientName);
            holder.tv_Address1.setText(": " + info.ClientAddress1);
            holder.tv_Address2.setText(": " + info.ClientAddress2);
            holder.tv_PinCode.setText(": " + info.ClientPinCode);
            holder.tv_PhoneNumber.setText(": " + info.ClientPhoneNumber);

            holder.linearPickList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the client code travels; the next screen fetches that client's AWB
                    // numbers itself.
                    Intent intent = new Intent(PickUpListActivity.this, ClientPickupAwoNoActivity.class);
                    intent.putExtra("CCode", info.CCode);
                    startActivity(intent);
                    // Removes this list from the back stack once the AWB screen has been started.
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows the list passed to the constructor, so the row count equals the query's row
            // count.
            return pickList.size();
        }

        /**
         * Caches the row's views once per inflated layout. linearPickList is the view that
         * receives the row's click listener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_ClientName, tv_Address1, tv_Address2, tv_PinCode, tv_PhoneNumber;
            LinearLayout linearPickList;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_ClientName = itemView.findViewById(R.id.tv_ClientName);
                tv_Address1 = itemView.findViewById(R.id.tv_Address1);
                tv_Address2 = itemView.findViewById(R.id.tv_Address2);
                tv_PinCode = itemView.findViewById(R.id.tv_PinCode);
                tv_PhoneNumber = itemView.findViewById(R.id.tv_PhoneNumber);
                linearPickList = itemView.findViewById(R.id.linearPickList);
            }
        }
    }
}
