// Stand-in for AppLovin MAX's MaxAd: the ad handed to listener callbacks. The project reads nothing
// from it.
package com.applovin.mediation;

public class MaxAd {
}
