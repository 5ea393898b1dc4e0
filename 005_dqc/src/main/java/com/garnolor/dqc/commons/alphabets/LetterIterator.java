package com.garnolor.dqc.commons.alphabets;

import com.garnolor.dqc.commons.util.TextUtils;

/**
 * <p>
 * Default implementation of letter iterator created from the {@link IAlphabet}
 * iterating over the given text.
 * </p>
 * 
 */
public class LetterIterator implements ILetterIterator {

    private IAlphabet alphabet;
    private String text;
    private int index = 0;
    
    private String currentLetter;
    private int currentLetterPosition;
    
    
    /**
     * @param alphabet algorithmic alphabet used to look up for letters
     * @param text text to iterate over
     */
    public LetterIterator(IAlphabet alphabet, String text) {
        this.alphabet = alphabet;
        this.text = text;
    }
    
    public boolean hasNext() {
        // True while index < text.length().
        return text.length() >= index + 1;
    }

    public String currentLetter() {
        return currentLetter;
    }
    
    public int currentLetterPosition() {
        return currentLetterPosition;
    }

    /**
     * Call only when hasNext() is true; otherwise substring throws.
     */
    public void doNext() {
        // check for possible digraphs, longest first
        for (int i = alphabet.getDigraphSize(); i > 0; i--) {
            int end = index + i;
            if (end <= text.length()) {
                String lt = text.substring(index, end);
                int lp = alphabet.getLetterPosition(lt);
                if (lp != -1) {
                    currentLetter = lt;
                    currentLetterPosition = lp;

                    // take index (digraph skip)
                    index += i;

                    return;
                }
            }
        }
        
        // No candidate matched here, so a single character is taken and its accents removed. The
        // stored letter is the stripped form, not the original text.
        String lt = text.substring(index, index + 1);
        //since we can return letters small and big, apply also accent removal
        currentLetter = TextUtils.removeAccents(lt);
        int lp = alphabet.getLetterPosition(currentLetter);
        if (lp != -1) {
            currentLetterPosition = lp;
        }
        else {
        	// get the "unsorted" position value 
        	if(currentLetter.toUpperCase().compareTo("A") < 0){ //-1 => A - 1
        		currentLetterPosition = -1;
        	}else{ //size => Z + 1
        		currentLetterPosition = alphabet.getSize();
        	}
        }
        index++;
    }
}
