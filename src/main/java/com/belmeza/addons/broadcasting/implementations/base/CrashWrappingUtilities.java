package com.belmeza.addons.broadcasting.implementations.base;

import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@DoNotObfuscate
public class CrashWrappingUtilities {

    private CrashWrappingUtilities(){}

    /**
     * Holds at most one pending exception. A later failure overwrites one not yet rethrown.
     */
    private static final AtomicReference<Exception> lastException = new AtomicReference<>();

    public static void throwExceptionIfNeed() {
        // getAndSet clears the slot, so each stored exception is rethrown only once.
        Exception exception = lastException.getAndSet(null);
        if(exception != null) {
            RuntimeException runtimeException = new RuntimeException(exception);
            // Copying the original trace makes the wrapper point at the add-on's failure, not at
            // this rethrow.
            runtimeException.setStackTrace(exception.getStackTrace());
            throw runtimeException;
        }
    }

    public static Consumer<Object> wrapLiveConnection(ProviderConnection connection, Consumer<Object> consumer, Runnable failAction) {
        return o -> {
            try {
                consumer.accept(o);
            } catch (Exception e) {
                // The fail action runs before logging, and runs on providers and consumers alike.
                failAction.run();
                String err = String.format("The add-on sent the live event to %s. But it threw an exception.", connection.getClassName());
                BrLogger.logInfo(connection.getName(), connection.getUuid(), err);
                e.printStackTrace();

                // Only on a consumer is the exception kept for a later rethrow. Otherwise it is
                // logged and swallowed.
                if (connection.isConsumer()) {
                    lastException.set(e);
                }
            }
        };
    }

    /**
     * Logs a NoClassDefFoundError thrown by the wrapped call instead of propagating it.
     */
    public static Consumer<Object> wrapTechnicalConnection(ProviderConnection connection, String className, Consumer<Object> consumer) {
        return o -> {
            try {
                consumer.accept(o);
            } catch (NoClassDefFoundError e) {
                String err = String.format("The add-on made a request to %s but this add-on is already unloaded from BM.",
                        className);
                BrLogger.logInfo(connection.getName(), connection.getUuid(), err);
                e.printStackTrace();
            }
        };
    }

    public static Consumer<Object> wrapHistoricalDataConnection(ProviderConnection connection, String className, Consumer<Object> consumer) {
        return o -> {
            try {
                consumer.accept(o);
            } catch (Exception e) {
                String err = String.format("The add-on got the historical response or sent a request to %s. But it threw an exception.",
                        className);
                BrLogger.logInfo(connection.getName(), connection.getUuid(), err);
                e.printStackTrace();

                // Same rule as the live wrapper: keep for rethrow only on a consumer.
                if (connection.isConsumer()) {
                    lastException.set(e);
                }
            }
        };
    }

    /**
     * Guards a call into one of the add-on's own listeners, under the same rule as the live
     * wrapper.
     */
    public static <T> Consumer<T> wrapListener(ProviderConnection connection, String providerName, Class<?> listenerClass, Consumer<T> listener) {
        return o -> {
            try {
                listener.accept(o);
            } catch (Exception e) {
                String err = String.format("The listener %s threw an exception while reacting to %s.", listenerClass.getName(), providerName);
                BrLogger.logInfo(connection.getName(), connection.getUuid(), err);
                e.printStackTrace();
                if (connection.isConsumer()) {
                    lastException.set(e);
                }
            }
        };
    }
}
