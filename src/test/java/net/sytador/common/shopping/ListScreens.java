package net.sytador.common.shopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Test support for the list screens. Their loading logo flips for as long as it exists, which
 * Robolectric's self-advancing frames would follow forever: frames are paused here and the clock
 * is moved on in steps while the app's background work comes back.
 */
public final class ListScreens {

    private ListScreens() {
    }

    /** Waits for the activity the app starts next and starts it, as Android would. */
    public static <T extends Activity> T open(Activity from) throws InterruptedException {
        waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return open(Shadows.shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, new Intent(intent)).setup().get();
            run(200);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Moves the clock on in frame steps, letting background threads answer, until the condition holds (15 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            step();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    public static void run(long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 30) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(10);
    }

    /** The texts of the shown views below root, depth first. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The shown holder of the given class for the first row of the list that has one, scrolled to as a user would. */
    public static <H extends RecyclerView.ViewHolder> H holder(RecyclerView list, Class<H> type) throws InterruptedException {
        // Rows that come in a server's answer may not be there yet: look again for 15 s.
        long end = System.currentTimeMillis() + 15000;
        do {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                step();
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (type.isInstance(h)) return type.cast(h);
            }
            step();
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of every row of the list, scrolled through from top to bottom. */
    public static List<String> rows(RecyclerView list) throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            step();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null) collect(h.itemView, out);
        }
        return out;
    }

    /** Taps the shown text below root, as a user would: the click goes to its clickable view or parent. */
    public static void tap(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The first view of the given class below root. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }
}
