/*
 * Callbacks an interstitial host receives for load success or failure, display, click and close.
 */
package adlistener;

public interface InterstitialListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
