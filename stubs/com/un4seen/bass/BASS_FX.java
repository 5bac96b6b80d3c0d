// Stand-in for the native BASS_FX 2.4 add-on: reverse and tempo streams in pure Java. Nothing is
// heard (no output device).
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_FX_FREESOURCE = 0x10000, BASS_FX_RVS_REVERSE = -1, BASS_FX_RVS_FORWARD = 1;
    public static final int BASS_ATTRIB_TEMPO = 0x10000, BASS_ATTRIB_TEMPO_PITCH = 0x10001, BASS_ATTRIB_REVERSE_DIR = 0x11000;

    public static int BASS_FX_TempoCreate(int chan, int flags) {
        return BASS.stream(2, chan, flags);
    }

    public static int BASS_FX_ReverseCreate(int chan, float dec_block, int flags) {
        // Ignores dec_block, which in BASS_FX sets the decoding block length.
        return BASS.stream(1, chan, flags);
    }
}
