/*
 * Posts this app's id and a device token as form fields to AppConfig.baseUrl plus
 * AppConfig.tokenPath, using Volley, and reports the outcome to the caller. The Context passed to
 * register must implement Callback. A reply whose JSON "status" is true stores the "token" flag
 * through AppConfig.saveBoolean and reports true. A false status, a body that is not JSON, a
 * network error or an exception while building the request reports false.
 */
package marvel.media.djmusicmixer.splash.gcm;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import marvel.media.djmusicmixer.splash.config.AppConfig;

import org.json.JSONObject;

public class TokenRegistrar {

    /**
     * ok is true only when the server replied with a JSON status of true.
     */
    public interface Callback {
        void onResult(boolean ok);
    }

    Callback listener;
    /**
     * Static queue shared by all TokenRegistrar instances, built once from the application context
     * on the first call.
     */
    private static RequestQueue requestQueue;

    public void register(final Context context, final String token) {
        try {
            // One request queue serves every call.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
            String url = AppConfig.baseUrl + AppConfig.tokenPath;

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("token", "  " + response);

                                if (response != null) {
                                    // A body that is not valid JSON throws here, and the catch
                                    // below reports it as false.
                                    JSONObject json = new JSONObject(response);
                                    if (json != null) {
                                        if (json.getBoolean("status")) {
                                            // Written only on success; a false reply leaves any
                                            // value stored earlier unchanged.
                                            AppConfig.saveBoolean(context, "token", true);
                                            listener = (Callback) context;
                                            listener.onResult(true);
                                        } else {
                                            listener = (Callback) context;
                                            listener.onResult(false);
                                        }
                                    } else {
                                        listener = (Callback) context;
                                        listener.onResult(false);
                                    }
                                } else {
                                    listener = (Callback) context;
                                    listener.onResult(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener = (Callback) context;
                                listener.onResult(false);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener = (Callback) context;
                    listener.onResult(false);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("app_id", AppConfig.appId);
                    params.put("device_token", token);

                    return params;
                }
            };
            requestQueue.add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
            listener = (Callback) context;
            listener.onResult(false);
        }
    }
}
