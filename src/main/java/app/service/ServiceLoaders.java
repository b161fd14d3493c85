/*
 * Supplies the coroutine main dispatcher factories as an iterator over a fixed one-element list
 * holding an AndroidDispatcherFactory. Any failure while building it is rethrown as a
 * ServiceConfigurationError that keeps the original cause.
 */
package app.service;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class ServiceLoaders {
    // Main dispatcher factories bundled with the app.
    public static Iterator loadDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
