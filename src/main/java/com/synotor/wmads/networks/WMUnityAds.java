/*
 * Adapts the Unity Ads SDK to the WMSuperAd contract, serving full-screen ads and rewarded videos
 * through the same UnityAds.show call, chosen by the zone selected just before.
 * startFullScreenNetwork creates one shared instance, stores a location-to-zone dictionary and
 * registers the instance itself as the SDK listener, so the callback methods below receive SDK
 * events. Each check or show first selects the zone for the location and then asks the SDK whether
 * it can show. A successful show stores the delegate and location that onShow, onHide and the
 * video callbacks use later.
 */
package com.synotor.wmads.networks;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.synotor.wmads.interfaces.IWMFullScreenAdDelegate;
import com.synotor.wmads.interfaces.IWMRewardVideoDelegate;
import com.synotor.wmads.utils.WMDictionary;

public class WMUnityAds extends WMSuperAd implements IUnityAdsListener {

    private static WMUnityAds _instance;

    WMAdsLocation _lastLocation = WMAdsLocation.FullScreenDefault;
    IWMRewardVideoDelegate _rewardDelegate;
    IWMFullScreenAdDelegate _hideDelegate;
    /**
     * Maps each WMAdsLocation to a zone id; set once at start and read only by
     * getZoneIdForLocation.
     */
    WMDictionary _zoneKeys;

    /**
     * Only the first call initialises the SDK; later calls ignore gameID and zoneKeys and return
     * the existing instance.
     */
    public static WMUnityAds startFullScreenNetwork(Activity activity, String gameID, WMDictionary zoneKeys) {
        if (_instance == null) {
            _instance = new WMUnityAds();
            _instance._zoneKeys = zoneKeys;
            UnityAds.init(activity, gameID, _instance);
            UnityAds.setDebugMode(false);
            UnityAds.setTestMode(false);
        }

        return _instance;
    }

    @Override
    public boolean isLoaded(WMAdsLocation location) {
        // The zone is selected before the availability check and stays selected after this call
        // returns.
        UnityAds.setZone(this.getZoneIdForLocation(location));
        return UnityAds.canShow() && UnityAds.canShowAds();
    }

    @Override
    public boolean loadFullScreenAds(Context activity, WMAdsLocation location) {
        UnityAds.setZone(this.getZoneIdForLocation(location));
        // Nothing is fetched here; when no ad is available an error event is sent, loadAnotherAd
        // is called and false is returned.
        boolean hasVideo = UnityAds.canShowAds() && UnityAds.canShow();
        if (!hasVideo) {
            this.sendEvent(WMAdsAnalyticsNotifications.Error, "No Ads");
            this.loadAnotherAd(location);
        }

        return hasVideo;
    }

    /**
     * Shows a full screen ad.
     * @param delegate IWMFullScreenAdDelegate that will be notified when this ad shows and hides.
     * @param location Location whose zone is looked up in {@link #_zoneKeys}.
     * @return True if the ad was shown, false if no ad can be shown.
     */
    @Override
    public boolean showFullScreenAdsWithDelegate(IWMFullScreenAdDelegate delegate, WMAdsLocation location) {
        UnityAds.setZone(this.getZoneIdForLocation(location));
        if (UnityAds.canShowAds() && UnityAds.canShow()) {
            // Both fields are set before show so onShow and onHide find them.
            this._hideDelegate = delegate;
            this._lastLocation = location;
            UnityAds.show();
            this.sendEvent(WMAdsAnalyticsNotifications.Show, null);
            return true;
        }

        return false;
    }

    @Override
    public boolean showRewardVideoWithDelegate(IWMRewardVideoDelegate delegate, WMAdsLocation location) {
        UnityAds.setZone(this.getZoneIdForLocation(location));
        if (UnityAds.canShow() && UnityAds.canShowAds()) {
            _rewardDelegate = delegate;
            _lastLocation = location;
            // Here the Show event is sent before the SDK call, the reverse of the full-screen
            // order.
            this.sendEvent(WMAdsAnalyticsNotifications.Show, null);
            UnityAds.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean checkRewardVideo(WMAdsLocation location) {

        UnityAds.setZone(this.getZoneIdForLocation(location));
        if (UnityAds.canShowAds() && UnityAds.canShow()) {
            return true;
        }
        this.sendEvent(WMAdsAnalyticsNotifications.Error, "No Ads");
        return false;
    }

    /**
     * Left empty; availability is only checked through the zone and canShow calls.
     */
    @Override
    public void cacheRewardVideo(WMAdsLocation location) {
    }

    @Override
    public void onCreate(Activity activity) {
        // Only onCreate and onResume give the SDK the current activity; the other lifecycle
        // methods do nothing and onBackPressed always returns false.
        UnityAds.changeActivity(activity);
    }

    @Override
    public void onResume(Activity activity) {
        UnityAds.changeActivity(activity);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onHide() {

        // Either delegate may be set; only a full-screen hide requests another ad, and each
        // delegate is cleared so it hears its hide once.
        if (_rewardDelegate != null) {
            _rewardDelegate.videoDidHide();
            _rewardDelegate = null;
        }

        if (_hideDelegate != null) {
            _hideDelegate.adDidHide();
            this.shouldLoadAnother(_lastLocation, true);
            _hideDelegate = null;
        }
    }

    @Override
    public void onShow() {
        if (_hideDelegate != null) {
            _hideDelegate.adDidShow();
        }
    }

    @Override
    public void onFetchCompleted() {
    }

    @Override
    public void onFetchFailed() {
        // A pending rewarded video is dropped and another ad requested with false as the flag; the
        // error event is sent in every case.
        if (_rewardDelegate != null) {
            _rewardDelegate = null;
            this.shouldLoadAnother(_lastLocation, false);
        }
        this.sendEvent(WMAdsAnalyticsNotifications.Error, "Fail");
    }

    @Override
    public void onVideoStarted() {

        if (_rewardDelegate != null) {
            _rewardDelegate.onWillDisplayRewardVideo();
        }
    }

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {

        if (_rewardDelegate != null) {
            // A reward is granted only when the video was not skipped.
            _rewardDelegate.rewardVideoGiveReward(!skipped);
        }
    }

    private String getZoneIdForLocation(WMAdsLocation location) {
        // Concatenating with an empty string turns the stored value into text; if the lookup
        // returns null, the zone id becomes "null".
        return _zoneKeys.getObjectforKey(location) + "";
    }
}
