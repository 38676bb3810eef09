// Stand-in for android-transcoder (not served by any registry). Video transcoding needs the
// device's hardware codecs, which are absent here, so every transcode ends in onTranscodeFailed,
// delivered on the main thread like the real library's callbacks.
package net.ypresto.androidtranscoder;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

public class MediaTranscoder {

    private static final MediaTranscoder sInstance = new MediaTranscoder();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static MediaTranscoder getInstance() {
        return sInstance;
    }

    public Future<Void> transcodeVideo(String inPath, String outPath, MediaFormatStrategy outFormatStrategy,
                                       final Listener listener) throws IOException {
        final Handler handler = new Handler(Looper.getMainLooper());
        return mExecutor.submit(() -> {
            handler.post(() -> listener.onTranscodeFailed(new IOException("No video codec is available to transcode " + inPath)));
            return null;
        });
    }

    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }
}
