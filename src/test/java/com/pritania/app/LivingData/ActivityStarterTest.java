/*
 * Drives the ActivityStarter module through a Bridge against a local Server and checks the
 * identity-check flows by the form posts that reach the server, the bridge events and the toasts;
 * it also checks the contact-number and dial calls. setUp gives every test a fresh Server and
 * Bridge. tearDown shuts the server and clears camera.dir, so nothing set by one test reaches the
 * next. Work that finishes later is waited for with bridge.await on a condition, and only then are
 * posts or events asserted.
 */
package com.pritania.app.LivingData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.pritania.app.Bridge;
import com.pritania.app.DeviceContacts;
import com.pritania.app.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** ActivityStarter: identity check flows 1 and 2, contact's number, dial. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStarterTest {
    private Server server;
    private Bridge bridge;

    @Before
    public void setUp() throws Exception {
        server = new Server();
        bridge = new Bridge();
    }

    @After
    public void tearDown() throws Exception {
        // camera.dir is a JVM-wide system property, so the folder one test points it at would
        // otherwise carry over into later tests in the same run.
        System.clearProperty("camera.dir");
        server.shutdown();
    }

    /**
     * Queues the server's reply to the request_params post, with data wrapped in a success
     * envelope, then calls getLivingData with this server's params and upload URLs and two ids;
     * every flow test begins here.
     */
    private void getLivingData(String data) throws Exception {
        server.answers.put("request_params", "{\"success\":true,\"data\":" + data + "}");
        bridge.call("ActivityStarter", "getLivingData", server.at("/params/"), server.at("/upload/"), "C1", "A77");
    }

    @Test
    public void flow1UploadsEachStepThenTellsJs() throws Exception {
        // sdk 1 selects flow 1; the test waits for the livingResult event before it looks at any
        // post.
        getLivingData("{\"sdk\":1,\"signTime\":\"t\",\"partnerOrderId\":\"o\",\"sign\":\"s\",\"YD_PUB_KEY\":\"k\"}");
        assertTrue(bridge.await(() -> bridge.events.contains("RCTDeviceEventEmitter.emit [livingResult, true]")));
        assertTrue(server.got("itemCode", "request_params"));
        // Flow 1 sends one form per step, told apart by itemCode, besides the first request_params
        // post.
        for (String item : new String[]{"ocr-result-001", "living-result-001", "compare-result-001"}) {
            assertTrue(item, server.got("itemCode", item));
        }
        assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flow2ScansUploadsAndPostsTheCompare() throws Exception {
        ActivityStarterModule module = (ActivityStarterModule) bridge.modules.get("ActivityStarter");
        // sdk 2 selects flow 2, whose credentials come back in upmap under api_id and api_secret,
        // as asserted below.
        getLivingData("{\"sdk\":2,\"ST_API_ID\":\"id2\",\"ST_API_SECRE\":\"secret2\"}");
        // upmap stays null until the compare step fills it, so its turning non-null marks the end
        // of the flow.
        assertTrue(bridge.await(() -> module.upmap != null));
        assertTrue(server.got("itemCode", "ocr-result-002"));
        assertTrue(server.got("itemCode", "living-result-002"));
        assertEquals("id2", module.upmap.get("api_id"));
        assertEquals("secret2", module.upmap.get("api_secret"));
        // The card image from the camera folder ends up as selfie_file and the face image as
        // historical_selfie_file; both must match byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/camera/card_front.png")),
                Files.readAllBytes(((File) module.upmap.get("selfie_file")).toPath()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/camera/face_1.png")),
                Files.readAllBytes(((File) module.upmap.get("historical_selfie_file")).toPath()));
    }

    @Test
    public void flow2StopsWhenTheLivenessScreenIsCancelled() throws Exception {
        // This folder holds only card images, so the card scan completes while the liveness screen
        // ends cancelled: the ocr post is sent and the living post never is.
        System.setProperty("camera.dir", "stubs/camera/cards-only");
        getLivingData("{\"sdk\":2,\"ST_API_ID\":\"id2\",\"ST_API_SECRE\":\"secret2\"}");
        // The toast asserted here is the only sign waited on that the flow has stopped.
        assertTrue(bridge.await(() -> "检测取消".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.got("itemCode", "ocr-result-002"));
        assertFalse(server.got("itemCode", "living-result-002"));
    }

    @Test
    public void pickedContactGivesItsLastNumberWithoutSpaces() throws Exception {
        // The first contact is never picked; only the URI that add returns for the second is set
        // as the bridge's picked contact.
        DeviceContacts contacts = DeviceContacts.install();
        contacts.add("李四", "139 0000 1111");
        bridge.pickedContact = contacts.add("张三", "138 0013 8000", "010 6666 8888");
        List<Object> answer = new ArrayList<>();
        bridge.call("ActivityStarter", "getPhoneFromContacts", (Callback) args -> answer.add(args[0]));
        assertTrue(bridge.await(() -> !answer.isEmpty()));
        // The picked contact has two numbers, and the answer is the last of them with its spaces
        // removed.
        assertEquals("01066668888", answer.get(0));
    }

    @Test
    public void dialOpensTheDialer() throws Exception {
        // enterCallPhone starts an ACTION_DIAL intent with a tel: URI of the number on the
        // bridge's activity, and Robolectric records that intent instead of opening a dialer.
        bridge.call("ActivityStarter", "enterCallPhone", "10086");
        Intent intent = shadowOf(bridge.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
    }
}
