package com.garnolor.dqc.tasks.clean.oldutil;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Old Utils util class - collection of legacy string helper methods.
 */
public class OldUtils {
    /**
     * Each character here maps to the character at the same index in CZECH_ACCIDENTIAL_TO, so both
     * sequences must keep equal length and order.
     */
    private final static String CZECH_ACCIDENTIAL_FROM          = "234567890\"";
    private final static char[] CZECH_ACCIDENTIAL_TO            = "ěščřžýáíéů".toCharArray();


    /** Other character. */
    private final static int CHAR_TYPE_OTHER    = 0;

    /** Alphabetical character. */
    private final static int CHAR_TYPE_LETTER   = 1;

    /** Digit character. */
    private final static int CHAR_TYPE_DIGIT    = 2;

    /**
     * Separate the word in string to shorter strings that contains only Letters or only Digits or only other chars.
     * @param str The string to separate
     * @return copy of string array with all substrings
     */
    public static final String[] separateWords(String str) {
        if (str == null)
            return null;
        if (str.length() == 0)
            return new String[0];

        char[] ary = str.toCharArray();
        List l = new ArrayList();
        int lastStart = 0;
        // Safe to read ary[0] because empty input already returned; a single-character string
        // yields one token.
        int lastType = classify(ary[0]);

        for (int i = 1; i < ary.length; i++) {
            int charType = classify(ary[i]);
            if (charType != lastType) {
                // A token ends where the character class changes, e.g. "ab12-c" splits into "ab",
                // "12", "-", "c".
                l.add( str.substring(lastStart,i) );
                lastStart = i;
                lastType = charType;
            }
        }

        // The last run has no following class change, so it is added after the loop.
        l.add(str.substring(lastStart));
        return (String[])l.toArray(new String[l.size()]);
    }

    private static int classify(char c) {
        if (Character.isLetter(c))
            return CHAR_TYPE_LETTER;
        else if (Character.isDigit(c))
            return CHAR_TYPE_DIGIT;
        else
            return CHAR_TYPE_OTHER;
    }

    /**
     * Checks whether a string contains only digits or only roman digits (I, V, X)
     * @param s string to check
     * @return <code>true</code> if string contains only roman digits or only digits, <code>false</code> otherwise
     */
    public static boolean isDigitString(String s) {
        int i = 0;
        // Throws NullPointerException on null input; an empty string returns true from the first
        // check.
        char[] cc = s.toCharArray();
        int l = cc.length;

        for(i = 0; i < l; i++)
            if ( (cc[i] > '9') || (cc[i] < '0') ) break;

        // The loop only reaches l when every character was an ASCII digit.
        if (i == l) return true;

        for(i = 0; i < l; i++) {
            // Roman digits are matched case-insensitively, so "xiv" counts as a digit string.
            char c = Character.toUpperCase(cc[i]);
            if (c != 'X' && c != 'I' && c != 'V') break;
        }

        if (i == l) return true;

        return false;
    }

    public static String cleanAccidentialCzechLetters(String s) {
        if(s == null)
            return null;
        char[] cc = s.toCharArray();
        int lastCharIndex = cc.length - 1;

        // For all characters in sequence...
        for (int i = 0; i < cc.length; i++) {

            // Check if current character is a suspicious substitution
            int index = CZECH_ACCIDENTIAL_FROM.indexOf(cc[i]);
            // Characters outside the suspicious set are kept unchanged.
            if (index < 0)
                continue;

            // Check if at least one adjacent character is a letter
            if (
                (i > 0         && Character.isLetter(cc[i-1])) ||
                (i < lastCharIndex && Character.isLetter(cc[i+1]))
            ) {
                // Replaced only next to a letter, so a standalone number such as "2024" stays
                // intact while "m2sto" is converted.
                cc[i] = CZECH_ACCIDENTIAL_TO[index];
            }

        }
        return new String(cc);
    }


    public static String trashNumberWordsAtTheEnd (String s) {
        if (s == null)
            return null;

        String[] items = com.garnolor.dqc.commons.util.StringUtil.split(s, ' ');
        int l = items.length;
        // A lone item is never dropped, so the result keeps at least one word.
        if (l > 1)
            if (isDigitString(items[l-1]))
                l--;
        return com.garnolor.dqc.commons.util.StringUtil.join(items, 0, l, ' ');
    }

    public static File createTempFile() throws IOException {
        File f = File.createTempFile("adastra-cif", ".tmp");
        FsUtil.touch(f);
        return f;
    }

    public static String trashNonAlnum(String s, String permitted) {
        if (s == null)
            return null;

        char[]  ary = s.toCharArray();
        for (int i = 0; i < ary.length; i++) {
            char c = ary[i];
            // Throws NullPointerException when permitted is null and a non-alphanumeric character
            // is met; replacing with a space keeps the string length unchanged.
            if ( ! Character.isLetterOrDigit(c) && permitted.indexOf(c) < 0 )
                ary[i] = ' ';
        }

        return new String(ary);
    }

}
