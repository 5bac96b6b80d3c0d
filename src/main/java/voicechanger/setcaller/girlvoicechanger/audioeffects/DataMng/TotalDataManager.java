/*
 * Process-wide holder for the loaded effect list. Its lazily created singleton lets every screen
 * share the same EffectObjects and their playing marks.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.DataMng;

import java.util.ArrayList;

import voicechanger.setcaller.girlvoicechanger.audioeffects.Object.EffectObject;

/**
 * Holds the effect list for the whole app once it is loaded.
 */
public class TotalDataManager {
    private static TotalDataManager instance;
    /**
     * Null until a list is set, so callers must check it.
     */
    private ArrayList<EffectObject> mListEffectObjects;

    public static synchronized TotalDataManager getInstance() {
        if (instance == null) {
            instance = new TotalDataManager();
        }
        return instance;
    }

    public ArrayList<EffectObject> getListEffectObjects() {
        return mListEffectObjects;
    }

    public void setListEffectObjects(ArrayList<EffectObject> mListEffectObjects) {
        this.mListEffectObjects = mListEffectObjects;
    }

    /**
     * Clears the playing mark of every effect.
     */
    public void onResetState() {
        // Does nothing before a list is loaded.
        if (mListEffectObjects != null) {
            for (EffectObject mEffect : mListEffectObjects) {
                mEffect.setPlaying(false);
            }
        }
    }
}
