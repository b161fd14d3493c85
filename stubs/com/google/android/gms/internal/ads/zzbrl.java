// Stand-in for the Google Mobile Ads SDK's internal AdapterStatusParcel (obfuscated zzbrl; not served):
// an empty parcelable status.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzbrl implements Parcelable {
    public static final Creator<zzbrl> CREATOR = new Creator<zzbrl>() {
        @Override
        public zzbrl createFromParcel(Parcel in) {
            return new zzbrl();
        }

        @Override
        public zzbrl[] newArray(int size) {
            return new zzbrl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
