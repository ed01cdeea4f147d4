/*
 * Holds one song's name, path and thumbnail; all three are set once in the constructor and only
 * read through the getters afterwards.
 */
package marvel.media.djmusicmixer;

import android.graphics.Bitmap;

/**
 * One scanned song: file name, absolute path and cover art (or the default thumbnail).
 */
public class SongItem {
    private String name;
    private String path;
    private Bitmap thumb;

    public SongItem(String name, String path, Bitmap thumb) {
        this.name = name;
        this.path = path;
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getThumb() {
        return thumb;
    }
}
