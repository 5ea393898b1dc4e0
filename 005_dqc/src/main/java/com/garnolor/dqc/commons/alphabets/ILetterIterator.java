package com.garnolor.dqc.commons.alphabets;

/**
*<p>
* Interface for the iterator over the text,
* the iterator returns letters of the alphabet
* (or some other characters, but in any case
* longest possible. If there is any digraph in the text
* (letter represented by more than one text characters)
* and iterator is in position of first character of
* the digraph, it will return whole digraph
* as one letter.
* </p>
*/
public interface ILetterIterator {

    /**
     * Return true if iterator can move to the
     * next character.
     */
    public boolean hasNext();

    /**
     * Performs action of calling the <code>next()</code>
     * method of the usual iterator. This
     * method move iterator to the next position in the
     * underlying text. After verifying that {@link #hasNext()}
     * return true for current state, this method can be called.
     * To access newly read token, use one of next methods:
     * {@link #currentLetter()}, {@link #currentLetterPosition()}.
     */
    public void doNext();
    
    /**
     * Returns the character string, for which iterator
     * is currently "looking" to (for last read
     * position).
     */
    public String currentLetter();
    
    /**
     * Returns the index of actual letter in passed alphabet.
     */
    public int currentLetterPosition();
}
