/*
 * Lists the .wav files in the folder that holds Glob.voice_path. Tapping one makes the tapped file
 * the current voice in Glob, then opens ShareActivity. Glob.voice_path must already hold a file
 * path when this screen is created, because its parent folder is the one listed.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import voicechanger.setcaller.girlvoicechanger.audioeffects.R;
import voicechanger.setcaller.girlvoicechanger.audioeffects.Utils.Glob;

/**
 * The creations screen: lists the .wav files in the folder of the last saved voice. Tapping one
 * opens ShareActivity for it.
 */
public class MyCreationActivity extends AppCompatActivity {

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        File[] mListed = new File(Glob.voice_path).getParentFile().listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Only the name's ending is checked, so x.wav appears whatever its content, while
                // a name ending in upper-case .WAV does not.
                return name.endsWith(".wav");
            }
        });
        // listFiles gives null when the folder can't be read, so the list then shows empty instead
        // of failing.
        final File[] mFiles = mListed == null ? new File[0] : mListed;
        ArrayList<String> mListNames = new ArrayList<>();
        // Names are added in the same order as mFiles, so a list position indexes straight into
        // mFiles in the click handler.
        for (File mFile : mFiles) {
            mListNames.add(mFile.getName());
        }
        ListView mListView = findViewById(R.id.list_creations);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mListNames));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both shared values are updated before ShareActivity starts, so they name the
                // tapped file when that screen is created.
                Glob.voice_name = mFiles[position].getName();
                Glob.voice_path = mFiles[position].getAbsolutePath();
                startActivity(new Intent(MyCreationActivity.this, ShareActivity.class));
            }
        });
    }
}
