package com.garnolor.dqc.commons.util.wiki;

/**
 * Wiki block (interface). A simplified version of Wiki markup marks the following sections:
 * <ul>
 * <li>headings from level 1 to 5
 * <li>item lists (numbered, bullet, definition)
 * <li>paragraphs
 * </ul>
 *
 */
public interface WikiBlock {

    /**
     * Adds a line to the block.
     *
     * @param line   the line to be added
     */
    public void addLine(String line);

    /**
     * Writes the block to the StringBuilder.
     *
     * @param out    the output StringBuilder
     */
    public void writeBlock(StringBuilder out);

}
