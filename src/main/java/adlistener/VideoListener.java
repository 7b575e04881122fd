/*
 * Callbacks for a video ad's lifecycle, from the load result through start, click, reward and
 * completion to close; the reward arrives as a string.
 */
package adlistener;

public interface VideoListener {
    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoStarted();

    void onVideoAdClick();

    void onVideoRewarded(String reward);

    void onVideoCompleted();

    void onVideoAdClosed();
}
