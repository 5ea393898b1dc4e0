package com.garnolor.dqc.commons.util.wiki;

/**
 * Wiki heading.
 */
public class WikiHeading extends WikiBlockBase implements WikiBlock {

    /** HTML heading */
    private String heading;

    /** The start tag of the heading */
    private String startTag;

    /** The end tag of the heading */
    private String endTag;

    /**
     * @see WikiBlock#addLine(String)
     */
    public void addLine(String line) {
        int level = countLeadingChars(line, '=');
        // Strips the markers and one space on each side, e.g. "== Title ==" gives level 2 and
        // "Title".
        heading = line.substring(level + 1, line.length() - (level + 1)).replace("<", "&lt;").replace(">", "&gt;");
        startTag = "<h" + level + ">";
        endTag = "</h" + level + ">\n"; // endl to separate the heading clearly
    }

    /**
     * @see WikiBlock#writeBlock(StringBuilder)
     */
    public void writeBlock(StringBuilder out) {
        out.append(startTag);
        out.append(heading);
        out.append(endTag);
    }
}
