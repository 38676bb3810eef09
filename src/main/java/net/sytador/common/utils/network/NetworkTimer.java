package net.sytador.common.utils.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps network error dialogs from piling up: after one is shown, startTimer blocks the next ones
 * for a short while.
 */
public class NetworkTimer {

    private static final long BLOCK_TIME_MS = 10 * 1000;

    public static volatile boolean canVisibleNetworkDialog = true;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Runnable sReleaseRunnable = () -> canVisibleNetworkDialog = true;

    public static void startTimer() {
        canVisibleNetworkDialog = false;
        sHandler.removeCallbacks(sReleaseRunnable);
        sHandler.postDelayed(sReleaseRunnable, BLOCK_TIME_MS);
    }
}
