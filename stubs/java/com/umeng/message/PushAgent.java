package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import java.security.MessageDigest;

/**
 * Stand-in for the Umeng push SDK and its push service (not served). register computes the device
 * token from the device and the app key; deliver and click stand for the push service handing a
 * message to this device and the user clicking its notification.
 */
public class PushAgent {
    private static PushAgent sInstance;

    private final Context context;
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private int notificationId;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null || sInstance.context != context.getApplicationContext()) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /**
     * The callback is answered at once, on the calling thread and with no network step, while the
     * Umeng SDK answers later, once its push service has registered the device.
     */
    public void register(IUmengRegisterCallback callback) {
        String appKey = UMConfigure.getAppKey();
        if (appKey == null || appKey.isEmpty()) {
            callback.onFailure("-1", "no app key: UMConfigure.init was not given one");
            return;
        }
        String device = appKey + "|" + context.getPackageName() + "|"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            StringBuilder token = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(device.getBytes("UTF-8"))) {
                token.append(String.format("%02x", b));
            }
            callback.onSuccess(token.toString());
        } catch (Exception e) {
            callback.onFailure("-2", e.getMessage());
        }
    }

    /**
     * This does nothing in this stub, so the mode is ignored; the Umeng SDK uses it to choose
     * whether its notifications play a sound.
     */
    public void setNotificationPlaySound(int mode) {
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** The push service delivers a message: a notification is shown, a custom message handed on. */
    public void deliver(UMessage msg) {
        if ("custom".equals(msg.display_type)) {
            messageHandler.dealWithCustomMessage(context, msg);
        } else {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(++notificationId, messageHandler.getNotification(context, msg));
        }
    }

    /** The user clicks the notification of a delivered message. */
    public void click(UMessage msg) {
        clickHandler.handleMessage(context, msg);
    }
}
