package com.garnolor.dqc.resources.util;

/**
 * Helpers for path strings.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /**
     * Joins a relative path to a base path with one separator between them, e.g.
     * <code>/mnt/d</code> and <code>in/a.csv</code> give <code>/mnt/d/in/a.csv</code>.
     *
     * @param base base path, may be <code>null</code>
     * @param rel path relative to the base, may be <code>null</code>
     * @return joined path; the base alone if there is no relative path and the relative path alone
     *         if there is no base
     */
    public static String joinPath(String base, String rel) {
        // The base is returned unchanged, even when it is null.
        if (rel == null || rel.isEmpty()) {
            return base;
        }
        if (base == null || base.isEmpty()) {
            return rel;
        }
        // Both strings are non-empty here, so charAt is in range.
        boolean baseSep = isSeparator(base.charAt(base.length() - 1));
        boolean relSep = isSeparator(rel.charAt(0));
        if (baseSep && relSep) {
            // Only one separator is dropped, e.g. "a/" and "/b" give "a/b", but "a//" and "/b"
            // give "a//b".
            return base + rel.substring(1);
        }
        if (baseSep || relSep) {
            return base + rel;
        }
        // '/' is used even when the base uses backslashes, e.g. "C:\d" and "x" give "C:\d/x".
        return base + '/' + rel;
    }

    private static boolean isSeparator(char c) {
        return c == '/' || c == '\\';
    }

}
