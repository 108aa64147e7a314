/*
 * Writes user actions back to the two local tables and moves rows through the flag states that
 * DatabaseHandlerSelect filters on. An entry method first stores the captured details with
 * IsUpdatedOnLive '0'. A status method then marks the row finished with isupdate '1', and a live
 * method later sets IsUpdatedOnLive '1'. Each method updates every row whose key matches, with
 * IFNULL letting a NULL key column compare as empty text. It returns the number of rows changed,
 * or its starting value (0 or -1) when an exception is caught.
 */
package com.fentevo.pdmsdemo.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fentevo.pdmsdemo.models.ClientInfo;
import com.fentevo.pdmsdemo.models.PickupDeliveryListInfo;

public class DatabaseHandlerUpdate extends DatabaseHandler {
    public DatabaseHandlerUpdate(Context context) {
        super(context);
    }

    /**
     * Stores the captured delivery details on the row whose AWBNo matches and sets Delivred 'D',
     * which the "Delivered" count in getCountofPendingPickup needs along with isupdate '1'. It
     * does not change isupdate, so the row stays in the open lists until upDateDeliveryStatus
     * runs.
     */
    public long updateDeliveryEntryintoPickUpTable(PickupDeliveryListInfo deData) {
        long id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("AWBNo", deData.AWBNo);
            values.put("Image1", deData.Image1);
            values.put("Image2", deData.Image2);
            values.put("ImageType1", deData.ImageType1);
            values.put("ImageType2", deData.ImageType2);
            // Setting '0' means that, once isupdate is '1', the row is returned through the
            // not-yet-live branch of getOnlyToUploadedData.
            values.put("IsUpdatedOnLive", "0");
            values.put("Latitude", deData.Latitude);
            values.put("Longitude", deData.Longitude);
            values.put("Delivred", "D");
            values.put("PacketStatus", deData.PacketStatus);
            values.put("CODAmount", deData.CODAmount);
            values.put("RcName", deData.RCName);
            values.put("RcPhone", deData.RCPhone);
            values.put("Reason", deData.Reason);
            values.put("UserCode", deData.UserCode);
            String[] ID = {deData.AWBNo};
            id = db.update("PickupEntryFormModel", values, "IFNULL(AWBNo,'')=?", ID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }


    /**
     * Marks the delivery finished. The open-list queries then drop it, and getOnlyToUploadedData
     * returns it while IsUpdatedOnLive is 0.
     */
    public long upDateDeliveryStatus(String awbno) {
        long id = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isupdate", "1");
            String where = "IFNULL(AWBNo,'')=?";
            String[] whereArgs = {awbno};
            id = db.update("PickupEntryFormModel", values, where, whereArgs);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;

    }


    /**
     * Flags the delivery as sent live; getOnlyToUploadedData still returns it through its
     * IsUpdatedOnLive 1 branch.
     */
    public long upDateDelivered(String awbno) {
        long id = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("IsUpdatedOnLive", "1");
            String where = "IFNULL(AWBNo,'')=?";
            String[] whereArgs = {awbno};
            id = db.update("PickupEntryFormModel", values, where, whereArgs);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;

    }

    /**
     * Client counterpart of updateDeliveryEntryintoPickUpTable, keyed by CAWBNo in
     * ClientAwbnoList. PickDeliList is taken from the caller, and the value 'Pickedup' is what
     * getCountofPendingPickup counts. isupdate and isChecked are left unchanged, so the row needs
     * upDateClientAwbnoStatus before it becomes an upload candidate.
     */
    public long updateClientAwbnoPickUpTable(ClientInfo clientData) {
        long id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("CAWBNo", clientData.ClientAwbNo);
            values.put("TotalWeight", clientData.TotalWeight);
            values.put("Image1", clientData.Image1);
            values.put("Image2", clientData.Image2);
            values.put("PickDeliList", clientData.PickDeliList);
            values.put("ImageType1", clientData.ImageType1);
            values.put("ImageType2", clientData.ImageType2);
            values.put("IsUpdatedOnLive", "0");
            values.put("Latitude", clientData.Latitude);
            values.put("Longitude", clientData.Longitude);
            values.put("UserCode", clientData.UserCode);
            String[] ID = {clientData.ClientAwbNo};

            id = db.update("ClientAwbnoList", values, "IFNULL(CAWBNo,'')=?", ID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Both flags are needed. isupdate '1' drops the row from GetClientAwbnoList, and isChecked '1'
     * is required by the not-yet-live branch of getOnlyToUploadedDataClientAwbno.
     */
    public long upDateClientAwbnoStatus(String clientawbno) {
        long id = -1;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isupdate", "1");
            values.put("isChecked", "1");
            String where = "IFNULL(CAWBNo,'')=?";
            String[] whereArgs = {clientawbno};
            // The returned count is 0 when no client number matches, for example when the value
            // was never stored.
            id = db.update("ClientAwbnoList", values, where, whereArgs);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Sets IsUpdatedOnLive '1'. Together with isupdate '1' this puts the row in the first branch
     * of getOnlyToUploadedDataClientAwbno, still for its own user only.
     */
    public long upDateClientAwbNoLive(String clientawbno) {
        long id = -1;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("IsUpdatedOnLive", "1");
            String where = "IFNULL(CAWBNo,'')=?";
            String[] whereArgs = {clientawbno};
            id = db.update("ClientAwbnoList", values, where, whereArgs);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }
}
