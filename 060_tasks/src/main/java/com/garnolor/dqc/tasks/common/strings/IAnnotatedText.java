package com.garnolor.dqc.tasks.common.strings;

/**
 * Normalized text annotated with the positions of its characters in the source text.
 */
public interface IAnnotatedText {

    /**
     * Find the correspond input character index for token in the position "pos".
     * @param pos Position in token stream (the normalized text)
     * @return Index of the input character (if the character contributes into a normalized token, the index of the first
     * character which causes this trigger; index of the next character is returned in case when additional separator is created
     * between two tokens - this separator begins just after previous token)
     */
    int getSourcePositionBegin(int pos);

    /**
     * Find the correspond input character index for token in the position "pos".
     * @param pos position in token stream (the normalized text)
     * @return Index of the input character (if the character contributes into a normalized token, the index of the last
     * character which causes this trigger; index of the next character is returned in case when additional separator is created
     * between two tokens - it means that this separator ends before the character associated with this returned index)
     */
    int getSourcePositionEnd(int pos);

    /**
     * Find the correspond input substring for a separator token in the range <begin,end).
     * @param begin index of the first character in the range of the normalized text
     * @param end end index of the range in the normalized text (end - 1 token is the last token)
     * @param leftShrinked when true ignore the left border of the separator token
     * @param rightShrinked when true ignore the right border of the separator token
     * @return substring of the input text for separator
     */
    String getSourceValue(int begin, int end, boolean leftShrinked, boolean rightShrinked);

    /**
     * Find the correspond input substring for a separator token in the range <begin,end).
     * @param begin index of the first character in the range of the normalized text
     * @param end end index of the range in the normalized text (end - 1 token is the last token)
     * @return substring of the input text for separator
     */
    String getSourceValue(int begin, int end);

    /**
     * @return value of the normalized text
     */
    String getValue();

    /**
     * @return value of the original source text
     */
    String getSourceValue();

    /**
     * Create substring object. May share the source value representation of the new object
     * with this field. However both objects remain independent (immutable).
     * @param begin begin index of the substring (in the units of value of this object)
     * @param end end index of the substring (in the units of value of this object)
     * @return new instance of annotated text
     */
    IAnnotatedText createSubstring(int begin, int end);
}
