/*
 * Rebuilds a zzc from a SafeParcel Parcel by reading field 1 as the string id and field 2 as the
 * int scope, skipping other ids; a field that never appears stays null or 0.
 */
package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopedIdCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String id = null;
    int scope = 0;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The low 16 bits of the header are the field id, so the cast to char extracts it.
      char fieldId = (char) header;
      if (fieldId != 1) {
        if (fieldId != 2) {
          SafeParcelReader.skipUnknownField(parcel, header);
        } else {
          scope = SafeParcelReader.readInt(parcel, header);
        }
      } else {
        id = SafeParcelReader.createString(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new zzc(id, scope);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzc[size];
  }
}
