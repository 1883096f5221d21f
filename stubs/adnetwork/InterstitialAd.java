// Stand-in for an ad network's interstitial ad: it records each load request and answers, on the
// main looper, that no ad was filled.
package adnetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAd {

    /**
     * The placement ids of every load request, in order.
     */
    public static final List<String> requestedPlacementIds = new ArrayList<>();

    private Context context;
    private String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        requestedPlacementIds.add(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no fill");
            }
        });
    }
}
