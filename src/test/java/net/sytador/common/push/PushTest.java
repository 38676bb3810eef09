/*
 * Tests push handling from an FCM data message to what the user sees, on Robolectric. Each test
 * starts a local shop server and the app. Each then feeds JSON payloads to FcmMessagingService
 * through deliver and checks the outcome: posted notifications through the shadowed
 * NotificationManager, saved preferences, broadcasts, the server's recorded calls, and the
 * activities each tap starts. Posting happens off the test thread, so results are polled with
 * TestApp.waitFor rather than read at once.
 */
package net.sytador.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.activitys.PushAlarmDialogActivity;
import net.sytador.common.activitys.PushAlarmDialogActivityThemeTransParents;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.NotificationChannelUtil;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.shopserver.ShopServer;

/** Job 17: push registration and push messages, from FcmMessagingService to the page they open. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Set anew for every test; its baseUrl gives image addresses the app can load, and calls()
     * records each request it received.
     */
    private ShopServer server;
    /**
     * Read by notification id and by size(); shared by all checks of one test.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void startServer() throws Exception {
        // Started before the app, so that TestApp.start in each test already has a server to
        // register the push token with.
        server = TestApp.startServer();
        NotificationManager nm = (NotificationManager) TestApp.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow wraps the app's own NotificationManager, so it sees every notification the
        // service posts.
        notifications = Shadows.shadowOf(nm);
    }

    @After
    public void stopServer() {
        // The registration test stops the server itself earlier, to make a send fail.
        server.stop();
    }

    /** Delivers a message to the service as Android does: a MESSAGING_EVENT intent whose extras are the data. */
    private static void deliver(String msg) {
        // The action string is what FcmMessagingService is started with for a data message; the
        // data travels as plain string extras.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT");
        event.putExtra("from", "sender");
        event.putExtra("google.message_id", "m1");
        // A null msg leaves the extra out entirely, to test a message that carries no payload.
        if (msg != null) {
            event.putExtra("msg", msg);
        }
        // create() and then startCommand(flags 0, startId 1) mirror how Android runs the service
        // for one incoming message.
        Robolectric.buildService(FcmMessagingService.class, event).create().startCommand(0, 1);
    }

    private static String template(Notification n) {
        // The template extra holds the style's class name, for example
        // android.app.Notification$BigTextStyle, which lets tests tell the push kinds apart.
        return n.extras.getString(Notification.EXTRA_TEMPLATE);
    }

    @Test
    public void pushMessageNotifiesAndItsTapOpensThePushPage() throws Exception {
        // The app must be started before delivering, since the service relies on its settings and
        // channels.
        TestApp.start();
        // The test expects the notification id to be the last four digits of seq_no: 900012345
        // gives 2345. msg_no 77 and seq_no reappear in the page url below.
        deliver("{\"title\":\"Sale\",\"ct\":\"Today only\",\"seq_no\":\"900012345\",\"msg_no\":\"77\","
                + "\"nation_cd\":\"SG\",\"msg_type\":\"BS\"}");
        TestApp.waitFor(() -> notifications.getNotification(2345) != null);

        Notification n = notifications.getNotification(2345);
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Today only", n.extras.getString(Notification.EXTRA_TEXT));
        // A BS message goes to the high importance channel.
        assertEquals(NotificationChannelUtil.IMPORTANCE_HIGH_CHANNEL_ID, n.getChannelId());

        // The tap opens PushRelayActivity, which clears the notification and hands on to the home.
        Intent[] tap = Shadows.shadowOf(n.contentIntent).getSavedIntents();
        // The pending intent may hold a stack of intents; the relay is the last and topmost one.
        Intent relayIntent = tap[tap.length - 1];
        assertEquals(PushRelayActivity.class.getName(), relayIntent.getComponent().getClassName());
        PushRelayActivity relay = Robolectric.buildActivity(PushRelayActivity.class, relayIntent).setup().get();
        // Setting up the relay alone removes notification 2345.
        assertNull(notifications.getNotification(2345));
        Intent home = Shadows.shadowOf(relay).getNextStartedActivity();
        assertEquals(IntroBannerActivity.class.getName(), home.getComponent().getClassName());
        // INTRO_PASS tells the home screen to skip its intro and forward straight to the push
        // page.
        assertTrue(home.getBooleanExtra(IntroBannerActivity.INTRO_PASS, false));

        IntroBannerActivity main = Robolectric.buildActivity(IntroBannerActivity.class, home).setup().get();
        Intent page = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), page.getComponent().getClassName());
        // msg_no becomes msg_seq_no and seq_no stays seq_no. The url ends right after
        // device_token=, so that part is empty here.
        assertTrue(page.getStringExtra("url").endsWith("/gmkt.inc/Mobile/MobilePush.aspx?msg_seq_no=77&seq_no=900012345&device_token="));
    }

    @Test
    public void payloadTypeChoosesTheNotification() throws Exception {
        TestApp.start();
        NotificationManager nm = (NotificationManager) TestApp.context().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = nm.getNotificationChannel(NotificationChannelUtil.IMPORTANCE_HIGH_CHANNEL_ID);
        // The channel exists already after TestApp.start, with high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // Turns the api base into an image path on the same server; at 133, /img/ becomes /s/ to
        // give an address that does not load.
        String image = server.baseUrl().replace("/api", "/img/push/1.png");

        // No type: a default push; no title: the app's name; the silence option lowers the priority.
        deliver("{\"ct\":\"Plain\",\"seq_no\":\"100001001\",\"o_type\":\"X|SC\"}");
        TestApp.waitFor(() -> notifications.getNotification(1001) != null);
        // seq_no 100001001 gives id 1001, the same last-four-digits rule as in the first test.
        Notification plain = notifications.getNotification(1001);
        assertEquals(TestApp.context().getString(R.string.app_name), plain.extras.getString(Notification.EXTRA_TITLE));
        // The SC part of o_type X|SC is the silence option, giving PRIORITY_LOW.
        assertEquals(Notification.PRIORITY_LOW, plain.priority);
        assertEquals("android.app.Notification$BigTextStyle", template(plain));

        // A second active push adds the group summary.
        deliver("{\"title\":\"Big\",\"ct\":\"Look\",\"seq_no\":\"100001002\",\"msg_type\":\"SI\",\"sub_type\":\"E\","
                + "\"img_url\":\"" + image + "\"}");
        TestApp.waitFor(() -> notifications.getNotification(1002) != null);
        // SI with sub_type E and a loadable image gives a big picture at PRIORITY_MAX.
        assertEquals("android.app.Notification$BigPictureStyle", template(notifications.getNotification(1002)));
        assertEquals(Notification.PRIORITY_MAX, notifications.getNotification(1002).priority);
        // With 1001 and 1002 both active, a summary under DEFAULT_GROUP_NOTIFY_ID carries
        // FLAG_GROUP_SUMMARY.
        assertTrue((notifications.getNotification(NotificationChannelUtil.DEFAULT_GROUP_NOTIFY_ID).flags
                & Notification.FLAG_GROUP_SUMMARY) != 0);

        // A full image push shows its own layout with the image, kept for the push dialog.
        deliver("{\"title\":\"Full\",\"seq_no\":\"100001003\",\"msg_type\":\"LI\",\"img_url\":\"" + image + "\"}");
        TestApp.waitFor(() -> notifications.getNotification(1003) != null);
        // LI uses a custom content view rather than a style; the image is also kept in the static
        // bitmapHolder for the dialog.
        assertEquals(R.layout.comm_push_noti_fullimage, notifications.getNotification(1003).contentView.getLayoutId());
        assertNotNull(TotalMessageHelper.bitmapHolder);

        // An image that cannot be loaded falls back to the default push and drops the kept image.
        deliver("{\"title\":\"Lost\",\"seq_no\":\"100001004\",\"msg_type\":\"SI\",\"img_url\":\"" + image.replace("/img/", "/s/") + "\"}");
        TestApp.waitFor(() -> notifications.getNotification(1004) != null);
        // The failed image load yields the plain BigTextStyle push, and bitmapHolder is cleared.
        assertEquals("android.app.Notification$BigTextStyle", template(notifications.getNotification(1004)));
        assertNull(TotalMessageHelper.bitmapHolder);

        // An unknown type, and a message without "msg", post nothing.
        int before = notifications.size();
        // ZZ is not a known msg_type, so seq_no 100001005 must never appear as id 1005.
        deliver("{\"title\":\"?\",\"seq_no\":\"100001005\",\"msg_type\":\"ZZ\"}");
        deliver(null);
        // A message with no msg_type is a default push; it is awaited last and is the only one
        // expected to add to the count taken before.
        deliver("{\"title\":\"Last\",\"seq_no\":\"100001006\"}");
        TestApp.waitFor(() -> notifications.getNotification(1006) != null);
        assertEquals(before + 1, notifications.size());
        assertNull(notifications.getNotification(1005));
    }

    @Test
    public void badgePushSetsTheBadgeOfItsNation() throws Exception {
        TestApp.start();
        Context context = TestApp.context();
        // action_param B,url has two parts, and the second is stored as the SG badge url.
        deliver("{\"msg_type\":\"BG\",\"badge_cnt\":\"3\",\"nation_cd\":\"SG\",\"action_param\":\"B,https://m.example.invalid/badge\"}");
        TestApp.waitFor(() -> PreferenceManager.getInstance(context).hasBadgeUrl());
        assertEquals("https://m.example.invalid/badge", PreferenceManager.getInstance(context).getBadgeUrl());
        Intent badge = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(3, badge.getIntExtra("badge_count", 0));

        // A badge push without a count is ignored; another nation's url is kept for that nation.
        deliver("{\"msg_type\":\"BG\",\"nation_cd\":\"SG\",\"action_param\":\"B,https://m.example.invalid/none\"}");
        deliver("{\"msg_type\":\"BG\",\"badge_cnt\":\"1\",\"nation_cd\":\"ID\",\"action_param\":\"B,https://id.example.invalid/b\"}");
        // Each nation has its own preferences file, named from the package and the nation; the ID
        // url lands there under launcherBadgeUrl.
        String idPrefs = PreferenceManager.getPreferenceName(context.getPackageName(), ServiceNationType.ID);
        TestApp.waitFor(() -> context.getSharedPreferences(idPrefs, Context.MODE_PRIVATE).contains("launcherBadgeUrl"));
        assertEquals("https://id.example.invalid/b", context.getSharedPreferences(idPrefs, Context.MODE_PRIVATE).getString("launcherBadgeUrl", ""));
        assertEquals("https://m.example.invalid/badge", PreferenceManager.getInstance(context).getBadgeUrl());

        // An action of three parts keeps no url.
        deliver("{\"msg_type\":\"BG\",\"badge_cnt\":\"2\",\"nation_cd\":\"SG\",\"action_param\":\"B,https://x,y\"}");
        TestApp.waitFor(() -> !PreferenceManager.getInstance(context).hasBadgeUrl());

        // A count alone, without an action, sets the badge all the same.
        deliver("{\"msg_type\":\"BG\",\"badge_cnt\":\"5\",\"nation_cd\":\"SG\"}");
        TestApp.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> i.getIntExtra("badge_count", 0) == 5));
        // None of the badge pushes posts a notification.
        assertEquals(0, notifications.size());
    }

    @Test
    public void registrationIdIsSentToTheServer() throws Exception {
        TestApp.start();
        Context context = TestApp.context();
        PreferenceManager prefs = PreferenceManager.getInstance(context);
        SytadorPushServiceRegister register = SytadorPushServiceRegister.getInstance();
        // The start sends the install's token with SetMobilePushInfo3 and keeps it as registered.
        TestApp.waitFor(prefs::isPushTokenRegistered);
        // The token TestApp.start saved; the check requires it non-empty and present as
        // device_token in the recorded request.
        String token = DefaultDataManager.getInstance(context).getGCMRegKey();
        assertTrue(server.calls().stream().anyMatch(c -> c.startsWith("SetMobilePushInfo3?")
                && !token.isEmpty() && c.contains("\"device_token\":\"" + token + "\"")));
        // Clearing the flag lets the next wait observe a fresh, successful send.
        prefs.setPushTokenResult(false);

        // Arguments are the old id, then the new one; an empty old id forces a send.
        register.requestRegistrationID("", "token-A");
        TestApp.waitFor(prefs::isPushTokenRegistered);
        assertEquals("token-A", DefaultDataManager.getInstance(context).getGCMRegKey());

        // The server refuses an empty token: the registration is marked failed, the saved id stays.
        register.requestRegistrationID("token-A", "");
        // The server refuses the empty new id, so the flag drops, while getGCMRegKey stays
        // token-A.
        TestApp.waitFor(() -> !prefs.isPushTokenRegistered());
        register.requestRegistrationID("", "token-A");
        TestApp.waitFor(prefs::isPushTokenRegistered);

        // The same id on the same version is not sent again; a new one is, and fails with no server.
        server.stop();
        // Same old and new id: nothing is sent, so even with the server down the flag stays set
        // after 300 ms.
        register.requestRegistrationID("token-A", "token-A");
        TestApp.idle(300);
        assertTrue(prefs.isPushTokenRegistered());
        register.requestRegistrationID("token-A", "token-B");
        // A new id is sent to the stopped server and fails, so the flag drops and the saved id
        // remains token-A.
        TestApp.waitFor(() -> !prefs.isPushTokenRegistered());
        assertEquals("token-A", DefaultDataManager.getInstance(context).getGCMRegKey());
    }

    @Test
    public void pushDialogShowsTheMessageAndRelaysItsConfirm() throws Exception {
        TestApp.start();
        // title and ct fill the two texts, confirm_btn_text labels the left button, and
        // action_param is forwarded.
        String message = "{\"title\":\"Hello\",\"ct\":\"Come\",\"confirm_btn_text\":\"Go\",\"action_param\":\"P\"}";
        Intent intent = new Intent(TestApp.context(), PushAlarmDialogActivity.class)
                .putExtra("pushMessage", message).putExtra("type", "BS").putExtra("url", "https://m.example.invalid/p")
                .putExtra("seqNo", "900012345").putExtra("msgNo", "77");
        PushAlarmDialogActivity dialog = Robolectric.buildActivity(PushAlarmDialogActivity.class, intent).setup().get();
        assertEquals("Hello", ((TextView) dialog.findViewById(R.id.push_content_title)).getText().toString());
        assertEquals("Come", ((TextView) dialog.findViewById(R.id.push_content_text)).getText().toString());
        Button confirm = dialog.findViewById(R.id.push_left_button);
        assertEquals("Go", confirm.getText().toString());
        confirm.performClick();
        // The confirm goes through PushRelayActivity, carrying msgNo 77 and ActionParam P.
        Intent relay = Shadows.shadowOf(dialog).getNextStartedActivity();
        assertEquals(PushRelayActivity.class.getName(), relay.getComponent().getClassName());
        assertEquals("77", relay.getStringExtra("msgNo"));
        assertEquals("P", relay.getStringExtra("ActionParam"));
        // The right button only closes the dialog.
        dialog.findViewById(R.id.push_right_button).performClick();
        assertTrue(dialog.isFinishing());

        // The transparent dialog opens the url itself; an unknown type closes at once.
        PushAlarmDialogActivity direct = Robolectric.buildActivity(PushAlarmDialogActivityThemeTransParents.class, intent).setup().get();
        // The transparent variant skips the relay and opens the url extra in ShoppingWebActivity.
        direct.findViewById(R.id.push_left_button).performClick();
        Intent page = Shadows.shadowOf(direct).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.example.invalid/p", page.getStringExtra("url"));
        // The same intent is reused with an unknown type, so only the type decides that the dialog
        // finishes at once.
        intent.putExtra("type", "XX");
        assertTrue(Robolectric.buildActivity(PushAlarmDialogActivity.class, intent).setup().get().isFinishing());
    }
}
