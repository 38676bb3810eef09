package net.sytador.common.shopping;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.web.QooJsReturnBridge;

/** Test support of the history, Qbox and shopping talk tests: following the app's intents, reading its screens. */
public final class TalkScreens {
    public static final String ALICE = "AK-alice-7f3c";

    /** The controller of the activity next() built last, to pause or resume it. */
    public static ActivityController<? extends Activity> last;

    private TalkScreens() {
    }

    /** Runs the main looper's clock forward, for the app's delayed posts (e.g. the bottom bar's listeners). */
    public static void later(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds the activity that the given one started last, as Android would. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // As on Android, an activity that finishes in onCreate is neither started nor resumed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        TestApp.idle(300);
        later(600);
        last = controller;
        return controller.get();
    }

    /** Like TestApp.waitFor, but runs the looper's clock on too, so layout passes and delayed posts run. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        TestApp.waitFor(() -> {
            later(20);
            return condition.getAsBoolean();
        });
    }

    /** Texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The first view under view showing text. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of a class under a view. */
    public static <V extends View> V find(View view, Class<V> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Stores a login as the app does when its login page hands one over (key and Base64 login info), in this
     * test's preferences (the app keeps its managers in statics, which outlive a test).
     */
    public static void login(String authKey, String loginInfoJson) {
        PreferenceLoginManager manager = PreferenceLoginManager.newInstance(TestApp.context());
        manager.setLoginKeyValue(authKey, true);
        manager.setLoginInfoValue(Base64.encodeToString(loginInfoJson.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), true);
    }

    /** Starts the app and follows the home's top menu to the shopping talk. */
    public static ShoppingTalkActivity openTalk() throws Exception {
        return openTalk(TestApp.start());
    }

    /** Follows the home's top menu to the shopping talk. */
    public static ShoppingTalkActivity openTalk(Activity home) throws Exception {
        waitFor(() -> withText(home.findViewById(R.id.contents_view), "Shopping Talk") != null);
        withText(home.findViewById(R.id.contents_view), "Shopping Talk").performClick();
        Activity web = next(home);
        assertTrue(web.isFinishing());
        return (ShoppingTalkActivity) next(web);
    }

    /** The WebView of the app's hidden today page (AppViewToday), held by CommWebViewHolder. */
    private static WebView todayWeb() {
        return TestApp.webView(CommWebViewHolder.class, "mWebController");
    }

    /** The last script or url the app gave the today page. */
    public static String todayScript() throws Exception {
        return Shadows.shadowOf(todayWeb()).getLastLoadedUrl();
    }

    /**
     * Answers as the today page does once loaded: the page has finished, and hands a result back through its
     * "sytador_return" bridge. Robolectric's WebView runs no page script.
     */
    public static void todayPage(int type, String json) throws Exception {
        WebView web = todayWeb();
        ShadowWebView shadow = Shadows.shadowOf(web);
        if (!CommWebViewHolder.isPageLoadFinised()) {
            TestApp.finishPage(web);
        }
        ((QooJsReturnBridge) shadow.getJavascriptInterface("sytador_return")).returnResult(type, json);
        TestApp.idle(100);
        later(100);
    }
}
