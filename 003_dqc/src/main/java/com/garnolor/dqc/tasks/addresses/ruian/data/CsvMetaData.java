/*
 * Describes how a delimited text file is laid out: its encoding, field and record separators,
 * string qualifier and the qualifier's escape, header line count, record length, and an array of
 * TextColumnMetaData. Instances come from the create factories or are filled through the plain
 * setters, which is how CsvMetaDataHelper reads them from XML. CsvMetaDataHelper.readHeader passes
 * these separators to a CSVLineProvider. Settings may be stored in escaped form, and
 * getEffectiveValue turns such a stored value into the form a reader uses.
 */
package com.garnolor.dqc.tasks.addresses.ruian.data;

import com.garnolor.dqc.commons.util.StringEscapes;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

/**
 * CSV metadata.
 */
public class CsvMetaData {
    
    /**
     * Shared preset: comma field separator, a single quote as both the string qualifier and its
     * escape, no header lines and record length 65536. Its record separator is held as the two
     * characters backslash and n, and readHeader passes it through getEffectiveValue. The object
     * is mutable and shared, so copy it with create(CsvMetaData) before changing anything.
     */
    public static final CsvMetaData UIR_ADR_METADATA = create(65536, "UTF-8", ",", "'", "'", "\\n");

    
    private String encoding;
    private String fieldSeparator;
    private String recordSeparator;
    private String stringQualifier;
    private String stringQualifierEscapeSequence;
    private int numberOfLinesInHeader;
    private int recordLength;
    
    /**
     * Starts as an empty array rather than null, so getColumns().length works on an instance whose
     * columns were never set, including in the copy factory.
     */
    private TextColumnMetaData[] columns = new TextColumnMetaData[0];
    
    
    public CsvMetaData() {
    }
    
    /**
     * Copies every scalar setting and gives the copy its own columns array of the same length. The
     * TextColumnMetaData elements are shared, so editing an element through either instance shows
     * in both, while replacing an array slot affects only one.
     */
    public static CsvMetaData create(CsvMetaData other) {
        CsvMetaData md = new CsvMetaData();
        
        md.setEncoding(other.getEncoding());
        md.setFieldSeparator(other.getFieldSeparator());
        md.setRecordSeparator(other.getRecordSeparator());
        md.setStringQualifier(other.getStringQualifier());
        md.setStringQualifierEscapeSequence(other.getStringQualifierEscapeSequence());
        md.setNumberOfLinesInHeader(other.getNumberOfLinesInHeader());
        md.setRecordLength(other.getRecordLength());
        
        TextColumnMetaData[] columns = new TextColumnMetaData[other.getColumns().length];
        System.arraycopy(other.getColumns(), 0, columns, 0, columns.length);
        md.setColumns(columns);
        
        return md;
    }
    
    /**
     * The parameter order differs from the setters: the record separator comes last, after the
     * qualifier and its escape. Header lines are fixed at zero, no columns are set, and
     * maxLineLength is stored as the record length.
     */
    public static CsvMetaData create(
        int maxLineLength,
        String encoding,
        String fieldSeparator,
        String stringQualifier,
        String stringQualifierEscape,
        String recordSeparator
    ) {
        CsvMetaData md = new CsvMetaData();
        
        md.setEncoding(encoding);
        md.setFieldSeparator(fieldSeparator);
        md.setRecordSeparator(recordSeparator);
        md.setStringQualifier(stringQualifier);
        md.setStringQualifierEscapeSequence(stringQualifierEscape);
        md.setNumberOfLinesInHeader(0);
        md.setRecordLength(maxLineLength);
        
        return md;
    }
    
    /**
     * Works on a copy so that the shared UIR_ADR_METADATA keeps its UTF-8 encoding for every other
     * caller.
     */
    public static CsvMetaData createUirAdrMetadata(String encoding) {
        CsvMetaData md = create(UIR_ADR_METADATA);
        md.setEncoding(encoding);
        return md;
    }
    
    
    // BEG: getters and setters --
    
    public String getEncoding() {
        return this.encoding;
    }
    
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
    
    public String getFieldSeparator() {
        return fieldSeparator;
    }
    
    public void setFieldSeparator(String lineSeparator) {
        this.fieldSeparator = lineSeparator;
    }

    public int getNumberOfLinesInHeader() {
        return numberOfLinesInHeader;
    }

    public void setNumberOfLinesInHeader(int numberOfLinesInHeader) {
        this.numberOfLinesInHeader = numberOfLinesInHeader;
    }

    public String getRecordSeparator() {
        return recordSeparator;
    }

    public void setRecordSeparator(String recordSeparator) {
        this.recordSeparator = recordSeparator;
    }

    public String getStringQualifier() {
        return stringQualifier;
    }

    public void setStringQualifier(String stringQualifier) {
        this.stringQualifier = stringQualifier;
    }

    public String getStringQualifierEscapeSequence() {
        return stringQualifierEscapeSequence;
    }

    public void setStringQualifierEscapeSequence(String stringQualifierEscapeSequence) {
        this.stringQualifierEscapeSequence = stringQualifierEscapeSequence;
    }

    /**
     * Alias for setRecordLength, so both names write the one recordLength field.
     */
    public void setMaxLineLength(int maxLineLength) {
        setRecordLength(maxLineLength);
    }

    public int getRecordLength() {
        return recordLength;
    }
    
    public void setRecordLength(int maxLineLength) {
        this.recordLength = maxLineLength;
    }

    public TextColumnMetaData[] getColumns() {
        return columns;
    }

    public void setColumns(TextColumnMetaData[] columns) {
        this.columns = columns;
    }

    // END: getters and setters --
    
    
    public static String getEffectiveValue(String str) {
        // Null stays null. Any other value is unescaped by StringEscapes, and an empty result also
        // becomes null, so callers get a single "not set" marker; an empty string therefore
        // returns null.
        if (str == null) {
            return null;
        }
        
        try {
            str = StringEscapes.unescape(str);
            if (str.length() == 0) {
                return null;
            }

            return str;
        } catch (StringEscapes.EscapingException e) {
            // Rethrows the checked escaping failure as an unchecked exception, so callers such as
            // readHeader need not declare it.
            throw new WrappingRuntimeException(e);
        }
    }
    
}
