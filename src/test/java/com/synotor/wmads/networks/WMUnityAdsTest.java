/*
 * Robolectric tests of WMUnityAds run against the Unity Ads class under stubs. That class fetches
 * on the main looper right after init: a non-empty game id makes ads ready, and an empty one fails
 * the fetch. Each test maps all four locations to zones and starts the network. It then checks
 * availability before and after idle(), the Recorder's calls and the "WMAds" log lines.
 */
package com.synotor.wmads.networks;

import static com.synotor.wmads.networks.TestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.synotor.wmads.networks.TestSupport.Recorder;
import com.synotor.wmads.utils.WMDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WMUnityAdsTest {

    private Activity activity;
    private final WMDictionary zoneKeys = new WMDictionary();
    private final Recorder delegate = new Recorder();

    @Before
    public void setUp() throws Exception {
        TestSupport.forgetInstance(WMUnityAds.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each location gets its own zone id. "rewardedHomeZone" is the key the rewarded test
        // passes to onVideoCompleted.
        zoneKeys.put(WMAdsLocation.FullScreenDefault, "defaultZone");
        zoneKeys.put(WMAdsLocation.FullScreenHome, "homeZone");
        zoneKeys.put(WMAdsLocation.VideoDefault, "rewardedVideoZone");
        zoneKeys.put(WMAdsLocation.VideoHome, "rewardedHomeZone");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnceAndIgnoresLaterArguments() {
        WMUnityAds unityAds = WMUnityAds.startFullScreenNetwork(activity, "game-id", zoneKeys);

        // The second start, with a null activity and an empty map, returns the first instance.
        // After idle() the fetch from the first game id makes FullScreenHome loaded.
        assertSame(unityAds, WMUnityAds.startFullScreenNetwork(null, "", new WMDictionary()));
        idle();
        assertTrue(unityAds.isLoaded(WMAdsLocation.FullScreenHome));
    }

    @Test
    public void loadMissBeforeTheFetchReportsAndRetriesFiveSecondsLater() {
        WMUnityAds unityAds = WMUnityAds.startFullScreenNetwork(activity, "", zoneKeys);

        assertFalse(unityAds.loadFullScreenAds(activity, WMAdsLocation.FullScreenHome));
        assertFalse(unityAds.isLoaded(WMAdsLocation.FullScreenHome));
        idle();
        // With an empty game id, the miss before the fetch logs "No Ads", and idle() runs the
        // failed fetch, which logs "Fail". Five seconds later a retry loads again and logs "No
        // Ads" as the third line.
        assertEquals(Arrays.asList("WMUnityAds Error: No Ads", "WMUnityAds Error: Fail"), events());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("WMUnityAds Error: No Ads", events().get(2));
    }

    @Test
    public void loadSucceedsOnceFetched() {
        WMUnityAds unityAds = WMUnityAds.startFullScreenNetwork(activity, "game-id", zoneKeys);
        idle();

        assertTrue(unityAds.loadFullScreenAds(activity, WMAdsLocation.FullScreenHome));
        // A load after a good fetch returns true and logs nothing, unlike WMChartboost, which logs
        // Load.
        assertTrue(events().isEmpty());
    }

    @Test
    public void showsFullScreenAdAndHidesIt() {
        WMUnityAds unityAds = WMUnityAds.startFullScreenNetwork(activity, "game-id", zoneKeys);
        assertFalse(unityAds.showFullScreenAdsWithDelegate(delegate, WMAdsLocation.FullScreenHome));
        idle();

        assertTrue(unityAds.showFullScreenAdsWithDelegate(delegate, WMAdsLocation.FullScreenHome));
        // The stub sets its open flag synchronously, so canShow is false and the ad is not loaded
        // while it plays.
        assertFalse(unityAds.isLoaded(WMAdsLocation.FullScreenHome));
        idle();
        assertEquals(Arrays.asList("adDidShow", "adDidHide"), delegate.calls);
        // The stub posts onShow through onHide in one task, so a single idle() gives both delegate
        // calls and only one Show line.
        assertEquals(Collections.singletonList("WMUnityAds Show"), events());
    }

    @Test
    public void rewardedVideoGivesRewardUnlessSkipped() {
        WMUnityAds unityAds = WMUnityAds.startFullScreenNetwork(activity, "game-id", zoneKeys);
        assertFalse(unityAds.checkRewardVideo(WMAdsLocation.VideoHome));
        assertEquals(Collections.singletonList("WMUnityAds Error: No Ads"), events());
        idle();
        assertTrue(unityAds.checkRewardVideo(WMAdsLocation.VideoHome));

        assertTrue(unityAds.showRewardVideoWithDelegate(delegate, WMAdsLocation.VideoHome));
        // Called directly with skipped true before idle(), this gives "reward false". The posted
        // play-through then gives onWillDisplayRewardVideo, "reward true" and videoDidHide.
        unityAds.onVideoCompleted("rewardedHomeZone", true);
        idle();
        assertEquals(Arrays.asList("reward false", "onWillDisplayRewardVideo", "reward true", "videoDidHide"),
                delegate.calls);
    }

    @Test
    public void fetchFailureDuringRewardedShowDropsTheDelegate() {
        WMUnityAds unityAds = WMUnityAds.startFullScreenNetwork(activity, "game-id", zoneKeys);
        idle();
        unityAds.showRewardVideoWithDelegate(delegate, WMAdsLocation.VideoDefault);

        // The fetch failure arrives before idle() runs the posted video. The Recorder stays empty
        // afterwards, so the failure unhooked the delegate. Show was logged at show time, ahead of
        // Fail.
        unityAds.onFetchFailed();
        idle();
        assertTrue(delegate.calls.isEmpty());
        assertEquals(Arrays.asList("WMUnityAds Show", "WMUnityAds Error: Fail"), events());
    }

    @Test
    public void lifecycleHandsTheActivityToTheSdk() {
        WMUnityAds unityAds = WMUnityAds.startFullScreenNetwork(activity, "game-id", zoneKeys);
        idle();

        // A null activity reaches the SDK, so its canShow is false and nothing counts as loaded.
        // onResume restores it, and a back press has nothing to close.
        unityAds.onCreate(null);
        assertFalse(unityAds.isLoaded(WMAdsLocation.FullScreenDefault));
        unityAds.onResume(activity);
        assertTrue(unityAds.isLoaded(WMAdsLocation.FullScreenDefault));
        assertFalse(unityAds.onBackPressed());
    }
}
