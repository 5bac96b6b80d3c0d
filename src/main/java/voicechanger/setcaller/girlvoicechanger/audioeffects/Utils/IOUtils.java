/*
 * Reads a bundled asset fully into memory as text.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Returns the whole text of an asset as UTF-8, or null when it can't be read.
     */
    public static String readStringFromAssets(Context mContext, String mNameFile) {
        try {
            InputStream mInputStream = mContext.getAssets().open(mNameFile);
            ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();
            byte[] mBuffer = new byte[4096];
            int mCount;
            // Copies in 4 KB chunks until read returns -1, holding the whole asset in memory.
            while ((mCount = mInputStream.read(mBuffer)) != -1) {
                mOutputStream.write(mBuffer, 0, mCount);
            }
            mInputStream.close();
            // Decoding happens only after all bytes are in, so a multi-byte character split across
            // chunks still decodes whole.
            return mOutputStream.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
