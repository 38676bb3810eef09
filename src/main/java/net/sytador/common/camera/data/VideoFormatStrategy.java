package net.sytador.common.camera.data;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

/**
 * Output format of a video before upload: H.264 with its shorter side brought down to the size
 * the upload parameters give (video_size). Smaller videos and the audio track are kept as they
 * are.
 */
public class VideoFormatStrategy implements MediaFormatStrategy {

    private static final int DEFAULT_SHORT_SIDE = 720;
    private static final int BITS_PER_PIXEL_FRAME = 3;
    private static final int FRAME_RATE = 30;

    private final int mShortSide;

    private VideoFormatStrategy(int shortSide) {
        mShortSide = shortSide;
    }

    /**
     * video_size is the wanted shorter side in pixels, e.g. "480"; empty or unreadable gives 720.
     */
    public static VideoFormatStrategy getVideoFormatStrategy(String videoSize) {
        int shortSide = DEFAULT_SHORT_SIDE;
        if (!TextUtils.isEmpty(videoSize)) {
            try {
                shortSide = Integer.parseInt(videoSize.trim());
            } catch (NumberFormatException e) {
                shortSide = DEFAULT_SHORT_SIDE;
            }
        }
        return new VideoFormatStrategy(shortSide > 0 ? shortSide : DEFAULT_SHORT_SIDE);
    }

    @Override
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {
        int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int shorter = Math.min(width, height);
        if (shorter <= mShortSide) {
            return null;
        }

        // Both sides are scaled by the same ratio and kept even, as the encoder needs.
        int outWidth = (int) ((long) width * mShortSide / shorter) & ~1;
        int outHeight = (int) ((long) height * mShortSide / shorter) & ~1;

        MediaFormat format = MediaFormat.createVideoFormat("video/avc", outWidth, outHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, outWidth * outHeight * BITS_PER_PIXEL_FRAME);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return format;
    }

    @Override
    public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {
        return null;
    }
}
