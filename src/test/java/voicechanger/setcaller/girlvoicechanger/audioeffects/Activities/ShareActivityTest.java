/*
 * Robolectric tests of ShareActivity, the screen that plays a finished voice, shares it and sets
 * it as a ringtone or notification sound. setUp copies the test WAV into the app's external
 * "voices" folder. It then publishes the file's name and path through Glob's static fields and
 * registers a 1300 ms duration for it with ShadowMediaPlayer. Only after that does it build the
 * activity, which reads those fields as it starts. Each test clicks a view through click(), which
 * returns the next intent the click started. It then checks that intent, the latest toast, the
 * shadow content resolver's recorded inserts and updates, or the play button's drawable.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import voicechanger.setcaller.girlvoicechanger.audioeffects.R;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Utils.Glob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static voicechanger.setcaller.girlvoicechanger.audioeffects.Voices.copyVoice;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private Application app;
    private File voice;
    private ShareActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // copyVoice overwrites any copy left by an earlier test, so every test starts from the
        // same file.
        voice = copyVoice(app.getExternalFilesDir("voices"), "my voice.wav");
        // These fields are set before setupActivity below, because the activity takes the voice's
        // name and path from them when it starts; the first test checks that they reach the
        // screen.
        Glob.voice_name = voice.getName();
        Glob.voice_path = voice.getAbsolutePath();
        // ShadowMediaPlayer rejects a data source it has no MediaInfo for. Here 1300 is the
        // duration in milliseconds and 0 the preparation delay, so preparing completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Glob.voice_path), new ShadowMediaPlayer.MediaInfo(1300, 0));
        activity = Robolectric.setupActivity(ShareActivity.class);
    }

    /**
     * Reads a view's text; the id must name a TextView or the cast fails.
     */
    private String text(int mId) {
        return ((TextView) activity.findViewById(mId)).getText().toString();
    }

    /**
     * Clicks the view and pops the next intent started since the last pop, or null when the click
     * started none, so each intent is seen only once.
     */
    private Intent click(int mId) {
        activity.findViewById(mId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Gives the resource the play button's background drawable was inflated from, which tells
     * which icon the button currently shows.
     */
    private int playIcon() {
        return shadowOf(activity.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheNameTheLocationAndTheNativeAd() {
        // The title drops the extension, so "my voice.wav" shows as "my voice" after the prefix.
        assertEquals("File Name : my voice", text(R.id.txt_voicetitle));
        assertEquals(voice.getAbsolutePath(), text(R.id.txt_voicelocation));
        // This label comes from the NativeAd stub, whose ad loads synchronously, so the ad view is
        // already filled when setupActivity returns.
        assertEquals("Sponsored", text(R.id.native_ad_sponsored_label));
    }

    @Test
    public void playAndPauseTheVoiceWithTheIconFollowing() {
        // The button toggles: the first click plays and shows icon_pause, the second pauses and
        // shows icon_mic rather than a separate play icon.
        click(R.id.btn_play);
        assertEquals(R.drawable.icon_pause, playIcon());
        click(R.id.btn_play);
        assertEquals(R.drawable.icon_mic, playIcon());
    }

    @Test
    public void sharesSendTheVoiceToTheirAppOrToastWhenItIsMissing() throws Exception {
        // With activity checks on, starting an intent that no registered activity answers fails.
        // Each icon's first click therefore meets a missing app and must produce the toast
        // instead.
        shadowOf(app).checkActivities(true);
        int[] mIds = {R.id.ivWhatsapp, R.id.ivInsta, R.id.ivFacebook, R.id.ivHike};
        String[] mPackages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.bsb.hike"};
        String[] mApps = {"WhatsApp", "Instragram", "Facebook", "Hike"};
        // Each pass clicks once with the app missing, then registers a fake share activity for
        // that app's package and clicks again.
        for (int i = 0; i < mIds.length; i++) {
            click(mIds[i]);
            assertEquals(mApps[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            ComponentName mTarget = new ComponentName(mPackages[i], "Share");
            IntentFilter mFilter = new IntentFilter(Intent.ACTION_SEND, "audio/*");
            mFilter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(mTarget);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(mTarget, mFilter);
            Intent mSent = click(mIds[i]);
            // The sent intent is limited to that app's package and carries the voice as a file URI
            // in EXTRA_STREAM.
            assertEquals(mPackages[i], mSent.getPackage());
            assertEquals(Uri.fromFile(voice), mSent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Activity checks go off again, because no activity here answers the chooser and the More
        // button must still start it.
        shadowOf(app).checkActivities(false);
        Intent mChooser = click(R.id.ivMore);
        assertEquals(Intent.ACTION_CHOOSER, mChooser.getAction());
        // The chooser wraps the send intent, which still carries the same file URI.
        assertEquals(Uri.fromFile(voice), ((Intent) mChooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void ringtoneInsertsTheRowAndNotificationUpdatesIt() {
        // The app targets API 23, whose MediaProvider kept the given path and MIME type; this host's
        // models a newer one, so the resolver only records what the app writes.
        ShadowContentResolver.registerProviderInternal("media", null);
        ShadowContentResolver mResolver = shadowOf(activity.getContentResolver());
        click(R.id.lyt_setringtone);
        // The first insert is the ringtone row, holding the voice's absolute path in DATA and
        // IS_RINGTONE set to true.
        ShadowContentResolver.InsertStatement mInsert = mResolver.getInsertStatements().get(0);
        assertEquals(voice.getAbsolutePath(), mInsert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(mInsert.getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals("Ringtone Set Successfully", ShadowToast.getTextOfLatestToast());
        // getUri is the table the insert went to, and the saved default is that table's URI plus
        // the new row's id, so only the prefix is compared.
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString().startsWith(mInsert.getUri().toString()));

        // From here, queries on the external audio table return this one-row cursor whose every
        // column reads "7". The notification path therefore finds the voice already stored and
        // updates row 7 instead of inserting.
        mResolver.setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            public boolean moveToFirst() {
                return true;
            }

            public int getColumnIndex(String columnName) {
                return 0;
            }

            public String getString(int columnIndex) {
                return "7";
            }

            public void close() {
            }
        });
        click(R.id.lyt_setnotification);
        // The update selects its row by the id the cursor gave.
        assertEquals("7", mResolver.getUpdateStatements().get(0).getSelectionArgs()[0]);
        assertTrue(mResolver.getUpdateStatements().get(0).getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertEquals(Uri.parse("content://media/external/audio/media/7"), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void withoutWriteSettingsTheSettingsScreenOpensAndTheGrantSetsTheSound() {
        ShadowContentResolver.registerProviderInternal("media", null);
        AppOpsManager mAppOps = app.getSystemService(AppOpsManager.class);
        // MODE_ERRORED for WRITE_SETTINGS takes away the app's right to change system settings, so
        // setting a sound must first ask for that right.
        shadowOf(mAppOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Intent mIntent = click(R.id.lyt_setnotification);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, mIntent.getAction());
        // A new task would cancel the result at once, before the user returns.
        assertEquals(0, mIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing is written to the media table before the grant.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

        shadowOf(mAppOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The result code is RESULT_CANCELED. The success that follows therefore shows that the
        // activity checks the permission again on return instead of trusting the code. It also
        // shows that notification was kept as the pending choice.
        shadowOf(activity).receiveResult(mIntent, Activity.RESULT_CANCELED, null);
        assertEquals("Set as notification sound successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
    }

    @Test
    public void albumWithStorageGrantedOpensTheCreations() throws Exception {
        // With both storage permissions granted, Dexter passes straight through and the album
        // click starts MyCreationActivity directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A second WAV in the same folder, so the creations list should show two files.
        File mOther = copyVoice(voice.getParentFile(), "other.wav");
        Intent mIntent = click(R.id.icAlbum);
        assertEquals(MyCreationActivity.class.getName(), mIntent.getComponent().getClassName());
        MyCreationActivity mCreations = Robolectric.buildActivity(MyCreationActivity.class, mIntent).setup().get();
        ListView mList = mCreations.findViewById(R.id.list_creations);
        assertEquals(2, mList.getAdapter().getCount());
        // Items are file names, and their order follows the directory listing, so the position of
        // other.wav is looked up rather than assumed.
        int mPosition = mList.getAdapter().getItem(0).equals("other.wav") ? 0 : 1;
        mList.performItemClick(null, mPosition, mPosition);
        // Picking an item republishes its path and name through Glob before ShareActivity is
        // started for it.
        assertEquals(mOther.getAbsolutePath(), Glob.voice_path);
        assertEquals("other.wav", Glob.voice_name);
        assertEquals(ShareActivity.class.getName(), shadowOf(mCreations).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumWithoutStorageStaysHere() throws Exception {
        String[] mStorage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without the grant the click starts Dexter's own activity, which is built here so it can
        // make the permission request.
        DexterActivity mDexter = Robolectric.buildActivity(DexterActivity.class, click(R.id.icAlbum)).setup().get();
        // Started intents are recorded for the whole app, so the permission request made by
        // DexterActivity is read through this activity's shadow.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        mDexter.onRequestPermissionsResult(42, mStorage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Dexter passes its answer through the main looper, so queued tasks must run before
        // anything is checked.
        ShadowLooper.idleMainLooper();
        // After the denial nothing more is started and the screen stays.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeAndBackGoToMain() {
        assertEquals(MainActivity.class.getName(), click(R.id.icHome).getComponent().getClassName());
        activity = Robolectric.setupActivity(ShareActivity.class);
        activity.onBackPressed();
        Intent mIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mIntent.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, with no other flag set alongside
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, mIntent.getFlags());
    }
}
