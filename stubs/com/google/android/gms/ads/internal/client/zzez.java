// Stand-in for the Google Mobile Ads SDK's internal RequestConfigurationParcel (obfuscated zzez; not
// served): an empty parcelable configuration.
package com.google.android.gms.ads.internal.client;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzez implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
