/*
 * Thin wrapper that sends a debug message to the Android log under a tag.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Utils;

import android.util.Log;

public class DBLog {

    public static void d(String mTag, String mMsg) {
        Log.d(mTag, mMsg);
    }
}
