package com.fentevo.pdmsdemo.models;

/**
 * The counters of the dashboard as the server sends them.
 */
public class DashboardInfo {
    public String TotalPickUp, TotalDelivery, TotalPickedUp, TotalDelivered;
}
