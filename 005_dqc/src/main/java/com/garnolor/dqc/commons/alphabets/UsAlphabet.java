/*
 * Built-in A to Z alphabet that needs no file. Positions come from character arithmetic after
 * accent removal and uppercasing, and every letter is one character long.
 */
package com.garnolor.dqc.commons.alphabets;

import com.garnolor.dqc.commons.util.TextUtils;

/**
 * <p>Default implementation of english alphabet. </p>
 * 
 * <p><b>Warning:</b> this implementation
 * expects only one letter long arguments in methods.</p>
 * 
 */
public class UsAlphabet implements IAlphabet {

    public int getDigraphSize() {
        return 1;
    }

    public int getLetterPosition(String letter) {
        if (letter.length() != 1) {
            throw new IllegalArgumentException(
                "English alphabet can process only one character long letters.");
        }
        
        // For example, "b" becomes 'B', and 66 - 65 = 1. Characters outside A to Z yield values
        // outside 0..25.
        return TextUtils.removeAccents(letter).toUpperCase().charAt(0) - 65;
    }

    public int getSize() {
        return 26;
    }

    public ILetterIterator createIterator(String from) {
        return new LetterIterator(this, from);
    }

    public String getLetter(int position) {
        return new String(new char[] {(char)('A' + position)});
    }
    

}
