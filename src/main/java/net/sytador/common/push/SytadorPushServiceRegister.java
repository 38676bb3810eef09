/*
 * Singleton that obtains an FCM token and registers it with the backend through
 * SetMobilePushInfo3. init stores the context and log helper, checks Play Services and gets the
 * FirebaseInstanceId. registration then starts a background task that fetches the token. The
 * previously saved key is sent with the token as the ID to remove. When the request completes, the
 * new token is saved as the stored key and success is recorded in preferences; on failure, false
 * is recorded instead. A failed token fetch starts a new task, up to four times, sharing one
 * counter. init must come before registration, because _context comes only from init.
 */
package net.sytador.common.push;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.Serializable;

import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.api.SetMobilePushInfo3;
import net.sytador.qlibrary.Log.QLog;

public class SytadorPushServiceRegister implements Serializable {
    private static final long serialVersionUID = -7750636391715240286L;

    private Context _context;
    /**
     * Instances come only from SingletonHolder.
     */
    private SytadorPushServiceRegister(){}

    FirebaseInstanceId fcm;   //fcm
    private LogHelper _logHelper;
    private final static String TAG = "SytadorPushServiceRegister";
    /**
     * Shared by every retry task. It is reset to zero after a successful fetch, so each new
     * failure sequence gets four more tries.
     */
    private int retryCount = 0;

    public static final SytadorPushServiceRegister getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        public static final SytadorPushServiceRegister INSTANCE = new SytadorPushServiceRegister();
    }

    private PushServiceType pushServiceType;

    /**
     * GCM is the only value, so init's branch runs for any non-null type.
     */
    public enum PushServiceType {
        GCM
    }

    public PushServiceType getPushServiceType() {
        return pushServiceType;
    }

    public void init(Context context, PushServiceType inpushServiceType) {

        pushServiceType = inpushServiceType;

        _context = context;
        _logHelper = LogHelper.getInstance(_context, "SytadorPushLog");

        // When Play Services is unavailable, fcm stays null, though a later registration still
        // fetches the instance itself.
        if (pushServiceType == PushServiceType.GCM) {
            // Check device for Play Services APK.
            if (checkPlayServices(_context)) {
                fcm = FirebaseInstanceId.getInstance();

                if (_logHelper != null) {
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "init() --> GCM");
                }
            } else {
                if (_logHelper != null) {
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "init() --> No valid Google Play Services APK found.");
                }
                QLog.i(TAG, "No valid Google Play Services APK found.");
            }
        }
    }


    public void registration() {
        runRegistration();
    }

    private void registerGcmInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if(fcm == null) {
                        fcm = FirebaseInstanceId.getInstance();
                    }
                    String sendID = "YOUR_SENDER_ID_1,YOUR_SENDER_ID_2";
                    String registrationID = "FCM";

                    // getToken blocks on the network, which is why it runs in doInBackground and
                    // not on the main thread.
                    String token = fcm.getToken(sendID, registrationID);
                    msg = "Registration ID : " + token;
                    sendRegistrationIdToBackend(token);

                    if (_logHelper != null) {
                        _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> doInBackground() --> %s", msg);
                    }

                    //registrationID 성공 초기화
                    retryCount = 0;
                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                    // Example: failures with retryCount at 0, 1, 2 and 3 raise it to 1 through 4,
                    // each starting a new task. A fifth failure finds 4 and stops, giving at most
                    // five attempts.
                    if(retryCount < 4) {
                        retryCount++;
                        if (_logHelper != null) {
                            _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> doInBackground() --> retry count %d", retryCount);
                        }
                        registerGcmInBackground(); //fail시 4회만 더 해보기...
                    }
                }
                // Returned to onPostExecute on the main thread, where it is logged.
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                if (_logHelper != null) {
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> onPostExecute(msg) --> %s", msg);
                }
                QLog.i(TAG, msg);
            }
        }.execute(null, null, null);
    }

    private boolean checkPlayServices(Context context) {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        if (result != ConnectionResult.SUCCESS) {
            if (_logHelper != null) {
                _logHelper.writeLog(true, true, TAG, Log.INFO, "checkPlayServices() resultCode --> %d", result);
            }
            return false;
        } else {
            return true;
        }
    }

    private void runRegistration() {
        registrationForGCM();
    }

    /**
     * Sends the stored GDM key as the registration and the stored GCM key as the ID to remove.
     */
    private void setMobilePushInfoForGDM() {
        String removeID = DefaultDataManager.getInstance(_context).getGCMRegKey();
        String registrationID = DefaultDataManager.getInstance(_context).getGDMRegKey();
        if (_logHelper != null) {
            _logHelper.writeLog(true, true, TAG, Log.INFO, "setMobilePushInfoForGDM() / removeID --> %s, registrationID --> %s", removeID, registrationID);
        }
        requestRegistrationID(removeID, registrationID);
    }

    private void registrationForGCM() {
        registerGcmInBackground();
    }

    private void sendRegistrationIdToBackend(String registrationIds) {
        String beforeGCMID = DefaultDataManager.getInstance(_context).getGCMRegKey();

        // The previously saved key goes out as the removal ID, letting the backend replace the old
        // token with the new one.
        requestRegistrationID(beforeGCMID, registrationIds);
    }

    /**
     * The request takes the new ID first and the removal ID second. On completion, the new ID
     * becomes the saved key that the next registration will ask to remove.
     */
    public void requestRegistrationID(String removeID, String registrationID) {
        final String registrationId = registrationID;
        new SetMobilePushInfo3(_context) {

            @Override
            public void complete() {
                setSavedRegistrationID(registrationId);
                PreferenceManager.getInstance(_context).setPushTokenResult(true);

            }

            @Override
            public void fail() {
                PreferenceManager.getInstance(_context).setPushTokenResult(false);
            }
        }.request(registrationID, removeID);
    }

    private void setSavedRegistrationID(String registrationId) {
        // Stored under the GCM key, so sendRegistrationIdToBackend reads it back as beforeGCMID
        // next time.
        DefaultDataManager.getInstance(_context).setGCMRegKey(registrationId);
        if (_logHelper != null) {
            _logHelper.writeLog(true, true, TAG, Log.INFO, "setSavedRegistrationID() / GCM SavedRegistrationID :  %s", registrationId);
        }
        QLog.i(TAG, "GCM SavedRegistrationID : " + registrationId);
    }
}
