/*
 * Fullscreen splash that, when the network is up, downloads the ad configuration JSON from
 * AppLinks.configUrl with Volley, stores the ad type through AdSettings and three ad ids through
 * AdHelper, then opens HomeActivity. Every path, whether no network, a response or a request
 * error, waits 2000 ms on a Handler, logs an Answers "Start" content view, starts HomeActivity and
 * finishes the splash. The network check decides only whether the request is sent.
 */
package mx.talroro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import java.io.UnsupportedEncodingException;

import mx.talroro.utils.AdHelper;
import mx.talroro.utils.AdKeys;
import mx.talroro.utils.AdSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    private boolean started = false;

    boolean adsLoaded = false;


    /**
     * On any response, success or error, HomeActivity opens 2000 ms later unless back has closed
     * the splash, so the splash never waits more than one request.
     */
    public void fetchAdConfig() {

        try {


            // A new request queue for this one GET; Volley delivers both listeners on the main
            // thread, so the Handler created inside them posts to the main looper.
            Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET,
                    AppLinks.configUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                try {

                                    // An empty body saves nothing but still moves on to
                                    // HomeActivity below.
                                    if (!response.isEmpty()) {
                                        JSONObject jsonObject = new JSONObject(response);

                                        ///////////////ad ids config////////////
                                        String adstype = jsonObject.getString("adstype");
                                        String fbFullAdsId = jsonObject.getString("fb_fullads_id");
                                        AdSettings.setAdsType(adstype);
                                        String ad1 = jsonObject.getString("ad1");
                                        String ad2 = jsonObject.getString("ad2");

                                        // Each id is saved under its AdKeys name with the
                                        // application context.
                                        AdHelper.savePref(AdKeys.ad1Key, ad1, getApplicationContext());
                                        AdHelper.savePref(AdKeys.ad2Key, ad2, getApplicationContext());
                                        AdHelper.savePref(AdKeys.fbFullAdsIdKey, fbFullAdsId, getApplicationContext());
                                        /////////////end ad config//////////
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Posted after both try blocks, so malformed JSON still leads on to
                            // HomeActivity.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // Logs the same "Start" content view on every path just before
                                    // HomeActivity opens.
                                    Answers.getInstance().logContentView(new ContentViewEvent().putContentName("Start").putContentType("Start").putContentId("Start"));
                                    startActivity(new Intent(StartActivity.this, HomeActivity.class));
                                    finish();
                                }
                            }, 2000);

                        }


                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("Start").putContentType("Start").putContentId("Start"));
                            startActivity(new Intent(StartActivity.this, HomeActivity.class));
                            finish();
                        }
                    }, 2000);

                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    // requestBody is null, so getBody returns null and the GET carries no body.
                    String requestBody = null;
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {

                        VolleyLog.wtf("Unsupported Encoding while trying "
                                + "to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * super.onBackPressed already finishes the activity; the pending runnables then see
     * isFinishing.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The fullscreen flags are set before super.onCreate and setContentView, so the splash
        // layout is drawn edge to edge from the start.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.taptostartactivity);

        try {

            // Without a connection no request is sent, and any ad settings saved earlier stay
            // unchanged.
            if (AdHelper.isNetworkConnected(this)) {
                fetchAdConfig();

            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A splash left with back within the two seconds opens nothing, on all
                        // three paths.
                        if (isFinishing()) {
                            return;
                        }
                        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("Start").putContentType("Start").putContentId("Start"));
                        startActivity(new Intent(StartActivity.this, HomeActivity.class));
                        finish();
                    }
                }, 2000);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

}
