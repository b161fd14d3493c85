// Stand-in for the StartApp SDK, whose ads never fill: an ad.
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
