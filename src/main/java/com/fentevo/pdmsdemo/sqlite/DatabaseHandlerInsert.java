/*
 * Writes downloaded rows into the three tables. Each method fills a ContentValues with the model's
 * fields and hands it to insert. insert opens the writable database, inserts the row and closes
 * the database again, so nothing stays open between calls. The two list inserts first ask
 * DatabaseHandlerSelect whether the row may be stored.
 */
package com.fentevo.pdmsdemo.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fentevo.pdmsdemo.models.ClientInfo;
import com.fentevo.pdmsdemo.models.PickupDeliveryListInfo;
import com.fentevo.pdmsdemo.models.ReasonInfo;

/**
 * Stores downloaded rows. New pickup, delivery and client AWB rows are pending (isupdate '0').
 * Each method returns the new row id, or -1 when nothing was stored.
 */
public class DatabaseHandlerInsert extends DatabaseHandler {
    /**
     * Kept so the duplicate checks can open their own DatabaseHandlerSelect.
     */
    Context context;

    public DatabaseHandlerInsert(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A pickup (keyed on CCode) or delivery (keyed on AWBNo) already stored is not stored again.
     */
    public long addRecordIntoPickDeliList(PickupDeliveryListInfo info) {
        // The row is written only when checkPacketExist returns true. A false result returns -1
        // without touching the table.
        if (!new DatabaseHandlerSelect(context).checkPacketExist(info)) {
            return -1;
        }
        // The location, image, status and reason columns are left NULL here.
        ContentValues values = new ContentValues();
        values.put("PickDeliList", info.PickDeliList);
        values.put("AWBNo", info.AWBNo);
        values.put("ConsigneeName", info.ConsigneeName);
        values.put("ConsigneeAddressLine1", info.ConsigneeAddressLine1);
        values.put("ConsigneeAddressLine2", info.ConsigneeAddressLine2);
        values.put("ConsigneeAddressLine3", info.ConsigneeAddressLine3);
        values.put("ConsigneeCity", info.ConsigneeCity);
        values.put("ConsigneePinCode", info.ConsigneePinCode);
        values.put("ConsigneePhoneNo", info.ConsigneePhoneNo);
        values.put("CODAmount", info.CODAmount);
        values.put("ClientName", info.ClientName);
        values.put("ClientAddress1", info.ClientAddress1);
        values.put("ClientAddress2", info.ClientAddress2);
        values.put("ClientPinCode", info.ClientPinCode);
        values.put("ClientPhoneNumber", info.ClientPhoneNumber);
        values.put("CCode", info.CCode);
        values.put("isupdate", "0");
        return insert("PickupEntryFormModel", values);
    }

    /**
     * A client AWB already stored is not stored again. It is counted as a pickup by getCountofPD.
     */
    public long insertClientAwbnoInfo(ClientInfo info) {
        // As above, the row is stored only when checkAwbnoExist returns true.
        if (!new DatabaseHandlerSelect(context).checkAwbnoExist(info)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("CAWBNo", info.ClientAwbNo);
        values.put("CCCode", info.CCode);
        values.put("TotalWeight", info.TotalWeight);
        values.put("isChecked", info.isChecked);
        values.put("ClientName", info.ClientName);
        values.put("ClientAddress1", info.ClientAddress1);
        values.put("ClientAddress2", info.ClientAddress2);
        values.put("ClientPinCode", info.ClientPinCode);
        values.put("ClientPhoneNumber", info.ClientPhoneNumber);
        // Fixed to "PickUpList", whatever info.PickDeliList holds.
        values.put("PickDeliList", "PickUpList");
        values.put("isupdate", "0");
        return insert("ClientAwbnoList", values);
    }

    /**
     * There is no duplicate check, so each call adds a row and downloading the reasons twice
     * stores them twice unless the table is cleared first.
     */
    public long insertReason(ReasonInfo reason) {
        ContentValues values = new ContentValues();
        values.put("ReasonCode", reason.ReasonCode);
        values.put("Reason", reason.Reason);
        return insert("GetReason", values);
    }

    private long insert(String table, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on a failed insert instead of throwing, so callers see
        // the same value as for a skipped duplicate.
        long id = db.insert(table, null, values);
        db.close();
        return id;
    }
}
