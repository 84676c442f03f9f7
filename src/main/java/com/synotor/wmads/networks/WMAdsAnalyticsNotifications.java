package com.synotor.wmads.networks;

/**
 * The analytics events a network sends through {@link WMSuperAd#sendEvent}.
 */
public enum WMAdsAnalyticsNotifications {
    Load,
    Show,
    Click,
    Error
}
