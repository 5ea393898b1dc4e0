package com.garnolor.dqc.commons.util.wiki;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * WikiUtil class transforms Wiki text to HTML. It is done by recognizing block type level
 * (paragraph, list, heading), then elements at character level. See each block's definitions
 * for its specifics.
 */
public class WikiUtil {

    /**
     * Converts plain Wiki text to equivalent HTML text.
     *
     * @param wiki    plain Wiki text
     * @return        HTML text equivalent to the given Wiki text
     */
    public static String wikiToHtml(String wiki) {
        if (wiki == null) {
            return null;
        }
        try {
            StringBuilder out = new StringBuilder();
            WikiBlock block = null;
            BufferedReader reader = new BufferedReader(new StringReader(wiki));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.length() == 0) {
                    /* empty line, flush block and start a new one */
                    if (block != null) {
                        block.writeBlock(out);
                    }
                    block = null;
                } else {
                    // A heading must be 1 to 5 '=' signs, a space, text, a space and the same
                    // number of '=' signs.
                    if (line.matches("(={1,5}) \\S.* \\1")) {
                        // begins heading
                        if (block != null) {
                            block.writeBlock(out);
                        }
                        block = new WikiHeading();
                    } else if (line.matches("([*#:])\\1* \\S.*")) {
                        // begins/continues a list of items
                        char ch = line.charAt(0);
                        if (block == null) {
                            block = new WikiItemList(ch);
                        } else if (!(block instanceof WikiItemList) || !((WikiItemList) block).accept(ch)) {
                            // list type is changing
                            block.writeBlock(out);
                            block = new WikiItemList(ch);
                        }
                    } else {
                        // A plain line after a heading starts a paragraph; after a list it is
                        // added to the current item.
                        if (block instanceof WikiHeading) {
                            block.writeBlock(out);
                            block = new WikiParagraph();
                        } else if (block == null) {
                            block = new WikiParagraph();
                        }
                    }
                    block.addLine(line);
                }
            }
            if (block != null) {
                block.writeBlock(out);
            }
            return out.toString();
        } catch (IOException e) {
            // Reading from a StringReader has no real I/O, so the checked exception is rethrown
            // unchecked.
            throw new WrappingRuntimeException(e);
        }
    }


}
