package com.garnolor.dqc.commons.alphabets;

/**
*<p>
* Representation of abstract alphabet. Alphabet is represented
* by the set of known letters (some letters can be represented
* by digraphs (two or more characters).
* </p>
*/
public interface IAlphabet {

    /**
     * Number of distinct letters in the alphabet.
     * 
     * @return number of distinct letters
     */
    public int getSize();

    /**
     * Maximum distinct letter size in the alphabet. Some alphabets contain
     * some letters represented as digraphs (two or more characters).
     * 
     * @return letter length
     */
    public int getDigraphSize();

    /**
     * Looks up letter in the current alphabet and
     * return its position in the alphabet (or -1
     * if letter is not recognized).
     * @param letter string with letter
     * @return position of the letter in the alphabet or -1
     */
    public int getLetterPosition(String letter);

    /**
     * Returns the letter on the given position in the alphabet.
     *
     * @param position index in sorted alphabet string (identification)
     * @return string letter / digraph
     */
    public String getLetter(int position);

    /**
     * Creates and returns letter iterator over a given text.
     * @param text text to create iterator over
     * @return iterator over a given text
     */
    public ILetterIterator createIterator(String text);

}
