package com.garnolor.dqc.commons.util;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.ExecutionException;

/**
 * Helper methods for working with exceptions: readable messages, stack trace dumps and
 * unwrapping of exceptions that only wrap another one.
 */
public class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * Returns the message of the exception; exceptions without a message are described by their
     * class name.
     *
     * @param t the exception
     * @return message text, never null
     */
    public static String getExceptionMessage(Throwable t) {
        // A null exception gives an empty string, not a class name, so callers can append the
        // result without a null check.
        if (t == null) {
            return "";
        }
        String msg = t.getMessage();
        if (msg == null || msg.length() == 0) {
            return t.getClass().getName();
        }
        return msg;
    }

    /**
     * Returns the message of the exception that is hidden behind wrapping exceptions
     * (see {@link #unwrapException(Throwable)}).
     */
    public static String getUnwrappedExceptionMessage(Throwable t) {
        return getExceptionMessage(unwrapException(t));
    }

    /**
     * Strips exceptions that only wrap another exception: {@link InvocationTargetException},
     * {@link UndeclaredThrowableException}, {@link ExecutionException} and
     * {@link WrappingRuntimeException}.
     *
     * @param t the exception
     * @return the first exception in the cause chain that is not a mere wrapper
     */
    public static Throwable unwrapException(Throwable t) {
        // Only the listed wrapper types are skipped, and only while they have a cause; a wrapper
        // without a cause is returned itself. The self-reference test stops the loop when
        // getCause() returns the exception itself.
        while (t != null && t.getCause() != null && t.getCause() != t
                && (t instanceof InvocationTargetException || t instanceof UndeclaredThrowableException
                        || t instanceof ExecutionException || t instanceof WrappingRuntimeException)) {
            t = t.getCause();
        }
        return t;
    }

    /**
     * Returns the last exception of the cause chain.
     */
    public static Throwable getRootCause(Throwable t) {
        Throwable root = t;
        // The self-reference test keeps a getCause() that returns its own exception from looping
        // forever.
        while (root != null && root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root;
    }

    /**
     * Returns the first non-empty localized message found in the cause chain, or the class name of
     * the exception when no exception of the chain has a message.
     */
    public static String getFirstLocalizedMessage(Throwable t) {
        for (Throwable c = t; c != null; c = (c.getCause() == c ? null : c.getCause())) {
            String msg = c.getLocalizedMessage();
            if (msg != null && msg.length() > 0) {
                return msg;
            }
        }
        // When no exception has a message, the fallback is the class of the outermost exception,
        // not of the root.
        return t == null ? "" : t.getClass().getName();
    }

    /**
     * Returns the stack trace of the exception (including its causes) as text.
     */
    public static String collectStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // A null exception throws NullPointerException here. printStackTrace already appends the
        // "Caused by" sections of the chain.
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Returns a full dump of the exception: the message of every exception in the cause chain
     * followed by the stack trace.
     */
    public static String collectFullExceptionDump(Throwable t) {
        if (t == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int level = 0;
        // Prints one summary line per exception, with every line after the first prefixed. For
        // example, a chain A then B gives "A: m1", then "Caused by: B: m2", then the full trace.
        for (Throwable c = t; c != null; c = (c.getCause() == c ? null : c.getCause())) {
            if (level > 0) {
                sb.append("Caused by: ");
            }
            // An exception without a message shows its class name twice, since getExceptionMessage
            // falls back to the class name.
            sb.append(c.getClass().getName()).append(": ").append(getExceptionMessage(c)).append('\n');
            level++;
        }
        sb.append(collectStackTrace(t));
        return sb.toString();
    }

    /**
     * Throws the given throwable as is when it is unchecked ({@link RuntimeException} or
     * {@link Error}); any other throwable is wrapped into a {@link WrappingRuntimeException}.
     */
    public static void throwUncheckedThrowable(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        // This method never returns normally. Checked throwables come back out through
        // unwrapException, which strips WrappingRuntimeException.
        throw new WrappingRuntimeException(t);
    }
}
