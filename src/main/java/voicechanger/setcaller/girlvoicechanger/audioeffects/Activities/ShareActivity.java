/*
 * Shows the voice recording named by the static Glob.voice_name and Glob.voice_path fields and
 * lets the user play or pause it, share it, or make it the default ringtone or notification sound.
 * Share clicks rebuild the file from those two fields and send it only when it exists. The sound
 * setters store the choice in isRingtoneSelect before they may leave for the write-settings
 * screen, and request code 123 brings control back to apply that choice. A single MediaPlayer is
 * created lazily, paused in onPause and released on completion, error or destroy. A native ad
 * loads when the screen is created, and the album icon asks for storage permissions, then shows an
 * interstitial and opens the creations list.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import voicechanger.setcaller.girlvoicechanger.audioeffects.R;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Utils.DBLog;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Utils.Glob;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Utils.StringUtils;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "ShareActivity";

    /**
     * Rebuilt on every share click as the parent directory of Glob.voice_path joined with
     * Glob.voice_name.
     */
    File mOutPutFile;
    private ImageView ivHome, ivMore, ivFacebook, ivInsta, ivHike, ivWhatsapp, btnPlay, icAlbum;
    private MediaPlayer mPlayer;
    /**
     * True from a successful start until a pause, completion, error or release; the play button
     * toggles on this flag rather than on the player's own state.
     */
    private boolean isPlaying;
    TextView tvVoiceName, tvVoiceLoation;
    LinearLayout btnRingtone, btnNotification;
    /**
     * Set before the write-settings screen may be opened, so the answer in onActivityResult knows
     * whether to set the ringtone or the notification sound.
     */
    private boolean isRingtoneSelect;
    /**
     * Kept in a field so the load callback can check that it belongs to the current ad.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // inflateAd finds its own container, so the ad load does not depend on the views looked up
        // below.
        loadNativeAd();


        ivHome = findViewById(R.id.icHome);
        icAlbum = findViewById(R.id.icAlbum);
        ivMore = findViewById(R.id.ivMore);
        ivFacebook = findViewById(R.id.ivFacebook);
        ivInsta = findViewById(R.id.ivInsta);
        ivHike = findViewById(R.id.ivHike);
        ivWhatsapp = findViewById(R.id.ivWhatsapp);
        btnPlay = findViewById(R.id.btn_play);
        btnRingtone = findViewById(R.id.lyt_setringtone);
        btnNotification = findViewById(R.id.lyt_setnotification);
        tvVoiceName = findViewById(R.id.txt_voicetitle);
        tvVoiceLoation = findViewById(R.id.txt_voicelocation);
        btnPlay.setOnClickListener(this);
        btnRingtone.setOnClickListener(this);
        btnNotification.setOnClickListener(this);

        ivHome.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivInsta.setOnClickListener(this);
        ivWhatsapp.setOnClickListener(this);
        ivHike.setOnClickListener(this);

        // Drops the extension from the last dot onward, as in "voice.1.mp3" to "voice.1"; a name
        // without a dot, or one whose first dot is at index 0 such as ".mp3", is shown whole.
        String voice = Glob.voice_name;
        if (Glob.voice_name.indexOf(".") > 0) {
            voice = Glob.voice_name.substring(0,
                    Glob.voice_name.lastIndexOf("."));
        }

        tvVoiceName
                .setText("File Name : " + voice);

        // The empty-string concatenation turns a null path into the text "null" instead of passing
        // null to setText.
        tvVoiceLoation.setText("" + Glob.voice_path);
        // The selected state is what lets a TextView with marquee ellipsizing scroll its text.
        tvVoiceLoation.setSelected(true);

        // This replaces the setOnClickListener(this) above, so home clicks come here and not to
        // onClick. CLEAR_TOP removes any activities above an existing MainActivity, and finish()
        // drops this screen.
        ivHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(ShareActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });


        // Opening the creations list goes through the storage permission request first.
        icAlbum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Mpermission();
            }
        });

    }


    /**
     * Each share case rebuilds the file and does nothing when it is missing or is not a regular
     * file. The fixed-package cases then send the file to one app, and the last share case uses a
     * chooser. The other cases route to playback or to the system sound setters.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivWhatsapp:
                // For example, a voice_path of "/sdcard/App/a.mp3" and a voice_name of "a.mp3"
                // give "/sdcard/App/a.mp3" again. Both fields must be non-null, or the File
                // constructors throw.
                mOutPutFile = new File(new File(Glob.voice_path).getParentFile(), Glob.voice_name);
                if (mOutPutFile.exists() && mOutPutFile.isFile()) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    if (Glob.voice_name.endsWith(".mp3")) {
                        share.setType("audio/mp3");
                    } else {
                        share.setType("audio/*");
                    }
                    share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\n" + "Created By :" + Glob.App_link);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mOutPutFile));

                    // When no activity in that package can take the send, startActivity throws
                    // ActivityNotFoundException, and the catch turns it into a toast.
                    try {
                        share.setPackage("com.whatsapp");//Checking whether application installed or not
                        startActivity(share);//Open application
                    } catch (Exception e) {

                        Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.ivInsta:
                mOutPutFile = new File(new File(Glob.voice_path).getParentFile(), Glob.voice_name);
                if (mOutPutFile.exists() && mOutPutFile.isFile()) {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    if (Glob.voice_name.endsWith(".mp3")) {
                        share.setType("audio/mp3");
                    } else {
                        share.setType("audio/*");
                    }
                    share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\n" + "Created By :" + Glob.App_link);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mOutPutFile));


                    try {
                        share.setPackage("com.instagram.android");//Checking whether application installed or not
                        startActivity(share);//Open application
                    } catch (Exception e) {

                        Toast.makeText(getApplicationContext(), "Instragram doesn't installed", Toast.LENGTH_LONG).show();
                    }

                }
                break;

            case R.id.ivFacebook:
                mOutPutFile = new File(new File(Glob.voice_path).getParentFile(), Glob.voice_name);
                if (mOutPutFile.exists() && mOutPutFile.isFile()) {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    if (Glob.voice_name.endsWith(".mp3")) {
                        share.setType("audio/mp3");
                    } else {
                        share.setType("audio/*");
                    }
                    share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\n" + "Created By :" + Glob.App_link);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mOutPutFile));


                    try {
                        share.setPackage("com.facebook.katana");//Checking whether application installed or not
                        startActivity(share);//Open application
                    } catch (Exception e) {

                        Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }

                }
                break;
            // No package is fixed here, so the system chooser lists every app that accepts the
            // send, and no catch is used.
            case R.id.ivMore:
                mOutPutFile = new File(new File(Glob.voice_path).getParentFile(), Glob.voice_name);
                if (mOutPutFile.exists() && mOutPutFile.isFile()) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    if (Glob.voice_name.endsWith(".mp3")) {
                        share.setType("audio/mp3");
                    } else {
                        share.setType("audio/*");
                    }
                    share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\n" + "Created By :" + Glob.App_link);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mOutPutFile));

                    startActivity(Intent.createChooser(share, "Share Via"));
                }
                break;
            case R.id.ivHike:
                mOutPutFile = new File(new File(Glob.voice_path).getParentFile(), Glob.voice_name);
                if (mOutPutFile.exists() && mOutPutFile.isFile()) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    if (Glob.voice_name.endsWith(".mp3")) {
                        share.setType("audio/mp3");
                    } else {
                        share.setType("audio/*");
                    }
                    share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\n" + "Created By :" + Glob.App_link);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mOutPutFile));


                    try {
                        share.setPackage("com.bsb.hike");//Checking whether application installed or not
                        startActivity(share);//Open application
                    } catch (Exception e) {

                        Toast.makeText(getApplicationContext(), "Hike doesn't installed", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            // Playback reads Glob.voice_path directly, while the share cases rebuild the path from
            // the directory and the name.
            case R.id.btn_play:
                if (isPlaying) {
                    pauseAudioPlaying();
                } else {
                    startAudioPlaying(Glob.voice_path);
                }
                break;


            case R.id.lyt_setringtone:

                setAsRingtone();
                break;

            case R.id.lyt_setnotification:

                setAsNotification();
                break;

        }

    }


    /**
     * Returns at once for an empty path or when already playing. The first tap builds the player,
     * prepares it synchronously and starts it. A later tap only resumes a paused player from where
     * it stopped.
     */
    private void startAudioPlaying(String path) {
        if (StringUtils.isEmptyString(path)) {
            return;
        }

        if (isPlaying) {
            return;
        }

        if (mPlayer == null) {
            try {
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(path);
                mPlayer.prepare();
                mPlayer.start();

                btnPlay.setBackgroundResource(R.drawable.icon_pause);
                isPlaying = true;

                // Completion releases the player, so the next tap builds a new one and plays from
                // the beginning.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopAudioPlaying();
                        btnPlay.setBackgroundResource(R.drawable.icon_mic);
                    }
                });

                // Returning false tells MediaPlayer the error was not handled. The player has
                // already been released and the flag cleared before that.
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        stopAudioPlaying();
                        btnPlay.setBackgroundResource(R.drawable.icon_mic);
                        return false;
                    }
                });
            } catch (IOException e) {
                DBLog.d(TAG, "prepare() failed");
                stopAudioPlaying();
            }
        } else if (!mPlayer.isPlaying()) {
            mPlayer.start();
            isPlaying = true;
            btnPlay.setBackgroundResource(R.drawable.icon_pause);
        }
    }

    /**
     * Releasing frees the player, and nulling the field makes the next start build a new one. With
     * no player it only clears the flag, so calling it twice does no harm.
     */
    private void stopAudioPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        isPlaying = false;
    }

    /**
     * Pausing keeps the player, so the next start resumes rather than rebuilding. Nothing happens
     * unless the flag is set and the player is really playing.
     */
    private void pauseAudioPlaying() {
        if (!isPlaying || mPlayer == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            isPlaying = false;
            btnPlay.setBackgroundResource(R.drawable.icon_mic);
        }
    }


    /**
     * Before API 23 the app needs no runtime grant to write system settings, so the sound is
     * applied directly. From API 23 on, without canWrite, the app's write-settings screen opens
     * under request code 123, and onActivityResult continues from there. Any exception from
     * applying the sound becomes a toast.
     */
    private void setAsNotification() {
        try {
            isRingtoneSelect = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                applyNotification();
            } else {
                if (Settings.System.canWrite(this)) {
                    applyNotification();
                } else {
                    Intent intent =
                            new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + this.getPackageName()));
                    startActivityForResult(intent, 123);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "Notification sound not set", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Marks the file as a notification sound in the MediaStore audio table. A file with no row
     * there gets a new row inserted, and its returned Uri is used. An existing row is updated by
     * _ID, and its Uri is built from that id. The resulting Uri then becomes the system's default
     * notification sound.
     */
    private void applyNotification() {
        File voiceFile = new File(new File(Glob.voice_path).getParentFile(),
                Glob.voice_name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, voiceFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

        Uri newUri;
        // getIdFromContentUri runs the same query again in the else branch to get the id itself.
        if (StringUtils.isEmptyString(getIdFromContentUri(voiceFile.getAbsolutePath()))) {
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(voiceFile.getAbsolutePath());
            newUri = getContentResolver().insert(uri, values);
        } else {
            String audioId = getIdFromContentUri(voiceFile.getAbsolutePath());
            getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + " = ?",
                    new String[]{audioId});
            newUri = Uri.parse(String.format("content://media/external/audio/media/%1$s", audioId));
        }

        // Writing the default sound needs write-settings access. If this throws, the exception
        // reaches the catch in setAsNotification.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
        Toast.makeText(this, "Set as notification sound successfully", Toast.LENGTH_SHORT).show();
    }


    /**
     * Works like setAsNotification but records the ringtone choice, so both permission paths end
     * in applyRingtone.
     */
    private void setAsRingtone() {
        try {
            isRingtoneSelect = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                applyRingtone();
            } else {
                if (Settings.System.canWrite(this)) {
                    applyRingtone();
                } else {
                    Intent intent =
                            new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + this.getPackageName()));
                    startActivityForResult(intent, 123);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "Ringtone not set", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Works like applyNotification except that the row gets IS_RINGTONE and the Uri becomes the
     * default ringtone. It inserts when no row has this path and otherwise updates the row by _ID.
     */
    private void applyRingtone() {
        File voiceFile = new File(new File(Glob.voice_path).getParentFile(), Glob.voice_name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, voiceFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

        Uri newUri;

        if (StringUtils.isEmptyString(getIdFromContentUri(voiceFile.getAbsolutePath()))) {
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(voiceFile.getAbsolutePath());
            newUri = getContentResolver().insert(uri, values);
        } else {
            String audioId = getIdFromContentUri(voiceFile.getAbsolutePath());
            getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + " = ?",
                    new String[]{audioId});
            newUri = Uri.parse(String.format("content://media/external/audio/media/%1$s", audioId));
        }

        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
        Toast.makeText(this, "Ringtone Set Successfully", Toast.LENGTH_SHORT).show();

    }


    /**
     * Handles runtime permission answers for request code 123 by applying the recorded choice when
     * the first result is granted. The write-settings screen uses the same code, but it answers
     * through onActivityResult instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 123) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "PERMISSION GRANTED", Toast.LENGTH_SHORT).show();
                if (isRingtoneSelect) {
                    applyRingtone();
                } else {
                    applyNotification();
                }
            }
        }
    }

    /**
     * The WRITE_SETTINGS screen answers here when the user comes back. With the access granted,
     * the sound that was asked for is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // canWrite is checked again because the user may come back without granting. The code
        // calls the setAs methods rather than the apply methods, so the same checks and catch
        // apply a second time.
        if (requestCode == 123 && Settings.System.canWrite(this)) {
            if (isRingtoneSelect) {
                setAsRingtone();
            } else {
                setAsNotification();
            }
        }
    }

    /**
     * Looks up the external audio table for a row whose DATA column equals the path exactly.
     * Returns that row's _ID as a string, or null when the path is null, the cursor is null or
     * empty, or the query throws. The cursor is closed on both the found and the not-found paths.
     */
    private String getIdFromContentUri(final String path) {
        if (path != null) {
            try {
                String[] projections = {MediaStore.MediaColumns._ID};
                Cursor cur = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projections,
                        MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null);
                if (cur != null && cur.moveToFirst()) {
                    String id = cur.getString(cur.getColumnIndex(projections[0]));
                    cur.close();
                    return id;
                }
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    static int id;

    /**
     * The ad uses the native placement id from Const. Only onAdLoaded does any work, so a failed
     * load leaves the banner container empty.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, Const.fb_Native);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad object other than the one held in the field.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * unregisterView clears any earlier binding before the views are registered again. The layout
     * is inflated with attachToRoot false and then added by hand, and the AdChoices view goes in
     * at index 0 of its container.
     */
    private void inflateAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer = findViewById(R.id.banner_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_120, nativeAdContainer, false);
        nativeAdContainer.addView(adView);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Loads an interstitial with the Const placement id and shows it as soon as it is loaded.
     * Errors and the other callbacks are ignored, and the listener captures the final local
     * reference.
     */
    public void fbfull() {
        final InterstitialAd interstitial = new InterstitialAd(this, Const.fb_intersttial);
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (interstitial != null && interstitial.isAdLoaded()) {

                    interstitial.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });
        interstitial.loadAd();
    }

    /**
     * Asks for both storage permissions through Dexter. Only when all are granted does it start
     * the interstitial load and open MyCreationActivity with CLEAR_TOP, finishing this screen. A
     * denial does nothing, and a rationale request continues straight away without explaining
     * anything.
     */
    public void Mpermission() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            fbfull();
                            Intent intent = new Intent(ShareActivity.this, MyCreationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /*Back press button*/
    @Override
    public void onBackPressed() {
        // Back goes to MainActivity in the same way as the home icon, instead of to whatever
        // screen opened this one.
        Intent intent = new Intent(ShareActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        pauseAudioPlaying();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAudioPlaying();
    }
}
