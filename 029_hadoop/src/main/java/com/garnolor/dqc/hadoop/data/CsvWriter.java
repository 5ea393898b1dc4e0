/*
 * Writes rows as delimited text through an OutputStreamWriter in the given encoding, with a field
 * separator between fields and a line separator after each row. Each field passes through
 * escapeString, which chooses between qualifying it, escaping it or writing it as is. Output may
 * stay buffered in the writer until close.
 */
package com.garnolor.dqc.hadoop.data;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class CsvWriter {

    private final Writer writer;

    private final String lineSeparator;

    private final String fieldSeparator;

    private final String escapeSeq;

    private final String stringQualifier, stringQualifier2;

    private final String stringQualEsc;

    private final boolean stringQualifierAll;

    private final boolean[] stringCols;

    public CsvWriter(OutputStream os, String encoding,
                     String lineSep, String fieldSep,
                     String escapeSeq, String stringQual, String stringQualEsc, boolean stringQualifierAll,
                     boolean[] stringCols) throws IOException {
        writer = new OutputStreamWriter(os, encoding);
        this.lineSeparator = lineSep;
        this.fieldSeparator = fieldSep;
        this.escapeSeq = escapeSeq;
        this.stringQualifier = StringUtil.nullify(stringQual);
        // stringQualifier2, the qualifier written twice, is what a null field becomes when
        // qualified. stringQualEsc defaults to the qualifier, and qualifying every field is turned
        // off when there is no qualifier.
        this.stringQualifier2 = (stringQualifier == null ? null : stringQualifier + stringQualifier);
        this.stringQualEsc = (stringQualEsc == null ? stringQualifier : stringQualEsc);
        this.stringQualifierAll = (stringQualifier == null ? false : stringQualifierAll);
        this.stringCols = stringCols;
    }

    public void close() throws IOException {
        writer.close();
    }

    /**
     * stringCols must have an entry for every index of fields.
     */
    public void writeLine(String[] fields) throws IOException {
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                writer.write(fieldSeparator);
            }
            writer.write(escapeString(fields[i], stringCols[i]));
        }
        writer.write(lineSeparator);
    }

    public void writeHeader(String[] fields) throws IOException {
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                writer.write(fieldSeparator);
            }
            writer.write(escapeString(fields[i], true));
        }
        writer.write(lineSeparator);
    }

    private String escapeString(String s, boolean stringCol) {
        // Cases are checked in order. With stringQualifierAll every field is qualified, null
        // included. Otherwise null becomes empty text, and string columns are qualified when a
        // qualifier exists. Any other field gets escapeSeq put before each field separator and
        // each line separator.
        s = StringUtil.nullify(s);
        if (stringQualifierAll) {
            return qualString(s);
        }
        if (s == null) {
            return "";
        }
        if (stringCol && stringQualifier != null) {
            return qualString(s);
        }
        if (escapeSeq != null) {
            return escapeSeq(escapeSeq(s, fieldSeparator, escapeSeq), lineSeparator, escapeSeq);
        }
        return s;
    }

    /**
     * With the default escape, a"b becomes "a""b": each inner qualifier gets stringQualEsc in
     * front, then the whole field is wrapped in qualifiers.
     */
    private String qualString(String s) {
        if (s == null) {
            return stringQualifier2;
        }
        return stringQualifier + escapeSeq(s, stringQualifier, stringQualEsc) + stringQualifier;
    }

    /**
     * Puts e before every occurrence of f, scanning left to right without overlap, so a,b,c with f
     * as , and e as \ gives a\,b\,c.
     */
    private static String escapeSeq(String s, String f, String e) {
        int q = s.indexOf(f);
        if (q < 0) {
            return s;
        }
        StringBuilder out = new StringBuilder(s.length() + 10);
        int p = 0;
        while (q >= 0) {
            out.append(s.substring(p, q)).append(e).append(f);
            p = q + f.length();
            q = s.indexOf(f, p);
        }
        out.append(s.substring(p));
        return out.toString();
    }

    private static final String adjRegexp(String s) {
        return s.replaceAll("\\\\", "\\\\\\\\");
    }

}
