/*
 * Callbacks from a DBMediaPlayer: a play request that failed, or playback reaching the end.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Basseffect;

/** Events of a DBMediaPlayer. */
public interface IDBMediaListener {
    void onMediaError();

    void onMediaCompletion();
}
