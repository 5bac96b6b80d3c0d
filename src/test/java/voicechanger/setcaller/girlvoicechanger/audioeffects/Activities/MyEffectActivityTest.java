/*
 * Drives MyEffectActivity through Robolectric on a WAV in the voices folder. It checks loading,
 * preview playback, saving and sharing, and that each effect changes the rendered audio. Helpers
 * find rows by effect name in the shared TotalDataManager list and build fresh row views through
 * the adapter, so clicks reach the activity's listener. The private player is read by reflection.
 * Saves and shares finish asynchronously, so the test polls with waitUntil.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import voicechanger.setcaller.girlvoicechanger.audioeffects.Basseffect.DBMediaPlayer;
import voicechanger.setcaller.girlvoicechanger.audioeffects.DataMng.TotalDataManager;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Object.EffectObject;
import voicechanger.setcaller.girlvoicechanger.audioeffects.R;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Utils.Glob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static voicechanger.setcaller.girlvoicechanger.audioeffects.Voices.copyVoice;
import static voicechanger.setcaller.girlvoicechanger.audioeffects.Voices.samples;
import static voicechanger.setcaller.girlvoicechanger.audioeffects.Voices.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class MyEffectActivityTest {
    private File voice;
    private ActivityController<MyEffectActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The singleton and Glob are static and would carry over between tests. The save test
        // relies on voice_name starting as null.
        TotalDataManager.getInstance().setListEffectObjects(null);
        Glob.voice_name = null;
        voice = copyVoice(RuntimeEnvironment.getApplication().getExternalFilesDir("voices"), "record.wav");
    }

    private MyEffectActivity open(String mPath) {
        controller = Robolectric.buildActivity(MyEffectActivity.class, new Intent().putExtra("KEY_PATH_AUDIO", mPath)).setup();
        return controller.get();
    }

    private MyEffectActivity loaded() throws Exception {
        final ListView mList = open(voice.getPath()).findViewById(R.id.list_effects);
        // The adapter appears only after loading, so its presence marks the end of loading.
        waitUntil(() -> mList.getAdapter() != null);
        return controller.get();
    }

    private View row(MyEffectActivity mActivity, int mPosition) {
        ListView mList = mActivity.findViewById(R.id.list_effects);
        // Builds a fresh view on every call, so it shows the marks as they are now; a row view
        // taken earlier would keep its old icon.
        return mList.getAdapter().getView(mPosition, null, mList);
    }

    private int position(String mName) {
        int i = 0;
        // Throws IndexOutOfBoundsException when no effect has the name, and needs the list loaded.
        while (!TotalDataManager.getInstance().getListEffectObjects().get(i).getName().equals(mName)) {
            i++;
        }
        return i;
    }

    private void click(MyEffectActivity mActivity, String mName, int mControl) {
        row(mActivity, position(mName)).findViewById(mControl).performClick();
    }

    private EffectObject effect(String mName) {
        return TotalDataManager.getInstance().getListEffectObjects().get(position(mName));
    }

    private DBMediaPlayer player(MyEffectActivity mActivity) throws Exception {
        // Depends on the private field name mDBMedia; renaming that field breaks this helper.
        Field mField = MyEffectActivity.class.getDeclaredField("mDBMedia");
        mField.setAccessible(true);
        return (DBMediaPlayer) mField.get(mActivity);
    }

    /**
     * Shares the voice with an effect, as the share control does, and returns the chooser.
     */
    private Intent share(MyEffectActivity mActivity, String mName) throws Exception {
        click(mActivity, mName, R.id.btn_share);
        // The chooser starts only after the render finishes, so the test polls for it.
        waitUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private File render(MyEffectActivity mActivity, String mName) throws Exception {
        Intent mSend = share(mActivity, mName).getParcelableExtra(Intent.EXTRA_INTENT);
        // The rendered file is the stream Uri inside the chooser's target intent.
        return new File(((Uri) mSend.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void opensWithTheEffectsOfEffectsDat() throws Exception {
        open(voice.getPath());
        // The wait dialog is already showing before the effects are ready.
        assertEquals("Please wait...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        loaded();
        assertEquals(9, ((ListView) controller.get().findViewById(R.id.list_effects)).getAdapter().getCount());
        assertEquals("Normal", effect("Normal").getName());
        // Hall carries four reverb values and Radio three EQ values, as parsed from effects.dat.
        assertTrue(effect("Hall").getReverb().length == 4 && effect("Radio").getEq().length == 3);
    }

    @Test
    public void aPathThatIsNoFileGivesAToastAndNoList() {
        MyEffectActivity mActivity = open(new File(voice.getParentFile(), "none.wav").getPath());
        assertEquals("File not found exception", ShadowToast.getTextOfLatestToast());
        // A missing file stops the screen before the list gets an adapter.
        assertNull(((ListView) mActivity.findViewById(R.id.list_effects)).getAdapter());
    }

    @Test
    public void previewPlaysPausesRestartsAndClearsTheMarksAtTheEnd() throws Exception {
        MyEffectActivity mActivity = loaded();
        DBMediaPlayer mPlayer = player(mActivity);
        // Playing Normal marks it and shows icon_pause. Playing Reverse moves the mark, and
        // playing Reverse again pauses and clears it. Girl then plays to its end, where completion
        // clears its mark.
        click(mActivity, "Normal", R.id.btn_play);
        assertTrue(effect("Normal").isPlaying() && mPlayer.isPlaying());
        ImageView mIcon = row(mActivity, position("Normal")).findViewById(R.id.btn_play);
        assertEquals(R.drawable.icon_pause, shadowOf(mIcon.getDrawable()).getCreatedFromResId());
        click(mActivity, "Reverse", R.id.btn_play);
        assertTrue(!effect("Normal").isPlaying() && effect("Reverse").isPlaying() && mPlayer.isPlaying());
        click(mActivity, "Reverse", R.id.btn_play);
        assertFalse(effect("Reverse").isPlaying() || mPlayer.isPlaying());
        click(mActivity, "Girl", R.id.btn_play);
        waitUntil(() -> !effect("Girl").isPlaying());
        assertFalse(mPlayer.isPlaying());

        click(mActivity, "Echo", R.id.btn_play);
        // Pausing the activity stops the preview and clears the mark. Destroying the activity
        // releases the player, so its duration reads 0.
        controller.pause();
        assertFalse(effect("Echo").isPlaying() || mPlayer.isPlaying());
        mActivity.goBack(null);
        assertTrue(mActivity.isFinishing());
        controller.destroy();
        assertEquals(0, mPlayer.getDuration());
    }

    @Test
    public void saveAsksANameRendersBesideTheVoiceAndOpensShare() throws Exception {
        MyEffectActivity mActivity = loaded();
        click(mActivity, "Reverse", R.id.btn_save);
        // Skip writes nothing, so the voices folder still holds only the original voice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, voice.getParentFile().list().length);

        long mStart = System.currentTimeMillis() / 1000;
        click(mActivity, "Reverse", R.id.btn_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitUntil(() -> Glob.voice_name != null);
        // The default name is voice_ plus whole seconds, so voice_123.wav gives 123. The value
        // must fall between the save click and now.
        long mSeconds = Long.parseLong(Glob.voice_name.replaceAll("^voice_(\\d+)\\.wav$", "$1"));
        assertTrue(mSeconds >= mStart && mSeconds <= System.currentTimeMillis() / 1000);
        File mSaved = new File(Glob.voice_path);
        assertEquals(voice.getParentFile(), mSaved.getParentFile());
        short[] mSource = samples(voice);
        short[] mReversed = samples(mSaved);
        // The reversed render mirrors the source sample for sample: source index i equals reversed
        // index length-1-i.
        for (int i = 0; i < mSource.length; i++) {
            assertEquals(mSource[i], mReversed[mSource.length - 1 - i]);
        }
        // ShareActivity is expected once the main looper has idled for a second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShareActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        click(mActivity, "Normal", R.id.btn_save);
        Dialog mDialog = ShadowDialog.getLatestDialog();
        ((EditText) mDialog.findViewById(R.id.edt_name)).setText("hello");
        mDialog.findViewById(R.id.btnOk).performClick();
        waitUntil(() -> "hello.wav".equals(Glob.voice_name));
        assertArrayEquals(mSource, samples(new File(voice.getParentFile(), "hello.wav")));
    }

    @Test
    public void shareRendersATempFileBesideTheVoiceAndOpensTheChooser() throws Exception {
        MyEffectActivity mActivity = loaded();
        Intent mChooser = share(mActivity, "Normal");
        assertEquals(Intent.ACTION_CHOOSER, mChooser.getAction());
        assertEquals("Share Via", mChooser.getStringExtra(Intent.EXTRA_TITLE));
        File mFile = new File(((Uri) ((Intent) mChooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(voice.getParentFile(), mFile.getParentFile());
        // Temporary share files are named with digits followed by tempshare.wav.
        assertTrue(mFile.getName().matches("\\d+tempshare\\.wav"));
        assertArrayEquals(samples(voice), samples(mFile));
    }

    /**
     * Each effect reaches the rendered voice: rate changes the length, pitch keeps it, echo and
     * reverb fill the silence after the voice, flanger and EQ change the samples.
     */
    @Test
    public void effectsChangeTheRenderedVoiceAsTheyShould() throws Exception {
        MyEffectActivity mActivity = loaded();
        short[] mSource = samples(voice);
        // Fast must shorten the voice below 80% of its length. Girl must keep its length within 5%
        // yet change the samples.
        assertTrue(samples(render(mActivity, "Fast")).length < mSource.length * 0.8);
        short[] mGirl = samples(render(mActivity, "Girl"));
        assertTrue(Math.abs(mGirl.length - mSource.length) < mSource.length * 0.05);
        assertFalse(Arrays.equals(mSource, mGirl));
        for (String mName : new String[]{"Echo", "Hall"}) {
            // Echo and Hall must put more than four times the source's tail energy into the silent
            // end.
            assertTrue(mName, tail(samples(render(mActivity, mName))) > 4 * tail(mSource));
        }
        for (String mName : new String[]{"Robot", "Radio"}) {
            assertFalse(mName, Arrays.equals(mSource, samples(render(mActivity, mName))));
        }
    }

    /**
     * The energy of the last quarter second, where the test voice is silent.
     */
    private static double tail(short[] mSamples) {
        // Starting at 1 keeps a silent source's tail from being 0, so the fourfold check compares
        // against 4 instead of 0. The voice must hold at least 5512 samples.
        double mSum = 1;
        for (int i = mSamples.length - 5512; i < mSamples.length; i++) {
            mSum += (double) mSamples[i] * mSamples[i];
        }
        return mSum;
    }
}
