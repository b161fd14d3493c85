package app.appset;

import com.google.android.gms.common.Feature;

/**
 * Stores information about Google Play services SDK supported features (APIs) such as
 * {@linkplain #APP_SET_ID_FEATURE app-set ID}.
 */
public final class AppSetIdFeatures {

  /** Feature for getting an app-set ID. */
  public static final Feature APP_SET_ID_FEATURE = new Feature("app_set_id", 1L);

  /** List of Features supported by AppSet ID APIs. */
  public static final Feature[] FEATURES = {
    APP_SET_ID_FEATURE,
  };
}
