package com.synotor.wmads.networks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.synotor.wmads.interfaces.IWMFullScreenAdDelegate;
import com.synotor.wmads.interfaces.IWMRewardVideoDelegate;

/**
 * The base of every ad network wrapper: the calls an app makes, and the analytics and reload
 * helpers the wrappers share.
 */
public abstract class WMSuperAd {

    private static final String LOG_TAG = "WMAds";
    private static final long RETRY_DELAY_MILLIS = 5000;

    public abstract boolean isLoaded(WMAdsLocation location);

    public abstract boolean loadFullScreenAds(Context activity, WMAdsLocation location);

    public abstract boolean showFullScreenAdsWithDelegate(IWMFullScreenAdDelegate delegate, WMAdsLocation location);

    public abstract boolean showRewardVideoWithDelegate(IWMRewardVideoDelegate delegate, WMAdsLocation location);

    public abstract boolean checkRewardVideo(WMAdsLocation location);

    public abstract void cacheRewardVideo(WMAdsLocation location);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract boolean onBackPressed();

    /**
     * Reports an analytics event to the log: the network, the notification and, when given, the
     * info.
     */
    protected void sendEvent(WMAdsAnalyticsNotifications notification, String info) {
        Log.i(LOG_TAG, this.getClass().getSimpleName() + " " + notification + (info != null ? ": " + info : ""));
    }

    /**
     * Loads the next ad for the location at once: a full-screen ad, or else a rewarded video. No
     * wrapper reads the Context, so none is passed.
     */
    protected void shouldLoadAnother(WMAdsLocation location, boolean fullScreen) {
        if (fullScreen) {
            this.loadFullScreenAds(null, location);
        } else {
            this.cacheRewardVideo(location);
        }
    }

    /**
     * Retries a failed full-screen load later on the main looper; a direct call could recurse,
     * since a load may itself ask for a retry.
     */
    protected void loadAnotherAd(final WMAdsLocation location) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> this.loadFullScreenAds(null, location), RETRY_DELAY_MILLIS);
    }
}
