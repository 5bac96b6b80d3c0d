/*
 * Reads the theme's accent colour once, at construction, for a SimpleArcDialog to tint its
 * spinner.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Fbloader;

import android.content.Context;

import voicechanger.setcaller.girlvoicechanger.audioeffects.R;

/**
 * What a SimpleArcDialog looks like: the colour of its spinning arc.
 */
public class ArcConfiguration {
    private int mColor;

    public ArcConfiguration(Context mContext) {
        this.mColor = mContext.getResources().getColor(R.color.colorAccent);
    }

    public int getColor() {
        return mColor;
    }
}
