/*
 * Helpers shared by the network tests. forgetInstance resets a network's static singleton by
 * reflection. events reads back the lines WMSuperAd.sendEvent writes under the "WMAds" tag.
 * Recorder logs each delegate callback so a test can compare the whole sequence. Tests call
 * forgetInstance in @Before before starting a network, then compare events() and Recorder.calls
 * against expected lists.
 */
package com.synotor.wmads.networks;

import com.synotor.wmads.interfaces.IWMFullScreenAdDelegate;
import com.synotor.wmads.interfaces.IWMRewardVideoDelegate;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class TestSupport {

    private TestSupport() {}

    /** Robolectric keeps static fields across tests, so each test drops the network's singleton. */
    static void forgetInstance(Class<? extends WMSuperAd> network) throws Exception {
        // The name must match the network's private static field; otherwise getDeclaredField
        // throws and setUp fails.
        Field instance = network.getDeclaredField("_instance");
        instance.setAccessible(true);
        // A null target works because the field is static, so the next start call builds a fresh
        // instance.
        instance.set(null, null);
    }

    /** The analytics events logged so far. */
    static List<String> events() {
        // Each message reads "ClassName Notification" or "ClassName Notification: info", as
        // sendEvent builds it, for example "WMChartboost Error: NO_HOST_ACTIVITY".
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WMAds"))
            events.add(item.msg);
        return events;
    }

    /** Records every delegate call in order. */
    static final class Recorder implements IWMFullScreenAdDelegate, IWMRewardVideoDelegate {
        final List<String> calls = new ArrayList<>();

        public void adDidShow() { calls.add("adDidShow"); }

        public void adDidHide() { calls.add("adDidHide"); }

        public void onWillDisplayRewardVideo() { calls.add("onWillDisplayRewardVideo"); }

        /**
         * The flag is kept in the string, so "reward true" and "reward false" stay distinct in
         * comparisons.
         */
        public void rewardVideoGiveReward(boolean reward) { calls.add("reward " + reward); }

        public void videoDidHide() { calls.add("videoDidHide"); }
    }
}
