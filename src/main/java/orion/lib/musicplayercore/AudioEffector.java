/*
 * Thin wrapper that owns one Equalizer attached to an audio session and forwards band queries and
 * settings to it; release frees the native effect and must be the last call.
 */
package orion.lib.musicplayercore;

import android.media.audiofx.Equalizer;

/**
 * The equalizer on the playback service's audio session. Levels are in millibels.
 */
public class AudioEffector {
    private final Equalizer equalizer;

    public AudioEffector(int audioSessionId) {
        // Priority 0 is the normal priority; the constructor throws a RuntimeException when the
        // session or device has no equalizer, which the playback service catches.
        equalizer = new Equalizer(0, audioSessionId);
    }

    /**
     * Whether the equalizer can be used: the session's equalizer has bands to set. Whether it is
     * switched on is getEnabled.
     */
    public boolean isEnabled() {
        return equalizer.getNumberOfBands() > 0;
    }

    public boolean getEnabled() {
        return equalizer.getEnabled();
    }

    public void setEnabled(boolean enabled) {
        equalizer.setEnabled(enabled);
    }

    public short getNumberOfBands() {
        return equalizer.getNumberOfBands();
    }

    /**
     * Lowest and highest level a band accepts.
     */
    public short[] getBandLevelRange() {
        // Index 0 holds the minimum, index 1 the maximum.
        return equalizer.getBandLevelRange();
    }

    public short getBandLevel(short band) {
        return equalizer.getBandLevel(band);
    }

    public void setBandLevel(short band, short level) {
        equalizer.setBandLevel(band, level);
    }

    /**
     * Centre frequency of a band in milliHertz.
     */
    public int getCenterFreq(short band) {
        return equalizer.getCenterFreq(band);
    }

    public void release() {
        equalizer.release();
    }
}
