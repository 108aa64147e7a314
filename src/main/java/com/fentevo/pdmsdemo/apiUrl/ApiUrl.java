package com.fentevo.pdmsdemo.apiUrl;

/**
 * The company server's one endpoint; CallType in each request picks the operation. The address
 * comes from the "pdms.api" setting (a system property) and defaults to this machine.
 */
public class ApiUrl {
    public static final String BaseUrl = System.getProperty("pdms.api", "http://127.0.0.1:8585/");
    public static final String CommonAPI = BaseUrl + "api/CommonAPI";
    /** Sent as AccessKey with every call. */
    public static final String Token = "PDMS-DEMO-KEY";
}
