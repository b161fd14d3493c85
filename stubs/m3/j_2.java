// Stand-in for the Google Mobile Ads SDK's OnPaidEventListener as the shrinker left it (obfuscated,
// the AdValue argument dropped; not served).
package m3;

public interface j_2 {
    void a();
}
