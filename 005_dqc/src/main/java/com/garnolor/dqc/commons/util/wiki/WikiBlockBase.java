package com.garnolor.dqc.commons.util.wiki;

/**
 * Base class for implementations of WikiBlock interface.
 */
public class WikiBlockBase {

    /**
     * Converts plain Wiki text to equivalent HTML text. Converts bold (*) and italic (_) marks,
     * their urls references [url] and special characters (<, >). Character \ negates the special
     * meaning of the following character; before any other character the backslash is kept in the output.
     * <p>
     * The weird behavior of Wiki syntax is that its parts can overlap which brings complexity
     * into its recognition.
     *
     * @param wiki      plain Wiki text
     * @return          HTML text equivalent to the given Wiki text
     */
    public String wikiBlockToHtml(String wiki) {
        // Each marker holds the index where the open bold, italic or link began, or -1 when none
        // is open; comparing indexes decides nesting.
        boolean escape = false;
        /* Store last occurrence of the caret */
        int link = -1;
        int bold = -1;
        int italic = -1;
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < wiki.length(); index++) {
            char ch = wiki.charAt(index);
            if (escape) {
                /* if the character is not a special one, keep the backslash ahead of it */
                if ("_*[]\\".indexOf(ch) == -1) {
                    out.append('\\');
                }
                out.append(ch == '<' ? "&lt;" : ch == '>' ? "&gt;" : String.valueOf(ch));
                escape = false;
            } else {
                switch (ch) {
                    case '\\':
                        /* next character will be escaped, remember to do so */
                        escape = true;
                        break;
                    case '*':
                        // An opening mark always emits a tag; later marks close it unless a link
                        // opened after it.
                        if (bold == -1) {
                           /* start of bold text */
                           bold = index;
                           out.append("<b>");
                        } else if (link > bold) {
                           /* bold started before the current url, print the mark as is */
                           out.append('*');
                        } else {
                           /* end of bold text */
                           if (italic > bold) {
                              /* close the nested italic tag first */
                              out.append("</i>");
                              italic = -1;
                           }
                           out.append("</b>");
                           bold = -1;
                        }
                        break;
                    case '_':
                        if (italic == -1) {
                           italic = index;
                           /* start of italic text  */
                           out.append("<i>");
                        } else if (link > italic) {
                           /* italic started before the current url, print the mark as is */
                           out.append('_');
                        } else {
                           /* end of italic text */
                           if (bold > italic) {
                              /* close the nested bold tag first */
                              out.append("</b>");
                              bold = -1;
                           }
                           out.append("</i>");
                           italic = -1;
                        }
                        break;
                    case '[':
                        // Links do not nest; a bracket inside an open link is literal text.
                        if (link == -1) {
                            int end = findLinkEnd(wiki, index);
                            if (end == -1) {
                               /* left brace has no pair, just print the brace */
                               out.append('[');
                            } else {
                               /* link is enclosed in square brackets */
                               link = index;
                               String content = wiki.substring(index + 1, end);
                               int spc = content.indexOf(' ');
                               String url;
                               // With "[url text]" the index jumps past the url and the loop's
                               // increment skips the space, so only the anchor text is rendered.
                               if (spc != -1) {
                                 /* anchor text follows the url, skip the url, the text is processed normally */
                                 index += spc + 1;
                                 url = content.substring(0, spc);
                               } else {
                                 /* anchor text is same as url */
                                 url = content;
                               }
                               // Script-running schemes are replaced by "#" before the href is
                               // written.
                               if (isScriptUrl(url)) {
                                 url = "#";
                               }
                               /* start of the url, characters breaking the attribute are escaped */
                               out.append("<a href=\"" + url.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") + "\">");
                            }
                        } else {
                            /* left brace is in an url, print it as is */
                            out.append('[');
                        }
                        break;
                    case ']':
                        if (link == -1) {
                           /* right brace has no pair in an url, print it as is */
                           out.append(']');
                        } else {
                           /* end of an url, close tags opened inside it */
                           if (italic > link) {
                              if (bold > italic) {
                                 /* close the nested bold tag first */
                                 out.append("</b>");
                                 out.append("</i>");
                                 italic = -1;
                                 bold = -1;
                              } else {
                                 out.append("</i>");
                                 italic = -1;
                              }
                           }
                           if (bold > link) {
                              if (italic > bold) {
                                 /* close the nested italic tag first */
                                 out.append("</i>");
                                 out.append("</b>");
                                 italic = -1;
                                 bold = -1;
                              } else {
                                 out.append("</b>");
                                 bold = -1;
                              }
                           }
                           /* end of url */
                           out.append("</a>");

                           link = -1;
                        }
                        break;
                    case '<':
                        out.append("&lt;");
                        break;
                    case '>':
                        out.append("&gt;");
                        break;
                    default:
                        out.append(ch);
                }
            }
        }
        // Tags still open at the end are closed, innermost first, so the output is balanced.
        if (italic != -1) {
           if (bold > italic) {
              /* close the nested bold tag first */
              out.append("</b>");
              out.append("</i>");
              italic = -1;
              bold = -1;
           } else {
              out.append("</i>");
              italic = -1;
           }
        }
        if (bold != -1) {
           out.append("</b>");
           bold = -1;
        }
        return out.toString();
    }

    /**
     * Counts leading characters of a line.
     *
     * @param line    the line to be processed
     * @param ch      the character to be counted
     * @return        the count of leading characters, 0 if they are not followed by a space
     */
    public static int countLeadingChars(String line, char ch) {
        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) != ch) {
                // Markers not followed by a space count as 0, e.g. "** x" gives 2 but "**x" gives
                // 0.
                return (line.charAt(i) == ' ') ? i : 0;
            }
        }
        // A line made only of the character returns its full length.
        return line.length();
    }

    /**
     * Checks whether the url uses a scheme that runs script code in the browser.
     *
     * @param url       the url of a link
     * @return          whether the url executes script code
     */
    private static boolean isScriptUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Spaces and control characters are removed first, so a scheme split by whitespace or
            // tabs is still caught.
            if (c > ' ') {
                sb.append(Character.toLowerCase(c));
            }
        }
        String s = sb.toString();
        return s.startsWith("javascript:") || s.startsWith("vbscript:") || s.startsWith("data:");
    }

    /**
     * Finds ending square bracket of a link. If the text is not correctly formed, returns -1.
     *
     * @param line      the line being processed
     * @param i         the starting index in the line
     * @return          the ending index in the line, -1 if the format is incorrect
     */
    private int findLinkEnd(String line, int i) {
        /* try to find standard format first */
        int end = line.indexOf(']', i);
        int spc = line.indexOf(' ', i);
        // When a space precedes the first ']', the anchor text may hold escaped brackets, so the
        // search resumes after the space honouring backslashes.
        if ((spc != -1) && (end >= spc)) {
            boolean escape = false;
            for (i = spc + 1; i < line.length(); i++) {
                char ch = line.charAt(i);
                if (escape) {
                    escape = false;
                } else {
                    switch (ch) {
                    case ']':
                        return i;
                    case '\\':
                        escape = true;
                    }
                }
            }
            return -1;
        }
        return end;
    }
}
