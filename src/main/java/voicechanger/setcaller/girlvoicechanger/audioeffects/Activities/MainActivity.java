/*
 * Lets the user pick any audio document and copies its bytes into a new file in the app's external
 * "voices" folder. It then hands the copy's absolute path to MyEffectActivity. The pick is an
 * ACTION_GET_CONTENT request that is answered in onActivityResult. A cancelled or empty answer
 * ends the flow silently, and a failed copy shows a toast and stays on this screen.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import voicechanger.setcaller.girlvoicechanger.audioeffects.R;

/**
 * The start: asks the system for an audio file, copies it into the app's folder for voices and
 * opens MyEffectActivity for the copy, so that saved and shared voices land beside it.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Ties the picker's answer back to chooseVoice; onActivityResult ignores answers carrying any
     * other request code.
     */
    private static final int REQUEST_CHOOSE_VOICE = 1;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void chooseVoice(View mView) {
        Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
        mIntent.setType("audio/*");
        startActivityForResult(mIntent, REQUEST_CHOOSE_VOICE);
    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns without doing anything when the answer belongs to another request, was
        // cancelled, or carries no content Uri.
        if (requestCode != REQUEST_CHOOSE_VOICE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The name uses whole seconds since the epoch, so a pick at 1234567 ms gives
        // record_1234.wav. Two picks in the same second share one name, and the later copy
        // replaces the earlier.
        File mCopy = new File(getExternalFilesDir("voices"), "record_" + System.currentTimeMillis() / 1000 + ".wav");
        try {
            // Reads through the content resolver so any provider's Uri works, copying 8 KB at a
            // time until read returns -1.
            InputStream mInput = getContentResolver().openInputStream(data.getData());
            OutputStream mOutput = new FileOutputStream(mCopy);
            byte[] mBuffer = new byte[8192];
            int mCount;
            while ((mCount = mInput.read(mBuffer)) != -1) {
                mOutput.write(mBuffer, 0, mCount);
            }
            mInput.close();
            mOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Can't read this file", Toast.LENGTH_SHORT).show();
            // Returning here keeps the effects screen from opening on a copy that was never
            // completed.
            return;
        }
        Intent mIntent = new Intent(this, MyEffectActivity.class);
        mIntent.putExtra("KEY_PATH_AUDIO", mCopy.getAbsolutePath());
        startActivity(mIntent);
    }
}
