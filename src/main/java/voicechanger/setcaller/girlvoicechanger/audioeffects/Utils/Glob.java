/*
 * Static fields that several screens read and write; they last only as long as the process.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Utils;

/**
 * Values shared between the screens: the last exported voice, and the app's name and store link
 * that go with every share.
 */
public class Glob {
    public static String app_name = "Girl Voice Changer";
    public static String App_link = "https://play.google.com/store/apps/details?id=voicechanger.setcaller.girlvoicechanger.audioeffects";
    /**
     * Both voice fields stay null until a screen assigns them.
     */
    public static String voice_name;
    public static String voice_path;
}
