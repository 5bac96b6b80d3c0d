/* Stand-in for the Facebook Audience Network SDK (no ad service here): only what the app calls. */
package com.facebook.ads;

public interface Ad {
}
