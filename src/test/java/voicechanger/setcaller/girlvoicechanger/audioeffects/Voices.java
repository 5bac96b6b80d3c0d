/*
 * copyVoice puts a fresh copy of the classpath resource /voice.wav into a folder. waitUntil polls
 * a condition while draining the Robolectric main looper. samples decodes a WAV into its 16-bit
 * samples.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects;

import android.os.Looper;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the test voice (espeak-ng, 16-bit mono WAV), waiting for background work, and
 * reading a WAV's samples.
 */
public class Voices {

    public static File copyVoice(File mDir, String mName) throws IOException {
        mDir.mkdirs();
        File mFile = new File(mDir, mName);
        // REPLACE_EXISTING lets repeated setUp calls overwrite the same file instead of failing.
        Files.copy(Voices.class.getResourceAsStream("/voice.wav"), mFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return mFile;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitUntil(BooleanSupplier mDone) throws InterruptedException {
        // The condition is checked before each 10 ms pause, and then all queued main-looper tasks
        // run, since work posted there runs only when the test idles the looper. 1000 rounds of 10
        // ms give the ten seconds.
        for (int i = 0; i < 1000 && !mDone.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition still false after the last round fails the test.
        assertTrue(mDone.getAsBoolean());
    }

    public static short[] samples(File mWav) throws Exception {
        AudioInputStream mInput = AudioSystem.getAudioInputStream(mWav);
        // Frames times bytes per frame: for 16-bit mono, 1000 frames give 2000 bytes.
        byte[] mBytes = new byte[(int) mInput.getFrameLength() * mInput.getFormat().getFrameSize()];
        new DataInputStream(mInput).readFully(mBytes);
        mInput.close();
        short[] mSamples = new short[mBytes.length / 2];
        // WAV samples are little-endian, so 2000 bytes give 1000 shorts, interleaved by channel if
        // the file is stereo.
        ByteBuffer.wrap(mBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(mSamples);
        return mSamples;
    }
}
