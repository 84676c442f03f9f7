package com.synotor.wmads.utils;

import java.util.HashMap;

/**
 * A map the app fills, such as ad location to zone id.
 */
public class WMDictionary extends HashMap<Object, Object> {

    public Object getObjectforKey(Object key) {
        return this.get(key);
    }
}
