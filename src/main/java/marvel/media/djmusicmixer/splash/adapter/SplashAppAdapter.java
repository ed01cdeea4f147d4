/*
 * Renders SplashItem entries for the splash screen as cells with a name and a circular icon loaded
 * through Glide. Tapping the card opens the item's link with an ACTION_VIEW intent, or shows a
 * toast when no app can handle it. The list is held by reference from the constructor.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

import marvel.media.djmusicmixer.R;
import marvel.media.djmusicmixer.splash.model.SplashItem;

public class SplashAppAdapter extends RecyclerView.Adapter {

    ArrayList<SplashItem> apps = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    /**
     * Holds only the most recently inflated cell view.
     */
    View currentView;

    public SplashAppAdapter(Context context, ArrayList<SplashItem> apps) {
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
        // single list_appstore_splash layout.
        bindAppItem((SplashViewHolder) holder, position);
    }

    public void bindAppItem(SplashViewHolder holder, final int i) {
        holder.title.setText(apps.get(i).getName());
        // Clipping to the outline, a call available from API 21, keeps the centre-cropped bitmap
        // inside the view's outline shape.
        holder.logo.setClipToOutline(true);
        Glide.with(context).asBitmap().load(apps.get(i).getIcon()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)).into(holder.logo);


    }

    public SplashViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        currentView = inflater.inflate(R.layout.list_appstore_splash, parent, false);
        return new SplashViewHolder(currentView);
    }

    class SplashViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        CircularImageView logo;
        LinearLayout card;


        public SplashViewHolder(final View parentView) {
            super(parentView);
            title = (TextView) parentView.findViewById(R.id.txtName);
            logo = (CircularImageView) parentView.findViewById(R.id.imgLogo);
            card = (LinearLayout) parentView.findViewById(R.id.cvApp);
            // Only the card has a listener, set once per holder; getAdapterPosition picks the item
            // bound at tap time, so a recycled cell opens its current item's link.
            card.setOnClickListener(new View.OnClickListener() {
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
