package app.appset;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;

/** The client interface to get the AppSet ID. */
public interface AppSetIdClient {
  /** Gets the AppSet ID. */
  Task<AppSetIdInfo> getAppSetIdInfo();
}
