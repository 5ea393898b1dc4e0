package com.garnolor.dqc.commons.util.wiki;

/**
 * Wiki item list. Represents number ('#'), bullet ('*') and definition (':') lists.
 */
public class WikiItemList extends WikiBlockBase implements WikiBlock {

    /** Character used to compose the list */
    private final char ch;

    /** Start HTML tag of the list */
    private final String openListTag;

    /** End HTML tag of the list */
    private final String closeListTag;

    /** Start HTML tag of the item */
    private final String openItemTag;

    /** End HTML tag of the item */
    private final String closeItemTag;

    /** Stored HTML of the block*/
    private StringBuilder block = new StringBuilder();

    /** Buffer to store the text of the current item */
    private StringBuilder buffer = new StringBuilder();

    /** Last processed level */
    private int lastLevel = 0;

    /**
     * Constructor initializing list appearance
     *
     * @param ch   the list symbol
     * @throws IllegalArgumentException if the symbol is unsupported
     */
    public WikiItemList(char ch) {
        String listTag;
        String itemTag;
        /* Item lists support only specific symbols */
        switch (ch) {
            case '#':
                listTag = "ol";
                itemTag = "li";
                break;
            case '*':
                listTag = "ul";
                itemTag = "li";
                break;
            case ':':
                listTag = "dl";
                itemTag = "dd";
                break;
            default:
                throw new IllegalArgumentException("Unsupported item list '" + ch + "'!");
        }
        this.ch = ch;
        this.openListTag = "<" + listTag + ">\n"; // endl to write the list clearly
        this.closeListTag = "</" + listTag + ">\n"; // endl to write the list clearly
        this.openItemTag = "<" + itemTag + ">";
        this.closeItemTag = "</" + itemTag + ">\n"; // endl to write items clearly
    }

    /**
     * Checks whether the list accepts lines starting with the character
     *
     * @param ch         character to test
     * @return           whether the list accepts the character
     */
    public boolean accept(char ch) {
        return this.ch == ch;
    }

    /**
     * @see WikiBlock#addLine(String)
     */
    public void addLine(String line) {
        /* The level is given by the count of leading list characters (e.g. ** subitem) */
        int level = countLeadingChars(line, ch);
        if (level == line.length()) {
            level = 0;
        }
        // A line without list markers continues the current item's text on a new line.
        if (level == 0) {
            if (buffer.length() > 0) {
                buffer.append('\n');
            }
            buffer.append(line);
        } else if (level < lastLevel) {
            appendBufferedItem(lastLevel, true);
            for (int i = lastLevel - 1; i >= level; i--) {
                closeList(i);
                closeItem(i);
            }
            /* Jump over the space after the list characters */
            buffer.append(line.substring(level + 1));
            lastLevel = level;
        } else if (level == lastLevel) {
            appendBufferedItem(lastLevel, true);
            /* Jump over the space after the list characters */
            buffer.append(line.substring(level + 1));
        } else {
            // Moving deeper opens one list per new level; the buffered parent item is written
            // without closing so the sublist nests inside it.
            for (int i = lastLevel; i < level; i++) {
                if (i > 0) {
                    appendBufferedItem(i, false);
                }
                openList(i);
            }
            /* Jump over the space after the list characters */
            buffer.append(line.substring(level + 1));
            lastLevel = level;
        }
    }

    /**
     * @see WikiBlock#writeBlock(StringBuilder)
     */
    public void writeBlock(StringBuilder out) {
        // Closes all nested levels; the outermost list, opened at level 0, is closed by the
        // closeListTag that follows.
        appendBufferedItem(lastLevel, true);
        for (int i = lastLevel - 1; i > 0; i--) {
            closeList(i);
            closeItem(i);
        }
        block.append(closeListTag);
        lastLevel = 0;
        out.append(block);
    }

    /**
     * Appends the buffered item.
     *
     * @param level            level of the item
     * @param closeItem        whether to close the item
     */
    private void appendBufferedItem(int level, boolean closeItem) {
        openItem(level);
        block.append(wikiBlockToHtml(buffer.toString()));
        buffer.setLength(0);
        if (closeItem) {
            closeItem(0);
        } else {
            block.append('\n');
        }
    }

    /**
     * Opens a new list.
     *
     * @param indent    list indentation
     */
    private void openList(int indent) {
        indent(indent);
        block.append(openListTag);
    }

    /**
     * Opens a new item.
     *
     * @param indent    item indentation
     */
    private void openItem(int indent) {
        indent(indent);
        block.append(openItemTag);
    }

    /**
     * Closes a list.
     *
     * @param indent    list indentation
     */
    private void closeList(int indent) {
        indent(indent);
        block.append(closeListTag);
    }

    /**
     * Closes an item.
     *
     * @param indent    item indentation
     */
    private void closeItem(int indent) {
        indent(indent);
        block.append(closeItemTag);
    }

    /**
     * Indents a line.
     *
     * @param level    indentation level
     */
    private void indent(int level) {
        for (int i = 0; i < level; i++) {
            block.append("  ");
        }
    }
}
