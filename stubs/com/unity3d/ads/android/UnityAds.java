// Stand-in for the Unity Ads SDK, not the SDK: no ad service is reached. Init fetches at once, a
// shown video plays to its end, and the listener's callbacks come later on the main looper, as the
// SDK's do.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    private static IUnityAdsListener listener;
    private static Activity currentActivity;
    private static boolean initialized;
    private static boolean adsReady;
    private static boolean adOpen;
    private static boolean debugMode;
    private static boolean testMode;
    private static String zone;

    private UnityAds() {}

    /** Keeps the listener and activity, then fetches: a game id makes ads ready, none fails. */
    public static void init(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        currentActivity = activity;
        initialized = true;
        adsReady = false;
        adOpen = false;
        final boolean fetched = gameId != null && !gameId.isEmpty();
        post(() -> {
            adsReady = fetched;
            if (fetched)
                listener.onFetchCompleted();
            else
                listener.onFetchFailed();
        });
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static void changeActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void setZone(String zoneId) {
        zone = zoneId;
    }

    public static boolean canShowAds() {
        return adsReady;
    }

    public static boolean canShow() {
        return initialized && currentActivity != null && !adOpen;
    }

    /** Plays the current zone's video to its end; the ad is closed before onHide. */
    public static void show() {
        if (!canShowAds() || !canShow())
            return;

        adOpen = true;
        final String playedZone = zone;
        post(() -> {
            listener.onShow();
            listener.onVideoStarted();
            listener.onVideoCompleted(playedZone, false);
            adOpen = false;
            listener.onHide();
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
