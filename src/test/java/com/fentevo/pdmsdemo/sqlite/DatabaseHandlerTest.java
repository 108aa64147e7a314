/*
 * Robolectric tests for the SQLite insert, select, update and delete handlers, all bound to the
 * same application context. Small builders create delivery rows, pickup-client rows and client AWB
 * rows with fixed values. The tests check that a repeated insert adds no second row, that each
 * delete removes only its own kind of row, and that delivering or picking up moves a row from the
 * pending lists to the upload list, where IsUpdatedOnLive goes from "0" to "1". The private
 * deliver and pickUp helpers run the two update calls in the order the screens use.
 */
package com.fentevo.pdmsdemo.sqlite;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fentevo.pdmsdemo.models.ClientInfo;
import com.fentevo.pdmsdemo.models.PickupDeliveryListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    /**
     * All four handlers are built from this one application context, so one test's writes are seen
     * by its own reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHandlerInsert insert = new DatabaseHandlerInsert(context);
    private final DatabaseHandlerSelect select = new DatabaseHandlerSelect(context);
    private final DatabaseHandlerUpdate update = new DatabaseHandlerUpdate(context);
    private final DatabaseHandlerDelete delete = new DatabaseHandlerDelete(context);

    private static PickupDeliveryListInfo delivery(String awb) {
        PickupDeliveryListInfo info = new PickupDeliveryListInfo();
        info.PickDeliList = "DeliveryList";
        info.AWBNo = awb;
        info.CODAmount = "150.0";
        return info;
    }

    private static PickupDeliveryListInfo pickup(String cCode) {
        PickupDeliveryListInfo info = new PickupDeliveryListInfo();
        info.PickDeliList = "PickUpList";
        info.CCode = cCode;
        return info;
    }

    private static ClientInfo clientAwb(String awb) {
        ClientInfo info = new ClientInfo();
        info.ClientAwbNo = awb;
        info.CCode = "C001";
        info.TotalWeight = 2.5;
        info.isChecked = "0";
        return info;
    }

    @Test
    public void sameRowsAreNotStoredTwice() {
        insert.addRecordIntoPickDeliList(delivery("D1"));
        insert.addRecordIntoPickDeliList(delivery("D1"));
        insert.addRecordIntoPickDeliList(pickup("C001"));
        insert.addRecordIntoPickDeliList(pickup("C001"));
        insert.insertClientAwbnoInfo(clientAwb("CA1"));
        insert.insertClientAwbnoInfo(clientAwb("CA1"));
        assertEquals("1", select.getCountofPendingPickup("DeliveryList", ""));
        assertEquals("1", select.getCountofPendingPickup("PickUpList", ""));
        assertEquals("1", select.getCountofPD("PickUpList", ""));
        // After two inserts of CA1, the AWB list for C001 has a first row with the inserted weight
        // of 2.5.
        assertEquals(2.5, select.GetClientAwbnoList("C001").get(0).TotalWeight, 0);
    }

    @Test
    public void eachDeleteRemovesOnlyItsOwnRows() {
        insert.addRecordIntoPickDeliList(delivery("D1"));
        insert.addRecordIntoPickDeliList(delivery("D2"));
        insert.addRecordIntoPickDeliList(pickup("C001"));
        // D2 is delivered, so it leaves the pending delivery rows before the deletes run.
        deliver("D2");
        insert.insertClientAwbnoInfo(clientAwb("CA1"));
        insert.insertClientAwbnoInfo(clientAwb("CA2"));
        // CA2 is picked up, while CA1 stays pending for C001.
        pickUp("CA2");

        // Argument 1 clears pending pickup clients only; the pending delivery count stays at "1".
        delete.deleteDataForPending(1);
        assertEquals("0", select.getCountofPendingPickup("PickUpList", ""));
        assertEquals("1", select.getCountofPendingPickup("DeliveryList", ""));
        // Argument 0 clears the pending delivery D1, while the delivered D2 row still counts under
        // Delivered for FE001.
        delete.deleteDataForPending(0);
        assertEquals("0", select.getCountofPendingPickup("DeliveryList", ""));
        assertEquals("1", select.getCountofPendingPickup("Delivered", "FE001"));
        // Clears the pending client AWB CA1 but keeps the picked-up CA2.
        delete.deleteDataClientAwbNo(0);
        assertEquals("0", select.getCountofPD("PickUpList", ""));
        assertEquals("1", select.getCountofPendingPickup("Pickedup", "FE001"));
        // Deleting the whole ClientAwbnoList table also removes the picked-up CA2.
        delete.deleteAnyTableData("ClientAwbnoList");
        assertEquals("0", select.getCountofPendingPickup("Pickedup", "FE001"));
    }

    @Test
    public void savedDeliveryMovesFromPendingToUploadAndLive() {
        insert.addRecordIntoPickDeliList(delivery("D1"));
        assertEquals(1, select.GetPODDeliveryList().size());
        deliver("D1");
        // A delivered row leaves the POD list, so its size drops from 1 to 0.
        assertEquals(0, select.GetPODDeliveryList().size());
        assertEquals("0", select.getOnlyToUploadedData("FE001").get(0).IsUpdatedOnLive);
        update.upDateDelivered("D1");
        assertEquals("1", select.getOnlyToUploadedData("FE001").get(0).IsUpdatedOnLive);
    }

    @Test
    public void pickedUpAwbMovesFromPendingToUploadAndLive() {
        insert.insertClientAwbnoInfo(clientAwb("CA1"));
        pickUp("CA1");
        assertEquals(0, select.GetClientAwbnoList("C001").size());
        ClientInfo row = select.getOnlyToUploadedDataClientAwbno("FE001").get(0);
        assertEquals("0", row.IsUpdatedOnLive);
        // The stored weight is 3.0 from the pickUp update, not the inserted 2.5.
        assertEquals(3.0, row.TotalWeight, 0);
        update.upDateClientAwbNoLive("CA1");
        assertEquals("1", select.getOnlyToUploadedDataClientAwbno("FE001").get(0).IsUpdatedOnLive);
    }

    private void deliver(String awb) {
        PickupDeliveryListInfo info = delivery(awb);
        info.PacketStatus = "Delivered";
        info.UserCode = "FE001";
        // Writes the delivery details and FE001 as the user first; upDateDeliveryStatus then marks
        // the AWB, the same two steps the tests above rely on.
        update.updateDeliveryEntryintoPickUpTable(info);
        update.upDateDeliveryStatus(awb);
    }

    private void pickUp(String awb) {
        ClientInfo info = clientAwb(awb);
        info.TotalWeight = 3.0;
        info.PickDeliList = "Pickedup";
        info.UserCode = "FE001";
        // Writes the new weight, the Pickedup state and FE001, then marks the AWB through the
        // status call.
        update.updateClientAwbnoPickUpTable(info);
        update.upDateClientAwbnoStatus(awb);
    }
}
