package com.android.internal.boxusagestats;

/**
 * Stand-in for the firmware's "box_usagestats_service": it keeps no statistics and counts the
 * clears it was asked for.
 */
public class InMemoryBoxUsageStatsService extends IBoxUsageStatsService.Stub {

    public int keyClears;

    public int videoClears;

    @Override
    public void clearKeyUsageStats() {
        keyClears++;
    }

    @Override
    public void clearVideoUsageStats() {
        videoClears++;
    }
}
