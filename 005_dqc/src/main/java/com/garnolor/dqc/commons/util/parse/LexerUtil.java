/*
 * Turns lexer token text into values: quoted strings unescaped through StringEscapes, strings in
 * which a doubled quote stands for one quote, and identifiers that may be bracketed with backslash
 * escapes or split into dotted parts. extractString wraps the escaping error in a
 * RuntimeException.
 */
package com.garnolor.dqc.commons.util.parse;

import com.garnolor.dqc.commons.util.StringEscapes;

import java.util.ArrayList;
import java.util.Collection;

public class LexerUtil {

    public static String extractString(String value, boolean emptyMeansNull) {

        try {
            return extractStringWithException(value, emptyMeansNull);
        } catch (StringEscapes.EscapingException e) {
            throw new RuntimeException(e); //falls of the language-induced exception and will be contained by parser
        }
    }
    
    public static String extractStringWithException(String value, boolean emptyMeansNull) throws StringEscapes.EscapingException {

        // Fewer than three characters means there is no content between the two quotes.
        if (value.length() < 3)
            return emptyMeansNull ? null : "";
        
        char leading = value.charAt(0);
        // Drops the first and last character and unescapes the rest, using the opening character
        // as the quote.
        value = StringEscapes.unescape(value.substring(1, value.length() - 1), leading);
        return emptyMeansNull && value.length() == 0 ? null : value;
    }

    // the quote character follows a one-character prefix; a doubled quote stands for one
    public static String extractCsString(String value, boolean emptyMeansNull) {

        char[] cc = value.toCharArray();
        char leading = cc[1];
        int p = 0;

        // Copies in place from index 2 up to the closing quote, skipping the character after each
        // quote; e.g. @"a""b" yields a"b. p never passes i, so no unread character is overwritten.
        for (int l = cc.length - 1, i = 2; i < l; i++) {
            char c = cc[i];
            cc[p++] = c;
            if (c == leading)
                i++;
        }
        
        return emptyMeansNull && p == 0 ? null : new String(cc, 0, p);
    }

    public static String extractIdentifier(String value) {
        
        if (value.indexOf('[') < 0)
            return value;
        
        // Reads from index 1, just past the opening bracket, up to the closing ']'.
        return extractQuoted(value, new int[] { 1 }, ']', '\\');
    }

    public static String[] extractIdentifiers(String value) {
        
        Collection<String> parts = new ArrayList<String>(2);
        extractIdentifiers(value, parts);
        return parts.toArray(new String[parts.size()]);
    }
    
    private static void extractIdentifiers(String value, Collection<String> parts) {
        
        if (value.charAt(0) == '[') {
            
            int[] p = new int[] { 1 };
            String s = extractQuoted(value, p, ']', '\\');
            parts.add(s);
            
            // After the closing bracket p[0] points just past it, so "[a.b].c" gives "a.b" and
            // then recurses on "c".
            if (p[0] < value.length() && value.charAt(p[0]) == '.')
                extractIdentifiers(value.substring(p[0] + 1), parts);
            
        } else {
            
            int p = value.indexOf('.');
            // A dot at index 0 is not a split point, so a name starting with a dot is added whole.
            if (p > 0) {
                parts.add(value.substring(0, p));
                extractIdentifiers(value.substring(p + 1), parts);
            } else {
                parts.add(value);
            }
        }
    }

    // reads from p[0] up to the closing char c, q escapes the next char; p[0] is advanced past the end
    private static String extractQuoted(String s, int[] p, char c, char q) {
        
        StringBuilder out = new StringBuilder();
        int n = s.length();
        boolean e = false;
        
        // A missing closing character makes this read to the end; an escaped character is kept
        // literally, so "a\]b]" gives "a]b".
        while (p[0] < n) {
            
            char x = s.charAt(p[0]++);
            
            if (e) {
                
                out.append(x);
                e = false;
                
            } else {
                
                if (x == c)
                    break;
                
                if (x == q)
                    e = true;
                else
                    out.append(x);
            }
        }
        
        return out.toString();
    }
}
