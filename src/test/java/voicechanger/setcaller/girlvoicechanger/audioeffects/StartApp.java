/*
 * Each screen is reached by taking the intent the previous screen started from Robolectric's
 * record and building the activity it names through launch(). The file picker never runs: its
 * request is answered with RESULT_OK and a file URI for the WAV. The effects list is filled after
 * background work, so the main looper runs until the list has an adapter before it is read.
 * Without -Dwav the File constructor receives null and the run fails.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import voicechanger.setcaller.girlvoicechanger.audioeffects.Object.EffectObject;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here, for the WAV given as -Dwav=...: launches the
 * manifest's launcher activity, taps its control, answers the system file picker with the WAV,
 * lets the effects screen load and prints the effects it lists. Run by the README's start command,
 * not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent mIntent) throws Exception {
        // The class is taken from the intent's explicit component. An implicit intent has none and
        // fails here, and a class that is not an Activity fails later.
        Class<? extends Activity> mClass = (Class<? extends Activity>) Class.forName(mIntent.getComponent().getClassName());
        return Robolectric.buildActivity(mClass, mIntent).setup().get();
    }

    @Test
    public void start() throws Exception {
        String mPackage = RuntimeEnvironment.getApplication().getPackageName();
        Activity mMain = launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(mPackage));
        mMain.findViewById(R.id.btn_choose_voice).performClick();
        ShadowActivity.IntentForResult mPick = shadowOf(mMain).getNextStartedActivityForResult();
        File mWav = new File(System.getProperty("wav"));
        // Answers the exact request the click made, matched by its intent.
        shadowOf(mMain).receiveResult(mPick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mWav)));
        Intent mEffects = shadowOf(mMain).getNextStartedActivity();
        final ListView mList = launch(mEffects).findViewById(R.id.list_effects);
        // Waits about ten seconds at most and fails the run if no adapter appears.
        Voices.waitUntil(() -> mList.getAdapter() != null);
        ListAdapter mAdapter = mList.getAdapter();
        System.out.println("Effects for " + mEffects.getStringExtra("KEY_PATH_AUDIO") + ":");
        for (int i = 0; i < mAdapter.getCount(); i++) {
            System.out.println("  " + ((EffectObject) mAdapter.getItem(i)).getName());
        }
    }
}
