// Stand-in for Firebase Cloud Messaging. The served firebase-messaging 22.0.0 needs the androidx
// build of play-services-basement (17+), which cannot sit beside the support-library basement
// 16.0.1 that play-services-location 16.0.0 is built on. No messaging service runs here: a
// message arrives only when an intent with action com.google.firebase.MESSAGING_EVENT reaches
// this service, and its string extras become the message data, as the real service does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
