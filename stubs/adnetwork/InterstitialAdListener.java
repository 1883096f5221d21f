// Stand-in for an ad network's interstitial listener: told when no ad could be loaded.
package adnetwork;

public interface InterstitialAdListener {

    void onAdFailed(String error);
}
