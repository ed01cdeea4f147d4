/*
 * Reads the file names in the recordings folder once at creation, sorts them and shows them in a
 * plain text list. Tapping a row plays that file through one MediaPlayer held by the activity,
 * replacing whatever was playing before. The folder path is kept and joined with the tapped name
 * at tap time, so the names list and the list rows must stay index-aligned.
 */
package marvel.media.djmusicmixer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Lists the recordings saved by MainActivity.toggleRecording, by file name; a tap plays one.
 */
public class MyMusicActivity extends Activity {

    /**
     * The one player used for taps; null until the first tap, then replaced on each later tap.
     */
    MediaPlayer player;
    String folder;
    ArrayList<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_music);
        // The same folder MainActivity.toggleRecording writes to.
        folder = MainActivity.recordingsFolder(this);
        String[] files = new File(folder).list();
        // list returns null when the folder does not exist yet.
        if (files != null) {
            // Sorting before adding makes names, and so each row position, follow String.compareTo
            // order, where capitals sort before lowercase letters.
            Arrays.sort(files);
            Collections.addAll(names, files);
        }
        ListView musicList = (ListView) findViewById(R.id.musiclist);
        musicList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        musicList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // release also stops the recording that is playing.
                if (player != null) {
                    player.release();
                }
                player = new MediaPlayer();
                try {
                    player.setDataSource(folder + names.get(position));
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.toString();
                }
            }
        });
    }
}
