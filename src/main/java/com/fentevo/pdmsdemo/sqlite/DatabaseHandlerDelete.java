package com.fentevo.pdmsdemo.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Removes stored rows. Each method returns the number of rows removed.
 */
public class DatabaseHandlerDelete extends DatabaseHandler {
    public DatabaseHandlerDelete(Context context) {
        super(context);
    }

    public int deleteAnyTableData(String table) {
        return delete(table, null, null);
    }

    /**
     * 1 removes the pending pickup rows, 0 the pending delivery rows, before a new download.
     */
    public int deleteDataForPending(int pickup) {
        return delete("PickupEntryFormModel", "isupdate='0' AND PickDeliList=?", new String[]{pickup == 1 ? "PickUpList" : "DeliveryList"});
    }

    /**
     * Removes the client AWBs whose isupdate is the given value (0: the pending ones).
     */
    public int deleteDataClientAwbNo(int isupdate) {
        return delete("ClientAwbnoList", "isupdate=?", new String[]{String.valueOf(isupdate)});
    }

    private int delete(String table, String where, String[] args) {
        SQLiteDatabase db = getWritableDatabase();
        int count = db.delete(table, where, args);
        db.close();
        return count;
    }
}
