package com.common.android.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the app with GCM for the sender id, off the UI thread, and keeps the registration id
 * in the "gcm" shared preferences under "registration_id".
 */
public class GCMInstance {
    public static final String TAG = "GCMInstance";
    public static final String PREFS_NAME = "gcm";
    public static final String PROPERTY_REG_ID = "registration_id";

    private final Context context;
    private final String senderId;
    private GoogleCloudMessaging gcm;

    /**
     * @param launchClass the activity that a push notification opens
     */
    public GCMInstance(Context context, String senderId, Class<?> launchClass) {
        this.context = context.getApplicationContext();
        this.senderId = senderId;
    }

    public void registerGCM() {
        gcm = GoogleCloudMessaging.getInstance(context);
        new Thread() {
            @Override
            public void run() {
                try {
                    String regId = gcm.register(senderId);
                    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                            .putString(PROPERTY_REG_ID, regId).commit();
                } catch (IOException e) {
                    Log.w(TAG, "GCM registration failed: " + e.getMessage());
                }
            }
        }.start();
    }

    public void onDestory() {
        if (gcm != null) {
            gcm.close();
        }
    }
}
