// Stand-in for the Facebook Audience Network ad type: ads never load here, so no Ad is ever made.
package com.facebook.ads;

public interface Ad {
}
