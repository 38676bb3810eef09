/*
 * Wraps the system Vibrator. Each vibrate overload does nothing without a vibrator; on Android O
 * and later it builds a VibrationEffect, while older versions use the older Vibrator calls.
 * vibrate(int) turns a pulse count into an on-off pattern that plays once.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorManager {

    /**
     * Caps the number of pulses in vibrate(int).
     */
    private static final int MAX_COUNT = 10;
    private static final long DEFAULT_VIBRATE_DELAY = 500;
    private static final long DEFAULT_PAUSE_DELAY = 300;

    private Vibrator vibrator;

    public VibratorManager(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate(int count) {

        // Zero or negative counts do nothing; counts above 10 are cut to 10.
        if (count <= 0) {
            return;
        }
        count = count > MAX_COUNT ? MAX_COUNT : count;

        // Index 0 is a zero start delay, other even indices are pauses, and odd indices are
        // pulses. A count of 2 gives {0, 500, 300, 500}: two 500 ms pulses 300 ms apart.
        long delayPattern[] = new long[2 * count];
        for (int i = 0; i < delayPattern.length; i++) {
            if (i == 0) {
                delayPattern[i] = 0L;
            } else if (i % 2 == 0) {
                delayPattern[i] = DEFAULT_PAUSE_DELAY;
            } else {
                delayPattern[i] = DEFAULT_VIBRATE_DELAY;
            }
        }

        // A repeat of -1 plays the pattern once.
        vibrate(delayPattern, -1);
    }

    // OneShot
    public void vibrate(long delay) {
        // An amplitude of -1 is VibrationEffect.DEFAULT_AMPLITUDE; versions before O take no
        // amplitude.
        vibrate(delay, -1);
    }

    public void vibrate(long delay, int amplitude) {
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibe = VibrationEffect.createOneShot(delay, amplitude);
                vibrator.vibrate(vibe);
            } else {
                vibrator.vibrate(delay);
            }
        }
    }

    public void vibrate(long[] pattern, int repeat) {
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibe = VibrationEffect.createWaveform(pattern, repeat);
                vibrator.vibrate(vibe);
            } else {
                vibrator.vibrate(pattern, repeat);
            }
        }
    }

    public void vibrate(long[] delayArr, int[] amplitudeArr, int repeat) {
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibe = VibrationEffect.createWaveform(delayArr, amplitudeArr, repeat);
                vibrator.vibrate(vibe);
            } else {
                // Before Android O the amplitudes are dropped and only the timings play.
                vibrator.vibrate(delayArr, repeat);
            }
        }
    }

    public void cancel() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

}
