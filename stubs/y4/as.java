// Stand-in for an obfuscated Google Mobile Ads SDK binder interface taken by the native-ad-view
// delegate (not served).
package y4;

import android.os.IInterface;

public interface as extends IInterface {
}
