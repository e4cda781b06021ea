// Stand-in for Facebook Audience Network (com.facebook.ads): interstitial cache flags.
package com.facebook.ads;

public enum CacheFlag {
    ALL
}
