/*
 * Renders SplashItem entries for a list on the main screen. Each cell shows the name, a
 * Glide-loaded icon and a background picked from six drawables by position. The background layout
 * and the download area both open the item's link with an ACTION_VIEW intent, catching
 * ActivityNotFoundException with a toast. The list is held by reference from the constructor, and
 * click listeners are set once per holder.
 */
package marvel.media.djmusicmixer.splash.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import marvel.media.djmusicmixer.R;
import marvel.media.djmusicmixer.splash.model.SplashItem;

public class MainAppAdapter extends RecyclerView.Adapter {

    ArrayList<SplashItem> apps = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    View currentView;


    public MainAppAdapter(Context context, ArrayList<SplashItem> apps) {
        this.context = context;
        this.apps = apps;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from buildViewHolder, which inflates the
        // single list_appstore_main layout.
        bindAppItem((MainViewHolder) holder, position);
    }

    /**
     * A background is set on every bind, and each branch including the final else sets one,
     * because holders are recycled and a cell would otherwise keep the drawable of the item it
     * showed before.
     */
    public void bindAppItem(MainViewHolder holder, final int i) {
        holder.title.setText(apps.get(i).getName());
        Glide.with(context).asBitmap().load(apps.get(i).getIcon()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)).into(holder.logo);


        // Backgrounds cycle every six positions
        if (i == 1 || i == 7 || i == 13|| i==19
                )
        {
            // Positions 1, 7, 13 and 19 get splashbg3, and each later branch shifts by one.
            // Position 9, for instance, skips the first two branches and matches the third,
            // getting splashbg1.
            holder.background.setBackground(context.getResources().getDrawable(R.drawable.splashbg3));
        } else if (i == 2 || i == 8 || i == 14|| i==20 )
        {
            holder.background.setBackground(context.getResources().getDrawable(R.drawable.splashbg6));
        }

        else if (i == 3 || i == 9 || i == 15|| i==21)
        {
            holder.background.setBackground(context.getResources().getDrawable(R.drawable.splashbg1));
        }else if (i == 4 || i == 10 || i == 16|| i==22)
        {
            holder.background.setBackground(context.getResources().getDrawable(R.drawable.splashbg4));
        }

        else if (i == 5 || i == 11 || i == 17|| i==23)
        {
            holder.background.setBackground(context.getResources().getDrawable(R.drawable.splashbg5));
        }

        else
        {
            // Positions 0, 6, 12 and 18 land here, and so does every position from 24 upward,
            // since no branch lists values past 23. Position 25 therefore gets splashbg2, not
            // splashbg3.
            holder.background.setBackground(context.getResources().getDrawable(R.drawable.splashbg2));

        }



    }

    public MainViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        currentView = inflater.inflate(R.layout.list_appstore_main, parent, false);
        return new MainViewHolder(currentView);
    }

    class MainViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView logo;
        LinearLayout background;
        LinearLayout downloadLayout;


        public MainViewHolder(final View parentView) {
            super(parentView);
            title = (TextView) parentView.findViewById(R.id.txtName);
            logo = (ImageView) parentView.findViewById(R.id.imgLogo);
            background=(LinearLayout)parentView.findViewById(R.id.llbg);
            downloadLayout=(LinearLayout)parentView.findViewById(R.id.getapk);
            // The background layout is the whole tap target for the cell; the item is looked up by
            // the position bound at tap time.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }

                }
            });

            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    }
}
