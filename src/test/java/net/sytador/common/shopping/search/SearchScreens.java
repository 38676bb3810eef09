package net.sytador.common.shopping.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import net.sytador.common.TestApp;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * Test support for the search and category screens: opening them from the app's own intents,
 * reading what their lists show and what they posted to the server stand-in.
 */
public final class SearchScreens {

    /** Bodies of the API calls the app queued, as "Method {json}". */
    public static final List<String> CALLS = new ArrayList<>();

    /** The API calls queued and not yet finished, their answers handed over or dropped. */
    private static final Set<Request<?>> PENDING = ConcurrentHashMap.newKeySet();

    private static final RequestQueue.RequestEventListener RECORDER = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) PENDING.remove(request);
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/api/")) {
            PENDING.add(request);
            try {
                String method = request.getUrl().substring(request.getUrl().lastIndexOf('/') + 1);
                CALLS.add(method + " " + (request.getBody() == null ? "{}" : new String(request.getBody(), "UTF-8")));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    };

    private SearchScreens() {
    }

    /**
     * To call once the server is pointed at. The loading logos flip on for ever; on a device a
     * dismissed dialog's logo stops drawing and so stops, while Robolectric's own view animations
     * would keep its looper busy: view animations are run as Android draws them.
     */
    public static void record() {
        ShadowView.setUseRealViewAnimations(true);
        CALLS.clear();
        PENDING.clear();
        VolleyRequestHelper.getVolleyRequestQueue().removeRequestEventListener(RECORDER);
        VolleyRequestHelper.getVolleyRequestQueue().addRequestEventListener(RECORDER);
    }

    /** Signs in as the login page hands a login over to the app: the key and its Base64 login info. */
    public static void login(String authKey, String name) {
        PreferenceLoginManager manager = PreferenceLoginManager.getInstance(TestApp.context());
        manager.setLoginKeyValue(authKey, true);
        String info = "{\"cust_nm\":\"" + name + "\",\"cust_type\":\"EC\"}";
        manager.setLoginInfoValue(Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), true);
    }

    /** The last body posted to an API method. */
    public static JsonObject last(String method) {
        for (int i = CALLS.size() - 1; i >= 0; i--) {
            if (CALLS.get(i).startsWith(method + " ")) {
                return new JsonParser().parse(CALLS.get(i).substring(method.length() + 1)).getAsJsonObject();
            }
        }
        throw new AssertionError("no call to " + method);
    }

    public static int count(String method) {
        int n = 0;
        for (String call : CALLS) if (call.startsWith(method + " ")) n++;
        return n;
    }

    /** Builds the activity the given one started last, as Android would, and lets it load. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        return open(expected, intent);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets answers come back and delayed posts (e.g. SearchActivity's start) run, with the answers of the calls they make. */
    public static void settle() throws InterruptedException {
        TestApp.idle(400);
        TestApp.waitFor(PENDING::isEmpty);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestApp.waitFor(PENDING::isEmpty);
        TestApp.idle(100);
    }

    /** The texts a list shows, laying it out tall enough for all its rows. */
    public static List<String> texts(View view) {
        if (view instanceof ViewGroup && view.getParent() != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 30000);
        }
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Picks an order from the sort button of a result list's filter row. */
    public static void sort(View list, String label) throws InterruptedException {
        texts(list);
        list.findViewById(net.sytador.common.R.id.btn_sort).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        settle();
    }

    /** Clicks the first shown view with the text, or its nearest clickable parent. */
    public static void click(View root, String text) {
        List<String> shown = texts(root);
        View view = find(root, text);
        if (view == null) throw new AssertionError("no " + text + " in " + shown);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
