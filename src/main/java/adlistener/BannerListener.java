/*
 * Callbacks a banner host receives for load success or failure, display, click and close.
 */
package adlistener;

public interface BannerListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
