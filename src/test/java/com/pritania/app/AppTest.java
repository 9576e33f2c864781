/*
 * Runs the whole app under Robolectric: the application started from the manifest, a Bridge that
 * builds every package's modules, and real calls through those modules. Each test checks an
 * observable result: module names, bundle file contents, recorded JS events, started intents or
 * log lines. Robolectric creates a fresh application for every test, so state such as held push
 * clicks does not carry over between them.
 */
package com.pritania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.common.ReactConstants;
import com.pritania.app.upgrade.RNUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app as a whole: start, JS bundle, push, installed apps, restart. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * This is the manifest's application that Robolectric created for this test; the first test
     * confirms it is the same instance.
     */
    private final MainApplication app = MainApplication.getApp();

    @Test
    public void startsFromTheManifestWithTheModulesOfAllPackages() {
        assertSame(RuntimeEnvironment.getApplication(), app);
        // The key is compared literally, so it must match what MainApplication hands to
        // UMConfigure at start-up.
        assertEquals("5c3464eb741804e54c18061f", UMConfigure.getAppKey());
        // containsAll allows extra modules. Each listed name is what one module's getName returns,
        // so renaming a module or dropping a package from MainApplication.ReactPackages breaks
        // this test.
        assertTrue(new Bridge().modules.keySet().containsAll(Arrays.asList("ActivityStarter", "TongDun", "TDRickModule",
                "SecurePay", "RNRestart", "PhoneInfo", "PushModule", "SplashScreen", "RNVectorIconsModule",
                "RNSVGSvgViewManager", "ImagePickerManager", "RNFetchBlob", "RNDeviceInfo", "Networking")));
    }

    @Test
    public void bundleIsExtractedWhenMissingOrWhenTheAssetsHoldANewerOne() throws Exception {
        // getJSBundleFile is protected in ReactNativeHost, so it is called by reflection. Each
        // call runs the app's bundle check again.
        Method getJSBundleFile = ReactNativeHost.class.getDeclaredMethod("getJSBundleFile");
        getJSBundleFile.setAccessible(true);
        File bundle = new File((String) getJSBundleFile.invoke(app.getReactNativeHost()));
        assertEquals(RNUtils.getRNLocalPath(app), bundle.getPath());
        // On this first call no bundle existed yet, so the one from assets was extracted and holds
        // its placeholder text.
        assertTrue(new String(Files.readAllBytes(bundle.toPath()), "UTF-8").contains("Placeholder"));

        // Overwriting the bundle alone leaves the extracted version file in place, so the next
        // call sees no newer assets and keeps this content.
        Files.write(bundle.toPath(), "downloaded".getBytes("UTF-8"));
        getJSBundleFile.invoke(app.getReactNativeHost());
        assertEquals("downloaded", new String(Files.readAllBytes(bundle.toPath()), "UTF-8"));

        // Writing version 0 makes the assets' bundle newer, so the next call must extract it over
        // the downloaded one.
        try (FileWriter version = new FileWriter(new File(bundle.getParentFile(), "version"))) {
            version.write("0");
        }
        getJSBundleFile.invoke(app.getReactNativeHost());
        assertNotEquals("downloaded", new String(Files.readAllBytes(bundle.toPath()), "UTF-8"));
    }

    @Test
    public void pushMessagesReachJs() throws Exception {
        Bridge bridge = new Bridge();
        // A go_url message: clicking it must both start an activity carrying the url as its data
        // and reach JS.
        UMessage msg = new UMessage(new JSONObject("{\"after_open\":\"go_url\",\"url\":\"https://example.com/a\",\"title\":\"t\"}"));
        PushAgent.getInstance(app).deliver(msg);
        PushAgent.getInstance(app).click(msg);
        assertEquals("https://example.com/a", shadowOf(app).getNextStartedActivity().getDataString());
        // Events can be posted to the main looper, so await runs the looper until both are
        // recorded, with the received event before the opened one.
        assertTrue(bridge.await(() -> bridge.events.size() == 2));
        assertEquals("RCTDeviceEventEmitter.emit [DidReceiveMessage, " + msg.getRaw() + "]", bridge.events.get(0));
        assertEquals("RCTDeviceEventEmitter.emit [DidOpenMessage, " + msg.getRaw() + "]", bridge.events.get(1));
    }

    @Test
    public void onlyTheLastClickBeforePushModuleExistsIsSentWhenItIsSet() throws Exception {
        UMessage first = new UMessage(new JSONObject("{\"after_open\":\"go_custom\",\"title\":\"first\"}"));
        UMessage second = new UMessage(new JSONObject("{\"after_open\":\"go_custom\",\"title\":\"second\"}"));
        // Both clicks come before any Bridge exists, so no PushModule is registered yet and
        // MainApplication has to hold the click.
        PushAgent.getInstance(app).click(first);
        PushAgent.getInstance(app).click(second);
        // Building the Bridge creates PushModule, and its registration sends the held click. The
        // exact-list check shows that the first click was dropped and the second was sent once.
        Bridge bridge = new Bridge();
        assertTrue(bridge.await(() -> !bridge.events.isEmpty()));
        assertEquals(Arrays.asList("RCTDeviceEventEmitter.emit [DidOpenMessage, " + second.getRaw() + "]"), bridge.events);
    }

    @Test
    public void installedAppsReachJsAsJson() throws Exception {
        // A second installed package beside the app itself, with a known version to find in the
        // answer.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.bank";
        other.versionName = "2.3";
        shadowOf(app.getPackageManager()).installPackage(other);
        List<Object> answer = new ArrayList<>();
        // The lambda records the single argument the module passes, the JSON text, for parsing
        // below.
        new Bridge().call("PhoneInfo", "getAppInfos", (Callback) args -> answer.add(args[0]));
        JSONArray apps = new JSONArray((String) answer.get(0));
        // Exactly two entries, the app and then the added package, each with packageName and
        // appVersion.
        assertEquals(2, apps.length());
        assertEquals("com.pritania.app", apps.getJSONObject(0).getString("packageName"));
        assertEquals("1.0", apps.getJSONObject(0).getString("appVersion"));
        assertEquals("2.3", apps.getJSONObject(1).getString("appVersion"));
    }

    @Test
    public void restartReloadsThroughTheHostsReactInstanceManager() throws Exception {
        Bridge bridge = new Bridge();
        ShadowLog.clear();
        // Idling the main looper lets any work Restart posted run before the log is read.
        bridge.call("RNRestart", "Restart");
        shadowOf(Looper.getMainLooper()).idle();
        boolean reloaded = false;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(ReactConstants.TAG)) {
            // A reload by the host's ReactInstanceManager logs this exact message under React
            // Native's tag, so finding it shows that restart went through that manager.
            reloaded |= log.msg.equals("ReactInstanceManager.recreateReactContextInBackgroundInner()");
        }
        assertTrue(reloaded);
    }
}
