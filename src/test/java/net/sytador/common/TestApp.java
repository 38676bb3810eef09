package net.sytador.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.utils.database.DefaultDataManager;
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
        return server;
    }

    /**
     * Runs the launcher, follows it to IntroBannerActivity and waits until the default contents are
     * installed. The app keeps its initializer in a static; a new test gets a new one.
     */
    public static IntroBannerActivity start() throws Exception {
        Field instance = AppInitializer.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity intro = Robolectric.buildActivity(CommIntroActivity.class).setup().get();
        Intent next = Shadows.shadowOf(intro).getNextStartedActivity();
        IntroBannerActivity home = Robolectric.buildActivity(IntroBannerActivity.class, next).setup().get();
        waitFor(() -> AppInitializer.getInstance(context()).isContentsInstalled());
        idle(300);
        return home;
    }

    /** Runs the main looper, letting background threads work, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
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
