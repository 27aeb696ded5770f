package com.mm.Component.NameSolution;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device SDK's relay (P2P name resolution) component, which is not available: it
 * keeps the relay region (a country code) set for each relay key.
 */
public class NameSolution {
    private static final NameSolution INSTANCE = new NameSolution();
    private final Map<String, String> regions = new HashMap<>();

    public static NameSolution instance() {
        return INSTANCE;
    }

    public synchronized void setTcpRelayInfo(String key, String countryCode) {
        regions.put(key, countryCode);
    }

    public synchronized String getTcpRelayInfo(String key) {
        return regions.get(key);
    }
}
