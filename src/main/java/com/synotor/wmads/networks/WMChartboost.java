/*
 * Adapts the Chartboost SDK to the WMSuperAd contract for interstitial and rewarded video ads.
 * startFullScreenNetwork creates one shared instance, starts the SDK and registers an inner
 * delegate object to receive SDK callbacks. The other methods turn a WMAdsLocation into a
 * Chartboost location name and call the static SDK methods for that name. Each show method stores
 * the caller's delegate in a field, so that later SDK callbacks handled by the inner delegate can
 * report display, hide and reward to it. Lifecycle methods pass Activity events straight to the
 * SDK, and analytics go through the inherited sendEvent.
 */
package com.synotor.wmads.networks;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.synotor.wmads.interfaces.IWMFullScreenAdDelegate;
import com.synotor.wmads.interfaces.IWMRewardVideoDelegate;

public class WMChartboost extends WMSuperAd {

    /**
     * Shared instance, created on the first startFullScreenNetwork call and returned unchanged by
     * every later call.
     */
    private static WMChartboost _instance;

    /**
     * Set true only after the SDK has been started and given the delegate; loadFullScreenAds and
     * showFullScreenAdsWithDelegate return false while it is false.
     */
    private boolean _isInitialized = false;
    /**
     * Interstitial delegate, stored only on a successful show and read by the interstitial
     * callbacks; it is not cleared on dismissal, so it stays set until the next successful show
     * replaces it.
     */
    private IWMFullScreenAdDelegate _hideDelegate;
    /**
     * Rewarded video delegate, stored on show and cleared in didCloseRewardedVideo, so each
     * video's close reaches the caller once.
     */
    private IWMRewardVideoDelegate _rewardDelegate;
    /**
     * Built together with the instance so that startFullScreenNetwork can hand it to the SDK right
     * after starting it.
     */
    private ChartboostDelegate _chartboostDelegate = new WMChartboostDelegate();
    /**
     * Location of the latest interstitial show, used by the dismiss and load-failure callbacks to
     * request another ad, since those callbacks receive only a Chartboost location string; it
     * stays FullScreenDefault until the first show.
     */
    private WMAdsLocation _lastLocation = WMAdsLocation.FullScreenDefault;

    /**
     * Only the first call starts the SDK; later calls ignore activity, appID and appSignature and
     * return the existing instance.
     */
    public static WMChartboost startFullScreenNetwork(Activity activity, String appID, String appSignature) {
        if (_instance == null) {
            _instance = new WMChartboost();
            Chartboost.startWithAppId(activity, appID, appSignature);
            Chartboost.setDelegate(_instance._chartboostDelegate);
            _instance._isInitialized = true;
        }

        return _instance;
    }

    @Override
    public boolean isLoaded(WMAdsLocation location) {
        // Interstitial locations query the interstitial cache and video locations the rewarded
        // video cache; any other enum value falls through to false.
        switch (location) {
            case FullScreenDefault:
            case FullScreenHome:
                return Chartboost.hasInterstitial(this.getCBLocationForLocation(location));

            case VideoDefault:
            case VideoHome:
                return Chartboost.hasRewardedVideo(this.getCBLocationForLocation(location));
        }

        return false;
    }

    @Override
    public boolean loadFullScreenAds(Context activity, WMAdsLocation location) {

        // Before start nothing is requested, and false tells the caller the cache request was not
        // issued.
        if (!this._isInitialized)
            return false;

        // True means only that a cache request was issued, not that an ad is ready; readiness
        // shows later through isLoaded or didFailToLoadInterstitial.
        Chartboost.cacheInterstitial(this.getCBLocationForLocation(location));
        this.sendEvent(WMAdsAnalyticsNotifications.Load, null);

        return true;
    }

    @Override
    public boolean showFullScreenAdsWithDelegate(IWMFullScreenAdDelegate delegate, WMAdsLocation location) {

        if (!this._isInitialized)
            return false;

        // With no cached interstitial the SDK is not asked to show; the caller gets false and an
        // error event is sent.
        if (!Chartboost.hasInterstitial(this.getCBLocationForLocation(location))) {
            this.sendEvent(WMAdsAnalyticsNotifications.Error, "ChartBoostNoAd");
            return false;
        }

        try {
            // Stored before the SDK call so that the dismiss and failure callbacks request the
            // next ad for this location.
            this._lastLocation = location;
            Chartboost.showInterstitial(this.getCBLocationForLocation(location));
            this.sendEvent(WMAdsAnalyticsNotifications.Show, null);
            // Stored after the show call, so if showInterstitial throws, the previous delegate
            // stays in place.
            this._hideDelegate = delegate;
            return true;
        } catch (Exception e) {
            // An SDK exception is reported with its message and becomes a false return instead of
            // reaching the caller.
            this.sendEvent(WMAdsAnalyticsNotifications.Error, e.getMessage());
            return false;
        }
    }

    @Override
    public boolean showRewardVideoWithDelegate(IWMRewardVideoDelegate delegate, WMAdsLocation location) {

        // A failed check also starts caching for this location, so a refused show prepares the
        // next attempt.
        if (this.checkRewardVideo(location)) {

            // Stored before the show so the display, completion and close callbacks can reach it.
            this._rewardDelegate = delegate;
            Chartboost.showRewardedVideo(this.getCBLocationForLocation(location));
            this.sendEvent(WMAdsAnalyticsNotifications.Show, null);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean checkRewardVideo(WMAdsLocation location) {

        // Example: for VideoHome the SDK is asked about "Home Screen"; if nothing is cached, a
        // cache request is made for "Home Screen", an error event is sent and the result is false.
        boolean hasVideo = Chartboost.hasRewardedVideo(getCBLocationForLocation(location));
        if (!hasVideo) {
            cacheRewardVideo(location);
            this.sendEvent(WMAdsAnalyticsNotifications.Error, "No Ads");
        }

        return hasVideo;
    }

    @Override
    public void cacheRewardVideo(WMAdsLocation location) {

        // The check prevents a second cache request for a location that already holds a video.
        if (!Chartboost.hasRewardedVideo(getCBLocationForLocation(location)))
            Chartboost.cacheRewardedVideo(getCBLocationForLocation(location));
    }

    /**
     * These lifecycle overrides take effect only if the host forwards its own Activity callbacks
     * to them.
     */
    @Override
    public void onCreate(Activity activity) {
        Chartboost.onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    @Override
    public boolean onBackPressed() {
        // Passes on the SDK's answer so the caller can tell whether an ad handled the back press.
        return Chartboost.onBackPressed();
    }

    /**
     * Both ad families share two names: FullScreenHome and VideoHome give "Home Screen", and every
     * other value, including any added later, gives "Default"; the ad type queried decides whether
     * it is an interstitial or a video.
     */
    private String getCBLocationForLocation(WMAdsLocation location) {

        String cbLocation;

        switch (location) {

            case VideoHome:
            case FullScreenHome:
                cbLocation = "Home Screen";
                break;

            case VideoDefault:
            case FullScreenDefault:
            default:
                cbLocation = "Default";
                break;
        }

        return cbLocation;
    }

    /**
     * Inner class, so each callback reads and updates the delegate and location fields of the
     * outer instance.
     */
    private class WMChartboostDelegate extends ChartboostDelegate {

        // Cache Rewarded Video
        public void didCacheRewardedVideo(String location) {}

        // Failed Rewarded Video Loading
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {

            // Turns the SDK error code into text for the analytics error event; some codes pass
            // their constant name, and unlisted codes get a generic message.
            String stringError;
            switch (error) {
                case INTERNET_UNAVAILABLE:
                    stringError = "Network is currently unavailable.";
                    break;
                case TOO_MANY_CONNECTIONS:
                    stringError = "Too many requests are pending for that location.";
                    break;
                case WRONG_ORIENTATION:
                    stringError = "Interstitial loaded with wrong orientation";
                    break;
                case FIRST_SESSION_INTERSTITIALS_DISABLED:
                    stringError = "Interstitial disabled, first session.";
                    break;
                case NETWORK_FAILURE:
                    stringError = "Network request failed.";
                    break;
                case NO_AD_FOUND:
                    stringError = "No ad received.";
                    break;
                case SESSION_NOT_STARTED:
                    stringError = "Session not started.";
                    break;
                case IMPRESSION_ALREADY_VISIBLE:
                    stringError = "IMPRESSION_ALREADY_VISIBLE";
                    break;
                case NO_HOST_ACTIVITY:
                    stringError = "NO_HOST_ACTIVITY";
                    break;
                case USER_CANCELLATION:
                    stringError = "User manually cancelled the impression.";
                    break;
                case INVALID_LOCATION:
                    stringError = "No location detected.";
                    break;
                case VIDEO_ID_MISSING:
                    stringError = "VIDEO_ID_MISSING";
                    break;
                case VIDEO_UNAVAILABLE:
                    stringError = "VIDEO_UNAVAILABLE";
                    break;
                case ERROR_PLAYING_VIDEO:
                    stringError = "ERROR_PLAYING_VIDEO";
                    break;
                case INVALID_RESPONSE:
                    stringError = "INVALID_RESPONSE";
                    break;
                case ASSETS_DOWNLOAD_FAILURE:
                    stringError = "ASSETS_DOWNLOAD_FAILURE";
                    break;
                case ERROR_CREATING_VIEW:
                    stringError = "ERROR_CREATING_VIEW";
                    break;
                case ERROR_DISPLAYING_VIEW:
                    stringError = "ERROR_DISPLAYING_VIEW";
                    break;
                case INCOMPATIBLE_API_VERSION:
                    stringError = "INCOMPATIBLE_API_VERSION";
                    break;
                default:
                    stringError = "Unknown internal error.";
                    break;
            }


            // A rewarded video load failure is only reported; no other ad is requested here.
            WMChartboost.this.sendEvent(WMAdsAnalyticsNotifications.Error, stringError);
        }

        // Dismiss Rewarded Video
        public void didDismissRewardedVideo(String location) {}

        // Close Rewarded Video
        public void didCloseRewardedVideo(String location) {

            // The null check makes a close with no pending show a no-op; clearing the field stops
            // a stale delegate from hearing later callbacks.
            if (WMChartboost.this._rewardDelegate != null) {
                WMChartboost.this._rewardDelegate.videoDidHide();
                WMChartboost.this._rewardDelegate = null;
            }
        }

        // Click Rewarded Video
        public void didClickRewardedVideo(String location) {

            WMChartboost.this.sendEvent(WMAdsAnalyticsNotifications.Click, null);
        }

        public void didCompleteRewardedVideo(String location, int reward) {

            // The reward amount is not forwarded; every completion is reported as a granted
            // reward.
            if (WMChartboost.this._rewardDelegate != null) {
                WMChartboost.this._rewardDelegate.rewardVideoGiveReward(true);
            }
        }

        public void didDisplayRewardedVideo(String location) {
            if (WMChartboost.this._rewardDelegate != null) {
                WMChartboost.this._rewardDelegate.onWillDisplayRewardVideo();
            }
        }

        //////////////////////////////
        ///// Interstitial Ads ///////
        //////////////////////////////
        public void didDismissInterstitial(String location) {

            // Does nothing if no interstitial has been shown through showFullScreenAdsWithDelegate
            // yet.
            if (WMChartboost.this._hideDelegate != null) {
                WMChartboost.this._hideDelegate.adDidHide();
            }

            // Another ad is requested for the last shown location whether or not a delegate was
            // present; the location string from the SDK is not used.
            WMChartboost.this.shouldLoadAnother(_lastLocation, true);
        }

        public void didDisplayInterstitial(String location) {

            if (WMChartboost.this._hideDelegate != null) {
                WMChartboost.this._hideDelegate.adDidShow();
            }
        }

        /**
         * A click is only recorded; no delegate is told.
         */
        public void didClickInterstitial(String location) {

            WMChartboost.this.sendEvent(WMAdsAnalyticsNotifications.Click, null);
        }

        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {

            // Same error-to-text mapping as the rewarded video failure handler.
            String stringError;
            switch (error) {
                case INTERNET_UNAVAILABLE:
                    stringError = "Network is currently unavailable.";
                    break;
                case TOO_MANY_CONNECTIONS:
                    stringError = "Too many requests are pending for that location.";
                    break;
                case WRONG_ORIENTATION:
                    stringError = "Interstitial loaded with wrong orientation";
                    break;
                case FIRST_SESSION_INTERSTITIALS_DISABLED:
                    stringError = "Interstitial disabled, first session.";
                    break;
                case NETWORK_FAILURE:
                    stringError = "Network request failed.";
                    break;
                case NO_AD_FOUND:
                    stringError = "No ad received.";
                    break;
                case SESSION_NOT_STARTED:
                    stringError = "Session not started.";
                    break;
                case IMPRESSION_ALREADY_VISIBLE:
                    stringError = "IMPRESSION_ALREADY_VISIBLE";
                    break;
                case NO_HOST_ACTIVITY:
                    stringError = "NO_HOST_ACTIVITY";
                    break;
                case USER_CANCELLATION:
                    stringError = "User manually cancelled the impression.";
                    break;
                case INVALID_LOCATION:
                    stringError = "No location detected.";
                    break;
                case VIDEO_ID_MISSING:
                    stringError = "VIDEO_ID_MISSING";
                    break;
                case VIDEO_UNAVAILABLE:
                    stringError = "VIDEO_UNAVAILABLE";
                    break;
                case ERROR_PLAYING_VIDEO:
                    stringError = "ERROR_PLAYING_VIDEO";
                    break;
                case INVALID_RESPONSE:
                    stringError = "INVALID_RESPONSE";
                    break;
                case ASSETS_DOWNLOAD_FAILURE:
                    stringError = "ASSETS_DOWNLOAD_FAILURE";
                    break;
                case ERROR_CREATING_VIEW:
                    stringError = "ERROR_CREATING_VIEW";
                    break;
                case ERROR_DISPLAYING_VIEW:
                    stringError = "ERROR_DISPLAYING_VIEW";
                    break;
                case INCOMPATIBLE_API_VERSION:
                    stringError = "INCOMPATIBLE_API_VERSION";
                    break;
                default:
                    stringError = "Unknown internal error.";
                    break;
            }

            WMChartboost.this.sendEvent(WMAdsAnalyticsNotifications.Error, stringError);
            // Unlike the rewarded video case, an interstitial failure also requests another ad,
            // for _lastLocation.
            WMChartboost.this.loadAnotherAd(_lastLocation);
        }

    }


}
