// Stand-in for Facebook Audience Network (com.facebook.ads): the common type of all ads.
package com.facebook.ads;

public interface Ad {
}
