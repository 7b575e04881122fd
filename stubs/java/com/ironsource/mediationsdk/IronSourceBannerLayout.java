// Stand-in for the ironSource SDK, written for this project's tests and example; not the vendor's code.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/** Banner view. A filled load shows a coloured placeholder; a click on it reports onAdClicked. */
public class IronSourceBannerLayout extends FrameLayout {
    private volatile LevelPlayBannerListener listener;
    private volatile boolean destroyed;
    private boolean hasAd;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
        // Clickable so that a tap on the layout (or its plain child) ends in performClick.
        setClickable(true);
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    /** Test hook: true once IronSource.destroyBanner was called on this layout. */
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Only a shown ad on a live layout counts as an ad click.
        if (hasAd && !destroyed) {
            IronSource.post(new Runnable() {
                @Override
                public void run() {
                    LevelPlayBannerListener l = listener;
                    if (!destroyed && l != null) {
                        l.onAdClicked(adInfo());
                    }
                }
            }, 0);
        }
        return true;
    }

    void load() {
        final int result = IronSource.standInResult;
        if (destroyed || result == IronSource.NO_ANSWER) {
            return;
        }
        IronSource.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                LevelPlayBannerListener l = listener;
                if (result == IronSource.FILL) {
                    removeAllViews();
                    View ad = new View(getContext());
                    // A plain coloured view stands where the real SDK would render the network's
                    // ad creative.
                    ad.setBackgroundColor(Color.rgb(63, 81, 181));
                    addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    hasAd = true;
                    if (l != null) {
                        l.onAdLoaded(adInfo());
                    }
                } else if (l != null) {
                    l.onAdLoadFailed(new IronSourceError(IronSource.LOAD_FAILED_CODE, "stand-in banner load failed"));
                }
            }
        }, 0);
    }

    void destroy() {
        destroyed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private static AdInfo adInfo() {
        return new AdInfo(IronSource.AD_UNIT.BANNER.toString());
    }
}
