package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Facebook SDK's ProfileTracker: once started, it hears every change of the
 * current Profile.
 */
public abstract class ProfileTracker {
    private static final List<ProfileTracker> trackers = new CopyOnWriteArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    /**
     * Must be called here, while the Facebook SDK starts a tracker in its constructor.
     */
    public void startTracking() {
        if (!trackers.contains(this)) {
            trackers.add(this);
        }
    }

    static void notifyTrackers(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : trackers) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
