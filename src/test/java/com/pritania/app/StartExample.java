/*
 * Reads the calls file line by line and turns each line into an action: a JS call through a Bridge
 * made on first need, a device change, a push message, or a tap in a dialog. After each line,
 * settle drives the main looper and report prints every new effect. The counters kept in the
 * fields are compared with Robolectric's records, so each effect is printed only once. Because the
 * Bridge is created only when first needed, device lines placed before it (contacts, installs,
 * camera folder) shape the app that the modules see.
 */
package com.pritania.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.pritania.app.upgrade.RNUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example (not a test: run it with the README's start command). It boots the app in
 * Robolectric from the manifest, launches MainActivity, creates the modules of every package and
 * runs the calls of the file that -Dcalls names, one a line, playing the JS side, React Native's
 * bridge and the device. It prints a line for each thing that happens. Lines:
 *   Module.method args...    a JS call; args are JSON values, cb a callback that prints its arguments
 *   modules                  create the modules now (a JS call does it too)
 *   restart                  start the app again on the same data folder (the JS bundle check)
 *   device contact NAME NUMBER...   | device pick NAME | device deny PERMISSION
 *   device install PACKAGE VERSION  | device camera FOLDER | device downloaded-version N
 *   device no-activity       | device activity
 *   push deliver {message}   | push click {message}
 *   tap TEXT                 click the view showing TEXT in the latest dialog
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private final Application app = MainApplication.getApp();
    private final DeviceContacts contacts = DeviceContacts.install();
    /**
     * Names in the order they were added; device pick takes a name's index plus one as the
     * contact's id.
     */
    private final List<String> contactNames = new ArrayList<>();
    private Bridge bridge;
    /**
     * How many toasts, bridge events, dialogs and notifications have already been printed; report
     * prints only what lies beyond these counts.
     */
    private int toasts, events, dialogs, notifications;
    /**
     * The last permission request printed, so the same request is not printed twice in a row.
     */
    private String permission;

    @Test
    public void run() throws Exception {
        // The superclass is printed because Robolectric starts TestMainApplication, a subclass of
        // MainApplication, so this shows MainApplication.
        print("app: " + app.getClass().getSuperclass().getSimpleName() + " created; getApp() answers: " + (MainApplication.getApp() != null));
        // The file path comes from the calls property; if that property is missing, new File(null)
        // throws NullPointerException and the run ends before any line.
        for (String line : Files.readAllLines(new File(System.getProperty("calls")).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are neither echoed nor run.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            print("> " + line);
            try {
                run(line);
            } catch (Exception e) {
                print("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            // settle runs after a failed line too, so effects that started before the failure are
            // still printed.
            settle();
        }
    }

    private void run(String line) throws Exception {
        // Splitting into at most three words keeps the rest of the line whole, so a push message
        // keeps its spaces: push deliver {"a": 1} gives push, deliver and {"a": 1}.
        String[] words = line.split("\\s+", 3);
        String rest = words.length > 2 ? words[2] : "";
        if (line.equals("modules")) {
            bridge();
        } else if (line.equals("restart")) {
            bundle();
        } else if (words[0].equals("tap")) {
            // Every visible text view of the latest dialog whose text equals the word is clicked,
            // possibly several. The match uses words[1] only, so TEXT cannot contain spaces.
            Dialog dialog = ShadowDialog.getLatestDialog();
            for (TextView view : shown(dialog.getWindow().getDecorView(), new ArrayList<TextView>())) {
                if (view.getText().toString().equals(words[1])) {
                    view.performClick();
                }
            }
            print("dialog " + (shadowOf(dialog).hasBeenDismissed() ? "dismissed" : "still shown"));
        } else if (words[0].equals("push")) {
            // The message is the JSON after the verb; any verb other than deliver counts as a
            // click.
            UMessage msg = new UMessage(new JSONObject(rest));
            if (words[1].equals("deliver")) {
                PushAgent.getInstance(app).deliver(msg);
            } else {
                PushAgent.getInstance(app).click(msg);
            }
        } else if (words[0].equals("device")) {
            // device gets the words after its subcommand, split on whitespace, or none when
            // nothing follows.
            device(words[1], rest.isEmpty() ? new String[0] : rest.split("\\s+"));
        } else {
            // Anything else is a JS call named Module.method. A name without a dot makes call[1]
            // go out of range, and run's loop prints that as an error.
            String[] call = words[0].split("\\.");
            List<Object> args = new ArrayList<>();
            // The arguments are read as JSON values from just after the Module.method word. A bare
            // cb becomes a callback that prints its arguments, and objects become maps through
            // Bridge.map.
            JSONTokener tokens = new JSONTokener(line.substring(words[0].length()));
            while (tokens.more()) {
                Object arg = tokens.nextValue();
                args.add("cb".equals(arg) ? callback() : arg instanceof JSONObject ? Bridge.map((JSONObject) arg) : arg);
            }
            // Going through bridge() means the first JS call also creates the modules, just as the
            // modules line does.
            bridge().call(call[0], call[1], args.toArray());
        }
    }

    private void device(String what, String[] args) throws Exception {
        switch (what) {
            case "contact":
                // Everything after the name is rejoined with single spaces and split at commas, so
                // a number may contain spaces: 1 2, 3 4 gives the two numbers 1 2 and 3 4.
                String[] numbers = line(args, 1).split("\\s*,\\s*");
                contacts.add(args[0], numbers);
                contactNames.add(args[0]);
                print("device: contact " + args[0] + " with " + numbers.length + " number(s)");
                break;
            case "pick":
                // The contact is named by its 1-based position in contactNames; a name never added
                // gives indexOf -1 and so the id 0.
                bridge().pickedContact = android.net.Uri.withAppendedPath(
                        android.provider.ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactNames.indexOf(args[0]) + 1));
                break;
            case "deny":
                shadowOf(app).denyPermissions(args[0]);
                break;
            case "install":
                PackageInfo info = new PackageInfo();
                info.packageName = args[0];
                info.versionName = args[1];
                // Registering the PackageInfo makes the package appear installed, with that
                // versionName, to the app's PackageManager.
                shadowOf(app.getPackageManager()).installPackage(info);
                break;
            case "camera":
                // The property stays set for the rest of the run; this class never clears it.
                System.setProperty("camera.dir", args[0]);
                break;
            case "downloaded-version":
                // Writes N into a file named version, in the folder that holds the local JS bundle
                // path.
                try (FileWriter out = new FileWriter(new File(new File(RNUtils.getRNLocalPath(app)).getParentFile(), "version"))) {
                    out.write(args[0]);
                }
                break;
            case "no-activity":
                // onHostDestroy leaves the React context with no current activity until a device
                // activity line resumes it with the bridge's activity.
                bridge().context.onHostDestroy();
                break;
            case "activity":
                bridge().context.onHostResume(bridge().activity);
                break;
            default:
                throw new IllegalArgumentException("unknown device line: " + what);
        }
    }

    private static String line(String[] words, int from) {
        return String.join(" ", java.util.Arrays.copyOfRange(words, from, words.length));
    }

    /**
     * Made once. Reading the bundle file's lastModified before and after the Bridge is built shows
     * whether starting the app extracted the bundle again or kept the one already on disk.
     */
    private Bridge bridge() throws Exception {
        if (bridge == null) {
            File bundle = new File(RNUtils.getRNLocalPath(app));
            long before = bundle.lastModified();
            bridge = new Bridge();
            print("MainActivity launched: " + bridge.activity.getClass().getName());
            print("JS bundle: " + bundle + (bundle.lastModified() != before ? " extracted from app.zip" : " kept")
                    + ": " + new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8).trim());
            print("modules: " + bridge.modules.keySet());
        }
        return bridge;
    }

    /** The JS bundle check of a new start, as the host makes it. */
    private void bundle() throws Exception {
        File bundle = new File(RNUtils.getRNLocalPath(app));
        long before = bundle.lastModified();
        // Waiting just over a second keeps a rewrite from showing the same lastModified, since
        // many file systems record it only to the second.
        Thread.sleep(1100);
        // getJSBundleFile is protected on ReactNativeHost, so it is called by reflection on the
        // app's host to repeat the check that a new start makes.
        Method m = ReactNativeHost.class.getDeclaredMethod("getJSBundleFile");
        m.setAccessible(true);
        String path = (String) m.invoke(((MainApplication) app).getReactNativeHost());
        print("JS bundle: " + path + (bundle.lastModified() != before ? " extracted from app.zip" : " kept"));
    }

    private Callback callback() {
        return args -> print("callback: " + java.util.Arrays.asList(args));
    }

    /** Lets the main looper run until nothing has happened for two seconds (network answers in). */
    private void settle() throws Exception {
        // The quiet timer restarts whenever report prints something, so the loop ends only after
        // two seconds with nothing new; a steady stream of effects keeps it running.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 2000) {
            // Each round advances the main looper by 50 ms of fake time, then sleeps 50 ms of real
            // time so that background threads can post their results back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (report()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    private boolean report() throws Exception {
        boolean any = false;
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            // Only the token and RNRestart tags are printed, and the whole log is cleared
            // afterwards, so the other tags are dropped for good.
            if (log.tag.equals("token") || log.tag.equals("RNRestart")) {
                print("log " + log.tag + ": " + log.msg);
                any = true;
            }
        }
        ShadowLog.clear();
        // Only the latest toast text is printed, so two toasts in one round give a single line
        // while the count rises by two.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print("toast: " + ShadowToast.getTextOfLatestToast());
            any = true;
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            print("started intent: " + started.getAction() + " " + started.getData() + " " + started.getComponent());
            any = true;
        }
        if (bridge != null) {
            while ((started = bridge.finishStartedActivity()) != null) {
                print("started for a result and ended: " + (started.getComponent() != null ? started.getComponent().getShortClassName() : started.getAction()));
                any = true;
            }
            // Requests are compared as text with the last one printed, so an identical request
            // right after it is not printed again.
            String asked = shadowOf(bridge.activity).getLastRequestedPermission() == null ? null
                    : java.util.Arrays.toString(shadowOf(bridge.activity).getLastRequestedPermission().requestedPermissions);
            if (asked != null && !asked.equals(permission)) {
                permission = asked;
                print("permission requested: " + asked);
                any = true;
            }
            // events indexes the next bridge event not yet printed; the list's own lock keeps size
            // and get consistent while the list grows.
            synchronized (bridge.events) {
                for (; events < bridge.events.size(); events++) {
                    print("JS event: " + bridge.events.get(events));
                    any = true;
                }
            }
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Each dialog is printed once, with the visible texts it had when first seen.
        for (; dialogs < shown.size(); dialogs++) {
            List<String> texts = new ArrayList<>();
            for (TextView view : shown(shown.get(dialogs).getWindow().getDecorView(), new ArrayList<TextView>())) {
                texts.add(view.getText().toString());
            }
            print("dialog: " + texts);
            any = true;
        }
        List<Notification> shownNotifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notifications < shownNotifications.size(); notifications++) {
            // A notification prints only its title from extras.
            print("notification: " + shownNotifications.get(notifications).extras.getString(Notification.EXTRA_TITLE));
            any = true;
        }
        return any;
    }

    /** The visible text views under a view. */
    static List<TextView> shown(View view, List<TextView> out) {
        // An invisible view hides its whole subtree; the visible text views are collected depth
        // first, in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void print(String s) {
        System.out.println(s);
    }
}
