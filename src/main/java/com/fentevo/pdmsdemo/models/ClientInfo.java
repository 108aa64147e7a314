package com.fentevo.pdmsdemo.models;

/**
 * One client AWB of the ClientAwbnoList table, with what the courier entered when picking it up.
 */
public class ClientInfo {
    public String ClientAwbNo, CCode, isChecked;
    public double TotalWeight;
    public String ClientName, ClientAddress1, ClientAddress2, ClientPinCode, ClientPhoneNumber;
    public String Image1, ImageType1, Image2, ImageType2, Latitude, Longitude, PickDeliList, UserCode, IsUpdatedOnLive;
}
