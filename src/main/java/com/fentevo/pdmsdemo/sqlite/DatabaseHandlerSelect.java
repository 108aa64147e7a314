/*
 * Reads the local SQLite tables that back pickup and delivery work: PickupEntryFormModel holds
 * consignment rows, ClientAwbnoList holds client numbers grouped by client code, and GetReason
 * holds reason codes. The check and count methods return a single boolean or count string. The
 * list methods map each cursor row into a model object by column position. The flag columns
 * isupdate and IsUpdatedOnLive, written by DatabaseHandlerUpdate, decide which rows each query
 * sees: isupdate '0' rows are still open, and isupdate '1' rows are finished and become upload
 * candidates. Two list methods also branch on a list type read from shared preferences through the
 * stored Context.
 */
package com.fentevo.pdmsdemo.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentevo.pdmsdemo.models.ClientInfo;
import com.fentevo.pdmsdemo.models.PickupDeliveryListInfo;
import com.fentevo.pdmsdemo.models.ReasonInfo;
import com.fentevo.pdmsdemo.sharedprefs.SharedPreferencesmanager;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandlerSelect extends DatabaseHandler {

    /**
     * Kept so GetPickUpList and GetPODDeliveryList can read the selected list type from shared
     * preferences.
     */
    Context context;

    public DatabaseHandlerSelect(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns true when no PickupEntryFormModel row matches the packet key and false when at least
     * one does, so true means the key is new. The key column depends on PickDeliList, compared
     * case-insensitively: AWBNo for "DeliveryList" and CCode for "PickUpList". For example, a
     * delivery packet with AWBNo "A1" that is already stored gives getCount 1 and returns false.
     */
    public boolean checkPacketExist(PickupDeliveryListInfo pickData) {
        String selectQuery = "";
        String[] selectionArgs = null;
        if (pickData.PickDeliList.equalsIgnoreCase("DeliveryList")) {
            // IFNULL makes a NULL AWBNo column compare as empty text. String.valueOf turns a null
            // field into the text "null", so a null field never matches a NULL column.
            selectQuery = "Select IFNULL(AWBNo,'') AS AWBNo from PickupEntryFormModel where ifnull(AWBNo,'')=?";
            selectionArgs = new String[]{String.valueOf(pickData.AWBNo)};
        } else if (pickData.PickDeliList.equalsIgnoreCase("PickUpList")) {
            selectQuery = "Select IFNULL(CCode,'') AS CCode from PickupEntryFormModel where ifnull(CCode,'')=?";
            selectionArgs = new String[]{String.valueOf(pickData.CCode)};
        }
        // Stays false if the query throws, so a failed lookup reads the same as an existing
        // packet.
        boolean check = false;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
            if (cursor.getCount() > 0) {
                check = false;
            } else {
                check = true;
            }
            cursor.close();
        } catch (Exception ex) {
            // The database is closed only on this failure path; after a successful query it is
            // left open.
            db.close();
        }
        return check;
    }

    /**
     * Gives the same true-means-absent result as checkPacketExist, but against
     * ClientAwbnoList.CAWBNo. It returns true when the client number is not yet stored, and false
     * when it is stored or when the query fails.
     */
    public boolean checkAwbnoExist(ClientInfo clientAwbno) {
        String selectQuery = "Select IFNULL(CAWBNo,'') AS CAWBNo from ClientAwbnoList where ifnull(CAWBNo,'')=?";
        boolean check = false;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(clientAwbno.ClientAwbNo)});
            if (cursor.getCount() > 0) {
                check = false;
            } else {
                check = true;
            }
            cursor.close();
        } catch (Exception ex) {
            db.close();
        }
        return check;
    }

    /**
     * Returns a row count as text for the category chosen case-insensitively by pInfo. The four
     * categories are open delivery rows, open pickup rows, finished rows this user marked
     * delivered, and client rows this user picked up. UserCode is bound only for the last two, so
     * the two open counts cover every user. If the query throws, the database is closed and an
     * empty string is returned.
     */
    public String getCountofPendingPickup(String pInfo, String UserCode) {
        String pickuplist = "";
        String[] selectionArgs = null;
        if (pInfo.equalsIgnoreCase("DeliveryList")) {
            pickuplist = "Select Count(AWBNo) from PickupEntryFormModel where isupdate ='0' AND PickDeliList='DeliveryList'";
        } else if (pInfo.equalsIgnoreCase("PickUpList")) {
            pickuplist = "Select Count(CCode) from PickupEntryFormModel where isupdate ='0' AND PickDeliList='PickUpList'";
        } else if (pInfo.equalsIgnoreCase("Delivered")) {
            // Delivred 'D' is written by updateDeliveryEntryintoPickUpTable and isupdate '1' by
            // upDateDeliveryStatus, so a delivery is counted here only after both calls.
            pickuplist = "Select Count(AWBNo) from PickupEntryFormModel where isupdate ='1' AND Delivred='D' And UserCode=?";
            selectionArgs = new String[]{String.valueOf(UserCode)};
        } else if (pInfo.equalsIgnoreCase("Pickedup")) {
            // Counts ClientAwbnoList rows whose PickDeliList is 'Pickedup'. That value is whatever
            // the caller put in ClientInfo.PickDeliList before calling
            // updateClientAwbnoPickUpTable, and the row also needs isupdate '1' from
            // upDateClientAwbnoStatus.
            pickuplist = "Select Count(CAWBNo) from ClientAwbnoList where isupdate ='1' AND PickDeliList='Pickedup' And UserCode=?";
            selectionArgs = new String[]{String.valueOf(UserCode)};
        }
        String PInfo = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(pickuplist, selectionArgs);
            // COUNT yields exactly one row, so the loop body runs once; with 3 matching rows PInfo
            // becomes "3".
            if (cursor.moveToFirst()) {
                do {
                    PInfo = String.valueOf(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            db.close();
        }

        return PInfo;
    }

    /**
     * Works like the first two categories of getCountofPendingPickup, with no user filter. Its
     * pickup branch counts open ClientAwbnoList rows marked 'PickUpList' rather than
     * PickupEntryFormModel entries, so it counts client numbers still to collect. UserCode is
     * accepted but never bound.
     */
    public String getCountofPD(String pInfo, String UserCode) {
        String pickuplist = "";
        if (pInfo.equalsIgnoreCase("DeliveryList")) {
            pickuplist = "Select Count(AWBNo) from PickupEntryFormModel where isupdate ='0' AND PickDeliList='DeliveryList'";
        } else if (pInfo.equalsIgnoreCase("PickUpList")) {
            pickuplist = "Select Count(CAWBNo) from ClientAwbnoList where isupdate ='0' AND PickDeliList='PickUpList'";
        }
        String PInfo = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(pickuplist, null);
            if (cursor.moveToFirst()) {
                do {
                    PInfo = String.valueOf(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            db.close();
        }

        return PInfo;
    }

    /**
     * Builds the list of open (isupdate '0') rows from PickupEntryFormModel. When the stored
     * pickup preference equals "PickUpList", ignoring case, only pickup rows are returned; any
     * other value returns open rows of every list type. Every column is wrapped in ifnull, so each
     * field set below is a string that is empty where the column was NULL. The database is closed
     * before returning, and the list is empty when nothing matches.
     */
    public List<PickupDeliveryListInfo> GetPickUpList() {
        List<PickupDeliveryListInfo> pickUpInfo = new ArrayList<PickupDeliveryListInfo>();
        String pickuplist = "";

        String pList = SharedPreferencesmanager.getPickUpList(context);
        if (pList.equalsIgnoreCase("PickUpList")) {
            pickuplist = "SELECT ifnull(Latitude,'') as Latitude,"
                    + "ifnull(Longitude,'') as Longitude,"
                    + "ifnull(PickDeliList,'') as PickDeliList,"
                    + "ifnull(AWBNo,'') as AWBNo,"
                    + "ifnull(ConsigneeName,'') as ConsigneeName,"
                    + "ifnull(ConsigneeAddressLine1,'') as ConsigneeAddressLine1,"
                    + "ifnull(ConsigneeAddressLine2,'') as ConsigneeAddressLine2,"
                    + "ifnull(ConsigneeAddressLine3,'') as ConsigneeAddressLine3,"
                    + "ifnull(ConsigneeCity,'') as ConsigneeCity,"
                    + "ifnull(ConsigneePinCode,'') as ConsigneePinCode,"
                    + "ifnull(ConsigneePhoneNo,'') as ConsigneePhoneNo,"
                    + "ifnull(CODAmount,'') as CODAmount,"
                    + "ifnull(ClientName,'') as ClientName,"
                    + "ifnull(ClientAddress1,'') as ClientAddress1,"
                    + "ifnull(ClientAddress2,'') as ClientAddress2,"
                    + "ifnull(ClientPinCode,'') as ClientPinCode,"
                    + "ifnull(ClientPhoneNumber,'') as ClientPhoneNumber,"
                    + "ifnull(CCode,'') as CCode "
                    + "FROM PickupEntryFormModel WHERE isupdate='0' and PickDeliList = 'PickUpList'";

        } else {
            pickuplist = "SELECT ifnull(Latitude,'') as Latitude,"
                    + "ifnull(Longitude,'') as Longitude,"
                    + "ifnull(PickDeliList,'') as PickDeliList,"
                    + "ifnull(AWBNo,'') as AWBNo,"
                    + "ifnull(ConsigneeName,'') as ConsigneeName,"
                    + "ifnull(ConsigneeAddressLine1,'') as ConsigneeAddressLine1,"
                    + "ifnull(ConsigneeAddressLine2,'') as ConsigneeAddressLine2,"
                    + "ifnull(ConsigneeAddressLine3,'') as ConsigneeAddressLine3,"
                    + "ifnull(ConsigneeCity,'') as ConsigneeCity,"
                    + "ifnull(ConsigneePinCode,'') as ConsigneePinCode,"
                    + "ifnull(ConsigneePhoneNo,'') as ConsigneePhoneNo,"
                    + "ifnull(CODAmount,'') as CODAmount,"
                    + "ifnull(ClientName,'') as ClientName,"
                    + "ifnull(ClientAddress1,'') as ClientAddress1,"
                    + "ifnull(ClientAddress2,'') as ClientAddress2,"
                    + "ifnull(ClientPinCode,'') as ClientPinCode,"
                    + "ifnull(ClientPhoneNumber,'') as ClientPhoneNumber,"
                    + "ifnull(CCode,'') as CCode "
                    + "FROM PickupEntryFormModel WHERE isupdate='0'";

        }

        SQLiteDatabase db = this.getReadableDatabase();
        // This query has no try block, unlike the check and count methods, so a database error
        // reaches the caller.
        Cursor cursor = db.rawQuery(pickuplist, null);
        if (cursor.moveToFirst()) {
            do {
                PickupDeliveryListInfo PInfo = new PickupDeliveryListInfo();

                // The indices follow the SELECT column order; adding or moving a column in the
                // query means shifting every index after it.
                PInfo.Latitude = cursor.getString(0);
                PInfo.Longitude = cursor.getString(1);
                PInfo.PickDeliList = cursor.getString(2);
                PInfo.AWBNo = cursor.getString(3);
                PInfo.ConsigneeName = cursor.getString(4);
                PInfo.ConsigneeAddressLine1 = cursor.getString(5);
                PInfo.ConsigneeAddressLine2 = cursor.getString(6);
                PInfo.ConsigneeAddressLine3 = cursor.getString(7);
                PInfo.ConsigneeCity = cursor.getString(8);
                PInfo.ConsigneePinCode = cursor.getString(9);
                PInfo.ConsigneePhoneNo = cursor.getString(10);
                PInfo.CODAmount = cursor.getString(11);
                PInfo.ClientName = cursor.getString(12);
                PInfo.ClientAddress1 = cursor.getString(13);
                PInfo.ClientAddress2 = cursor.getString(14);
                PInfo.ClientPinCode = cursor.getString(15);
                PInfo.ClientPhoneNumber = cursor.getString(16);
                PInfo.CCode = cursor.getString(17);
                pickUpInfo.add(PInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return pickUpInfo;
    }

    /**
     * Mirrors GetPickUpList, driven by the delivery preference: it returns only open
     * 'DeliveryList' rows when that preference equals "DeliveryList", otherwise every open row.
     * The column positions, the mapping and the closing of the database match GetPickUpList.
     */
    public List<PickupDeliveryListInfo> GetPODDeliveryList() {
        List<PickupDeliveryListInfo> pickUpInfo = new ArrayList<PickupDeliveryListInfo>();
        String pickuplist = "";

        String pList = SharedPreferencesmanager.getDeliveryList(context);
        if (pList.equalsIgnoreCase("DeliveryList")) {
            pickuplist = "SELECT ifnull(Latitude,'') as Latitude,"
                    + "ifnull(Longitude,'') as Longitude,"
                    + "ifnull(PickDeliList,'') as PickDeliList,"
                    + "ifnull(AWBNo,'') as AWBNo,"
                    + "ifnull(ConsigneeName,'') as ConsigneeName,"
                    + "ifnull(ConsigneeAddressLine1,'') as ConsigneeAddressLine1,"
                    + "ifnull(ConsigneeAddressLine2,'') as ConsigneeAddressLine2,"
                    + "ifnull(ConsigneeAddressLine3,'') as ConsigneeAddressLine3,"
                    + "ifnull(ConsigneeCity,'') as ConsigneeCity,"
                    + "ifnull(ConsigneePinCode,'') as ConsigneePinCode,"
                    + "ifnull(ConsigneePhoneNo,'') as ConsigneePhoneNo,"
                    + "ifnull(CODAmount,'') as CODAmount,"
                    + "ifnull(ClientName,'') as ClientName,"
                    + "ifnull(ClientAddress1,'') as ClientAddress1,"
                    + "ifnull(ClientAddress2,'') as ClientAddress2,"
                    + "ifnull(ClientPinCode,'') as ClientPinCode,"
                    + "ifnull(ClientPhoneNumber,'') as ClientPhoneNumber,"
                    + "ifnull(CCode,'') as CCode "
                    + "FROM PickupEntryFormModel WHERE isupdate='0' and PickDeliList = 'DeliveryList'";

        } else {
            pickuplist = "SELECT ifnull(Latitude,'') as Latitude,"
                    + "ifnull(Longitude,'') as Longitude,"
                    + "ifnull(PickDeliList,'') as PickDeliList,"
                    + "ifnull(AWBNo,'') as AWBNo,"
                    + "ifnull(ConsigneeName,'') as ConsigneeName,"
                    + "ifnull(ConsigneeAddressLine1,'') as ConsigneeAddressLine1,"
                    + "ifnull(ConsigneeAddressLine2,'') as ConsigneeAddressLine2,"
                    + "ifnull(ConsigneeAddressLine3,'') as ConsigneeAddressLine3,"
                    + "ifnull(ConsigneeCity,'') as ConsigneeCity,"
                    + "ifnull(ConsigneePinCode,'') as ConsigneePinCode,"
                    + "ifnull(ConsigneePhoneNo,'') as ConsigneePhoneNo,"
                    + "ifnull(CODAmount,'') as CODAmount,"
                    + "ifnull(ClientName,'') as ClientName,"
                    + "ifnull(ClientAddress1,'') as ClientAddress1,"
                    + "ifnull(ClientAddress2,'') as ClientAddress2,"
                    + "ifnull(ClientPinCode,'') as ClientPinCode,"
                    + "ifnull(ClientPhoneNumber,'') as ClientPhoneNumber,"
                    + "ifnull(CCode,'') as CCode "
                    + "FROM PickupEntryFormModel WHERE isupdate='0'";

        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(pickuplist, null);
        if (cursor.moveToFirst()) {
            do {
                PickupDeliveryListInfo PInfo = new PickupDeliveryListInfo();
                PInfo.Latitude = cursor.getString(0);
                PInfo.Longitude = cursor.getString(1);
                PInfo.PickDeliList = cursor.getString(2);
                PInfo.AWBNo = cursor.getString(3);
                PInfo.ConsigneeName = cursor.getString(4);
                PInfo.ConsigneeAddressLine1 = cursor.getString(5);
                PInfo.ConsigneeAddressLine2 = cursor.getString(6);
                PInfo.ConsigneeAddressLine3 = cursor.getString(7);
                PInfo.ConsigneeCity = cursor.getString(8);
                PInfo.ConsigneePinCode = cursor.getString(9);
                PInfo.ConsigneePhoneNo = cursor.getString(10);
                PInfo.CODAmount = cursor.getString(11);
                PInfo.ClientName = cursor.getString(12);
                PInfo.ClientAddress1 = cursor.getString(13);
                PInfo.ClientAddress2 = cursor.getString(14);
                PInfo.ClientPinCode = cursor.getString(15);
                PInfo.ClientPhoneNumber = cursor.getString(16);
                PInfo.CCode = cursor.getString(17);
                pickUpInfo.add(PInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return pickUpInfo;

    }

    /**
     * AND binds tighter than OR, so the filter reads (isupdate '1' and IsUpdatedOnLive 0) or
     * IsUpdatedOnLive 1, for the given UserCode. This returns finished rows not yet flagged live
     * plus every row already flagged live. IFNULL treats a NULL isupdate as '0'. Ordering by _ID
     * keeps insertion order.
     */
    public List<PickupDeliveryListInfo> getOnlyToUploadedData(String UserCode) {
        List<PickupDeliveryListInfo> Data = new ArrayList<PickupDeliveryListInfo>();
        try {
            // The image, status, receiver and reason columns are read here because these rows are
            // upload candidates. A row whose IsUpdatedOnLive is NULL fails both branches of the
            // filter, since NULL compared with 0 or 1 is not true, so the ifnull on that column
            // never actually produces empty text.
            String query = "SELECT ifnull(AWBNo,'') as AWBNo,"
                    + "ifnull(CODAmount,'') as CODAmount,"
                    + "ifnull(Image1,'') as Image1,"
                    + "ifnull(ImageType1,'') as ImageType1,"
                    + "ifnull(Image2,'') as Image2,"
                    + "ifnull(ImageType2,'') as ImageType2,"
                    + "ifnull(PacketStatus,'') as PacketStatus,"
                    + "ifnull(RcName,'') as RcName,"
                    + "ifnull(RcPhone,'') as RcPhone,"
                    + "ifnull(Reason,'') as Reason,"
                    + "ifnull(ConsigneeName,'') as ConsigneeName,"
                    + "ifnull(ConsigneeAddressLine1,'') as ConsigneeAddressLine1,"
                    + "ifnull(ConsigneeAddressLine2,'') as ConsigneeAddressLine2,"
                    + "ifnull(ConsigneeAddressLine3,'') as ConsigneeAddressLine3,"
                    + "ifnull(ConsigneeCity,'') as ConsigneeCity,"
                    + "ifnull(ConsigneePinCode,'') as ConsigneePinCode,"
                    + "ifnull(ConsigneePhoneNo,'') as ConsigneePhoneNo,"
                    + "ifnull(IsUpdatedOnLive,'') as IsUpdatedOnLive "
                    + "FROM PickupEntryFormModel  Where (" +
                    "IFNULL(isupdate,'0')='1' and IsUpdatedOnLive=0 " +
                    "or IsUpdatedOnLive=1) and UserCode=? Order By _ID";
            SQLiteDatabase db = this.getReadableDatabase();
            // UserCode is bound as a parameter; String.valueOf turns a null argument into the text
            // "null", which matches no real user.
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(UserCode)});
            if (cursor.moveToFirst()) {
                do {
                    PickupDeliveryListInfo PInfo = new PickupDeliveryListInfo();
                    PInfo.AWBNo = cursor.getString(0);
                    PInfo.CODAmount = cursor.getString(1);
                    PInfo.Image1 = cursor.getString(2);
                    PInfo.ImageType1 = cursor.getString(3);
                    PInfo.Image2 = cursor.getString(4);
                    PInfo.ImageType2 = cursor.getString(5);
                    PInfo.PacketStatus = cursor.getString(6);
                    PInfo.RCName = cursor.getString(7);
                    PInfo.RCPhone = cursor.getString(8);
                    PInfo.Reason = cursor.getString(9);
                    PInfo.ConsigneeName = cursor.getString(10);
                    PInfo.ConsigneeAddressLine1 = cursor.getString(11);
                    PInfo.ConsigneeAddressLine2 = cursor.getString(12);
                    PInfo.ConsigneeAddressLine3 = cursor.getString(13);
                    PInfo.ConsigneeCity = cursor.getString(14);
                    PInfo.ConsigneePinCode = cursor.getString(15);
                    PInfo.ConsigneePhoneNo = cursor.getString(16);
                    PInfo.IsUpdatedOnLive = cursor.getString(17);
                    Data.add(PInfo);
                } while (cursor.moveToNext());
                // The database is closed only when at least one row was read; with no rows it
                // stays open.
                db.close();
            }
            cursor.close();
        } catch (Exception ex) {
            // Any failure is printed, and the rows gathered before it are still returned.
            ex.printStackTrace();
        }
        return Data;
    }

    /**
     * Lists the open (isupdate '0') client numbers for one client code, matched against the CCCode
     * column. Once upDateClientAwbnoStatus sets isupdate '1' on a number, it no longer appears
     * here. The database is closed before returning.
     */
    public List<ClientInfo> GetClientAwbnoList(String CCode) {
        List<ClientInfo> pickUpInfo = new ArrayList<ClientInfo>();
        String pickuplist = "SELECT ifnull(CAWBNo,'') as CAWBNo,"
                + "ifnull(CCCode,'') as CCCode,"
                + "ifnull(TotalWeight,'') as TotalWeight,"
                + "ifnull(isChecked,'') as isChecked "
                + "FROM ClientAwbnoList WHERE isupdate='0' and  CCCode=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(pickuplist, new String[]{String.valueOf(CCode)});
        if (cursor.moveToFirst()) {
            do {
                ClientInfo PInfo = new ClientInfo();

                PInfo.ClientAwbNo = cursor.getString(0);
                PInfo.CCode = cursor.getString(1);
                // TotalWeight is read as a double, while the other columns come back as text.
                PInfo.TotalWeight = cursor.getDouble(2);
                PInfo.isChecked = cursor.getString(3);

                pickUpInfo.add(PInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return pickUpInfo;
    }

    /**
     * With AND before OR, the filter reads (isupdate '1' and IsUpdatedOnLive '1') or
     * (IsUpdatedOnLive '0' and isChecked '1'), and UserCode must match in both.
     */
    public List<ClientInfo> getOnlyToUploadedDataClientAwbno(String UserCode) {
        List<ClientInfo> Data = new ArrayList<ClientInfo>();
        // The database is opened before the try block, so a failure to open it is not caught by
        // the handler below.
        SQLiteDatabase db = this.getReadableDatabase();
        // Unlike getOnlyToUploadedData, the isupdate test has no IFNULL, and a not-yet-live row
        // qualifies through isChecked '1' rather than isupdate. A row with a NULL IsUpdatedOnLive
        // matches neither branch.
        String query = "SELECT ifnull(CAWBNo,'') as CAWBNo,"
                + "ifnull(TotalWeight,'') as TotalWeight,"
                + "ifnull(Image1,'') as Image1,"
                + "ifnull(ImageType1,'') as ImageType1 ,"
                + "ifnull(Image2,'') as Image2,"
                + "ifnull(ImageType2,'') as ImageType2,"
                + "ifnull(CCCode,'') as CCCode,"
                + "ifnull(ClientName,'') as ClientName,"
                + "ifnull(ClientAddress1,'') as ClientAddress1,"
                + "ifnull(ClientAddress2,'') as ClientAddress2,"
                + "ifnull(ClientPinCode,'') as ClientPinCode,"
                + "ifnull(ClientPhoneNumber,'') as ClientPhoneNumber,"
                + "ifnull(PickDeliList,'') as PickDeliList,"
                + "ifnull(IsUpdatedOnLive,'') as IsUpdatedOnLive "
                + "FROM ClientAwbnoList where (isupdate='1' And  IsUpdatedOnLive='1' " +
                "OR IsUpdatedOnLive='0' And isChecked='1') AND UserCode=? ORDER BY _ID";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(UserCode)});
            if (cursor.moveToFirst()) {
                do {
                    ClientInfo PInfo = new ClientInfo();
                    PInfo.ClientAwbNo = cursor.getString(0);
                    PInfo.TotalWeight = cursor.getDouble(1);
                    PInfo.Image1 = cursor.getString(2);
                    PInfo.ImageType1 = cursor.getString(3);
                    PInfo.Image2 = cursor.getString(4);
                    PInfo.ImageType2 = cursor.getString(5);
                    // The CCCode column fills the CCode field, and the positions follow the SELECT
                    // order above.
                    PInfo.CCode = cursor.getString(6);
                    PInfo.ClientName = cursor.getString(7);
                    PInfo.ClientAddress1 = cursor.getString(8);
                    PInfo.ClientAddress2 = cursor.getString(9);
                    PInfo.ClientPinCode = cursor.getString(10);
                    PInfo.ClientPhoneNumber = cursor.getString(11);
                    PInfo.PickDeliList = cursor.getString(12);
                    PInfo.IsUpdatedOnLive = cursor.getString(13);
                    Data.add(PInfo);
                } while (cursor.moveToNext());
                // As in getOnlyToUploadedData, the database is closed only when rows were found,
                // and a caught failure returns the rows read so far.
                db.close();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Data;

    }


    /**
     * Returns every reason code and its text, sorted by ReasonCode. There is no ifnull here, so a
     * NULL column comes back as a null string. There is also no try block, so errors reach the
     * caller.
     */
    public List<ReasonInfo> GetReason() {
        List<ReasonInfo> data = new ArrayList<ReasonInfo>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("Select ReasonCode,Reason From GetReason Order by ReasonCode", null);
        if (cursor.moveToFirst()) {
            do {
                ReasonInfo Reason = new ReasonInfo();
                Reason.ReasonCode = cursor.getString(0);
                Reason.Reason = cursor.getString(1);
                data.add(Reason);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return data;
    }
}
