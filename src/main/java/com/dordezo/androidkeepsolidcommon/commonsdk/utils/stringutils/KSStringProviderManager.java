/*
 * Process-wide holder of one KSStringProvider, created on first use. init replaces the provider at
 * any time, and without init the first read creates and keeps the default one.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils;

/**
 * Holds the project's string provider; until init is called the default provider is used.
 */
public class KSStringProviderManager {

    private static KSStringProviderManager instance;

    private KSStringProvider stringProvider;

    private KSStringProviderManager() {
    }

    /**
     * The synchronized getter keeps two threads from creating two instances at once.
     */
    public synchronized static KSStringProviderManager getInstance() {
        if (instance == null)
            instance = new KSStringProviderManager();
        return instance;
    }

    public void init(KSStringProvider stringProvider) {
        this.stringProvider = stringProvider;
    }

    public KSStringProvider getStringProvider() {
        if (stringProvider == null)
            stringProvider = new KSDefaultStringProvider();
        return stringProvider;
    }
}
