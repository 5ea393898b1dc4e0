/*
 * Holds the fixed names of the rules file and the keys-to-reunify file.
 */
package com.garnolor.dqc.tasks.identify.v2.incremental;

/**
 * Well-known file names.
 *
 */
public class MOFiles {

    public static final String RULES_FILE = "mo.rules.cif";
    public static final String KEYS_TO_REUNIFY_FILE = "mo.reunify.cif";

}
