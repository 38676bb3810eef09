/*
 * Receives FCM data messages, takes their "msg" value and runs TotalMessageHelper with it. A short
 * worker thread posts the text to a Handler as message 900, and the helper runs when the Handler
 * processes that message.
 */
package net.sytador.common.push;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.sytador.common.utils.DevLog;

public class FcmMessagingService extends FirebaseMessagingService {

    public static final String TAG = "FcmMessagingService";

    private Handler handler;

    public FcmMessagingService() {
        super();
        // Only message 900 with a String payload is handled; anything else is ignored.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg != null) {
                    if (msg.what == 900) {
                        if (msg.obj != null && msg.obj instanceof String) {
                            String message = (String) msg.obj;
                            TotalMessageHelper.newInstance(FcmMessagingService.this, message).run();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();

        Map<String, String> data = remoteMessage.getData();
        // Messages without a data payload are ignored. A payload lacking "msg" yields null, which
        // onMessage drops.
        if (!data.isEmpty()) {
            String msgObj = data.get("msg");
            onMessage(msgObj);
        }
    }

    @Override
    public void onNewToken(String token) {
    }

    private void onMessage(String msgObj) {
        DevLog.devLog(TAG, msgObj);
        if (!TextUtils.isEmpty(msgObj)) {
            runMessageThread(msgObj);
        }

    }

    /**
     * The thread only posts the message; TotalMessageHelper runs on the Handler's thread, not on
     * this one.
     */
    void runMessageThread(final String msg) {
        new Thread(() -> {
            Message message = new Message();
            message.what = 900;
            message.obj = msg;
            handler.sendMessage(message);
        }).start();
    }
}
