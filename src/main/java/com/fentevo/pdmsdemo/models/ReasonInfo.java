package com.fentevo.pdmsdemo.models;

/**
 * One row of the GetReason table: a reason the courier can give for a delivery.
 */
public class ReasonInfo {
    public String ReasonCode, Reason;
}
