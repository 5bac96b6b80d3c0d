/*
 * A dialog with no title whose whole content is an indeterminate ProgressBar, tinted through
 * setConfiguration.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Fbloader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A dialog that shows only a spinning loader.
 */
public class SimpleArcDialog extends Dialog {
    private ProgressBar mProgressBar;

    public SimpleArcDialog(Context mContext) {
        super(mContext);
        // Window features must be requested before any content is set, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressBar = new ProgressBar(mContext);
        mProgressBar.setIndeterminate(true);
        setContentView(mProgressBar);
    }

    public void setConfiguration(ArcConfiguration mConfiguration) {
        // SRC_IN keeps the spinner's shape and replaces its colour.
        mProgressBar.getIndeterminateDrawable().setColorFilter(mConfiguration.getColor(), PorterDuff.Mode.SRC_IN);
    }
}
