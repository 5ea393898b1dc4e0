/*
 * Turns a function signature such as "string concat(string s1, [string s2]*)" into an HTML
 * fragment. parse checks the outer shape with SP_FUNC and tokenize splits the argument text.
 * parseList, extendArg, extendName and extendDefVal then walk the tokens through a shared cursor
 * and build an ArgNode tree, in which bracketed groups become child lists. format renders that
 * tree recursively, wrapping each part in its own tag.
 */
package com.garnolor.dqc.doc.builder.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A simple class that is able to parse and format an XPath signature.
 */
public class SignatureFormatter {
    /**
     * Group 1 is an optional leading word plus its whitespace, taken as the return type. Group 2
     * is the name, which may hold dots and square brackets. Group 3 runs to the last ")", because
     * the whole input must match.
     */
    private static final Pattern SP_FUNC = Pattern.compile("(\\w+\\s+)?([\\w\\.\\[\\]]+)\\s*\\((.*)\\)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    private static final String TAG_TYPE = "em";

    private static final String TAG_FNCN = "strong";

    private static final String TAG_ARGN = "b";

    private static final String TAG_DVAL = "samp";

    public static String format(String sig) {
        ArgNode parsed = parse(sig);
        if (parsed == null) {
            // Input without the name(args) shape is returned with only the angle brackets escaped.
            sig = sig.replace("<", "&lt;").replace(">", "&gt;");
            return sig;
        }

        StringBuilder sb = new StringBuilder();
        if (parsed.type != null) {
            appendHtml(sb, TAG_TYPE, parsed.type.trim()).append("&nbsp;");
        }

        appendHtml(sb, TAG_FNCN, parsed.name).append('(').append(parsed.format(false)).append(')');

        return sb.toString();
    }

    private static ArgNode parse(String sig) {
        Matcher m = SP_FUNC.matcher(sig);
        if (!m.matches()) {
            return null;
        }

        String type = m.group(1);
        String name = m.group(2);
        String args = m.group(3);
        ArgNode root = new ArgNode(type, name, null);
        // Marks the root as a plain list, so its children render without brackets.
        root.optType = 0;

        // For the example, the tokens are string, s1, ",", "[", string, s2, "]", "*"; the spaces
        // are dropped.
        String[] tokens = tokenize(args, ",[]=*+");
        parseList(tokens, new int[1], root);

        return root;
    }

    private static String[] tokenize(String input, String chrs) {
        Collection<String> tokens = new ArrayList<String>();

        // p is the start of the current word or quoted literal, or -1 if there is none; s is the
        // open quote, or 0 outside quotes.
        int p = -1;
        char s = 0;
        // The extra step with a 0 sentinel flushes a trailing word. An unclosed quote is dropped,
        // since s never equals 0.
        for (int i = 0; i <= input.length(); i++) {
            char c = (i == input.length()) ? 0 : input.charAt(i);
            if (s > 0) {
                if (c == s) {
                    tokens.add(input.substring(p, i + 1));
                    p = -1;
                    s = 0;
                }
            } else if (Character.isLetterOrDigit(c) || (c == '_')) {
                if (p < 0) {
                    p = i;
                }
            } else {
                if (p >= 0) {
                    tokens.add(input.substring(p, i));
                    p = -1;
                }

                // A literal is kept whole, with its quotes. Any other character, such as a dot,
                // only ends the current word, so "a.b" gives two tokens.
                if ((c == '"') || (c == '\'')) {
                    p = i;
                    s = c;
                } else if (chrs.indexOf(c) >= 0) {
                    tokens.add(String.valueOf(c));
                }
            }
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * pos is a one-element array, so every level of recursion moves the same cursor. A list ends
     * at "]" or when the tokens run out.
     */
    private static void parseList(String[] toks, int[] pos, ArgNode parent) {
        char c;
        while ((c = nextTokChar(toks, pos)) != 0) {
            if (c == ',') {
                pos[0]++;
            } else if (c == ']') {
                pos[0]++;
                // "]" makes the group optional (1). A following "*" makes it repeatable (2), and
                // "+" makes it braced and repeatable (3). The example group ends with 2.
                parent.optType = 1;
                c = nextTokChar(toks, pos);
                switch (c) {
                    case '*':
                    case '+':
                        pos[0]++;
                        parent.optType = (c == '*') ? 2 : 3;
                        break;
                }
                break;
            } else if (c == '[') {
                pos[0]++;
                ArgNode opt = new ArgNode(null, null, null);
                parseList(toks, pos, opt);
                parent.add(opt);
            } else {
                ArgNode an = extendArg(toks, pos);
                if (an == null) {
                    // A token that cannot start an argument, such as a stray "=", is skipped.
                    // Otherwise the loop would not advance.
                    pos[0]++;
                } else {
                    parent.add(an);
                }
            }
        }
    }

    /**
     * One name gives an untyped argument, and two give a type and a name, as in "string s1".
     */
    private static ArgNode extendArg(String[] toks, int[] pos) {
        String s1 = extendName(toks, pos);
        if (s1 == null) {
            return null;
        }

        String s2 = extendName(toks, pos);
        String s3 = extendDefVal(toks, pos);
        if (s2 == null) {
            return new ArgNode(null, s1, s3);
        }

        return new ArgNode(s1, s2, s3);
    }

    private static String extendName(String[] toks, int[] pos) {
        char c = nextTokChar(toks, pos);
        if (Character.isLetterOrDigit(c)) {
            return toks[pos[0]++];
        }

        return null;
    }

    private static String extendDefVal(String[] toks, int[] pos) {
        char c = nextTokChar(toks, pos);
        if (c != '=') {
            return null;
        }

        pos[0]++;
        c = nextTokChar(toks, pos);
        // When "=" is not followed by a literal or a word, the "=" stays consumed and no default
        // is kept.
        if ((c != '"') && (c != '\'') && !Character.isLetterOrDigit(c)) {
            return null;
        }

        return toks[pos[0]++];
    }

    private static char nextTokChar(String[] toks, int[] pos) {
        if (pos[0] >= toks.length) {
            return 0;
        }

        return toks[pos[0]].charAt(0);
    }

    private static StringBuilder appendHtml(StringBuilder sb, String tag, String txt) {
        return sb.append('<').append(tag).append('>').append(txt).append("</").append(tag).append('>');
    }

    private static class ArgNode {
        private final String type;

        private final String name;

        private final String value;

        private final Collection<ArgNode> children = new ArrayList<ArgNode>();

        /**
         * -1 marks a single argument, 0 the root list, 1 to 3 the group kinds set in parseList.
         */
        private int optType = -1;

        private ArgNode(String type, String name, String value) {
            this.type = type;
            this.name = name;
            this.value = value;
        }

        private void add(ArgNode ch) {
            this.children.add(ch);
        }

        /**
         * dlm is true when a sibling comes before this node. A leaf then starts with ", ", while a
         * group puts ",&nbsp;" inside its bracket, giving "
         * [,&nbsp;<em>string</em>&nbsp;<b>s2</b>]...".
         */
        private String format(boolean dlm) {
            StringBuilder sb = new StringBuilder();
            if (this.optType >= 0) {
                if (this.optType > 0) {
                    if (dlm) {
                        sb.append(' ');
                    }
                    sb.append((this.optType == 3) ? '{' : '[');
                }

                if (dlm) {
                    sb.append(",&nbsp;");
                }

                boolean d = false;
                for (ArgNode an : this.children) {
                    sb.append(an.format(d));
                    d = true;
                }

                if (this.optType > 0) {
                    sb.append((this.optType == 3) ? '}' : ']');
                    if (this.optType > 1) {
                        sb.append("...");
                    }
                }
            } else {
                if (dlm) {
                    sb.append(", ");
                }

                if (this.type != null) {
                    appendHtml(sb, TAG_TYPE, this.type).append("&nbsp;");
                }

                appendHtml(sb, TAG_ARGN, this.name);
                if (this.value != null) {
                    appendHtml(sb, TAG_DVAL, "=" + this.value);
                }
            }

            return sb.toString();
        }
    }
}
