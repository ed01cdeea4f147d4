/*
 * Renders SplashItem entries as cells in the exit screen's grid. Each cell shows the item's name
 * and an icon loaded through Glide. Tapping the cell or its download button opens the item's link
 * with an ACTION_VIEW intent, or shows a toast when no app can handle it. Click listeners are
 * attached once per view holder and look up the item by adapter position at tap time.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import marvel.media.djmusicmixer.R;
import marvel.media.djmusicmixer.splash.model.SplashItem;

public class ExitAppAdapter extends RecyclerView.Adapter {
    /**
     * The initial empty list is replaced in the constructor by the caller's list, which is held by
     * reference, not copied.
     */
    ArrayList<SplashItem> apps = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    /**
     * Holds only the most recently inflated cell view.
     */
    View currentView;


    public ExitAppAdapter(Context context, ArrayList<SplashItem> apps) {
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
        // The cast holds because every holder comes from buildViewHolder; viewType is ignored
        // since there is one layout.
        bindAppItem((ExitAppViewHolder) holder, position);
    }

    public void bindAppItem(ExitAppViewHolder holder, final int i) {
        holder.title.setText(apps.get(i).getName());
        // centerCrop fills the image view, and the launcher icon shows as a placeholder while the
        // icon loads.
        Glide.with(context).asBitmap().load(apps.get(i).getIcon()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)).into(holder.logo);
    }

    public ExitAppViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        currentView = inflater.inflate(R.layout.list_appstore_exit, parent, false);
        return new ExitAppViewHolder(currentView);
    }

    class ExitAppViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        Button downloadButton;
        ImageView logo;
        RelativeLayout card;

        public ExitAppViewHolder(View parentView) {
            super(parentView);
            title = (TextView) parentView.findViewById(R.id.txtName);
            downloadButton = (Button) parentView.findViewById(R.id.btn_download);
            logo = (ImageView) parentView.findViewById(R.id.imgLogo);
            card = (RelativeLayout) parentView.findViewById(R.id.cvApp);

            // Reading getAdapterPosition at click time makes a recycled holder open the link of
            // the item it currently shows, not the one it was created for.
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
            downloadButton.setOnClickListener(new View.OnClickListener() {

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
