/*
 * Posts a one-field form through ApiUtil to a refused, failing or cut-off server, and with no
 * network, and checks which callback fires and with what text. post records each callback as a
 * line and waits with Bridge.idleUntil until onFinish has run. The first line is therefore the
 * outcome and onFinish comes after it; answers is cleared before each case.
 */
package com.pritania.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pritania.app.Bridge;
import com.pritania.app.MainApplication;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** ApiUtil's answers when the post does not succeed. */
@RunWith(RobolectricTestRunner.class)
public class ApiUtilTest {
    private final List<String> answers = new ArrayList<>();

    private void post(String url) throws Exception {
        // Constructing ApiUtil is enough to send the post; no other call starts it.
        new ApiUtil(Collections.<String, Object>singletonMap("customerNo", "C1"), url, new ApiResult() {
            public void onSuccess(String msg, String data) {
                answers.add("success " + data);
            }

            public void onFail(String msg, String data) {
                answers.add("fail " + msg);
            }

            public void onError(String error) {
                answers.add("error " + error);
            }

            public void onFinish() {
                answers.add("finish");
            }
        });
        assertTrue(Bridge.idleUntil(() -> answers.contains("finish")));
    }

    @Test
    public void errorsAndFailures() throws Exception {
        // Nothing answers on port 1 of the loopback address here, and the refused connection
        // reaches onError.
        post("http://127.0.0.1:1/none");
        assertEquals("error 无法连接到服务器！", answers.get(0));

        MockWebServer server = new MockWebServer();
        // A 500 status fails even though the body says success, and onFail gets the status code
        // inside its message.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"success\":true}"));
        server.start();
        answers.clear();
        post(server.url("/").toString());
        assertEquals("fail 服务器错误：500", answers.get(0));
        server.shutdown();

        server = new MockWebServer();
        // Cutting the connection in the middle of the body gives the same onError text as a
        // refused connection.
        server.enqueue(new MockResponse().setBody("{\"success\":true}").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.start();
        answers.clear();
        post(server.url("/").toString());
        assertEquals("error 无法连接到服务器！", answers.get(0));
        server.shutdown();

        ConnectivityManager connectivity = (ConnectivityManager) MainApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same unreachable URL now gives a different onError text, so
        // a missing network is reported as a case of its own.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        answers.clear();
        post("http://127.0.0.1:1/none");
        assertEquals("error 请先联网！", answers.get(0));
    }
}
