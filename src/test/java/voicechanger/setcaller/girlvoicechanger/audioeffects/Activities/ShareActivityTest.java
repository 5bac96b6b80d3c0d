package voicechanger.setcaller.girlvoicechanger.audioeffects.Activities;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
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
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import voicechanger.setcaller.girlvoicechanger.audioeffects.R;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Utils.Glob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static voicechanger.setcaller.girlvoicechanger.audioeffects.Voices.copyVoice;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private Application app;
    private File voice;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        voice = copyVoice(app.getExternalFilesDir("voices"), "my voice.wav");
        Glob.voice_name = voice.getName();
        Glob.voice_path = voice.getAbsolutePath();
    }

    private ShareActivity open() {
        return Robolectric.setupActivity(ShareActivity.class);
    }

    private void assertOpened(ShareActivity mActivity, Class<?> mScreen) {
        assertEquals(mScreen.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheNameAndLocationAndTheNativeAd() {
        ShareActivity mActivity = open();
        assertEquals("File Name : my voice", ((TextView) mActivity.findViewById(R.id.txt_voicetitle)).getText().toString());
        assertEquals(voice.getAbsolutePath(), ((TextView) mActivity.findViewById(R.id.txt_voicelocation)).getText().toString());
        assertEquals("Sponsored", ((TextView) mActivity.findViewById(R.id.native_ad_sponsored_label)).getText().toString());
    }

    @Test
    public void playAndPauseTheVoiceWithTheIconFollowing() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1300, 0));
        ShareActivity mActivity = open();
        mActivity.findViewById(R.id.btn_play).performClick();
        assertEquals(R.drawable.icon_pause, shadowOf(mActivity.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId());
        mActivity.findViewById(R.id.btn_play).performClick();
        assertEquals(R.drawable.icon_mic, shadowOf(mActivity.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId());
    }

    @Test
    public void targetedSharesSendTheVoiceOrToastWhenTheAppIsMissing() throws Exception {
        ShareActivity mActivity = open();
        shadowOf(app).checkActivities(true);
        int[] mIds = {R.id.ivWhatsapp, R.id.ivInsta, R.id.ivFacebook, R.id.ivHike};
        String[] mPackages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.bsb.hike"};
        String[] mToasts = {"WhatsApp", "Instragram", "Facebook", "Hike"};
        ShadowPackageManager mPackageManager = shadowOf(app.getPackageManager());
        for (int i = 0; i < mIds.length; i++) {
            mActivity.findViewById(mIds[i]).performClick();
            assertEquals(mToasts[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            ComponentName mTarget = new ComponentName(mPackages[i], mPackages[i] + ".Share");
            IntentFilter mFilter = new IntentFilter(Intent.ACTION_SEND);
            mFilter.addCategory(Intent.CATEGORY_DEFAULT);
            mFilter.addDataType("audio/*");
            mPackageManager.addActivityIfNotPresent(mTarget);
            mPackageManager.addIntentFilterForActivity(mTarget, mFilter);
            mActivity.findViewById(mIds[i]).performClick();
            Intent mSent = shadowOf(mActivity).getNextStartedActivity();
            assertEquals(mPackages[i], mSent.getPackage());
            assertEquals(Uri.fromFile(voice), mSent.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        mActivity.findViewById(R.id.ivMore).performClick();
        Intent mChooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mChooser.getAction());
        assertEquals(Uri.fromFile(voice), ((Intent) mChooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void ringtoneAndNotificationInsertTheRowThenUpdateIt() {
        ShareActivity mActivity = open();
        ShadowContentResolver mResolver = shadowOf(mActivity.getContentResolver());
        mActivity.findViewById(R.id.lyt_setringtone).performClick();
        ShadowContentResolver.InsertStatement mInsert = mResolver.getInsertStatements().get(0);
        assertEquals(voice.getAbsolutePath(), mInsert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(mInsert.getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals("Ringtone Set Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(Settings.System.getString(mActivity.getContentResolver(), Settings.System.RINGTONE).startsWith("content://media/external/audio/media/"));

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
        mActivity.findViewById(R.id.lyt_setnotification).performClick();
        ShadowContentResolver.UpdateStatement mUpdate = mResolver.getUpdateStatements().get(0);
        assertEquals("7", mUpdate.getSelectionArgs()[0]);
        assertTrue(mUpdate.getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertEquals(Uri.parse("content://media/external/audio/media/7"), RingtoneManager.getActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void withoutWriteSettingsTheSettingsScreenOpens() {
        ShareActivity mActivity = open();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        mActivity.findViewById(R.id.lyt_setringtone).performClick();
        Intent mIntent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, mIntent.getAction());
        assertEquals("package:" + app.getPackageName(), mIntent.getDataString());
        assertTrue(shadowOf(mActivity.getContentResolver()).getInsertStatements().isEmpty());
    }

    private void albumThroughDexter(ShareActivity mActivity) {
        mActivity.findViewById(R.id.icAlbum).performClick();
        Robolectric.buildActivity(DexterActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void albumWithStorageGrantedOpensTheCreationsOfTheVoice() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareActivity mActivity = open();
        albumThroughDexter(mActivity);
        Intent mIntent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), mIntent.getComponent().getClassName());

        copyVoice(voice.getParentFile(), "other.wav");
        MyCreationActivity mCreations = Robolectric.buildActivity(MyCreationActivity.class, mIntent).setup().get();
        ListView mList = mCreations.findViewById(R.id.list_creations);
        assertEquals(2, mList.getAdapter().getCount());
        int mOther = "other.wav".equals(mList.getAdapter().getItem(0)) ? 0 : 1;
        mList.performItemClick(null, mOther, mOther);
        assertEquals("other.wav", Glob.voice_name);
        assertEquals(new File(voice.getParentFile(), "other.wav").getAbsolutePath(), Glob.voice_path);
        assertEquals(ShareActivity.class.getName(), shadowOf(mCreations).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumWithoutStorageStaysHere() throws Exception {
        ShareActivity mActivity = open();
        albumThroughDexter(mActivity);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertFalse(mActivity.isFinishing());
        // Dexter ignores every later check in this JVM while a refused request is pending.
        Field mInstance = Dexter.class.getDeclaredField("instance");
        mInstance.setAccessible(true);
        mInstance.set(null, null);
    }

    @Test
    public void homeAndBackGoToMain() {
        ShareActivity mActivity = open();
        mActivity.findViewById(R.id.icHome).performClick();
        assertOpened(mActivity, MainActivity.class);
        assertTrue(mActivity.isFinishing());
        mActivity = open();
        mActivity.onBackPressed();
        Intent mIntent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mIntent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, mIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
