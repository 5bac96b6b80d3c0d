// Stand-in for the native BASS 2.4 library: pure Java, plays and decodes 16-bit PCM WAV files with
// the BASS_FX streams and DX8 effects. Nothing is heard (no output device).
package com.un4seen.bass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class BASS {
    public static final int BASS_STREAM_DECODE = 0x200000, BASS_POS_BYTE = 0, BASS_SYNC_END = 2;
    public static final int BASS_ACTIVE_STOPPED = 0, BASS_ACTIVE_PLAYING = 1, BASS_ACTIVE_PAUSED = 3;
    public static final int BASS_FX_DX8_ECHO = 3, BASS_FX_DX8_FLANGER = 4, BASS_FX_DX8_PARAMEQ = 7, BASS_FX_DX8_REVERB = 8;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static class BASS_DX8_ECHO {
        public float fWetDryMix, fFeedback, fLeftDelay, fRightDelay;
    }

    public static class BASS_DX8_FLANGER {
        public float fWetDryMix, fDepth, fFeedback, fFrequency, fDelay;
    }

    public static class BASS_DX8_PARAMEQ {
        public float fCenter, fBandwidth, fGain;
    }

    public static class BASS_DX8_REVERB {
        public float fInGain, fReverbMix, fReverbTime, fHighFreqRTRatio;
    }

    static final Map<Integer, Chan> C = new HashMap<>(); // channels, also by encoder and effect handles
    static int next;

    static synchronized int stream(int kind, int src, int flags) {
        Chan s = C.get(src);
        return new Chan(kind, flags, s, s.rate, s.chans, null).h;
    }

    static synchronized int encode(int handle, String file, int flags) {
        Chan c = C.get(handle);
        try {
            c.out = new FileOutputStream(file);
        } catch (IOException e) {
            return 0;
        }
        c.enc = new ByteArrayOutputStream();
        c.encFlags = flags;
        C.put(c.encH = ++next, c);
        return c.encH;
    }

    // Writes the WAV file; handle: the encoder or its channel.
    static synchronized boolean stopEncode(int handle) {
        Chan c = C.get(handle);
        if (c == null || c.enc == null) return false;
        int n = c.enc.size();
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.asIntBuffer().put(new int[] {0x46464952, n + 36, 0x45564157, 0x20746d66, 16, c.chans << 16 | 1, c.rate,
                c.rate * c.ba, 16 << 16 | c.ba, 0x61746164, n});
        C.remove(c.encH);
        try {
            c.out.write(h.array());
            c.enc.writeTo(c.out);
            c.out.close();
        } catch (IOException e) {
            return false;
        }
        c.enc = null;
        return true;
    }

    /**
     * Always succeeds without opening any device, unlike BASS, which fails when no output device
     * can be initialised.
     */
    public static boolean BASS_Init(int device, int freq, int flags) {
        return true;
    }

    /**
     * Loads nothing and returns a fresh handle only when the file exists, whereas BASS loads the
     * plugin's native code.
     */
    public static synchronized int BASS_PluginLoad(String file, int flags) {
        return new File(file).exists() ? ++next : 0;
    }

    /**
     * Ignores offset and length and accepts only 16-bit PCM WAV, returning 0 otherwise; BASS
     * decodes many formats and honours both arguments.
     */
    public static synchronized int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        try {
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(file).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            int p = 12, f = 0;
            while (b.getInt(8) == 0x45564157 && b.getInt(p) != 0x61746164) {
                f = b.getInt(p) == 0x20746d66 ? p : f;
                p += 8 + (b.getInt(p + 4) + 1 & ~1);
            }
            if (f > 0 && b.getShort(f + 22) == 16) {
                ByteBuffer d = ByteBuffer.wrap(b.array(), p + 8, b.getInt(p + 4)).slice();
                return new Chan(0, flags, null, b.getInt(f + 12), b.getShort(f + 10), d.order(ByteOrder.LITTLE_ENDIAN)).h;
            }
        } catch (Exception e) {
            // not a WAV file
        }
        return 0;
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Chan c = C.remove(handle);
        c.th = null;
        C.keySet().removeAll(c.fx.keySet());
        if ((c.encFlags & BASSenc.BASS_ENCODE_AUTOFREE) != 0) stopEncode(c.encH);
        return (c.flags & BASS_FX.BASS_FX_FREESOURCE) == 0 || BASS_StreamFree(c.src.h);
    }

    /**
     * restart is ignored, so play always resumes from the current position, whereas BASS jumps to
     * the start when restart is true.
     */
    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Chan c = C.get(handle);
        if (c == null || (c.flags & BASS_STREAM_DECODE) != 0) return false;
        c.state = BASS_ACTIVE_PLAYING;
        c.th = new Thread(c);
        c.th.setDaemon(true);
        c.th.start();
        return true;
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Chan c = C.get(handle);
        if (c.state != BASS_ACTIVE_PLAYING) return false;
        c.state = BASS_ACTIVE_PAUSED;
        c.th = null;
        return true;
    }

    /**
     * An unknown handle throws NullPointerException here, where BASS returns BASS_ACTIVE_STOPPED.
     */
    public static synchronized int BASS_ChannelIsActive(int handle) {
        return C.get(handle).state;
    }

    /**
     * mode is ignored here, so positions are always bytes, unlike BASS, which honours other
     * position modes.
     */
    public static synchronized boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        return C.get(handle).setPos(pos);
    }

    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        return C.get(handle).len;
    }

    public static synchronized long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        Chan c = C.get(handle);
        return (long) (pos * c.rate) * c.ba;
    }

    public static synchronized double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Chan c = C.get(handle);
        return (double) pos / c.ba / c.rate;
    }

    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Chan c = C.get(handle);
        c.setPos(c.pos()); // drops rendered output
        (c.kind == 2 && attrib == BASS_FX.BASS_ATTRIB_REVERSE_DIR ? c.src : c).attr.put(attrib, value);
        return true;
    }

    /**
     * Only END syncs are supported and param is ignored, whereas BASS accepts many sync types.
     */
    public static synchronized int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        if (type != BASS_SYNC_END) return 0;
        C.get(handle).sync = new Object[] {proc, user, ++next};
        return next;
    }

    /**
     * type and priority are ignored. The effect's kind comes from the parameter object set later,
     * and effects run in the fx map's iteration order, while BASS orders them by priority.
     */
    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        C.put(++next, C.get(handle));
        C.get(next).fx.put(next, null);
        return next;
    }

    public static synchronized boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Chan c = C.remove(fx);
        c.fx.remove(fx);
        return c.setPos(c.pos());
    }

    public static synchronized boolean BASS_FXSetParameters(int handle, Object params) {
        Chan c = C.get(handle);
        c.fx.put(handle, params);
        return c.setPos(c.pos());
    }

    public static synchronized int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        return C.get(handle).get(buffer, length);
    }
}

// A file (0), reverse (1) or tempo (2) stream; positions in file bytes; data from tempo only.
class Chan implements Runnable {
    final int kind, flags, rate, chans, ba, h = ++BASS.next;
    final long len;
    final Chan src;
    final Map<Integer, Object> fx = new HashMap<>(); // DX8 parameters
    final Map<Integer, Float> attr = new HashMap<>();
    Object[] sync; // END sync proc, user, handle
    final ByteBuffer pcm; // a file stream's samples
    long pos, p0, p1;
    float[] buf; // tempo output from source span p0..p1
    int at, state, encFlags, encH;
    ByteArrayOutputStream enc;
    FileOutputStream out;
    Thread th;

    Chan(int kind, int flags, Chan src, int rate, int chans, ByteBuffer pcm) {
        this.kind = kind;
        this.flags = flags;
        this.src = src;
        this.rate = rate;
        this.chans = chans;
        this.pcm = pcm;
        len = src == null ? pcm.capacity() : src.len;
        ba = 2 * chans;
        BASS.C.put(h, this);
    }

    long pos() {
        return kind == 0 ? pos : buf == null ? src.pos() : p0 + (p1 - p0) / ba * at / Math.max(1, buf.length / chans) * ba;
    }

    boolean setPos(long p) {
        buf = null;
        pos = p / ba * ba;
        return kind == 0 || src.setPos(p);
    }

    // Renders the rest of the file: 80 ms grains every 40 ms, tempo times faster, at pitch ratio p.
    void render() {
        Chan f = src.kind == 0 ? src : src.src;
        boolean r = src.kind == 1 && src.attr.getOrDefault(BASS_FX.BASS_ATTRIB_REVERSE_DIR, -1f) < 0;
        p0 = f.pos;
        p1 = f.pos = r ? 0 : len;
        int n = (int) Math.abs(p1 - p0) / ba, hop = rate / 25;
        double p = Math.pow(2, attr.getOrDefault(BASS_FX.BASS_ATTRIB_TEMPO_PITCH, 0f) / 12);
        double t = 1 + attr.getOrDefault(BASS_FX.BASS_ATTRIB_TEMPO, 0f) / 100;
        buf = new float[(int) (n / t) * chans];
        for (int i = 0; i < buf.length; i++) {
            for (int u = i / chans % hop; u < 2 * hop; u += hop) {
                int x = (int) Math.round((i / chans - u) * t + u * p);
                if (x >= 0 && x < n) {
                    buf[i] += (0.5 - 0.5 * Math.cos(Math.PI * u / hop)) * f.pcm.getShort((int) p0 + 2 * ((r ? -1 - x : x) * chans + i % chans));
                }
            }
        }
        for (Object q : fx.values()) {
            effect(buf, q);
        }
        at = 0;
    }

    // Adds g * c to y: c[i] = x[i - d] + fb * c[i - d], d = t * (1 + dp * sin(2 pi f s)) ms.
    void comb(float[] x, float[] y, double t, double f, double dp, double fb, double g) {
        float[] c = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            int q = i - (int) (t * rate / 1000 * (1 + dp * Math.sin(2 * Math.PI * f * (i / chans) / rate))) * chans;
            c[i] = q < 0 ? 0 : (float) (x[q] + fb * c[q]);
            y[i] += g * c[i];
        }
    }

    void effect(float[] b, Object p) {
        double dry = 1;
        float[] y = new float[b.length];
        if (p instanceof BASS.BASS_DX8_ECHO) {
            BASS.BASS_DX8_ECHO q = (BASS.BASS_DX8_ECHO) p;
            dry = 1 - q.fWetDryMix / 100;
            comb(b, y, q.fLeftDelay, 0, 0, q.fFeedback / 100, 1 - dry);
        } else if (p instanceof BASS.BASS_DX8_FLANGER) {
            BASS.BASS_DX8_FLANGER q = (BASS.BASS_DX8_FLANGER) p;
            dry = 1 - q.fWetDryMix / 100;
            comb(b, y, q.fDelay, q.fFrequency, q.fDepth / 100, q.fFeedback / 100, 1 - dry);
        } else if (p instanceof BASS.BASS_DX8_REVERB) {
            BASS.BASS_DX8_REVERB q = (BASS.BASS_DX8_REVERB) p;
            dry = Math.pow(10, q.fInGain / 20);
            for (double t = 29.7; t < 45; t += 4.6) {
                comb(b, y, t, 0, 0, Math.pow(10, -3 * t / q.fReverbTime), dry * Math.pow(10, q.fReverbMix / 20) / 4);
            }
        } else if (p instanceof BASS.BASS_DX8_PARAMEQ) {
            BASS.BASS_DX8_PARAMEQ q = (BASS.BASS_DX8_PARAMEQ) p;
            double a = Math.pow(10, q.fGain / 40), w = 2 * Math.PI * q.fCenter / rate, c = -2 * Math.cos(w);
            double al = Math.sin(w) * Math.sinh(Math.log(2) / 24 * q.fBandwidth * w / Math.sin(w));
            for (int i = 2 * chans, j = chans, k = 0; i < b.length; i++, j++, k++) {
                y[i] = (float) (((1 + al * a) * b[i] + c * (b[j] - y[j]) + (1 - al * a) * b[k] - (1 - al / a) * y[k]) / (1 + al / a));
            }
            dry = 0;
        }
        for (int i = 0; i < b.length; i++) {
            b[i] = (float) (dry * b[i] + y[i]);
        }
    }

    // Up to len bytes of PCM, also for the encoder; -1 at the end.
    int get(ByteBuffer b, int len) {
        if (buf == null) render();
        int n = Math.min(len / ba, buf.length / chans - at) * chans;
        ByteBuffer o = ByteBuffer.allocate(2 * n).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) {
            o.putShort((short) Math.max(-32768, Math.min(32767, Math.round(buf[at * chans + i]))));
        }
        at += n / chans;
        if (b != null) b.duplicate().put(o.array());
        if (enc != null) enc.write(o.array(), 0, 2 * n);
        return n == 0 ? -1 : 2 * n;
    }

    // The output device: takes 20 ms every 20 ms, then fires the END sync.
    @Override
    public void run() {
        try {
            for (int n = 0; n >= 0; Thread.sleep(20)) {
                synchronized (BASS.class) {
                    if (th != Thread.currentThread()) return;
                    state = (n = get(null, rate / 50 * ba)) < 0 ? BASS.BASS_ACTIVE_STOPPED : state;
                }
            }
        } catch (InterruptedException e) {
            return;
        }
        if (sync != null) ((BASS.SYNCPROC) sync[0]).SYNCPROC((Integer) sync[2], h, 0, sync[1]);
    }
}
