package com.fentevo.pdmsdemo.models;

/**
 * One row of the PickupEntryFormModel table: a pickup (client fields) or a delivery (consignee
 * fields), with what the courier entered when delivering it.
 */
public class PickupDeliveryListInfo {
    public String Latitude, Longitude, PickDeliList, AWBNo;
    public String ConsigneeName, ConsigneeAddressLine1, ConsigneeAddressLine2, ConsigneeAddressLine3, ConsigneeCity, ConsigneePinCode, ConsigneePhoneNo, CODAmount;
    public String ClientName, ClientAddress1, ClientAddress2, ClientPinCode, ClientPhoneNumber, CCode;
    public String Image1, ImageType1, Image2, ImageType2, PacketStatus, RCName, RCPhone, Reason, IsUpdatedOnLive, UserCode;
}
