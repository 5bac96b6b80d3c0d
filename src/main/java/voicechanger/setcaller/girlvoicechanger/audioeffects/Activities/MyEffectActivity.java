/*
 * Shows a list of voice effects for one recorded audio file, previews them and renders the chosen
 * effect to a WAV file. The source path arrives as an intent extra, and setupInfo either fills the
 * list from TotalDataManager or first parses the effects asset on a DBTask and then retries. A
 * single DBMediaPlayer previews the source with the BASS library, while saving and sharing render
 * through a second player into the source file's folder. The playing flag on each EffectObject is
 * shared with the adapter, so every play, pause or completion clears it through onResetState and
 * then redraws the list.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.un4seen.bass.BASS;

import java.io.File;
import java.util.ArrayList;

import voicechanger.setcaller.girlvoicechanger.audioeffects.Adapters.VoiceEffectAdapter;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Basseffect.DBMediaPlayer;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Basseffect.IDBMediaListener;
import voicechanger.setcaller.girlvoicechanger.audioeffects.DataMng.JsonParsingUtils;
import voicechanger.setcaller.girlvoicechanger.audioeffects.DataMng.TotalDataManager;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Fbloader.ArcConfiguration;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Fbloader.SimpleArcDialog;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Object.EffectObject;
import voicechanger.setcaller.girlvoicechanger.audioeffects.R;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Task.DBTask;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Task.IDBCallback;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Task.IDBTaskListener;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Utils.ApplicationUtils;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Utils.Glob;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Utils.IOUtils;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Utils.StringUtils;

public class MyEffectActivity extends AppCompatActivity implements VoiceEffectAdapter.OnEffectListener {
    /**
     * The same list instance TotalDataManager holds, so flags reset there show up in this adapter.
     */
    private ArrayList<EffectObject> mListEffectObjects;
    private ListView mListViewEffects;
    private VoiceEffectAdapter mEffectApdater;
    public TotalDataManager mTotalMng;
    private String mPathAudio;
    private DBMediaPlayer mDBMedia;
    /**
     * File name for the next save, set by onSaveEffect and possibly replaced by the name dialog;
     * saveAsRingtone reads it again.
     */
    private String mNameExportVoice;
    /**
     * Guards BASS initialisation so repeated setup calls do not initialise the device twice.
     */
    private boolean isInit;
    ProgressDialog pdialog;
    SimpleArcDialog ArcLoader;
    private AdView mAdView;

    /**
     * Opens the share screen; Glob.voice_name and Glob.voice_path have already been set by
     * startSaveEffect before this runs.
     */
    private void goNextForAds() {
        Intent mIntent = new Intent(getApplicationContext(), ShareActivity.class);

        startActivity(mIntent);
    }

    /**
     * Shows a non-cancelable loader for one second, then hides it and moves on to ShareActivity,
     * so the share screen opens even if the user does nothing.
     */
    public void ShowProgressDialog() {
        this.ArcLoader.setConfiguration(new ArcConfiguration(getApplicationContext()));
        this.ArcLoader.setCancelable(false);
        this.ArcLoader.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
        this.ArcLoader.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MyEffectActivity.this.HideProgressDialog();
                MyEffectActivity.this.goNextForAds();
            }
        }, 1000);
    }

    public void HideProgressDialog() {
        this.ArcLoader.dismiss();
    }

    /**
     * Loads the banner ad, then reads the audio path and builds the effect list only when that
     * path names an existing regular file.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myeffect);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ArcLoader=new SimpleArcDialog(this);

        mListViewEffects = findViewById(R.id.list_effects);
        try {
            mTotalMng = TotalDataManager.getInstance();
            Intent mIntent = getIntent();
            if (mIntent != null) {
                mPathAudio = mIntent.getStringExtra("KEY_PATH_AUDIO");
            }
            // A missing extra leaves mPathAudio null, and the File constructor then throws a
            // NullPointerException, which the catch below only prints.
            File mSrcAuioFile = new File(mPathAudio);
            if (!mSrcAuioFile.exists() || !mSrcAuioFile.isFile()) {
                Toast.makeText(this, "File not found exception", Toast.LENGTH_SHORT).show();

                return;
            }
            setupInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called twice on a first run: once to find the list empty and start loading, and again from
     * the load callback once the list is filled.
     */
    private void setupInfo() {
        mListEffectObjects = TotalDataManager.getInstance().getListEffectObjects();
        // If parsing yields nothing, startLoad never calls back, so the adapter and player are
        // never created.
        if (mListEffectObjects == null || mListEffectObjects.size() <= 0) {
            startLoad(new IDBCallback() {

                @Override
                public void onAction() {
                    setupInfo();
                }
            });
            return;
        }
        mEffectApdater = new VoiceEffectAdapter(this, mListEffectObjects);
        mEffectApdater.setOnEffectListener(this);
        mListViewEffects.setAdapter(mEffectApdater);
        // The audio device must be initialised before DBMediaPlayer prepares its stream.
        onInitAudioDevice();
        createDBMedia();
    }

    /**
     * Parses the effects.dat asset off the UI thread behind a non-cancelable progress dialog and
     * stores a non-empty result in TotalDataManager.
     */
    private void startLoad(final IDBCallback callback) {
        new DBTask(new IDBTaskListener() {
            private ArrayList<EffectObject> mListEffects;

            public void onPreExcute() {
                pdialog = new ProgressDialog(MyEffectActivity.this);
                pdialog.setMessage("Please wait...");
                pdialog.setCancelable(false);
                pdialog.show();
            }

            public void onDoInBackground() {
                this.mListEffects = JsonParsingUtils.parsingListEffectObject(IOUtils.readStringFromAssets(MyEffectActivity.this, "effects.dat"));
                if (this.mListEffects != null && this.mListEffects.size() > 0) {
                    mTotalMng.setListEffectObjects(this.mListEffects);
                }
            }

            public void onPostExcute() {
                pdialog.dismiss();
                // The callback runs only for a non-empty list, which stops setupInfo from looping
                // on an empty asset.
                if (this.mListEffects != null && this.mListEffects.size() != 0 && callback != null) {
                    callback.onAction();
                }
            }
        }).execute();
    }

    /**
     * Initialises BASS on the default output device (-1) at 44100 Hz, then loads the FX, encoder,
     * mixer and WavPack plugins from the app's native library folder.
     */
    public void onInitAudioDevice() {
        if (!isInit) {
            isInit = true;
            if (BASS.BASS_Init(-1, 44100, 0)) {
                String mLibPath = getApplicationInfo().nativeLibraryDir;
                try {
                    BASS.BASS_PluginLoad(mLibPath + "/libbass_fx.so", 0);
                    BASS.BASS_PluginLoad(mLibPath + "/libbassenc.so", 0);
                    BASS.BASS_PluginLoad(mLibPath + "/libbassmix.so", 0);
                    BASS.BASS_PluginLoad(mLibPath + "/libbasswv.so", 0);
                    // A successful init returns here and leaves isInit true, whether or not the
                    // plugins load.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            new Exception("MyEffectActivity Can't initialize device").printStackTrace();
            // Cleared after a failed init so a later call can try again.
            isInit = false;
        }
    }

    /**
     * Creates the preview player for the source file; when playback ends, every effect's playing
     * flag is cleared so the list stops showing a playing item.
     */
    private void createDBMedia() {
        if (!StringUtils.isEmptyString(mPathAudio)) {
            this.mDBMedia = new DBMediaPlayer(mPathAudio);
            this.mDBMedia.prepareAudio();
            this.mDBMedia.setOnDBMediaListener(new IDBMediaListener() {

                @Override
                public void onMediaError() {
                }

                @Override
                public void onMediaCompletion() {
                    TotalDataManager.getInstance().onResetState();
                    mEffectApdater.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onPlayEffect(EffectObject mEffect) {
        if (mEffect.isPlaying()) {
            mEffect.setPlaying(false);
            if (this.mDBMedia != null) {
                this.mDBMedia.pauseAudio();
            }
        } else {
            TotalDataManager.getInstance().onResetState();
            mEffect.setPlaying(true);
            if (this.mDBMedia != null) {
                // All effect settings are applied before startAudio so playback begins with the
                // new effect.
                this.mDBMedia.setReverse(mEffect.isReverse());
                this.mDBMedia.setAudioPitch(mEffect.getPitch());
                this.mDBMedia.setAudioRate(mEffect.getRate());
                this.mDBMedia.setAudioReverb(mEffect.getReverb());
                this.mDBMedia.setAudioEQ(mEffect.getEq());
                this.mDBMedia.setFlangerEffect(mEffect.isFlanger());
                this.mDBMedia.setAudioEcho(mEffect.isEcho());
                // When switching effects during playback, playback restarts from the end for a
                // reversed effect and from the start otherwise, so the new effect plays through
                // the whole clip.
                if (this.mDBMedia.isPlaying()) {
                    if (mEffect.isReverse()) {
                        this.mDBMedia.seekTo(this.mDBMedia.getDuration());
                    } else {
                        this.mDBMedia.seekTo(0);
                    }
                }
                this.mDBMedia.startAudio();
            }
        }
        this.mEffectApdater.notifyDataSetChanged();
    }

    @Override
    public void onSaveEffect(final EffectObject mEffect) {
        if (this.mDBMedia != null) {
            resetStateAudio();
        }
        this.mNameExportVoice = String.format("voice_%1$s.wav", String.valueOf(System.currentTimeMillis() / 1000));
        showDialogEnterName(new IDBCallback() {

            @Override
            public void onAction() {
                // Only OK reaches here; Skip just closes the dialog and nothing is saved.
                if (mDBMedia != null) {
                    startSaveEffect(mNameExportVoice, mEffect, new IDBCallback() {

                        @Override
                        public void onAction() {
                            File mFile = new File(new File(mPathAudio).getParentFile(), mNameExportVoice);
                            // startSaveEffect calls back even when rendering did nothing, so the
                            // file's presence decides whether to continue to the share screen.
                            if (mFile.exists() && mFile.isFile()) {

                                ShowProgressDialog();
                            }

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onShareEffect(final EffectObject mEffect) {
        if (this.mDBMedia != null) {
            resetStateAudio();
        }
        final String mFilenameRand = String.valueOf(System.currentTimeMillis() / 1000) + "tempshare" + ".wav";
        if (this.mDBMedia != null) {
            startSaveEffect(mFilenameRand, mEffect, new IDBCallback() {

                @Override
                public void onAction() {
                    File mFile = new File(new File(mPathAudio).getParentFile(), mFilenameRand);
                    if (mFile.exists() && mFile.isFile()) {
                        shareFile(mFilenameRand);
                    }
                }
            });
        }
    }

    /**
     * Common stop step before saving, sharing or leaving: clear flags, redraw the list, and pause
     * only if audio is actually playing.
     */
    private void resetStateAudio() {
        TotalDataManager.getInstance().onResetState();
        if (this.mEffectApdater != null) {
            this.mEffectApdater.notifyDataSetChanged();
        }
        if (this.mDBMedia != null && this.mDBMedia.isPlaying()) {
            this.mDBMedia.pauseAudio();
        }
    }

    /**
     * Uses its own DBMediaPlayer so offline rendering does not disturb the preview player's
     * stream; the output goes in the same folder as the source file.
     */
    private void startSaveEffect(final String nameFile, final EffectObject mEffect, final IDBCallback callback) {
        final File mFileDest = new File(new File(this.mPathAudio).getParentFile(), nameFile);
        final DBMediaPlayer mediaPlayer = new DBMediaPlayer(this.mPathAudio);
        new DBTask(new IDBTaskListener() {

            public void onPreExcute() {
                pdialog = new ProgressDialog(MyEffectActivity.this);
                pdialog.setMessage("Please wait...");
                pdialog.setCancelable(false);
                pdialog.show();
            }

            public void onDoInBackground() {
                // If the render player cannot be set up, no file is written, but onPostExcute
                // still runs and the callback fires.
                if (mediaPlayer != null && mediaPlayer.initMediaToSave()) {
                    mediaPlayer.setReverse(mEffect.isReverse());
                    mediaPlayer.setAudioPitch(mEffect.getPitch());
                    mediaPlayer.setAudioRate(mEffect.getRate());
                    mediaPlayer.setAudioReverb(mEffect.getReverb());
                    mediaPlayer.setFlangerEffect(mEffect.isFlanger());
                    mediaPlayer.setAudioEcho(mEffect.isEcho());
                    mediaPlayer.setAudioEQ(mEffect.getEq());
                    mediaPlayer.saveToFile(mFileDest.getAbsolutePath());
                    // Frees the render player's stream as soon as the file is written.
                    mediaPlayer.releaseAudio();
                }
            }

            public void onPostExcute() {
                pdialog.dismiss();
                // These globals are set after every render, even one that wrote nothing.
                Glob.voice_name = nameFile;
                Glob.voice_path = mFileDest.getAbsolutePath();
                if (callback != null) {
                    callback.onAction();
                }
            }
        }).execute();
    }

    private void shareFile(String nameFile) {
        File file = new File(new File(this.mPathAudio).getParentFile(), nameFile);
        if (file.exists() && file.isFile()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (nameFile.endsWith(".mp3")) {
                intent.setType("audio/mp3");
            } else {
                intent.setType("audio/*");
            }
            intent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By :" + Glob.App_link);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(intent, "Share Via"));
        }
    }

    /**
     * Registers the last saved file in MediaStore as a ringtone, updating an existing row for the
     * same path or inserting a new one, then makes it the default ringtone.
     */
    private void saveAsRingtone() {
        File mCurrentFile = new File(new File(this.mPathAudio).getParentFile(), mNameExportVoice);
        if (mCurrentFile.isFile()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, mCurrentFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, mNameExportVoice.replace(".wav", ""));
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            String mId = getIdFromContentUri(mCurrentFile.getAbsolutePath());
            Uri newUri;
            if (StringUtils.isEmptyString(mId)) {
                newUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(mCurrentFile.getAbsolutePath()), values);
            } else {
                getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + " = ?", new String[]{mId});
                // An updated row keeps its id, so its content URI is built from that id rather
                // than taken from an insert.
                newUri = Uri.parse(String.format("content://media/external/audio/media/%1$s", mId));
            }
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(this, R.string.inst_alert_set_ringtone, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the MediaStore _id of the row whose DATA column equals the given path; returns null
     * when there is no match, when the query gives no cursor, or when it throws.
     */
    private String getIdFromContentUri(String mFilePath) {
        if (mFilePath != null) {
            try {
                String[] args = new String[]{MediaStore.MediaColumns._ID};
                Cursor mCs = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, args, MediaStore.MediaColumns.DATA + " = ?", new String[]{mFilePath}, null);
                if (mCs == null || !mCs.moveToFirst()) {
                    if (mCs != null) {
                        mCs.close();
                    }
                    return null;
                }
                String val = mCs.getString(mCs.getColumnIndex(args[0]));
                mCs.close();
                return val;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Asks for an export name; the callback runs only on OK, and a blank entry keeps the default
     * name already in mNameExportVoice.
     */
    private void showDialogEnterName(final IDBCallback callback) {
        final Dialog mDialog = new Dialog(this);
        // The no-title feature must be requested before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.save_name_dialog);
        mDialog.setCancelable(false);
        final EditText edt_name = mDialog.findViewById(R.id.edt_name);
        Button btnOK = mDialog.findViewById(R.id.btnOk);
        mDialog.findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ApplicationUtils.hiddenVirtualKeyboard(MyEffectActivity.this, edt_name);
                String mNameInput = edt_name.getText().toString();
                if (!StringUtils.isEmptyString(mNameInput)) {
                    // The extension is appended here, so typing "clip" saves clip.wav.
                    MyEffectActivity.this.mNameExportVoice = mNameInput + ".wav";
                }
                mDialog.dismiss();
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
        mDialog.show();
    }

    /**
     * Stops preview and clears the playing flags whenever the screen leaves the foreground.
     */
    public void onPause() {
        super.onPause();
        if (this.mDBMedia != null) {
            resetStateAudio();
        }
    }

    /**
     * The preview player's stream is freed when the screen goes away.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.mDBMedia != null) {
            this.mDBMedia.releaseAudio();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Takes a View so it can serve as a click handler; it just closes this screen.
     */
    public void goBack(View mView) {
        finish();
    }
}
