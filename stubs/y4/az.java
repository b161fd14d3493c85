// Stand-in for the Google Mobile Ads SDK's obfuscated IAdapterCreator binder interface (not served).
package y4;

import android.os.IInterface;

public interface az extends IInterface {
}
