package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class CoroutineServiceLoader {
    // Fixed list of coroutine exception handlers, built without reflective service lookup
    public static Iterator exceptionHandlers() {
        try {
            // Each call builds a new handler, and the iterator yields exactly one element.
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        }
        catch (Throwable e) {
            // Rethrown as the error ServiceLoader raises, so callers catching lookup failures
            // handle construction errors the same way.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    // Fixed list of main dispatcher factories, built without reflective service lookup
    public static Iterator dispatcherFactories() {
        try {
            // Each call builds a new factory, and the iterator yields exactly one element.
            return Arrays.asList(new MainDispatcherFactory[]{new kotlinx.coroutines.android.AndroidDispatcherFactory()}).iterator();
        }
        catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
