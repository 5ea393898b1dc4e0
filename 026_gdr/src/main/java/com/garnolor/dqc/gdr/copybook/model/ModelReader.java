/*
 * Turns copybook source text into a tree of CbStruct, CbField and CbUnion nodes. readCopybook
 * blanks the six-column prefix of each line, cuts lines at 72 characters, and hands the text to
 * CopybookParser. It then walks the parser's Line list with one TokenStream cursor. parseElement
 * picks field or group by whether PIC is present. A group takes every following line with a higher
 * level number as a child, and maybeRedefine gathers same-level REDEFINES lines into a union. All
 * recursive calls share the cursor, so each parser consumes exactly the lines it models.
 */
package com.garnolor.dqc.gdr.copybook.model;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.gdr.copybook.parser.CopybookParser;
import com.garnolor.dqc.gdr.copybook.parser.CopybookSyntaxException;
import com.garnolor.dqc.gdr.copybook.parser.Line;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads Copybook string with leading sequence numbers and creates internal model of data structures.
 *
 */
public class ModelReader {

    /**
     * Width of the leading sequence-number area that is blanked on each line.
     */
    private static final int PREFIX_LENGTH = 6;
    private static final String PREFIX_REPLACE = "      ";
    /**
     * Text past this length is dropped; the count includes the six replacement spaces.
     */
    private static final int MAX_LENGTH = 72;

    public static ICbMember readCopybook(InputStream is) throws IOException, CopybookSyntaxException {
        // Defaults to US-ASCII; the reader replaces bytes outside that range instead of failing.
        return readCopybook(is, "US-ASCII");
    }

    public static ICbMember readCopybook(InputStream is, String encoding) throws IOException, CopybookSyntaxException {
        StringBuilder sb = new StringBuilder();
        InputStreamReader isr = new InputStreamReader(is, encoding);
        BufferedReader br = new BufferedReader(isr);
        String line;
        while ((line = br.readLine()) != null) {
            // Lines shorter than the prefix become empty but still get their newline below.
            if (line.length() < PREFIX_LENGTH) {
                // too short, remove line
                line = "";
            } else {
                // remove prefix
                line = line.substring(PREFIX_LENGTH);

                // remove comments
                if (line.startsWith("*")) {
                    // Because the prefix is already stripped, this tests column 7: for "000100*
                    // note" the remainder starts with '*'.
                    line = "";
                }

                // and replace prefix with six spaces
                line = PREFIX_REPLACE + line;

                // if too long, cut
                if (line.length() > MAX_LENGTH) {
                    // Example: an 80-character line becomes six spaces plus its original
                    // characters 7 to 72, which is 66 characters of text.
                    line = line.substring(0, MAX_LENGTH);
                }
            }

            // always attach line end
            sb.append(line).append('\n');
        }
        // Closing the reader also closes the InputStream passed in by the caller.
        br.close();

        // tokenize
        CopybookParser p = new CopybookParser(sb.toString());

        // preprocess
        List<Line> lines = p.getOut();

        TokenStream ts = new TokenStream(lines);
        // Rejects input for which the parser produced no lines.
        if (ts.atEof()) {
            throw new IllegalStateException("Empty com.garnolor.dqc.gdr.copybook!");
        }
        ICbMember ret = parseElement(ts, false, null);
        // The first top-level element must consume every line. A second group at the same level
        // with no REDEFINES, such as 01 A followed later by 01 B, is left over and rejected.
        if (!ts.atEof()) {
            throw new IllegalStateException("Copybook contains multiple structures!");
        }
        return ret;
    }

    /**
     * Dispatches on the line under the cursor. inRedefinition is true only when maybeRedefine
     * calls this, which is the one place a REDEFINES line is accepted. parentUsage is the USAGE
     * inherited from enclosing groups.
     */
    private static ICbMember parseElement(TokenStream ts, boolean inRedefinition, String parentUsage) {
        if (ts.atEof()) {
            throw new IllegalStateException("at EOF!");
        }

        // decide what to parse
        Line l = ts.getLine();

        // sanity check
        Object redef = l.getMap().get("REDEFINES");
        if (redef != null && !inRedefinition) {
            throw new IllegalStateException("Encountered REDEFINES " + redef + " where not expected at " + l);
        }

        // sanity check
        if (l.getNum() > 49) {
            // Rejects any level above 49; level-88 lines are consumed only by parseField, right
            // after their field.
            throw new IllegalStateException("line num " + l.getNum() + " found where not expected at " + l);
        }

        if (l.getMap().get("PIC") != null) {
            // simple field; parse and return
            return parseField(ts, inRedefinition, parentUsage);
        }

        // structure; parse and return
        return parseStructure(ts, inRedefinition, parentUsage);
    }

    private static ICbMember parseStructure(TokenStream ts, boolean inRedefinition, String parentUsage) {
        Line l = ts.getLine();
        // Consumes the group line first, so the loop below starts at the first child.
        ts.next();

        Map<String, Object> m = l.getMap();
        String usage = (String) m.get("USAGE");

        // make model struct
        CbStruct s = new CbStruct(l.getIdent(), usage);

        // attach occurs
        s.setOccurs(parseOccurs(m.get("OCCURS")));

        // read children
        int curr = l.getNum();
        // Children are the following lines with a higher level. For 01 A, 05 B, 10 C, 05 D, 01 E,
        // group A takes B (which itself holds C) and D, then stops at E.
        while (!ts.atEof() && ts.getNum() > curr) {
            // A child's REDEFINES siblings are taken in by that child's own maybeRedefine call.
            // The usage passed down is this group's own if set, otherwise the inherited one.
            s.addChild(parseElement(ts, false, getUsage(usage, parentUsage)));
        }

        // Inside a redefinition, the caller's loop in maybeRedefine picks up the next REDEFINES
        // sibling, so no nested union is built.
        if (inRedefinition) {
            return s;
        } else {
            return maybeRedefine(s, l, ts, parentUsage);
        }
    }

    private static ICbMember parseField(TokenStream ts, boolean inRedefinition, String parentUsage) {
        Line l = ts.getLine();
        ts.next();

        // create field
        Map<String, Object> m = l.getMap();
        // The field's usage falls back to the inherited one; the PIC text is stored without
        // parsing.
        CbField f = new CbField(l.getIdent(), (String) m.get("PIC"), getUsage((String) m.get("USAGE"), parentUsage), m.get("VALUE"));
        f.setOccurs(parseOccurs(m.get("OCCURS")));

        // @ 88 fields
        while (ts.getNum() == 88) {
            f.addConstant(parseConstant(ts));
        }

        if (inRedefinition) {
            return f;
        } else {
            return maybeRedefine(f, l, ts, parentUsage);
        }
    }

    private static String getUsage(String usage, String parentUsage) {
        // The member's own clause wins. For example, a field with no USAGE inside a group with
        // COMP-3 gets COMP-3.
        return (usage != null) ? usage : parentUsage;
    }

    private static ICbMember maybeRedefine(ICbMember m, Line l, TokenStream ts, String parentUsage) {
        if (ts.atEof()) {
            return m;
        }

        // are we on same level and is there redefined?
        int lineNo = l.getNum();
        // A union starts only when the next line is at the same level and has REDEFINES; otherwise
        // the member is returned unchanged.
        if (ts.getNum() == lineNo && ts.getLine().getParam("REDEFINES") != null) {
            CbUnion ret = new CbUnion();
            ret.addChild(m);

            String name = l.getIdent();

            while (!ts.atEof()) {
                Line line = ts.getLine();

                // is it still union of same name?
                String redef = line.getStringParam("REDEFINES");
                // The union ends at the first line that is at another level or has no REDEFINES.
                if (redef == null || line.getNum() != lineNo) {
                    break;
                } else if (!name.equalsIgnoreCase(redef)) {
                    throw new IllegalStateException("Cannot redefine " + redef + ", " + name + " is expected at " + line);
                }

                // add parsed element (redefinition)
                ret.addChild(parseElement(ts, true, parentUsage));
            }

            return ret;
        } else {
            return m;
        }
    }

    private static CbOccurs parseOccurs(Object value) {
        if (value == null) {
            // no occurs
            return null;
        } else if (value instanceof Integer) {
            // 'nice' occurs - single number
            return new CbOccurs((Integer) value);
        } else {
            // 'complex' occurs - may be range + depending on
            String string = (String) value;
            Pattern p = Pattern.compile("(\\d+)-(\\d+):(\\S+)");
            Matcher m = p.matcher(string);
            // Any other string form fails this assertion.
            AssertUtil.assertTrue(m.matches(), "Input '" + string + "' did not match");
            return new CbOccurs(Long.parseLong(m.group(1)), Long.parseLong(m.group(2)), m.group(3));
        }
    }

    private static CbConstant parseConstant(TokenStream ts) {
        Line l = ts.getLine();
        ts.next();

        // Holds because parseField calls this only while the current level is 88.
        AssertUtil.assertEquals(l.getNum(), 88, "constant parser used on non-constant line");

        Map<String, Object> m = l.getMap();
        return new CbConstant(l.getIdent(), m.get("VALUE"));
    }

    /**
     * Forward-only cursor over the parsed lines. pos only grows, so no line is read twice.
     */
    private static class TokenStream {

        private final List<Line> lines;
        private final int limit;
        private int pos;

        public TokenStream(List<Line> lines) {
            this.lines = lines;
            this.limit = lines.size();
        }

        public int getNum() {
            if (pos < limit) {
                return lines.get(pos).getNum();
            } else {
                // Returns -1 past the end instead of throwing, so level comparisons simply end the
                // loops that use them.
                return -1;
            }
        }

        public Line getLine() {
            if (pos < limit) {
                return lines.get(pos);
            } else {
                // Unlike getNum, this throws past the end, so callers check atEof first.
                throw new IllegalStateException("tried to read behind the token stream");
            }
        }

        public void next() {
            if (pos < limit) {
                pos++;
            } else {
                throw new IllegalStateException("tried to go behind the token stream");
            }
        }

        public boolean atEof() {
            return pos >= limit;
        }
    }
}
