/*
 * Rebuilds a zza from a Parcel in SafeParcel form. The header gives the end position, and each
 * field header is then read in turn. Fields 1 and 2 are read as strings, any other id is skipped,
 * and the read must stop exactly at the end.
 */
package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.appset.zza;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AppSetIdRequestCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    String str = null;
    String str2 = null;
    while (in.dataPosition() < end) {
      int header = in.readInt();
      // The char cast keeps the header's low 16 bits, which are the field id.
      char fieldId = (char) header;
      if (fieldId != 1) {
        if (fieldId != 2) {
          SafeParcelReader.skipUnknownField(in, header);
        } else {
          str2 = SafeParcelReader.createString(in, header);
        }
      } else {
        str = SafeParcelReader.createString(in, header);
      }
    }
    SafeParcelReader.ensureAtEnd(in, end);
    return new zza(str, str2);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zza[size];
  }
}
