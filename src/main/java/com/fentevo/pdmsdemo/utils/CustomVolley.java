/*
 * Posts form requests through one shared Volley RequestQueue held by a lazily created singleton.
 * postVolley builds a StringRequest whose getParams returns the caller's map as the POST body,
 * tags it, turns off retries and adds it to the queue from getRequestQueue. Volley then delivers
 * either onStringResponse or onErrorResponse to the caller. The queue is tied to an application
 * context and is rebuilt when a call arrives with a different one.
 */
package com.fentevo.pdmsdemo.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's form POSTs through one Volley queue and hands the answer to the caller's
 * callbacks on the main thread.
 */
public class CustomVolley {
    private static CustomVolley instance;
    private RequestQueue requestQueue;
    private Context queueContext;

    public interface IRequestCallbacks {
        void onStringResponse(String response);

        void onErrorResponse(VolleyError error);
    }

    public static synchronized CustomVolley getInstance() {
        if (instance == null) {
            instance = new CustomVolley();
        }
        return instance;
    }

    private RequestQueue getRequestQueue(Context context) {
        // Keying the queue to the application context means it never holds an Activity.
        Context appContext = context.getApplicationContext();
        // This is an identity check, so the queue is rebuilt only when the application context
        // object itself changes. The old queue is stopped first so its dispatchers do not keep
        // running beside the new ones.
        if (requestQueue == null || queueContext != appContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
        return requestQueue;
    }

    public void postVolley(Context context, String url, final HashMap<String, String> params, String tag, final IRequestCallbacks callbacks) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callbacks.onStringResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callbacks.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setTag(tag);
        // The timeout is 30000 ms with 0 retries, so a failed POST is never sent again and its
        // error arrives after one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }
}
