/*
 * Three fixed severity constants with a private constructor, so no other instances exist and
 * severities can be compared by identity.
 */
package com.garnolor.dqc.expressions.compile;

/**
 * Defines severity for a compilation message.
 */
public class CompileSeverity {

    public static final CompileSeverity ERROR = new CompileSeverity("error");
    public static final CompileSeverity WARNING = new CompileSeverity("warning");
    public static final CompileSeverity INFO = new CompileSeverity("info");

    private final String name;

    private CompileSeverity(String name) {
        this.name = name;
    }

    /**
     * @return name
     */
    public String getName() {
        return name;
    }

}
