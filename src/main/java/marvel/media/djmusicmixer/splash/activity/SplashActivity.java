/*
 * Builds a three-column grid of promo tiles, filled by SplashLoader's callback, and wires the
 * start button to the home screen. Results then chain: the home screen is started with request 100
 * and the exit screen with request 101. onActivityResult looks only at the result code, never at
 * the request code, so both screens' results are handled the same way.
 */
package marvel.media.djmusicmixer.splash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import marvel.media.djmusicmixer.R;
import marvel.media.djmusicmixer.splash.adapter.SplashAppAdapter;
import marvel.media.djmusicmixer.splash.config.AppConfig;
import marvel.media.djmusicmixer.splash.loader.SplashLoader;
import marvel.media.djmusicmixer.splash.model.SplashItem;

/**
 * Splash screen with the promo tiles. Start opens the home; the home closed by back (result 101)
 * opens the exit screen, and RESULT_OK from the exit screen closes the app.
 */
public class SplashActivity extends BaseSplashActivity implements SplashLoader.Callback {
    private RecyclerView appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appList = (RecyclerView) findViewById(R.id.rvApplist);
        appList.setLayoutManager(new GridLayoutManager(this, 3));
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(SplashActivity.this, MainActivity1.class), 100);
            }
        });
        // The tiles appear only when this fetch calls back; until then the grid has no adapter.
        new SplashLoader().fetch(this, AppConfig.splashAppsUrl, false);
    }

    @Override
    public void onLoaded(ArrayList<SplashItem> apps, boolean isExit) {
        // A failed fetch (null) still gets an empty adapter, so the grid is bound but shows no
        // tiles.
        appList.setAdapter(new SplashAppAdapter(this, apps != null ? apps : new ArrayList<SplashItem>()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code other than 101 and RESULT_OK, such as RESULT_CANCELED, leaves this screen open.
        if (resultCode == 101) {
            startActivityForResult(new Intent(this, ExitActivity.class), 101);
        } else if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
