/*
 * Fetches a list of apps for either the splash screen or the exit screen and parses it into
 * SplashItem objects. fetch builds the URL from AppConfig.baseUrl, type and AppConfig.appId and
 * queues a GET on one static Volley queue. It caches the raw reply under "exit_json" or
 * "splash_json", depending on isExit. A true "status" also updates the static
 * AppConfig.privacyLink and acLink before the parsed list goes to the Context, which must
 * implement Callback. Every failure reports a null list and passes isExit back unchanged, so one
 * callback can tell the two screens apart.
 */
package marvel.media.djmusicmixer.splash.loader;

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
import marvel.media.djmusicmixer.splash.model.SplashItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashLoader {
    public SplashLoader() {
    }

    /**
     * Reads name, link and icon from each element in order. A missing key in any element makes the
     * method return null instead of a partial list, and an empty array gives an empty list. Unlike
     * AdsLoader.parseAds, it adds no URL prefix.
     */
    public ArrayList<SplashItem> parseItems(JSONArray apps) {
        ArrayList<SplashItem> apkList = new ArrayList<>();
        try {
            for (int i = 0; i < apps.length(); i++) {
                SplashItem apk = new SplashItem();
                apk.setName(apps.getJSONObject(i).getString("application_name"));
                apk.setLink(apps.getJSONObject(i).getString("application_link"));
                apk.setIcon(apps.getJSONObject(i).getString("icon_link"));
                apkList.add(apk);
            }
        } catch (Exception e) {
            return null;
        }
        return apkList;
    }

    public interface Callback {
        /**
         * isExit repeats the flag that was given to fetch, so the receiver knows which request
         * this answers.
         */
        void onLoaded(ArrayList<SplashItem> apps, boolean isExit);
    }

    Callback listener;
    /**
     * Static, so the queue is created once from the application context and shared by every fetch.
     */
    private static RequestQueue requestQueue;
    public void fetch(final Context context, String type, final boolean isExit) {

        try {
            // One request queue serves every call.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
            String url = AppConfig.baseUrl + type + "/" + AppConfig.appId;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    url, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse1",response.toString());
                                 if (response != null) {
                                if (isExit) {
                                    // The cache key depends on the screen, so a splash reply never
                                    // overwrites the cached exit reply, and the other way round.
                                    AppConfig.saveString(context, "exit_json", response.toString());
                                } else {
                                    AppConfig.saveString(context, "splash_json", response.toString());
                                }
                                if (response.getBoolean("status")) {
                                    // privacyLink is assigned before ac_link is read, so a reply
                                    // with privacy_link but no ac_link updates only privacyLink
                                    // and then reports null through the catch.
                                    AppConfig.privacyLink = response.getString("privacy_link");
                                    AppConfig.acLink = response.getString("ac_link");
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    if (jsonArray != null) {
                                        // The cast requires context to implement Callback; the
                                        // same context receives both splash and exit results.
                                        listener = (Callback) context;
                                        listener.onLoaded(parseItems(jsonArray), isExit);
                                    } else {
                                        listener = (Callback) context;
                                        listener.onLoaded(null, isExit);
                                    }
                                } else {
                                    listener = (Callback) context;
                                    listener.onLoaded(null, isExit);
                                }

                                }
                                else
                                {
                                    listener = (Callback) context;
                                    listener.onLoaded(null, isExit);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener = (Callback) context;
                                listener.onLoaded(null, isExit);
                            }

                        }
                    }, new Response.ErrorListener() {
                // Network failures and error status codes report null, with the same isExit as the
                // request.
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener = (Callback) context;
                    listener.onLoaded(null, isExit);
                }
            });
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {
            // Reached if creating the queue or building the request throws, so the caller still
            // gets a callback.
            e.printStackTrace();
            listener = (Callback) context;
            listener.onLoaded(null, isExit);
        }
    }

}
