// Stand-in for Facebook Audience Network's Ad (not served here): the common type of every ad.
package com.facebook.ads;

public interface Ad {
}
