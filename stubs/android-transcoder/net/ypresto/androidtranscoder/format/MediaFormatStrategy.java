// Stand-in for android-transcoder (not served by any registry): chooses the output formats of a
// transcode. A null format keeps the input track as it is.
package net.ypresto.androidtranscoder.format;

import android.media.MediaFormat;

public interface MediaFormatStrategy {

    MediaFormat createVideoOutputFormat(MediaFormat inputFormat);

    MediaFormat createAudioOutputFormat(MediaFormat inputFormat);
}
