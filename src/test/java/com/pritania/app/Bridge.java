/*
 * Sets up MainActivity and a ReactApplicationContext whose CatalystInstance is a dynamic proxy.
 * Tests can then call module methods by reflection, drive the activities modules start for a
 * result, and wait on the main looper. Every JS call is recorded as a string in events, so
 * emit("cardResult", true) becomes "RCTDeviceEventEmitter.emit [cardResult, true]". Create the
 * Bridge after arranging any state that modules read at creation, because each Bridge builds new
 * modules for every package.
 */
package com.pritania.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.queue.QueueThreadExceptionHandler;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays React Native's bridge and the device for the tests and the start example: launches
 * MainActivity, creates the modules of every package on one ReactApplicationContext whose JS side
 * records the events it is sent, and hands activity results to that context.
 */
public class Bridge {
    public final MainActivity activity;
    public final ReactApplicationContext context;
    /**
     * Keyed by getName, in package order; a later module with the same name replaces an earlier
     * one.
     */
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    /**
     * Appended under a lock on the list itself because modules may emit from other threads. Tests
     * read it after await.
     */
    public final List<String> events = new ArrayList<>();
    /** What the contact picker answers: the picked contact, or null for a cancelled pick. */
    public Uri pickedContact;

    public Bridge() {
        MainApplication app = MainApplication.getApp();
        // Granted up front so that modules asking for the camera or contacts find permission
        // already given and do not start a request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        context = new ReactApplicationContext(app);
        // The proxy instance is what makes getJSModule on this context return the recording
        // proxies.
        context.initializeWithInstance(catalystInstance());
        // Resuming with the activity makes it the context's current activity, which modules use to
        // start screens for a result.
        context.onHostResume(activity);
        // Modules are built only after the context is ready, because constructors such as
        // PushModule's use it straight away.
        for (ReactPackage reactPackage : MainApplication.ReactPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
        }
    }

    /** Calls a module's method as JS does: NativeModules.module.method(args). */
    public void call(String module, String method, Object... args) throws Exception {
        // Matches by name and argument count only, so with two same-count overloads whichever
        // getDeclaredMethods lists first is called. Only the module's own class is searched, not
        // its superclasses.
        for (Method m : modules.get(module).getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                // An exception thrown by the method arrives wrapped in InvocationTargetException.
                m.invoke(modules.get(module), args);
                return;
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }

    /**
     * Runs the activity that was started for a result to its end and hands its result to the
     * React context, as ReactActivity does. Returns the started intent, or null when none was.
     */
    public Intent finishStartedActivity() {
        ShadowActivity.IntentForResult started;
        // Skips starts without a request code (startActivity uses -1) and permission requests, and
        // takes the next real start for a result.
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
            if (started == null) {
                return null;
            }
        } while (started.requestCode < 0 || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction()));
        // A contact pick is answered directly: RESULT_OK with pickedContact as data, or
        // RESULT_CANCELED with null data when none is set.
        if (Intent.ACTION_PICK.equals(started.intent.getAction())) {
            context.onActivityResult(activity, started.requestCode,
                    pickedContact == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(pickedContact));
            return started.intent;
        }
        // Any other start launches the named activity class. It can finish in onCreate, as
        // IDCardBothActivity does, and its result code and intent go back to the context under the
        // original request code.
        Activity screen = Robolectric.buildActivity(classOf(started.intent), started.intent).setup().get();
        context.onActivityResult(activity, started.requestCode, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        return started.intent;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Only explicit intents work here: an intent without a component throws
            // NullPointerException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run and started activities end until the condition holds, 10 s at most. */
    public boolean await(BooleanSupplier condition) throws InterruptedException {
        // Each poll first drains every pending started activity, idling between them, so a chain
        // of screens gets all its results before the condition is checked.
        return idleUntil(() -> {
            while (finishStartedActivity() != null) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            return condition.getAsBoolean();
        });
    }

    /** Lets the main looper run until the condition holds, 10 s at most. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms of wall time. Each step also advances the main looper's clock by 20 ms
        // so delayed posts run; a post 100 ms ahead runs by the fifth step.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        // Ten seconds passed without the condition holding; callers assert on this false.
        return false;
    }

    /** A map as JS hands it to a module. */
    public static ReadableNativeMap map(final JSONObject json) {
        // Only toHashMap is overridden over an empty native part, so code given this map must read
        // it through toHashMap.
        return new ReadableNativeMap(null) {
            @Override
            public HashMap<String, Object> toHashMap() {
                HashMap<String, Object> map = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // opt keeps JSON value types, so a nested JSONObject stays a JSONObject and
                    // JSONObject.NULL is passed as it is.
                    map.put(key, json.opt(key));
                }
                return map;
            }
        };
    }

    private CatalystInstance catalystInstance() {
        // Real default queues, so work posted to the UI or native-modules queue does run.
        // Exceptions there are printed instead of ending the test.
        final ReactQueueConfigurationImpl queues = ReactQueueConfigurationImpl.create(
                ReactQueueConfigurationSpec.createDefault(), new QueueThreadExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        e.printStackTrace();
                    }
                });
        return (CatalystInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CatalystInstance.class}, (proxy, method, args) -> {
                    // Only two methods are answered. Every other call returns false for a boolean
                    // or null otherwise, which suits void methods, but a method returning int or
                    // long would fail when unboxing null.
                    switch (method.getName()) {
                        case "getReactQueueConfiguration":
                            return queues;
                        case "getJSModule":
                            return jsModule((Class<?>) args[0]);
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    private Object jsModule(final Class<?> jsInterface) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    // A call without arguments gets an empty suffix, such as "X.m " with a
                    // trailing space.
                    String event = jsInterface.getSimpleName() + "." + method.getName() + " "
                            + (args == null ? "" : Arrays.asList(args));
                    synchronized (events) {
                        events.add(event);
                    }
                    return null;
                });
    }
}
