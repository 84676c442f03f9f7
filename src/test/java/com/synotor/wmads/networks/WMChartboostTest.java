/*
 * Robolectric tests of WMChartboost run against the Chartboost class under stubs, which posts its
 * delegate callbacks to the main looper. Each test resets the singleton, builds a fresh activity,
 * starts the network and calls the wrapper. It then idles the looper so the posted callbacks reach
 * the wrapper, and checks the Recorder's calls and the "WMAds" log lines. Callbacks arrive only
 * after idle(), so assertions made before it see none of them.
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

import com.chartboost.sdk.ChartboostDelegate;
import com.synotor.wmads.networks.TestSupport.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WMChartboostTest {

    private Activity activity;
    private final Recorder delegate = new Recorder();

    @Before
    public void setUp() throws Exception {
        // Runs before start(), so a singleton kept from an earlier test cannot leak its session or
        // cached ads into this one.
        TestSupport.forgetInstance(WMChartboost.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private WMChartboost start() {
        // Both the id and the signature are non-empty, so the stub's startWithAppId starts a
        // session. Empty strings leave no session, and every cache then fails with
        // SESSION_NOT_STARTED.
        return WMChartboost.startFullScreenNetwork(activity, "app-id", "app-signature");
    }

    private static void idle() {
        // idle() runs only tasks that are due now; the delayed retry tested below needs idleFor to
        // advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnceAndIgnoresLaterArguments() {
        WMChartboost chartboost = start();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();

        // If this second call restarted the session with empty strings, the stub would have no
        // session and the load below would not cache. A true isLoaded therefore shows that the
        // first start still holds.
        assertSame(chartboost, WMChartboost.startFullScreenNetwork(other, "", ""));
        chartboost.loadFullScreenAds(activity, WMAdsLocation.FullScreenDefault);
        assertTrue(chartboost.isLoaded(WMAdsLocation.FullScreenDefault));
    }

    @Test
    public void loadsAndChecksFullScreenAdPerLocationAndKind() {
        WMChartboost chartboost = start();

        assertTrue(chartboost.loadFullScreenAds(activity, WMAdsLocation.FullScreenHome));
        assertTrue(chartboost.isLoaded(WMAdsLocation.FullScreenHome));
        // Cached interstitials are kept per location, and the video kind of a location is a
        // separate set. So only FullScreenHome counts as loaded, and exactly one Load is logged.
        assertFalse(chartboost.isLoaded(WMAdsLocation.FullScreenDefault));
        assertFalse(chartboost.isLoaded(WMAdsLocation.VideoHome));
        assertEquals(Collections.singletonList("WMChartboost Load"), events());
    }

    @Test
    public void showsFullScreenAdThenLoadsAnotherOnDismiss() {
        WMChartboost chartboost = start();
        // A show with nothing cached returns false; this miss is the "Error: ChartBoostNoAd" that
        // opens the expected log below.
        assertFalse(chartboost.showFullScreenAdsWithDelegate(delegate, WMAdsLocation.FullScreenHome));
        chartboost.loadFullScreenAds(activity, WMAdsLocation.FullScreenHome);

        assertTrue(chartboost.showFullScreenAdsWithDelegate(delegate, WMAdsLocation.FullScreenHome));
        assertTrue(delegate.calls.isEmpty());
        idle();
        assertEquals(Collections.singletonList("adDidShow"), delegate.calls);
        // The stub's show takes the location out of its cached set, so the ad no longer counts as
        // loaded while it is on screen.
        assertFalse(chartboost.isLoaded(WMAdsLocation.FullScreenHome));

        // Closing the open ad posts the dismiss callback. After idle() the wrapper reports
        // adDidHide and loads again, which gives the second Load and makes the location loaded
        // once more.
        assertTrue(chartboost.onBackPressed());
        idle();
        assertEquals(Arrays.asList("adDidShow", "adDidHide"), delegate.calls);
        assertTrue(chartboost.isLoaded(WMAdsLocation.FullScreenHome));
        assertEquals(Arrays.asList("WMChartboost Error: ChartBoostNoAd", "WMChartboost Load", "WMChartboost Show",
                "WMChartboost Load"), events());
    }

    @Test
    public void rewardedVideoIsCachedOnMissThenShownRewardedAndHiddenOnce() {
        WMChartboost chartboost = start();

        // The miss logs "Error: No Ads" and caches a video. The stub caches synchronously, so the
        // check passes without an idle.
        assertFalse(chartboost.showRewardVideoWithDelegate(delegate, WMAdsLocation.VideoHome));
        assertEquals(Collections.singletonList("WMChartboost Error: No Ads"), events());
        assertTrue(chartboost.checkRewardVideo(WMAdsLocation.VideoHome));

        assertTrue(chartboost.showRewardVideoWithDelegate(delegate, WMAdsLocation.VideoHome));
        idle();
        assertTrue(chartboost.onBackPressed());
        idle();
        assertFalse(chartboost.onBackPressed());
        // The show posts display and a completion with reward 1, giving onWillDisplayRewardVideo
        // and "reward true". The back press posts both dismiss and close, yet videoDidHide is
        // recorded only once. The second back press returns false because nothing is open.
        assertEquals(Arrays.asList("onWillDisplayRewardVideo", "reward true", "videoDidHide"), delegate.calls);
    }

    @Test
    public void lifecycleMovesTheHostActivity() {
        WMChartboost chartboost = start();
        chartboost.loadFullScreenAds(activity, WMAdsLocation.FullScreenDefault);

        // Stopping the host activity clears the stub's host, so the show posts a NO_HOST_ACTIVITY
        // failure instead of displaying. The host check comes before the cache is touched, so the
        // ad stays cached and the second show succeeds without a reload.
        chartboost.onStop(activity);
        assertTrue(chartboost.showFullScreenAdsWithDelegate(delegate, WMAdsLocation.FullScreenDefault));
        idle();
        assertTrue(events().contains("WMChartboost Error: NO_HOST_ACTIVITY"));
        assertTrue(delegate.calls.isEmpty());

        chartboost.onStart(activity);
        assertTrue(chartboost.showFullScreenAdsWithDelegate(delegate, WMAdsLocation.FullScreenDefault));
        idle();
        assertEquals(Collections.singletonList("adDidShow"), delegate.calls);
    }

    @Test
    public void secondShowWhileAnAdIsOpenFails() {
        WMChartboost chartboost = start();
        chartboost.loadFullScreenAds(activity, WMAdsLocation.FullScreenHome);
        chartboost.checkRewardVideo(WMAdsLocation.VideoDefault);
        chartboost.showFullScreenAdsWithDelegate(delegate, WMAdsLocation.FullScreenHome);

        // The interstitial shown above is marked open at once, so this rewarded show fails with
        // IMPRESSION_ALREADY_VISIBLE. A separate Recorder keeps its calls apart.
        chartboost.showRewardVideoWithDelegate(new Recorder(), WMAdsLocation.VideoDefault);
        idle();
        assertTrue(events().contains("WMChartboost Error: IMPRESSION_ALREADY_VISIBLE"));
    }

    @Test
    public void interstitialLoadFailureRetriesFiveSecondsLaterButRewardedDoesNot() {
        // Empty credentials leave the stub without a session, so every cache fails.
        WMChartboost chartboost = WMChartboost.startFullScreenNetwork(activity, "", "");

        chartboost.cacheRewardVideo(WMAdsLocation.VideoHome);
        idle();
        // A failed rewarded cache logs its error and schedules nothing more.
        assertEquals(Collections.singletonList("WMChartboost Error: Session not started."), events());

        chartboost.loadFullScreenAds(activity, WMAdsLocation.FullScreenHome);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        // At 4999 ms there are still three lines: the rewarded error, the Load and the
        // interstitial's Error. At 5000 ms the retry runs and appends Load and Error at indices 3
        // and 4.
        assertEquals(3, events().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("WMChartboost Load", "WMChartboost Error: Session not started."),
                events().subList(3, 5));
    }

    @Test
    public void clicksAreReported() throws Exception {
        WMChartboost chartboost = start();
        // The stub never sends click callbacks itself, so the test reaches the wrapper's private
        // SDK delegate by reflection and fires them directly.
        Field field = WMChartboost.class.getDeclaredField("_chartboostDelegate");
        field.setAccessible(true);
        ChartboostDelegate sdkDelegate = (ChartboostDelegate) field.get(chartboost);

        sdkDelegate.didClickInterstitial("Default");
        sdkDelegate.didClickRewardedVideo("Default");
        assertEquals(Arrays.asList("WMChartboost Click", "WMChartboost Click"), events());
    }
}
