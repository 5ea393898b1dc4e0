/*
 * Turns input text into a mask by replacing each run of characters from one group with that
 * group's symbol once per character, or with its repeated symbol once when the run reaches the
 * threshold. The constructor copies the group settings into parallel arrays and builds a lookup
 * table. Groups are tried in configuration order, and the first match wins.
 */
package com.garnolor.dqc.tasks.common.text;

import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

public class CharacterGroupsRuntime  {

    /**
     * Start sentinel that differs from every real group and from NOGROUP, so the first character
     * always counts as a group change; addSymbols writes nothing for negative groups.
     */
    private static final int STARTGROUP = -2;
    private static final int NOGROUP = -1;
    /**
     * Receives the unknown flag when the caller passes no array; each call overwrites it.
     */
    private final boolean[] unknownFlagHolder = new boolean[1];
    private final CharacterSet[] sets;
    private final int[] index;
    private final String[] symbols;
    private final String[] repeatedSymbols;
    private final int[] repeatedThresholds;

    public CharacterGroupsRuntime(CharacterGroup[] cfgs) {
        sets = new CharacterSet[cfgs.length];
        symbols = new String[cfgs.length];
        repeatedSymbols = new String[cfgs.length];
        repeatedThresholds = new int[cfgs.length];
        for (int i = 0; i < cfgs.length; i++) {
            CharacterGroup cfg = cfgs[i];
            sets[i] = new CharacterSet(cfg.getCharacters());
            symbols[i] = cfg.getSymbol();
            repeatedSymbols[i] = cfg.getRepeatedSymbol();
            // Unboxing assumes the threshold is non-null whenever a repeated symbol is set, which
            // validate reports as an error.
            if (repeatedSymbols[i] != null)
                repeatedThresholds[i] = cfg.getRepeatedThreshold();
        }
        // Table of the first matching group for chars 0 to 2047, with -1 for none; higher chars go
        // through findGroup in the same order.
        index = new int[2048];
        for (char c = 0; c < index.length; c++) {
            index[c] = -1;
            for (int i = 0; i < sets.length; i++) {
                if (sets[i].contains(c)) {
                    index[c] = i;
                    break;
                }
            }
        }
    }

    public String createMask(String input, boolean copyUnknown) {
        return createMask(input, copyUnknown, unknownFlagHolder);
    }

    public String createMask(String input, boolean copyUnknown, boolean[] hasUnknownOut) {
        char[] chars = input.toCharArray();
        StringBuilder out = new StringBuilder(chars.length);
        boolean hasUnknown = false;
        int lastGroup = STARTGROUP;
        int lastChar = -1;
        int seq = 0;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int group;
            // An identical repeated character keeps the current group without a lookup and extends
            // the run.
            if (c == lastChar)
                group = lastGroup;
            else {
                if (c < index.length)
                    group = index[c];
                else
                    group = findGroup(c);
                // Example: letter symbol "A", digit symbol "9", input "ab-12", copying unknown
                // characters, gives "AA-99"; with letter repeated symbol "A+" and threshold 3,
                // "abcd1" gives "A+9".
                if (group != lastGroup) {
                    addSymbols(out, lastGroup, seq);
                    lastGroup = group;
                    seq = 0;
                    if (group == NOGROUP) {
                        hasUnknown = true;
                    }
                }
            }
            if (group == NOGROUP) {
                if (copyUnknown)
                    out.append(c);
            } else {
                seq++;
            }
        }
        // Flushes the last run, which the loop emits only on a group change.
        addSymbols(out, lastGroup, seq);
        hasUnknownOut[0] = hasUnknown;
        return out.toString();
    }

    private int findGroup(char c) {
        for (int i = 0; i < sets.length; i++) {
            if (sets[i].contains(c))
                return i;
        }
        return NOGROUP;
    }

    private void addSymbols(StringBuilder out, int group, int seq) {
        if (group >= 0) {
            if (repeatedSymbols[group] != null && seq >= repeatedThresholds[group]) {
                out.append(repeatedSymbols[group]);
            } else {
                String s = symbols[group];
                while (seq-- > 0)
                    out.append(s);
            }
        }
    }

}
