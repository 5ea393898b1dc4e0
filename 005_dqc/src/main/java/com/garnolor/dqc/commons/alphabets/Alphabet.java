/*
 * Holds an alphabet parsed from a comma-separated list. Each letter maps to its index in that
 * list, and the longest entry sets the digraph size. Lookups uppercase the query with the stored
 * locale before searching, and the iterators it creates walk text against this mapping.
 */
package com.garnolor.dqc.commons.alphabets;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *<p>
 * Base implementation of algorithmic alphabet.
 *</p>
 */
public class Alphabet implements IAlphabet {
    
    private Map letterMap = new HashMap();
    private String[] letters;
    private int digraphSize = 0;
    private Locale locale;
    
    
    /**
     * @param letters string containing comma-separated list of letters in passed
     * alphabet.
     */
    public Alphabet(String letters, Locale locale) {
        this.locale = locale;
        
        this.letters = letters.split(",");
        
        for (int i = 0; i < this.letters.length; i++) {
            String ltr = this.letters[i];
            // A letter listed twice keeps its later index, and getSize counts it only once.
            letterMap.put(ltr, new Integer(i));
            // For example, "A,CH,B" gives a digraph size of 2.
            if (ltr.length() > digraphSize) digraphSize = ltr.length();
        }
    }
    
    public int getSize() {
        return letterMap.size();
    }

    public int getDigraphSize() {
        return digraphSize;
    }
    
    public int getLetterPosition(String letter) {
        Integer out = (Integer)letterMap.get(letter.toUpperCase(locale));
        if (out == null) return -1;
        return out.intValue();
    }

    public ILetterIterator createIterator(String text) {
        return new LetterIterator(this, text);
    }
    
    public String getLetter(int position) {
        return letters[position].toUpperCase(locale);
    }
}
