/*
 * Downloads a list of house ads with Volley and turns the JSON reply into AdItem objects. fetchAds
 * builds the URL from AppConfig.baseUrl, the given type and AppConfig.appId, and queues a GET on
 * one static queue. It caches the raw reply under "ads_json" and hands the parsed list to the
 * Context, which must implement Callback. A thrown exception, a false "status" and a network error
 * all report null instead of a list, so callers must treat null as "no ads".
 */
package marvel.media.djmusicmixer.splash.ads;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import marvel.media.djmusicmixer.splash.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsLoader {
    public AdsLoader() {
    }

    /**
     * Maps each element of apps, in order, to an AdItem. All seven keys are read with getString,
     * so one missing key in any element makes the whole method return null rather than a partial
     * list, while an empty array gives an empty list. The three image fields get
     * AppConfig.adImageBaseUrl prepended: a base of img/ and a value of p.png give img/p.png.
     */
    public ArrayList<AdItem> parseAds(JSONArray apps) {
        ArrayList<AdItem> apkList = new ArrayList<>();
        try {
            for (int i = 0; i < apps.length(); i++) {
                AdItem apk = new AdItem();
                apk.setName(apps.getJSONObject(i).getString("application_name"));
                apk.setLink(apps.getJSONObject(i).getString("application_link"));
                apk.setIcon(apps.getJSONObject(i).getString("icon_link"));
                apk.setInterstitial(AppConfig.adImageBaseUrl + apps.getJSONObject(i).getString("interstitial"));
                apk.setNativeAd(AppConfig.adImageBaseUrl + apps.getJSONObject(i).getString("native"));
                apk.setBanner(AppConfig.adImageBaseUrl + apps.getJSONObject(i).getString("banner"));
                apk.setDesc(apps.getJSONObject(i).getString("desc"));
                apkList.add(apk);
            }
        } catch (Exception e) {
            return null;
        }
        return apkList;
    }

    /**
     * Implemented by the Context passed to fetchAds; it gets the parsed list, or null when loading
     * or parsing failed.
     */
    public interface Callback {
        void onLoaded(ArrayList<AdItem> apps);
    }

    Callback listener;
    /**
     * Static, so it is created once on the first fetch and shared by every AdsLoader instance. It
     * is built from the application context, so it keeps no reference to the calling activity.
     */
    private static RequestQueue requestQueue;

    public void fetchAds(final Context context, String type) {

        try {
            // One request queue serves every call.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
            // With type "ads" the URL is baseUrl followed by "ads/" and then appId.
            String url = AppConfig.baseUrl + type + "/" + AppConfig.appId;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    url, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponseads", response.toString());
                                if (response != null) {
                                    // The raw reply is cached before status is checked, so even a
                                    // reply with status false replaces the earlier "ads_json"
                                    // value.
                                    AppConfig.saveString(context, "ads_json", response.toString());
                                    if (response.getBoolean("status")) {
                                        JSONArray jsonArray = response.getJSONArray("data");
                                        if (jsonArray != null) {
                                            // The cast requires context to implement Callback;
                                            // Volley delivers this response on the main thread, so
                                            // onLoaded runs there too.
                                            listener = (Callback) context;
                                            listener.onLoaded(parseAds(jsonArray));
                                        } else {
                                            listener = (Callback) context;
                                            listener.onLoaded(null);
                                        }
                                    } else {
                                        listener = (Callback) context;
                                        listener.onLoaded(null);
                                    }
                                } else {
                                    listener = (Callback) context;
                                    listener.onLoaded(null);
                                }
                            } catch (Exception e) {
                                // A reply without a "status" or "data" key, or with one of the
                                // wrong type, ends up here and is reported as null.
                                e.printStackTrace();
                                listener = (Callback) context;
                                listener.onLoaded(null);
                            }

                        }
                    }, new Response.ErrorListener() {
                // Network failures, timeouts and error status codes all report null, the same as a
                // bad reply.
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener = (Callback) context;
                    listener.onLoaded(null);
                }
            });
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {
            // Reached if creating the queue or building the request throws, so the caller still
            // gets a null result.
            e.printStackTrace();
            listener = (Callback) context;
            listener.onLoaded(null);
        }
    }

}
