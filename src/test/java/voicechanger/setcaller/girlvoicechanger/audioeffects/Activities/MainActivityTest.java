/*
 * Robolectric test of the pick-and-copy flow. Clicking btn_choose_voice must request audio
 * content. Answering that request with a file Uri must then open MyEffectActivity on a
 * byte-identical copy inside the app's voices folder.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import voicechanger.setcaller.girlvoicechanger.audioeffects.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static voicechanger.setcaller.girlvoicechanger.audioeffects.Voices.copyVoice;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theChosenVoiceIsCopiedIntoTheVoicesFolderAndOpensTheEffects() throws Exception {
        MainActivity mActivity = Robolectric.setupActivity(MainActivity.class);
        mActivity.findViewById(R.id.btn_choose_voice).performClick();
        ShadowActivity.IntentForResult mPick = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, mPick.intent.getAction());
        assertEquals("audio/*", mPick.intent.getType());

        // The chosen file sits in the cache folder, so the copy can be told apart by its parent
        // folder.
        File mChosen = copyVoice(mActivity.getCacheDir(), "chosen.wav");
        // Feeding the result back through the shadow calls onActivityResult with the same request
        // the activity sent.
        shadowOf(mActivity).receiveResult(mPick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mChosen)));
        Intent mIntent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MyEffectActivity.class.getName(), mIntent.getComponent().getClassName());
        File mCopy = new File(mIntent.getStringExtra("KEY_PATH_AUDIO"));
        assertEquals(mActivity.getExternalFilesDir("voices"), mCopy.getParentFile());
        assertArrayEquals(Files.readAllBytes(mChosen.toPath()), Files.readAllBytes(mCopy.toPath()));
    }
}
