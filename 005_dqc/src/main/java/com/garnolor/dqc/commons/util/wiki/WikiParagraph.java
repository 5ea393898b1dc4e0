package com.garnolor.dqc.commons.util.wiki;

/**
 * Wiki paragraph.
 */
public class WikiParagraph extends WikiBlockBase implements WikiBlock {

    /** Buffer to store lines of the paragraph */
    private StringBuilder buffer = new StringBuilder();

    /**
     * Checks whether the paragraph accepts lines starting with the character.
     *
     * @param ch         character to test
     * @return           whether the paragraph accepts the character
     */
    public boolean acceptsItem(char ch) {
        // Always false: a paragraph never takes list lines.
        return false;
    }

    /**
     * @see WikiBlock#addLine(String)
     */
    public void addLine(String line) {
        if (buffer.length() > 0) {
            buffer.append('\n');
        }
        buffer.append(line);
    }

    /**
     * @see WikiBlock#writeBlock(StringBuilder)
     */
    public void writeBlock(StringBuilder out) {
        String html = wikiBlockToHtml(buffer.toString());
        buffer.setLength(0);
        out.append("<p>\n");
        out.append(html).append('\n');
        out.append("</p>\n");
    }
}
