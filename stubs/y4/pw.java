// Stand-in for the Google Mobile Ads SDK's obfuscated IInitializationCallback binder interface (not served).
package y4;

import android.os.IInterface;

public interface pw extends IInterface {
}
