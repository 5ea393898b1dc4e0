/*
 * Writes tabular rows as delimited text, with an optional header row, to a Writer the caller
 * supplies. The constructor unescapes the separator, qualifier and escape settings once and turns
 * empty values into null. Three flags then decide quoting: qualify every column, qualify string
 * columns only when their text needs it, or by default qualify every string column plus any value
 * that contains the qualifier. Each value passes through maybeWriteString, which picks the case,
 * and writeString, which wraps the value and escapes qualifiers inside it.
 */
package com.garnolor.dqc.io.line;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringEscapes;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.IOException;
import java.io.Writer;

public class CsvWriter {

    private final boolean writeHeader;
    private final String lineSeparator;
    private final String fieldSeparator;
    private final String stringQualifier;
    private final String stringQualifierEscape;

    /**
     * True when qualifier and escape are the same string, so escaping only has to double the
     * qualifier.
     */
    private final boolean stringQualifiersEqual; // this optimizes the many quotes escaping
    private final boolean useStringQualifierOnAllColumns;
    private final boolean useStringQualifierWhenNecessary;

    public CsvWriter(boolean writeHeader, String lineSeparator, String fieldSeparator, String stringQualifier, 
                     String stringQualifierEscape) {
        this(writeHeader, lineSeparator, fieldSeparator, stringQualifier, stringQualifierEscape, false, false);
    }

    public CsvWriter(boolean writeHeader, String lineSeparator, String fieldSeparator, String stringQualifier,
                     String stringQualifierEscape, boolean useStringQualifierOnAllColumns) {
        this(writeHeader, lineSeparator, fieldSeparator, stringQualifier, stringQualifierEscape,
            useStringQualifierOnAllColumns, false);
    }

    /**
     * If useStringQualifierWhenNecessary is true, then the string qualifier will only
     * be used when needed so that escaping is not required on other values.
     */
    public CsvWriter(boolean writeHeader, String lineSeparator, String fieldSeparator, String stringQualifier,
            String stringQualifierEscape, boolean useStringQualifierOnAllColumns, boolean useStringQualifierWhenNecessary) {
        this.writeHeader = writeHeader;
        // Quoting only when necessary is off when no qualifier remains after unescaping.
        this.useStringQualifierWhenNecessary = useStringQualifierWhenNecessary && adjustParam(stringQualifier) != null;

        this.lineSeparator = adjustParam(lineSeparator);
        this.stringQualifier = adjustParam(stringQualifier);
        this.stringQualifierEscape = adjustParam(stringQualifierEscape);
        this.fieldSeparator = adjustParam(fieldSeparator);

        // This test and the all-columns flag below read the constructor arguments as passed,
        // before adjustParam unescapes them or maps empty to null.
        stringQualifiersEqual = stringQualifier != null &&
                                stringQualifierEscape != null &&
                                stringQualifier.equals(stringQualifierEscape);

        this.useStringQualifierOnAllColumns = useStringQualifierOnAllColumns && stringQualifier != null;
    }

    /**
     * Writes the optional header, then one line for each true nextRow, then flushes. The column
     * count is read once, before any row. The Writer stays open for the caller.
     */
    public void write(IDataTableProvider dataProvider, Writer w)
    throws IOException {
        AssertUtil.assertNotNull(dataProvider, "data provider must not be null");
        if (writeHeader) {
            doWriteHeader(w, dataProvider);
        }
        int columnCount = dataProvider.getColumnCount();
        // write a line
        while (dataProvider.nextRow()) {
            this.doWriteLine(w, dataProvider, columnCount);
        }
        w.flush();
    }

    public void writeHeader(Writer w, String[] columnNames) throws IOException {
        this.doWriteHeader(w, columnNames);
    }

    public void writeLine(Writer w, IDataRowProvider dataProvider, int columnCount) throws IOException {
        this.doWriteLine(w, dataProvider, columnCount);
    }

    /**
     * The field separator goes before every column except the first; with a null line separator,
     * lines are written without any terminator.
     */
    protected void doWriteLine(Writer w, IDataRowProvider dataProvider, int columnCount) throws IOException {
        for (int i = 0; i < columnCount; i++) {
            if (i > 0) {
                // write field separator if needed
                w.write(this.fieldSeparator);
            }
            String val = maybeWriteString(dataProvider.getColumnValue(i), dataProvider.isColumnString(i));
            if (val != null) {
                w.write(val);
            }
        }
        if (this.lineSeparator != null) {
            w.write(this.lineSeparator);
        }

    }

    /**
     * Work out if we should use the string qualifier or not, and
     * do whatever processing, such as escaping, is necessary.
     */
    private String maybeWriteString(String s, boolean isString) {

        if (useStringQualifierOnAllColumns) {
            // If this flag is set, then we will always use the string qualifier
            //  irrespective of the other flags passed in.
            return writeString(s);
        }

        if (s == null) {
            // treat null
            return "";
        }
        // In necessary mode a string is qualified only if it contains the qualifier, the escape or
        // either separator: with qualifier " and separator a comma, a,b is written as "a,b" while
        // ab stays ab.
        if (isString) {
            if (this.useStringQualifierWhenNecessary) {
                // we must use the string qualifier whenever the necessary separators
                //  are found in the string, or any kind of quote mark
                boolean useQuoting = s.indexOf(this.stringQualifier) >= 0 ||
                                     this.stringQualifierEscape != null && s.indexOf(this.stringQualifierEscape) >= 0 ||
                                     this.fieldSeparator != null && s.indexOf(this.fieldSeparator) >= 0 ||
                                     this.lineSeparator != null && s.indexOf(this.lineSeparator) >= 0;

                if (useQuoting) {
                    return writeString(s);
                } else {
                    // We assume that the string will be handled fine without the qualifier,
                    //  so write it as is
                    return s;
                }
            } else {
                // strings are always qualified with a string qualifier
                return writeString(s);
            }

        } else if (this.stringQualifier != null && s.indexOf(this.stringQualifier) >= 0) {
            // non-string contains the string qualifier so encapsulate
            return writeString(s);
        } else {
            return s;                        	
        }
    }

    /**
     * Creates an escaped representation of a string value.
     */
    private String writeString(String s) {
        // Without a qualifier nothing is wrapped or escaped, whatever the flags say.
        if (this.stringQualifier == null) {
            return s;
        }
        // A null becomes an empty pair of qualifiers only in all-columns mode; otherwise it is
        // written as nothing.
        if (s == null) {
            if (useStringQualifierOnAllColumns) {
                return this.stringQualifier + this.stringQualifier;
            } else {
                return "";
            }
        }
        FastStringBuffer sb = new FastStringBuffer();
        sb.append(this.stringQualifier);
        if (this.stringQualifierEscape != null) {
            sb.append(escape(s));
        } else {
            sb.append(s);
        }
        sb.append(this.stringQualifier);
        return sb.toString();
    }

    /**
     * When qualifier and escape are equal, each qualifier is doubled, so a"b becomes a""b.
     * Otherwise escape characters are escaped first and qualifiers second, because the reverse
     * order would double the escapes just placed before qualifiers. With escape \ and qualifier ",
     * a\b"c becomes a\\b\"c. Only the first character of each setting is searched for.
     */
    private String escape(String s) {
        if (this.stringQualifiersEqual) {
            return StringUtil.strReplace(s, this.stringQualifier, this.stringQualifier + this.stringQualifier);
        }
        s = StringUtil.strReplace(s,
                       Character.toString(this.stringQualifierEscape.charAt(0)),
                       this.stringQualifierEscape + this.stringQualifierEscape.charAt(0));
        return StringUtil.strReplace(s,
                          Character.toString(this.stringQualifier.charAt(0)),
                          this.stringQualifierEscape + this.stringQualifier.charAt(0));
    }

    /**
     * Unescapes a setting with StringEscapes, maps an empty result to null, and rethrows an
     * escaping failure as a RuntimeException.
     */
    private static String adjustParam(String str) {
        try {
            if (str != null) {
                str = StringEscapes.unescape(str);
                if (str.length() == 0) {
                    str = null;
                }
            }
            return str;
        } catch (StringEscapes.EscapingException e) {
            throw new RuntimeException(e);
        }
    }

    protected void doWriteHeader(Writer w, IDataTableProvider dataProvider) throws IOException {
        this.doWriteHeader(w, dataProvider.getColumnNames());
    }

    /**
     * Header names always go through writeString, so they are qualified whenever a qualifier is
     * set, whatever the quoting flags say.
     */
    private void doWriteHeader(Writer w, String[] columnNames) throws IOException {
        for (int i = 0; i < columnNames.length; i++) {
            if (i > 0) {
                w.write(this.fieldSeparator);
            }
            w.write(writeString(columnNames[i]));
        }
        if (this.lineSeparator != null) {
            w.write(this.lineSeparator);
        }
    }
}
