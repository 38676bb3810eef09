/*
 * On Android O and later, registers the high-importance notification channel used when posting. It
 * first deletes the older default-importance channel when that channel is first in the list. Below
 * O nothing is registered. The constants give the channel and group ids that notification code
 * refers to.
 */
package net.sytador.common.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import net.sytador.common.R;

public class NotificationChannelUtil {

    /**
     * Id of the channel actually created at registration.
     */
    public static final String IMPORTANCE_HIGH_CHANNEL_ID = "importance_high_channel_id";
    public static final String DEFAULT_CHANNEL_ID = "default_channel_id";

    public static final String DEFAULT_GROUP_ID = "default_group_id";
    public static final int DEFAULT_GROUP_NOTIFY_ID = 11111;

    public static void registerNotificationChannel(Context context) {
        // Notification channels exist only from API 26 (Android O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 앱이 실행 될 때 채널 ID를 등록하고 알림을 보낼 때 해당 채널 ID를 사용하면 됩니다.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

            // default_channel_id (IMPORTANCE_DEFAULT) 이 남아있으면 삭제
            if (notificationManager != null && notificationManager.getNotificationChannels().size() > 0 && notificationManager.getNotificationChannels().get(0).getId().equals(DEFAULT_CHANNEL_ID)) {
                // Deletion happens only when the first returned channel carries the old default
                // id.
                notificationManager.deleteNotificationChannel(DEFAULT_CHANNEL_ID);
            }

            // A new id is needed because Android keeps an existing channel's importance when it is
            // created again with the same id.
            notificationManager.createNotificationChannel(getImportanceHighChannel(context));
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel getDefaultChannel(Context context) {
        String name = context.getString(R.string.notification_default_channel);
        NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        return channel;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel getImportanceHighChannel(Context context) {
        // Uses the same visible name string as the default channel, so users see one name.
        String name = context.getString(R.string.notification_default_channel);
        NotificationChannel channel = new NotificationChannel(IMPORTANCE_HIGH_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        return channel;
    }
}
