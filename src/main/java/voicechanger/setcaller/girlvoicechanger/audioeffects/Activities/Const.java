/*
 * Two shared string constants, the ad placement ids for native ads and for interstitial ads, read
 * statically by other code.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Activities;

/**
 * Placement ids of the Facebook ads.
 */
public class Const {
    public static final String fb_Native = "YOUR_NATIVE_PLACEMENT_ID";
    public static final String fb_intersttial = "YOUR_INTERSTITIAL_PLACEMENT_ID";
}
