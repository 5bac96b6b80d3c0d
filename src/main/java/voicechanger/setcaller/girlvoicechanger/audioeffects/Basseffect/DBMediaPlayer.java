/*
 * Opens one WAV file as a chain of BASS streams: a decoder feeds a reverse stream, which feeds a
 * tempo stream held in mChannel. Pitch, rate, direction and DX8 effects are applied to that top
 * stream. prepareAudio builds a playable chain with an end-of-stream sync for previews.
 * initMediaToSave builds a decode-only chain that saveToFile pulls through an encoder. Setters
 * must follow one of these, since each is a no-op while mChannel is 0, and releaseAudio returns
 * the object to that state.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Basseffect;

import android.os.Handler;
import android.os.Looper;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.BASSenc;

import java.nio.ByteBuffer;

/**
 * Plays or renders a WAV file through BASS. A tempo stream over a reverse stream takes the effects.
 */
public class DBMediaPlayer {
    private final String mPath;
    /**
     * Handle of the tempo stream at the top of the chain; 0 when none is open or creation failed.
     */
    private int mChannel;
    /**
     * Remembered so seekToStart can begin a reversed channel at its end.
     */
    private boolean mReverse;
    /**
     * Each handle is 0 while that effect is off; setEffect keeps them in step with the channel.
     */
    private int mEcho, mFlanger, mReverb, mEq; // effect handles
    private IDBMediaListener mListener;

    public DBMediaPlayer(String path) {
        mPath = path;
    }

    public void setOnDBMediaListener(IDBMediaListener listener) {
        mListener = listener;
    }

    public void prepareAudio() {
        if (createChannel(0)) {
            // BASS runs sync procedures on its own thread, so completion is posted to the main
            // looper before the listener hears of it.
            BASS.BASS_ChannelSetSync(mChannel, BASS.BASS_SYNC_END, 0, new BASS.SYNCPROC() {
                @Override
                public void SYNCPROC(int handle, int channel, int data, Object user) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onMediaCompletion();
                            }
                        }
                    });
                }
            }, null);
        }
    }

    public boolean initMediaToSave() {
        return createChannel(BASS.BASS_STREAM_DECODE);
    }

    private boolean createChannel(int flags) {
        // The source is always opened decode-only; the flags decide only whether the top stream
        // plays or must be pulled by hand. Because BASS_FX_FREESOURCE makes each stream free the
        // one beneath it, freeing mChannel releases the whole chain.
        int chan = BASS.BASS_StreamCreateFile(mPath, 0, 0, BASS.BASS_STREAM_DECODE);
        // A 0 at any stage is carried upward, so mChannel ends as 0 if any step fails.
        chan = chan == 0 ? 0 : BASS_FX.BASS_FX_ReverseCreate(chan, 2f, BASS.BASS_STREAM_DECODE | BASS_FX.BASS_FX_FREESOURCE);
        mChannel = chan == 0 ? 0 : BASS_FX.BASS_FX_TempoCreate(chan, flags | BASS_FX.BASS_FX_FREESOURCE);
        return mChannel != 0;
    }

    public void setReverse(boolean reverse) {
        mReverse = reverse;
        setAttribute(BASS_FX.BASS_ATTRIB_REVERSE_DIR, reverse ? BASS_FX.BASS_FX_RVS_REVERSE : BASS_FX.BASS_FX_RVS_FORWARD);
    }

    public void setAudioPitch(int semitones) {
        setAttribute(BASS_FX.BASS_ATTRIB_TEMPO_PITCH, semitones);
    }

    // Tempo change in percent.
    public void setAudioRate(int percent) {
        setAttribute(BASS_FX.BASS_ATTRIB_TEMPO, percent);
    }

    private void setAttribute(int attrib, float value) {
        if (mChannel != 0) {
            BASS.BASS_ChannelSetAttribute(mChannel, attrib, value);
        }
    }

    public void setAudioEcho(boolean on) {
        BASS.BASS_DX8_ECHO p = new BASS.BASS_DX8_ECHO();
        p.fWetDryMix = p.fFeedback = 40;
        // DX8 echo delays are in milliseconds, so each side repeats a quarter second later.
        p.fLeftDelay = p.fRightDelay = 250;
        mEcho = setEffect(mEcho, BASS.BASS_FX_DX8_ECHO, on ? p : null);
    }

    public void setFlangerEffect(boolean on) {
        BASS.BASS_DX8_FLANGER p = new BASS.BASS_DX8_FLANGER();
        p.fWetDryMix = 50;
        p.fDepth = 100;
        p.fFrequency = 0.5f;
        p.fDelay = 2;
        mFlanger = setEffect(mFlanger, BASS.BASS_FX_DX8_FLANGER, on ? p : null);
    }

    public void setAudioReverb(float[] v) {
        BASS.BASS_DX8_REVERB p = null;
        if (v != null) {
            p = new BASS.BASS_DX8_REVERB();
            p.fInGain = v[0];
            p.fReverbMix = v[1];
            p.fReverbTime = v[2];
            p.fHighFreqRTRatio = v[3];
        }
        mReverb = setEffect(mReverb, BASS.BASS_FX_DX8_REVERB, p);
    }

    public void setAudioEQ(float[] v) {
        BASS.BASS_DX8_PARAMEQ p = null;
        if (v != null) {
            p = new BASS.BASS_DX8_PARAMEQ();
            p.fCenter = v[0];
            p.fBandwidth = v[1];
            p.fGain = v[2];
        }
        mEq = setEffect(mEq, BASS.BASS_FX_DX8_PARAMEQ, p);
    }

    // Sets an effect, or removes it for null; returns its handle.
    private int setEffect(int fx, int type, Object params) {
        if (mChannel != 0 && params != null) {
            // An effect that is already on keeps its handle, so repeated calls update parameters
            // instead of stacking effects. For example, on gives h, on again keeps h, and off
            // removes h and returns 0.
            fx = fx != 0 ? fx : BASS.BASS_ChannelSetFX(mChannel, type, 0);
            BASS.BASS_FXSetParameters(fx, params);
        } else if (mChannel != 0 && fx != 0) {
            BASS.BASS_ChannelRemoveFX(mChannel, fx);
            fx = 0;
        }
        return fx;
    }

    // Stopped (new or ended): from the start; paused: goes on.
    public void startAudio() {
        if (mChannel != 0) {
            // A stopped channel, whether new or run to its end, restarts from the beginning of its
            // direction. A paused one resumes, since play is called with restart false.
            if (BASS.BASS_ChannelIsActive(mChannel) == BASS.BASS_ACTIVE_STOPPED) {
                seekToStart();
            }
            if (!BASS.BASS_ChannelPlay(mChannel, false) && mListener != null) {
                mListener.onMediaError();
            }
        }
    }

    private void seekToStart() {
        // Reverse playback starts at the last byte.
        BASS.BASS_ChannelSetPosition(mChannel, mReverse ? BASS.BASS_ChannelGetLength(mChannel, BASS.BASS_POS_BYTE) : 0, BASS.BASS_POS_BYTE);
    }

    public void pauseAudio() {
        if (mChannel != 0) {
            BASS.BASS_ChannelPause(mChannel);
        }
    }

    public boolean isPlaying() {
        return mChannel != 0 && BASS.BASS_ChannelIsActive(mChannel) == BASS.BASS_ACTIVE_PLAYING;
    }

    public void seekTo(int ms) {
        if (mChannel != 0) {
            // Milliseconds become seconds, then bytes; 1500 ms seeks to 1.5 s.
            BASS.BASS_ChannelSetPosition(mChannel, BASS.BASS_ChannelSeconds2Bytes(mChannel, ms / 1000.0), BASS.BASS_POS_BYTE);
        }
    }

    public int getDuration() {
        // Truncated to whole milliseconds; reads 0 once released.
        return mChannel == 0 ? 0 : (int) (BASS.BASS_ChannelBytes2Seconds(mChannel, BASS.BASS_ChannelGetLength(mChannel, BASS.BASS_POS_BYTE)) * 1000);
    }

    public void saveToFile(String path) {
        if (mChannel != 0) {
            // Needs the decode-only chain from initMediaToSave. setReverse must be called before
            // this, so that a reversed render starts at the end.
            seekToStart();
            int enc = BASSenc.BASS_Encode_Start(mChannel, path, BASSenc.BASS_ENCODE_PCM | BASSenc.BASS_ENCODE_AUTOFREE, null, null);
            ByteBuffer b = ByteBuffer.allocateDirect(20000);
            // Each read of up to 20000 bytes passes through the encoder attached to the channel.
            // -1 marks the end of data or an error, and the loop ends then.
            while (BASS.BASS_ChannelGetData(mChannel, b, 20000) != -1) {
                // handed to the encoder
            }
            BASSenc.BASS_Encode_Stop(enc);
        }
    }

    public void releaseAudio() {
        if (mChannel != 0) {
            // The reverse stream and source go too, through FREESOURCE.
            BASS.BASS_StreamFree(mChannel);
            mChannel = 0;
        }
    }
}
