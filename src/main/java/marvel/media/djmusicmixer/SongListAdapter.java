/*
 * Backs the song picker's ListView: rows are read from the caller's list, and filter rebuilds that
 * same list from a snapshot taken at construction, then tells the view to redraw. Because the
 * snapshot never changes, songs added to the caller's list after construction are dropped by the
 * next filter call.
 */
package marvel.media.djmusicmixer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Song picker rows. filter changes the caller's own list in place, so a click position read from
 * that list matches the row shown.
 */
public class SongListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList<SongItem> songs;
    /**
     * Copy of the list as it was when the adapter was built.
     */
    ArrayList<SongItem> allSongs;

    public SongListAdapter(Context context, ArrayList<SongItem> songs) {
        inflater = LayoutInflater.from(context);
        this.songs = songs;
        allSongs = new ArrayList<SongItem>(songs);
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift whenever filter changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView offers one and inflates a new row only
        // otherwise; both child views are rebound every time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.song_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.thumb)).setImageBitmap(songs.get(position).getThumb());
        ((TextView) convertView.findViewById(R.id.name)).setText(songs.get(position).getName());
        return convertView;
    }

    /**
     * query is already lowercased; an empty query matches every name, restoring the full list.
     */
    public void filter(String query) {
        songs.clear();
        for (SongItem item : allSongs) {
            // Each name is lowercased with the default locale before a substring test, so a query
            // of "b" matches both "ab.m4a" and "b1.aac".
            if (item.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                songs.add(item);
            }
        }
        notifyDataSetChanged();
    }
}
