// Plain stand-in for the AdMob mediation adapter of play-services-ads, because that library is not
// served. Callers only use it as the key of an extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
