package net.sytador.common;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.LoginLogOutWebHolder;
import net.sytador.common.shopping.activities.SelectNationActivity;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.shopserver.ShopServer;

/**
 * Starts the app as Android would, from its launcher, against the server stand-in, and waits for
 * the work that runs off the main thread (contents install, Volley answers) to come back.
 */
public final class TestApp {

    private TestApp() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points the app at the server: the developer test API setting, as TestApiChangeActivity sets it. */
    public static ShopServer startServer() throws Exception {
        ShopServer server = ShopServer.start(0);
        DefaultDataManager.getInstance(context()).setCurrentTestApi(server.baseUrl());
        DefaultDataManager.getInstance(context()).setCurrentTestUpload(server.uploadUrl());
        return server;
    }

    /**
     * Starts the app as a returning user, who picked the service nation on the nation page of an
     * earlier start: runs the launcher, follows it to IntroBannerActivity and waits until the
     * default contents are installed.
     */
    public static IntroBannerActivity start() throws Exception {
        DefaultDataManager.getInstance(context()).appFirstInstalled();
        ActivityController<IntroBannerActivity> intro = launch();
        waitForContents();
        idle(300);
        return intro.get();
    }

    /**
     * A first start: the launcher opens the nation page, where the user picks the site with the
     * given code and starts. The change loads the site's logout page, then home opens again.
     */
    public static IntroBannerActivity firstStart(String nationCode) throws Exception {
        ActivityController<IntroBannerActivity> intro = launch();
        Intent pick = Shadows.shadowOf(intro.get()).getNextStartedActivity();
        SelectNationActivity nations = Robolectric.buildActivity(SelectNationActivity.class, pick).setup().get();
        String api = DefaultDataManager.getInstance(context()).getCurrentTestApi();
        pickNation(nations, nationCode);
        // The change clears the developer test API: point it at the server again, as a developer would.
        DefaultDataManager.getInstance(context()).setCurrentTestApi(api);
        finishHiddenPage();
        waitFor(nations::isFinishing);
        intro.newIntent(Shadows.shadowOf(nations).getNextStartedActivity());
        IntroBannerActivity home = Robolectric.buildActivity(IntroBannerActivity.class,
                Shadows.shadowOf(intro.get()).getNextStartedActivity()).setup().get();
        // Home loads its site page once the shared today page has finished loading.
        finishPage(webView(CommWebViewHolder.class, "mWebController"));
        idle(300);
        return home;
    }

    /** On the nation page, picks the site with the given code, once the server's list shows it, and presses start. */
    public static void pickNation(SelectNationActivity nations, String nationCode) throws InterruptedException {
        // The loading dialog's logo flips for ever: run view animations as Android draws them.
        ShadowView.setUseRealViewAnimations(true);
        RecyclerView list = nations.findViewById(R.id.recycler_view);
        boolean[] picked = {false};
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
                list.getAdapter().bindViewHolder(row, i);
                if (nationCode.equals(row.itemView.getTag())) {
                    row.itemView.performClick();
                    picked[0] = true;
                }
            }
            return picked[0];
        });
        nations.findViewById(R.id.btn_start_app).performClick();
    }

    /** Waits until the contents are installed and the app information is read from them, which ends off the main thread. */
    public static void waitForContents() throws InterruptedException {
        waitFor(() -> AppInitializer.getInstance(context()).isContentsInstalled() && !AppInitializer.sApplicationInfo.getWebSiteUrl().isEmpty());
    }

    /** The launcher, followed to IntroBannerActivity. The app keeps its initializer in a static; a new test gets a new one. */
    private static ActivityController<IntroBannerActivity> launch() throws Exception {
        Field instance = AppInitializer.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity launcher = Robolectric.buildActivity(CommIntroActivity.class).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(IntroBannerActivity.class, next).setup();
    }

    /** The WebView of a web controller that the app keeps in a static field, or null. */
    public static WebView webView(Class<?> holder, String name) {
        try {
            Field field = holder.getDeclaredField(name);
            field.setAccessible(true);
            QooWebBaseObject controller = (QooWebBaseObject) field.get(null);
            return controller == null ? null : controller.getWebview();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The off-screen web view of the login and logout pages, if one is open. */
    private static WebView hiddenPage() {
        return webView(LoginLogOutWebHolder.class, "sWebViewController");
    }

    /** Robolectric's WebView loads nothing: finishes the last load as a browser would, and returns its url. */
    public static String finishPage(WebView web) {
        // A real WebView's constructor lets CookieSyncManager.getInstance() be called; Robolectric's does not.
        CookieSyncManager.createInstance(context());
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return url;
    }

    /** Once the hidden login/logout page is loading, its load finishes. */
    public static String finishHiddenPage() throws InterruptedException {
        waitFor(() -> hiddenPage() != null && Shadows.shadowOf(hiddenPage()).getLastLoadedUrl() != null);
        return finishPage(hiddenPage());
    }

    /** Runs the main looper, letting background threads work, until the condition holds (20 s at most, for a busy machine). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * The loading views flip their logo in an endless chain of animations, which Robolectric would
     * run for ever in one idle; with frames paused, time is moved on here instead.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper for about the given time. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
