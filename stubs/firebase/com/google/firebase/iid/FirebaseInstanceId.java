// Stand-in for Firebase Instance ID. The served firebase-iid 21.1.0 needs the androidx build of
// play-services-basement (17+), which cannot sit beside the support-library basement 16.0.1 that
// play-services-location 16.0.0 is built on. The push registration service is absent here, so no
// token is ever issued: getToken fails the way the real one does when the service is missing.
package com.google.firebase.iid;

import java.io.IOException;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
