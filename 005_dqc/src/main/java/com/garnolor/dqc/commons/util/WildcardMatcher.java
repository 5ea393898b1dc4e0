/*
 * Tests a string against several wildcard patterns and accepts it when any one of them matches the
 * whole trimmed input. Patterns come from a comma-separated string or from an array. Each pattern
 * is trimmed and turned into a regex by StringUtil.wildcardToRegexStrict, and matching ignores
 * case unless caseSensitive is set.
 */
package com.garnolor.dqc.commons.util;

import java.util.Arrays;
import java.util.regex.Pattern;

public class WildcardMatcher {

    private final Pattern[] patterns;

    public WildcardMatcher(final String wildcards, boolean caseSensitive) {
        this(StringUtil.split(wildcards, ','), caseSensitive);
    }

    public WildcardMatcher(String[] wildcards, boolean caseSensitive) {
        patterns = new Pattern[wildcards.length];
        for (int i = 0; i < wildcards.length; i++) {
            patterns[i] = Pattern.compile(StringUtil.wildcardToRegexStrict(wildcards[i].trim()), (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE));
        }
    }

    public boolean accepts(String input) {
        if (input == null) {
            // null is never accepted, and with no patterns no input is.
            return false;
        }

        input = input.trim();

        for (Pattern pat : patterns) {
            if (pat.matcher(input).matches()) {
                return true;
            }
        }

        return false;
    }

    public String toString() {
        return "WildcardMatcher{" + "patterns=" + Arrays.toString(patterns) + '}';
    }
}
