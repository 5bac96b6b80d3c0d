// Stand-in for the native BASSenc 2.4 add-on: what BASS_ChannelGetData hands out goes to a WAV file
// (written in BASS.java). Nothing is heard (no output device).
package com.un4seen.bass;

import java.nio.ByteBuffer;

public class BASSenc {
    public static final int BASS_ENCODE_PCM = 64, BASS_ENCODE_AUTOFREE = 0x40000;

    public interface ENCODEPROC {
        void ENCODEPROC(int handle, int channel, ByteBuffer buffer, int length, Object user);
    }

    public static int BASS_Encode_Start(int handle, String file, int flags, ENCODEPROC proc, Object user) {
        // Ignores proc and user, which BASSenc calls with the encoded data.
        return BASS.encode(handle, file, flags);
    }

    public static boolean BASS_Encode_Stop(int handle) {
        return BASS.stopEncode(handle);
    }
}
