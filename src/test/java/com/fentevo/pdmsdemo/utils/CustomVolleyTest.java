/*
 * Tests CustomVolley's form POST to the common API using the login call. The post helper sends the
 * login fields with the access key and idles until either the answer callback or the error
 * callback has fired. One test starts the test server and expects a reply with status 1 and the
 * user's name; the other starts none and expects the error callback.
 */
package com.fentevo.pdmsdemo.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.VolleyError;
import com.fentevo.pdmsdemo.TestSupport;
import com.fentevo.pdmsdemo.apiUrl.ApiUrl;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomVolleyTest {
    /**
     * One-element arrays let the anonymous callbacks store their results, since captured locals
     * cannot be reassigned; the wait in post reads these fields.
     */
    private final String[] answer = new String[1];
    private final VolleyError[] error = new VolleyError[1];

    private void post(String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CallType", "Login");
        params.put("UserID", "FE001");
        params.put("Password", password);
        params.put("AccessKey", ApiUrl.Token);
        Context context = RuntimeEnvironment.getApplication();
        CustomVolley.getInstance().postVolley(context, ApiUrl.CommonAPI, params, "test", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                answer[0] = response;
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                error[0] = volleyError;
            }
        });
        // Stops on whichever callback fires first, so both the success test and the failure test
        // end.
        TestSupport.idleUntil(() -> answer[0] != null || error[0] != null);
    }

    @After
    public void tearDown() {
        // Called even after the failure test, which never started a server.
        TestSupport.stopServer();
    }

    @Test
    public void postsTheFormAndHandsBackTheAnswer() throws Exception {
        TestSupport.startServer();
        post("Pass@123");
        // The reply is used as the assertion message so a failure shows the whole answer.
        assertTrue(answer[0], answer[0].contains("\"Status\":1") && answer[0].contains("Ravi Kumar"));
    }

    @Test
    public void reportsAnErrorWhenNothingListens() {
        // No server was started in this test, so the request fails and only the error callback
        // fires.
        post("Pass@123");
        assertNotNull(error[0]);
    }
}
