package com.synotor.wmads.networks;

/**
 * Where in the app an ad is shown: two full-screen and two rewarded video locations.
 */
public enum WMAdsLocation {
    FullScreenDefault,
    FullScreenHome,
    VideoDefault,
    VideoHome
}
