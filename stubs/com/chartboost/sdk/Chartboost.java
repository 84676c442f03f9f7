// Stand-in for the Chartboost SDK, not the SDK: no ad service is reached. It keeps a session, a host
// activity, the cached locations of each ad kind and the one open ad, and sends its delegate's
// callbacks later on the main looper, as the SDK does.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {

    /** The reward a completed video reports; the stand-in has no publisher settings to read it from. */
    private static final int REWARD = 1;

    private static boolean sessionStarted;
    private static Activity hostActivity;
    private static ChartboostDelegate delegate;
    private static Set<String> interstitials = new HashSet<>();
    private static Set<String> rewardedVideos = new HashSet<>();
    private static String openLocation;
    private static boolean openIsVideo;

    private Chartboost() {}

    /** Starts a new session, with nothing cached or open, when both the app id and signature are given. */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sessionStarted = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
        hostActivity = sessionStarted ? activity : null;
        interstitials = new HashSet<>();
        rewardedVideos = new HashSet<>();
        openLocation = null;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
        hostActivity = activity;
    }

    public static void onStart(Activity activity) {
        hostActivity = activity;
    }

    public static void onResume(Activity activity) {
        hostActivity = activity;
    }

    public static void onPause(Activity activity) {
        leave(activity);
    }

    public static void onStop(Activity activity) {
        leave(activity);
    }

    public static void onDestroy(Activity activity) {
        leave(activity);
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheInterstitial(String location) {
        cache(location, false);
    }

    public static void cacheRewardedVideo(String location) {
        cache(location, true);
    }

    public static void showInterstitial(String location) {
        show(location, false);
    }

    public static void showRewardedVideo(String location) {
        show(location, true);
    }

    /** Closes the open ad, if any, and answers whether it did. */
    public static boolean onBackPressed() {
        final String location = openLocation;
        if (location == null)
            return false;

        final boolean video = openIsVideo;
        openLocation = null;
        post(() -> {
            if (video) {
                delegate.didDismissRewardedVideo(location);
                delegate.didCloseRewardedVideo(location);
            } else {
                delegate.didDismissInterstitial(location);
            }
        });
        return true;
    }

    private static void leave(Activity activity) {
        if (hostActivity == activity)
            hostActivity = null;
    }

    private static void cache(String location, boolean video) {
        if (!sessionStarted)
            fail(location, video, CBImpressionError.SESSION_NOT_STARTED);
        else
            (video ? rewardedVideos : interstitials).add(location);
    }

    private static void show(final String location, final boolean video) {
        if (hostActivity == null) {
            fail(location, video, CBImpressionError.NO_HOST_ACTIVITY);
        } else if (openLocation != null) {
            fail(location, video, CBImpressionError.IMPRESSION_ALREADY_VISIBLE);
        } else if (!(video ? rewardedVideos : interstitials).remove(location)) {
            fail(location, video, CBImpressionError.NO_AD_FOUND);
        } else {
            openLocation = location;
            openIsVideo = video;
            post(() -> {
                if (video) {
                    delegate.didDisplayRewardedVideo(location);
                    delegate.didCompleteRewardedVideo(location, REWARD);
                } else {
                    delegate.didDisplayInterstitial(location);
                }
            });
        }
    }

    private static void fail(final String location, final boolean video, final CBImpressionError error) {
        post(() -> {
            if (video)
                delegate.didFailToLoadRewardedVideo(location, error);
            else
                delegate.didFailToLoadInterstitial(location, error);
        });
    }

    /** Runs a callback later on the main looper, when a delegate is set by then. */
    private static void post(final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delegate != null)
                callback.run();
        });
    }
}
