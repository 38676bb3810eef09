/*
 * Turns one push message JSON string into a notification or a badge update. A caller gets an
 * instance from newInstance and calls run, which hands the stored string to runPushMessage. That
 * method parses it into MessageData, builds a PushRelayActivity intent carrying the message ids
 * and may wake the screen. It then branches on msgType: DF and BS post a notification at once, SI
 * and LI post one only after their image finishes loading, and BG stores a badge URL and
 * broadcasts a count. The static bitmapHolder is the one piece of state shared across instances,
 * written by the image callbacks.
 */
package net.sytador.common.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.jsonentity.PushMessageInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;

/**
 * Instances can only be made through newInstance because the constructor is private; each holds
 * one message, and run processes it.
 */
public class TotalMessageHelper {
    public static final String TAG = "TotalMessageHelper";

    /**
     * Type codes compared against MessageData.msgType in runPushMessage; BS posts the normal
     * notification with no image.
     */
    private final String PUSH_TYPE_NORMAL = "BS";

    // Small Image Push 푸시
    private final String PUSH_TYPE_SMALL_IMAGE = "SI";

    // Full Image Push 푸시
    private final String PUSH_TYPE_FULL_IMAGE = "LI";

    // Default Push 푸시
    private final String PUSH_TYPE_DEFAULT = "DF";

    // badge 카운팅 푸시
    private final String PUSH_TYPE_BADGE_COUNT = "BG";

    // silence 옵션 타입
    public static final String OPTION_TYPE_SILENCE = "SC";

    Context context;
    /**
     * Static, so every instance shares it: image callbacks set it to the loaded bitmap on success
     * and null it on failure or cancel, so the last callback to finish wins.
     */
    public static Bitmap bitmapHolder;

    private LogHelper _logHelper;

    public static final String FILE_PUSH_LOG_NAME = "SytadorPushLog";

    String message; // push message json string
    ImageLoader imageLoader;

    /**
     * The log helper writes to the log named by FILE_PUSH_LOG_NAME; the image loader comes from
     * the application and is used only for SI and LI messages.
     */
    private TotalMessageHelper(Context context, String message) {
        imageLoader = CommApplication.getUniversalImageLoader();

        this.message = message;
        this.context = context;

        _logHelper = LogHelper.getInstance(this.context, FILE_PUSH_LOG_NAME);
    }

    public static TotalMessageHelper newInstance(Context context, String messageJson) {
        return new TotalMessageHelper(context, messageJson);
    }

    public void run() {
        runPushMessage(this.message);
    }

    private void runPushMessage(String message) {

        // A null or empty message is dropped before anything is logged or shown.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (_logHelper != null) {
            _logHelper.writeLog(true, true, TAG, android.util.Log.INFO,
                    "runPushMessage() --> %s",
                    message);
        }

        final MessageData msgData = new MessageData(message);
        // msgType is null only when parsing produced nothing, because a parsed message with no
        // type defaults to DF.
        if (msgData.msgType == null) {
            return;
        }

        // The same intent is passed to every notification helper; FILE_ACTIVITY_NEW_TASK is needed
        // because the context is not required to be an activity.
        final Intent intentForPushActionActivity = new Intent(context,
                PushRelayActivity.class);
        intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // These extras can be null when the JSON lacks them; nationCode is never null after a
        // successful parse.
        intentForPushActionActivity.putExtra("seqNo", msgData.messageSeqNo);
        intentForPushActionActivity.putExtra("msgNo", msgData.msgNo);
        intentForPushActionActivity.putExtra("nationCode", msgData.nationCode);

        // Runs before any notification is posted; BG messages are skipped inside, and types with
        // no branch below still get the check.
        checkScreenState(msgData);

        // A type that matches none of these branches, other than through the checks above, does
        // nothing further.
        if (msgData.msgType.equals(PUSH_TYPE_DEFAULT)) {
            AppUtils.setNotificationInfoDefault(context, msgData, intentForPushActionActivity);

        } else if (msgData.msgType.equals(PUSH_TYPE_NORMAL)) {
            AppUtils.setNotificationInfoNormal(context, msgData, intentForPushActionActivity, null);

        } else if (msgData.msgType.equals(PUSH_TYPE_SMALL_IMAGE)
                || msgData.msgType.equals(PUSH_TYPE_FULL_IMAGE)) {

            // Loading is asynchronous, so runPushMessage returns before an SI or LI notification
            // appears; the final locals are captured by the listener.
            imageLoader.loadImage(msgData.imgPath, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // Cancelled or failed loads fall back to the default notification, with no
                    // image.
                    bitmapHolder = null;
                    AppUtils.setNotificationInfoDefault(context, msgData, intentForPushActionActivity);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    bitmapHolder = null;
                    AppUtils.setNotificationInfoDefault(context, msgData, intentForPushActionActivity);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    bitmapHolder = loadedImage;
                    // An SI message with no subType uses the normal layout with the bitmap; any
                    // non-empty subType selects the expandable layout.
                    if (msgData.msgType.equals(PUSH_TYPE_SMALL_IMAGE)) {
                        if (TextUtils.isEmpty(msgData.subType)) {
                            AppUtils.setNotificationInfoNormal(context, msgData, intentForPushActionActivity, loadedImage);
                        } else {
                            AppUtils.setNotificationInfoExpandable(context, msgData, intentForPushActionActivity, loadedImage);
                        }
                    } else if (msgData.msgType.equals(PUSH_TYPE_FULL_IMAGE)) {
                        AppUtils.setNotificationInfoFullImage(context, msgData, intentForPushActionActivity, loadedImage);
                    }
                }
            });
        } else if (msgData.msgType.equals(PUSH_TYPE_BADGE_COUNT)) {
            ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
            // -1 marks a message with no badgeCount, and such a badge message is ignored.
            if (msgData.badgeCount != -1) {
                String url = "";
                // Only the part after the comma is kept, and only for exactly two parts: "a,b"
                // gives "b", while "a,b,c" or a URL without a comma gives "".
                if (msgData.badgeUrl != null && msgData.badgeUrl.contains(",")) {
                    String[] split = msgData.badgeUrl.split(",");
                    if (split.length == 2) url = split[1];
                }
                // With the QB service type, or a nation code that matches the app's own type name,
                // the badge is applied here; any other nation's badge URL is saved for that nation
                // and no count is broadcast.
                if (serviceNationType == ServiceNationType.QB || serviceNationType.name().equals(msgData.nationCode)) {
                    PreferenceManager.getInstance(context).setBadgeUrl(url);
                    AppUtils.broadcastBadgeCount(context, msgData.badgeCount);
                } else {
                    ServiceNationType type = ServiceNationType.get(msgData.nationCode);
                    PreferenceManager.getInstance(context).saveOtherNationBadgeInfo(context, type, url);
                }
            }
        }
    }


    // Briefly wakes the screen when the push requests it and the screen is off
    private void checkScreenState(MessageData msgData) {
        // "BG" is the same value as PUSH_TYPE_BADGE_COUNT.
        if (!msgData.msgType.equals("BG")) {
            if (!AppUtils.isScreenON(context) && msgData != null && !TextUtils.isEmpty(msgData.isScreenOn)
                    && msgData.isScreenOn.equalsIgnoreCase("Y")) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP makes acquire turn the screen on; the tag is the context's
                // class name.
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getClass().getName());
                if (wl != null) {
                    wl.acquire();
                    wl.release();
                }
            }
        }
    }

    /**
     * 푸시 데이터 클래스
     */
    public class MessageData {
        public String title;
        public String content;

        public String messageSeqNo;
        public String msgNo;
        public String backColor;
        public String titleColor;
        public String contentsColor;

        public int iconResourceId;
        public String nationCode; //nullable
        public String msgType;
        public String subType; // type이 expanded 경우 타입.
        public String optionType; //option 타입
        public String[] optionTypes;
        public String imgPath; // image push url
        public String originData; // push data json 원본
        public String isScreenOn;
        public String badgeUrl;
        public int badgeCount;

        private PushMessageInfo messageInfo;

        /**
         * If Gson throws or returns null, every field keeps its default: strings null, badgeCount
         * 0, and msgType null, which makes runPushMessage stop.
         */
        public MessageData(String data) {

            originData = data;
            Gson gson = new Gson();
            messageInfo = null;
            try {
                messageInfo = gson.fromJson(data, PushMessageInfo.class);
            } catch (JsonSyntaxException | IncompatibleClassChangeError e) {
                e.printStackTrace();
            }
            if (null != messageInfo) {

                // An empty title falls back to the app name, so a parsed message always has a
                // title.
                title = TextUtils.isEmpty(messageInfo.title) ? context.getString(R.string.app_name) : messageInfo.title;
                content = messageInfo.content;
                messageSeqNo = messageInfo.seqNumber;
                msgNo = messageInfo.messageNumber;
                backColor = messageInfo.backgroundColor;
                titleColor = messageInfo.titleTextColor;
                contentsColor = messageInfo.contentsTextColor;
                iconResourceId = R.drawable.shopping_icon;
                // Lollipop and later use the dedicated push icon in place of the shopping icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iconResourceId = R.drawable.shopping_push_icon;
                }

                // Starts from the app's configured push nation type and is replaced by the
                // message's nationCode when that is non-empty.
                nationCode = DefaultDataManager.getInstance(context).getServiceNationPushType(context).name();
                if (!TextUtils.isEmpty(messageInfo.nationCode)) {
                    nationCode = messageInfo.nationCode;
                }
                badgeUrl = messageInfo.actionParam;

                msgType = TextUtils.isEmpty(messageInfo.messageType) ? PUSH_TYPE_DEFAULT : messageInfo.messageType;
                subType = messageInfo.subType;
                optionType = messageInfo.oType;
                if (!TextUtils.isEmpty(messageInfo.oType)) {
                    // Splits on a literal pipe, so "SC|XX" gives ["SC", "XX"]; when oType is
                    // empty, optionTypes stays null.
                    optionTypes = optionType.split("\\|");
                }
                imgPath = messageInfo.imageUrl;
                isScreenOn = messageInfo.isScreenOn;
                // Absent or empty counts become -1 so runPushMessage can tell them from a real
                // count.
                if (TextUtils.isEmpty(messageInfo.badgeCount)) {
                    badgeCount = -1;
                } else {
                    badgeCount = QMathUtils.parseInt(messageInfo.badgeCount);
                }
            }
        }
    }
}
