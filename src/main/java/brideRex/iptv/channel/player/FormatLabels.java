/*
 * Builds a one-line readable label for an ExoPlayer track Format. Each helper turns one field into
 * a text piece, or into an empty string when the field is unset, and join chains the pieces with
 * commas. describe picks the pieces by sample MIME type: resolution for video, language plus
 * channels for audio, language otherwise. It returns "unknown" when every piece is empty.
 */
package brideRex.iptv.channel.player;

import android.text.TextUtils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Locale;

final class FormatLabels {

    public static String describe(Format format) {
        // For example, a video of 1920x1080 at bitrate 2500000 with a null id and MIME type
        // video/avc gives "1920x1080, 2.50Mbit, video/avc".
        String description = MimeTypes.isVideo(format.sampleMimeType) ? join(join(join(resolution(format), bitrate(format)), trackId(format)), mimeType(format)) : (MimeTypes.isAudio(format.sampleMimeType) ? join(join(join(join(language(format), channels(format)), bitrate(format)), trackId(format)), mimeType(format)) : join(join(join(language(format), bitrate(format)), trackId(format)), mimeType(format)));
        return description.length() == 0 ? "unknown" : description;
    }

    private static String resolution(Format format) {
        return format.width != Format.NO_VALUE && format.height != Format.NO_VALUE ? format.width + "x" + format.height : "";
    }

    private static String channels(Format format) {
        return format.channelCount != Format.NO_VALUE && format.sampleRate != Format.NO_VALUE ? format.channelCount + "ch, " + format.sampleRate + "Hz" : "";
    }

    private static String language(Format format) {
        // The code "und" counts as no language, the same as null or empty.
        return TextUtils.isEmpty(format.language) || "und".equals(format.language) ? "" : format.language;
    }

    private static String bitrate(Format format) {
        // Bits per second are divided by one million. Locale.US keeps the decimal separator a dot
        // on every device.
        return format.bitrate == Format.NO_VALUE ? "" : String.format(Locale.US, "%.2fMbit", format.bitrate / 1000000.0F);
    }

    private static String trackId(Format format) {
        return format.id == null ? "" : "id:" + format.id;
    }

    private static String mimeType(Format format) {
        return format.sampleMimeType == null ? "" : format.sampleMimeType;
    }

    private static String join(String description1, String description2) {
        // Skipping empty pieces means the label never gets leading, trailing or doubled commas.
        return description1.length() == 0 ? description2 : (description2.length() == 0 ? description1 : description1 + ", " + description2);
    }
}
