/*
 * Robolectric tests that start the app against a local shop server whose app.json has been edited,
 * and check what reaches the user. The server URL and app state are reset by serve before each
 * test starts the app. Checks cover a newer version prompting an update, a notice showing and
 * leading to its page, and a floating event appearing on the next list screen. Every test must
 * call serve, because it alone sets the server field that the @After method stops.
 */
package net.sytador.common.utils.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.newweb.NoticeWebActivity;
import net.sytador.common.shopping.ListScreens;
import net.sytador.common.shopping.main.holders.MainBestSellerViewHolder;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.shopserver.ShopServer;

/** Job 23 (app information): what the server says of the app when it starts, a newer version or a notice, reaches the user. */
@RunWith(RobolectricTestRunner.class)
public class AppInformationTest {
    /**
     * A new folder per test, removed afterwards, holds that test's copy of the server data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ShopServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** A copy of the stand-in's data with app.json changed as given. */
    public static Path data(TemporaryFolder tmp, Consumer<JsonObject> change) throws Exception {
        // The copy is taken from the top level of stubs/server/data and lands in a new empty
        // folder, so names never collide.
        Path data = tmp.newFolder().toPath();
        try (Stream<Path> files = Files.list(Paths.get("stubs/server/data"))) {
            for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, data.resolve(f.getFileName()));
        }
        // app.json is read as UTF-8 and must hold a JSON object, or getAsJsonObject throws.
        JsonObject app = new JsonParser().parse(new String(Files.readAllBytes(data.resolve("app.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(app);
        // The edited object is written back over the copied app.json, so the server sees only the
        // changed version.
        Files.write(data.resolve("app.json"), app.toString().getBytes(StandardCharsets.UTF_8));
        return data;
    }

    private void serve(Consumer<JsonObject> change) throws Exception {
        // As in a new process, the app information and its notices are not held back by earlier ones.
        ReflectionHelpers.setStaticField(AppInformationManager.class, "sLastRequestedTime", 0L);
        ReflectionHelpers.setStaticField(GsonResponseListener.class, "sLastNoticeTime", 0L);
        // The app's test api is set to the started server's own baseUrl, so its requests reach
        // this server with this data.
        server = ShopServer.start(0, data(tmp, change));
        DefaultDataManager.getInstance(TestApp.context()).setCurrentTestApi(server.baseUrl());
    }

    /**
     * Returns the first dialog still showing that is an AlertDialog whose message matches the
     * given string resource, or null, which waitFor keeps polling on.
     */
    private static AlertDialog shown(Context context, int message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && context.getString(message).equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void newerVersionOnTheServerAsksToUpdate() throws Exception {
        serve(app -> app.addProperty("version", "4.10.0"));
        Activity home = TestApp.start();
        TestApp.waitFor(() -> shown(home, R.string.app_version_release_new_version) != null);
        AlertDialog update = shown(home, R.string.app_version_release_new_version);
        assertEquals("4.10.0", PreferenceManager.getInstance(home).getLatestVersion());
        // The prompt cannot be cancelled, so the negative button is the only way to close it here.
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal run before the prompt is checked.
        TestApp.idle(50);
        assertFalse(update.isShowing());
    }

    @Test
    public void noticeOfTheServerIsShownAndLeadsToItsPage() throws Exception {
        String page = "https://www.shop-sg.example.invalid/gmkt.inc/Mobile/Notice/Maintenance.aspx";
        serve(app -> {
            JsonObject notice = new JsonObject();
            notice.addProperty("Type", "Exit");
            notice.addProperty("Message", "The shop is closed for maintenance.");
            notice.addProperty("Url", page);
            app.add("notice", notice);
        });
        Activity home = TestApp.start();
        // The notice is not a dialog but a view added to the window manager, so it is found among
        // that manager's views by its text view.
        ShadowWindowManagerImpl windows = Shadow.extract(home.getSystemService(Context.WINDOW_SERVICE));
        TestApp.waitFor(() -> windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.tv_contentText) != null));
        View notice = windows.getViews().stream().filter(v -> v.findViewById(R.id.tv_contentText) != null).findFirst().get();
        assertEquals("The shop is closed for maintenance.", ((TextView) notice.findViewById(R.id.tv_contentText)).getText().toString());

        notice.findViewById(R.id.btn_okay).performClick();
        // Pressing okay removes the notice view and starts the notice page from the application.
        assertFalse(windows.getViews().contains(notice));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoticeWebActivity.class.getName(), next.getComponent().getClassName());
        // Only the start is compared, so anything appended after the page address still passes.
        assertTrue(next.getStringExtra("url").startsWith(page));
    }

    @Test
    public void floatingEventOfTheServerShowsOverTheBottomBarOfTheNextScreen() throws Exception {
        // The data is served unchanged.
        serve(app -> { });
        Activity home = TestApp.start();
        RecyclerView feed = ListScreens.find(home.findViewById(R.id.contents_view), RecyclerView.class);
        // The best-seller row's see-all button opens the next list screen, which ListScreens.open
        // takes up.
        ListScreens.holder(feed, MainBestSellerViewHolder.class).itemView.findViewById(R.id.btn_see_all).performClick();
        Activity bestSellers = ListScreens.open(home);
        // The test asserts nothing further: it passes once the lounge container on that screen
        // becomes visible.
        ListScreens.waitFor(() -> bestSellers.findViewById(R.id.loungeContainer).getVisibility() == View.VISIBLE);
    }
}
