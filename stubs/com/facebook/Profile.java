package com.facebook;

/**
 * Stand-in for the Facebook SDK's Profile: the logged-in user's name, told to started trackers
 * when it changes.
 */
public class Profile {
    private static Profile currentProfile;
    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile = currentProfile;
        currentProfile = profile;
        // Identity check and a synchronous call here, while the Facebook SDK compares with equals
        // and broadcasts.
        if (oldProfile != profile) {
            ProfileTracker.notifyTrackers(oldProfile, profile);
        }
    }
}
