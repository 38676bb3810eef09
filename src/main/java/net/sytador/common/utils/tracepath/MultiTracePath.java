package net.sytador.common.utils.tracepath;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.qlibrary.Log.Logger;

/**
 * Traces the route to every domain of the app info's trace path list, one after another on a
 * background thread, and reports all of them together (the settings screen's trace button).
 */
public class MultiTracePath {

    private static final String LOG_DIR_NAME = "TracePath";

    public interface OnCompleteListener {
        void onComplete();
    }

    private Context mContext;

    public MultiTracePath(Context context) {
        mContext = context;
    }

    /**
     * @param listener called on the main thread once the report is queued
     */
    public void start(final OnCompleteListener listener) {
        final List<String> domains = AppInitializer.sApplicationInfo.getTracePathDomainList();
        new Thread(() -> {
            StringBuilder routes = new StringBuilder();
            if (domains != null) {
                for (String domain : domains) {
                    routes.append(TracePath.trace(TracePath.getHost(domain))).append("\n");
                }
            }
            Logger.getInstance().report(false, LOG_DIR_NAME, Log.INFO, "MultiTracePath : " + mContext.getPackageName(), routes.toString(), false);

            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(listener::onComplete);
            }
        }).start();
    }
}
