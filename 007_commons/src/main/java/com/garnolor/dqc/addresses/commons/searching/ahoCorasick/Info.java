/*
 * Holds one trie character with its upper-case form without diacritics. Transitions compare the
 * raw character, while fail-pointer computation looks up the folded form. Equality and hashing use
 * only the raw character.
 */
package com.garnolor.dqc.addresses.commons.searching.ahoCorasick;

import com.garnolor.dqc.commons.util.TextUtils;

/**
 * Contains a character and its upper-case form without diacritics.
 * 
 */
public class Info {
    /**
     * Node.isEmpty compares against this exact instance, so a new Info for char 0 is not treated
     * as empty.
     */
    public static final Info EMPTY = new Info((char)0);

    private char c;
    private char uppWoDiaC;

    public Info(char c) {
        this.c = c;
        this.uppWoDiaC = Character.toUpperCase(TextUtils.getCharWoDia(c));
    }

    public char getUppWoDiaChar()
    {
    	return uppWoDiaC;
    }
    
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Info == false) {
            return false;
        }

        final Info that = (Info) obj;
        return c == that.c;
    }

    public int hashCode() {
        int hash = 6;
        hash += 31 * hash + this.c;
        return hash;
    }

    public char getChar() {
        return c;
    }
}
