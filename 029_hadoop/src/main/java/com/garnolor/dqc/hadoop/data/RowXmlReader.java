package com.garnolor.dqc.hadoop.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the elements with the given tag names out of an XML document, one element per row: the
 * row's single field is the element's text from its start tag to its end tag. The names are
 * compared without namespace prefix. Text between such elements is skipped, and after each element
 * the reader stops right before the next one, so a position between rows is always a row start.
 */
public class RowXmlReader extends RowReaderBase {

    private final Set<String> tagNames;

    public RowXmlReader(InputStream is, String encoding, String[] tagNames) throws IOException {
        // The extra room beyond the longest name covers what findStart pushes back: '<', up to
        // maxNameLength name characters and the one character that ended the name.
        super(is, encoding, 3 + maxLength(tagNames));
        // With no tag names the set stays empty, so findStart never matches and readLine returns
        // null at once.
        this.tagNames = (tagNames == null ? new HashSet<>() : new HashSet<>(Arrays.asList(tagNames)));
    }

    private static int maxLength(String[] ss) {
        int out = 0;
        if (ss != null) {
            for (String s : ss) {
                out = Math.max(out, s.length());
            }
        }
        // a prefixed name is compared without prefix but read whole
        return out + 64;
    }

    @Override
    public String[] readLine() throws IOException {
        String name = findStart();
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(256);
        // findStart pushed the row's start tag back, so the first tag read below is the row's own
        // start tag and sets depth to 1.
        int depth = 0;
        int c;
        // Reaching the end of the input inside the element falls through and returns the text read
        // so far.
        while ((c = next()) >= 0) {
            sb.append((char) c);
            if (c != '<') {
                continue;
            }
            int tag = readTag(sb);
            String tname = localName(sb, tag);
            if (tname == null) {
                continue;
            }
            boolean end = sb.charAt(tag) == '/';
            // A self-closing tag ends in "/>" and leaves depth unchanged, so an empty row such as
            // <item/> reaches depth 0 at its first tag and is returned whole.
            boolean empty = sb.charAt(sb.length() - 2) == '/';
            // Nested elements with the same local name also count, so
            // <x:item><item>in</item></x:item> ends only at the outer end tag.
            if (tname.equals(name) && !empty) {
                depth += end ? -1 : 1;
            }
            if (depth == 0) {
                // This consumes the text up to the next row start tag, so getPosition between rows
                // points at a row start.
                findStart();
                return new String[]{sb.toString()};
            }
        }
        // the document ended inside the element
        return new String[]{sb.toString()};
    }

    /**
     * Moves to the start of the next row element.
     *
     * @return false if there is none
     */
    @Override
    public boolean seekLine() throws IOException {
        return findStart() != null;
    }

    /**
     * Skips to the next start tag of a row element and pushes that tag's beginning back.
     *
     * @return the element's name without prefix, null at the end of the document
     */
    private String findStart() throws IOException {
        int c;
        while ((c = next()) >= 0) {
            if (c != '<') {
                continue;
            }
            StringBuilder name = new StringBuilder(32);
            int n;
            // The length cap keeps the name, plus '<' and the delimiter, within the room that
            // findStart pushes back.
            while ((n = next()) >= 0 && !Character.isWhitespace(n) && n != '>' && n != '/' && n != '<'
                    && name.length() < maxNameLength()) {
                name.append((char) n);
            }
            String s = name.toString();
            // Comments and CDATA sections are skipped whole, so row tags inside them never start a
            // row.
            String open = s.startsWith("!--") ? "!--" : s.startsWith("![CDATA[") ? "![CDATA[" : null;
            if (open != null) {
                String close = open.length() == 3 ? "-->" : "]]>";
                StringBuilder sec = new StringBuilder(s);
                if (n >= 0) {
                    sec.append((char) n);
                }
                // The close may already be in what was read; "<!--a-->" gives "!--a-->" with "-->"
                // at index 4. An index below the opening length, as in "!-->", overlaps the
                // opening and does not count.
                if (sec.lastIndexOf(close) < open.length()) {
                    readUntil(sec, close);
                }
                continue;
            }
            // Without a prefix, indexOf returns -1 and the whole name is kept.
            String local = s.substring(s.indexOf(':') + 1);
            if (!s.isEmpty() && tagNames.contains(local)) {
                if (n >= 0) {
                    unread(n);
                }
                // Pushing back in reverse order makes the next reads return '<', the name and its
                // delimiter in document order.
                for (int i = s.length() - 1; i >= 0; i--) {
                    unread(s.charAt(i));
                }
                unread('<');
                return local;
            }
            // A '<' that ended the name may begin the next tag, so it goes back to the outer loop.
            // Other delimiters are dropped.
            if (n == '<') {
                unread(n);
            }
        }
        return null;
    }

    /**
     * This must match maxLength, because the pushback room was sized from that value.
     */
    private int maxNameLength() {
        int out = 0;
        for (String s : tagNames) {
            out = Math.max(out, s.length());
        }
        return out + 64;
    }

    /**
     * Reads the rest of a markup item after its '<' into sb: a comment, a CDATA section, a
     * declaration, or a tag up to its '>' (quoted attribute values may hold '>').
     *
     * @return index in sb of the character after '<'
     */
    private int readTag(StringBuilder sb) throws IOException {
        int start = sb.length();
        int c;
        char quote = 0;
        while ((c = next()) >= 0) {
            sb.append((char) c);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
                continue;
            }
            // This is checked only when exactly 3 characters have been read, so "!--" is
            // recognised only right after '<'.
            if (sb.length() - start == 3 && sb.indexOf("!--", start) == start) {
                readUntil(sb, "-->");
                break;
            }
            if (sb.length() - start == 8 && sb.indexOf("![CDATA[", start) == start) {
                readUntil(sb, "]]>");
                break;
            }
            // Quoted attribute values may hold '>', as in a=">", and do not end the tag.
            if (c == '"' || c == '\'') {
                quote = (char) c;
            } else if (c == '>') {
                break;
            }
        }
        return start;
    }

    private void readUntil(StringBuilder sb, String end) throws IOException {
        int c;
        while ((c = next()) >= 0) {
            sb.append((char) c);
            // Comparing the last character first avoids a lastIndexOf search on every character.
            if (c == end.charAt(end.length() - 1) && sb.length() >= end.length()
                    && sb.lastIndexOf(end) == sb.length() - end.length()) {
                return;
            }
        }
    }

    /**
     * @return name without prefix of the start or end tag read from index tag, null for comments,
     *         CDATA, declarations and processing instructions
     */
    private static String localName(StringBuilder sb, int tag) {
        // tag equals the length when the input ended right after '<'.
        if (tag >= sb.length()) {
            return null;
        }
        char f = sb.charAt(tag);
        // These never change the depth in readLine.
        if (f == '!' || f == '?') {
            return null;
        }
        int p = (f == '/' ? tag + 1 : tag);
        int e = p;
        while (e < sb.length() && !Character.isWhitespace(sb.charAt(e)) && sb.charAt(e) != '>' && sb.charAt(e) != '/') {
            e++;
        }
        String s = sb.substring(p, e);
        return s.substring(s.indexOf(':') + 1);
    }

}
