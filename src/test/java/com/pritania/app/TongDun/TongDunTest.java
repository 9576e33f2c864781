/*
 * Calls the TongDun and TDRickModule modules through a fresh Bridge and records each callback's
 * arguments as one list in answers, in the order they arrive. Answers are read by index, so each
 * test's assertions depend on the order of its calls.
 */
package com.pritania.app.TongDun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.facebook.react.bridge.Callback;
import com.pritania.app.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Device fingerprint and captcha. */
@RunWith(RobolectricTestRunner.class)
public class TongDunTest {
    private final Bridge bridge = new Bridge();
    private final List<List<Object>> answers = new ArrayList<>();
    private final Callback callback = args -> answers.add(Arrays.asList(args));

    @Test
    public void tongDunAsksForPermissionsAndAnswersTheBlackBox() throws Exception {
        bridge.call("TongDun", "getTongDunData", callback);
        // getTongDunData both requests READ_PHONE_STATE and answers before the call returns, since
        // answers is read here without awaiting, with a string over ten characters long.
        assertTrue(Arrays.asList(shadowOf(bridge.activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        assertTrue(((String) answers.get(0).get(0)).length() > 10);
    }

    @Test
    public void blackBoxComesWithItsStatus() throws Exception {
        bridge.call("TDRickModule", "getBlackBox", callback);
        // The first argument is a status: 1 comes with a black-box string. Once onHostDestroy
        // leaves no current activity, the same call answers 0.
        assertEquals(1, answers.get(0).get(0));
        assertTrue(((String) answers.get(0).get(1)).length() > 10);
        bridge.context.onHostDestroy();
        bridge.call("TDRickModule", "getBlackBox", callback);
        assertEquals(0, answers.get(1).get(0));
    }

    @Test
    public void captchaAnswersATokenOrItsFailure() throws Exception {
        bridge.call("TDRickModule", "showCapcha", callback);
        bridge.call("TDRickModule", "verifyCapchaToken", "abc", callback);
        bridge.call("TDRickModule", "verifyCapchaToken", "", callback);
        // Captcha answers may arrive later, so all three are awaited. An empty token fails with
        // status 0 and a message.
        assertTrue(bridge.await(() -> answers.size() == 3));
        assertEquals(1, answers.get(0).get(0));
        assertEquals(1, answers.get(1).get(0));
        assertEquals(Arrays.<Object>asList(0, "token is empty"), answers.get(2));
    }
}
