/*
 * Holds one effect's settings, fixed at construction, plus one mutable playing flag. The reverb
 * and EQ arrays are stored and returned as the same references, so changing a returned array
 * changes the effect.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Object;

/**
 * One voice effect of effects.dat: pitch in semitones, rate as a tempo change in percent, reverb
 * (in-gain dB, mix dB, time ms, high-frequency ratio) and EQ (centre Hz, bandwidth in semitones,
 * gain dB) as arrays or null, and three switches. isPlaying marks the effect being previewed.
 */
public class EffectObject {
    private String name;
    private int pitch;
    private int rate;
    /**
     * Null means the effect adds no reverb; likewise eq below adds no EQ when null.
     */
    private float[] reverb;
    private float[] eq;
    private boolean isReverse;
    private boolean isFlanger;
    private boolean isEcho;
    /**
     * Not set by the constructor, so every effect starts not playing;
     * TotalDataManager.onResetState clears it for all.
     */
    private boolean isPlaying;

    public EffectObject(String name, int pitch, int rate, float[] reverb, float[] eq, boolean isReverse, boolean isFlanger, boolean isEcho) {
        this.name = name;
        this.pitch = pitch;
        this.rate = rate;
        this.reverb = reverb;
        this.eq = eq;
        this.isReverse = isReverse;
        this.isFlanger = isFlanger;
        this.isEcho = isEcho;
    }

    public String getName() {
        return name;
    }

    public int getPitch() {
        return pitch;
    }

    public int getRate() {
        return rate;
    }

    public float[] getReverb() {
        return reverb;
    }

    public float[] getEq() {
        return eq;
    }

    public boolean isReverse() {
        return isReverse;
    }

    public boolean isFlanger() {
        return isFlanger;
    }

    public boolean isEcho() {
        return isEcho;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
