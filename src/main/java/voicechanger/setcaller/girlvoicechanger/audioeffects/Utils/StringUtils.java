/*
 * Emptiness check that accepts null; a string of only spaces counts as non-empty.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Utils;

public class StringUtils {

    /**
     * True for null or an empty string.
     */
    public static boolean isEmptyString(String mStr) {
        return mStr == null || mStr.length() == 0;
    }
}
