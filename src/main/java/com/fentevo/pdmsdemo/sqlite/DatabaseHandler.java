/*
 * Opens PDMSDemo.db at version 1 through SQLiteOpenHelper. The platform calls onCreate the first
 * time the file is opened and onUpgrade when the version number goes up. The insert and delete
 * handlers extend this class, so they share this schema and file.
 */
package com.fentevo.pdmsdemo.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. PickupEntryFormModel holds pickups and deliveries, ClientAwbnoList
 * the AWBs of the clients, GetReason the delivery reasons. Every column is TEXT but TotalWeight,
 * so the select queries compare the flags as text.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "PDMSDemo.db";
    /**
     * Raising this value runs onUpgrade on devices that already have the database.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // isupdate and IsUpdatedOnLive are separate flags. New rows get isupdate '0', and the
        // delete handler finds pending rows by that value.
        db.execSQL("CREATE TABLE PickupEntryFormModel (_ID INTEGER PRIMARY KEY AUTOINCREMENT, Latitude TEXT, Longitude TEXT,"
                + " PickDeliList TEXT, AWBNo TEXT, ConsigneeName TEXT, ConsigneeAddressLine1 TEXT, ConsigneeAddressLine2 TEXT,"
                + " ConsigneeAddressLine3 TEXT, ConsigneeCity TEXT, ConsigneePinCode TEXT, ConsigneePhoneNo TEXT, CODAmount TEXT,"
                + " ClientName TEXT, ClientAddress1 TEXT, ClientAddress2 TEXT, ClientPinCode TEXT, ClientPhoneNumber TEXT, CCode TEXT,"
                + " Image1 TEXT, ImageType1 TEXT, Image2 TEXT, ImageType2 TEXT, PacketStatus TEXT, RcName TEXT, RcPhone TEXT,"
                + " Reason TEXT, Delivred TEXT, IsUpdatedOnLive TEXT, isupdate TEXT, UserCode TEXT)");
        // CAWBNo and CCCode hold the client AWB number and client code, which the model names
        // ClientAwbNo and CCode.
        db.execSQL("CREATE TABLE ClientAwbnoList (_ID INTEGER PRIMARY KEY AUTOINCREMENT, CAWBNo TEXT, CCCode TEXT, TotalWeight REAL,"
                + " isChecked TEXT, ClientName TEXT, ClientAddress1 TEXT, ClientAddress2 TEXT, ClientPinCode TEXT, ClientPhoneNumber TEXT,"
                + " Image1 TEXT, ImageType1 TEXT, Image2 TEXT, ImageType2 TEXT, Latitude TEXT, Longitude TEXT, PickDeliList TEXT,"
                + " IsUpdatedOnLive TEXT, isupdate TEXT, UserCode TEXT)");
        db.execSQL("CREATE TABLE GetReason (_ID INTEGER PRIMARY KEY AUTOINCREMENT, ReasonCode TEXT, Reason TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all three tables and rebuilds them empty, so every stored row, including those not
        // yet uploaded, is lost on an upgrade.
        db.execSQL("DROP TABLE IF EXISTS PickupEntryFormModel");
        db.execSQL("DROP TABLE IF EXISTS ClientAwbnoList");
        db.execSQL("DROP TABLE IF EXISTS GetReason");
        onCreate(db);
    }
}
