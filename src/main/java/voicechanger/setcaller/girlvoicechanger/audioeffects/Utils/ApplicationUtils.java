/*
 * Helper for the system input method service.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ApplicationUtils {

    /**
     * Hides the soft keyboard that was opened for the given view.
     */
    public static void hiddenVirtualKeyboard(Context mContext, View mView) {
        // Skips quietly when the service is unavailable. The view's window token picks which
        // window's keyboard is hidden.
        InputMethodManager mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputManager != null) {
            mInputManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
    }
}
