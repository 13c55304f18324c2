package com.android.internal.app;

/**
 * Stand-in for the firmware's "usagestats" service: it keeps no statistics and counts the clears
 * it was asked for.
 */
public class InMemoryUsageStats extends IUsageStats.Stub {

    public int clears;

    @Override
    public void clearUsageStats() {
        clears++;
    }
}
