// Stand-in for Firebase Instance ID. The served firebase-iid 21.1.0 needs the androidx build of
// play-services-basement (17+), which cannot sit beside the support-library basement 16.0.1 that
// play-services-location 16.0.0 is built on. No push service runs here, so getToken issues a token
// of its own making for this install: random on the first call for a sender and scope, then kept
// in the app's preferences (as the real one keeps its tokens), so the same install gets the same token.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        SharedPreferences store = ActivityThread.currentApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String key = "|T|" + authorizedEntity + "|" + scope;
        if (!store.contains(key)) {
            store.edit().putString(key, UUID.randomUUID().toString().replace("-", "")).commit();
        }
        return store.getString(key, null);
    }
}
