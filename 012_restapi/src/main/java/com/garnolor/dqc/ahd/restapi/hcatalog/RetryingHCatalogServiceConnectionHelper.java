/*
 * Adds optional retrying to HCatalog connections through a dynamic proxy over
 * IHCatalogServiceConnection. The retry count and the delay between attempts are read once from
 * system properties when the class loads. A count of zero turns retrying off, and wrap then
 * returns the connection itself. Otherwise the handler forwards each call to the wrapped
 * connection and repeats failed calls after a pause, except for a fixed set of method names.
 */
package com.garnolor.dqc.ahd.restapi.hcatalog;

import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogServiceConnection;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public class RetryingHCatalogServiceConnectionHelper {

    private static final int RETRY_COUNT = initRetryCount();
    private static final long RETRY_DELAY_MS = initRetryDelayMs();

    /**
     * Wraps the connection in a proxy that retries failed calls; returns it unchanged when retries are disabled.
     */
    static public IHCatalogServiceConnection wrap(IHCatalogServiceConnection connection) {
        if (RETRY_COUNT == 0) {
            return connection;
        } else {
            return (IHCatalogServiceConnection) Proxy.newProxyInstance(
                    connection.getClass().getClassLoader(),
                    new Class[]{IHCatalogServiceConnection.class},
                    new RetryingHCatalogServiceConnectionProxyHandler(connection, RETRY_COUNT, RETRY_DELAY_MS));
        }
    }

    /**
     * A negative or non-numeric value falls back to 0; for example, metastore.retryCount set to -3
     * or to abc gives 0, which disables retrying.
     */
    private static int initRetryCount() {
        try {
            return Math.max(0, Integer.valueOf(System.getProperty("metastore.retryCount", "0")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Clamped the same way as the count, so a bad or negative metastore.retryDelayMs gives no
     * pause between attempts.
     */
    private static long initRetryDelayMs() {
        try {
            return Math.max(0, Long.valueOf(System.getProperty("metastore.retryDelayMs", "0")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static class RetryingHCatalogServiceConnectionProxyHandler implements InvocationHandler {

        /**
         * Failures of calls with these names are rethrown at once, without retry or delay.
         */
        private static final Collection<String> NON_RETRYING_METHODS = new HashSet<>(Arrays.asList(new String[]{
                "getDriver",
                "getDriverContext",
                "equals",
                "hashCode",
                "close"
        }));

        private final IHCatalogServiceConnection delegate;
        private final int retryCount;
        private final long retryDelayMs;

        private RetryingHCatalogServiceConnectionProxyHandler(IHCatalogServiceConnection delegate, int retryCount, long retryDelayMs) {
            this.delegate = delegate;
            this.retryCount = retryCount;
            this.retryDelayMs = retryDelayMs;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Throwable exception = null;

            // Makes retryCount + 1 attempts in total: with retryCount 2 the delegate is called up
            // to three times, with a sleep after the first and second failures but not after the
            // last.
            for (int count = retryCount + 1; count-- > 0; ) {
                try {
                    return method.invoke(this.delegate, args);
                } catch (InvocationTargetException e) {
                    // The delegate's own exception is taken out of InvocationTargetException, so
                    // the caller sees it directly once the attempts run out.
                    exception = e.getCause();
                    if (NON_RETRYING_METHODS.contains(method.getName())) {
                        break;
                    }
                    if (count > 0) {
                        try {
                            Thread.sleep(this.retryDelayMs);
                        } catch (InterruptedException interrupted) {
                            // An interrupt during the wait stops retrying and surfaces as an
                            // IOException.
                            throw new IOException(interrupted);
                        }
                    }
                }
            }
            throw exception;
        }
    }
}
