package com.garnolor.dqc.tasks.io.dbf.read.old;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Sequential reader of dBase (DBF) files. The header is read in the constructor, records are then
 * read one by one by {@link #nextRecord()}; records marked as deleted are skipped.
 * <p>
 * Values are returned as: C and M fields - String (trimmed, M holds the memo block reference),
 * N and F fields - the trimmed number text, D fields - {@link Date} at midnight, L fields -
 * {@link Boolean}. Blank numbers, dates and logicals are returned as null.
 */
public class WorkingDbfReader {
    /**
     * The fixed file header that precedes the field descriptors.
     */
    private static final int HEADER_LENGTH = 32;
    private static final byte HEADER_TERMINATOR = 0x0D;
    private static final int END_OF_FILE = 0x1A;
    private static final byte DELETED = '*';

    private final DataInputStream in;
    private final String charset;
    private final DBFField[] fields;
    private final int recordCount;
    private final int recordLength;
    private int recordsRead;

    /**
     * Opens the reader and reads the file header.
     * @param is - stream positioned at the beginning of the DBF file
     * @param charset - name of the character set of text fields
     */
    public WorkingDbfReader(InputStream is, String charset) throws DBFException {
        this.in = new DataInputStream(is);
        this.charset = charset;
        try {
            // Multi byte numbers in the header are little endian.
            byte[] header = new byte[HEADER_LENGTH];
            in.readFully(header);
            // Bytes 4 to 7 hold the record count, bytes 8 to 9 the total header length, and bytes
            // 10 to 11 the record length including its deletion flag byte.
            recordCount = littleEndianInt(header, 4, 4);
            int headerLength = littleEndianInt(header, 8, 2);
            recordLength = littleEndianInt(header, 10, 2);
            // Counts the header bytes consumed so far, to compare with the declared header length.
            int read = HEADER_LENGTH;
            List<DBFField> list = new ArrayList<DBFField>();
            byte b;
            // Each descriptor's first byte is read here to detect the terminator. A stream ending
            // first raises EOFException, reported as a header failure.
            while ((b = in.readByte()) != HEADER_TERMINATOR) {
                list.add(DBFField.read(b, in));
                read += DBFField.DESCRIPTOR_LENGTH;
            }
            // Counts the terminator byte itself.
            read++;
            // Some formats keep more data after the terminator (e.g. a backlink); skip to records.
            if (headerLength > read) {
                // For example, with 2 fields read = 32 + 64 + 1 = 97, so a declared header length
                // of 360 skips 263 bytes.
                in.skipBytes(headerLength - read);
            }
            fields = list.toArray(new DBFField[list.size()]);
        } catch (IOException e) {
            throw new DBFException("Failed to read DBF header: " + e.getMessage(), e);
        }
    }

    private static int littleEndianInt(byte[] b, int offset, int length) {
        int ret = 0;
        for (int i = length - 1; i >= 0; i--) {
            // Bytes taken from the highest address down. For example, 0x10 0x02 gives 0x0210 =
            // 528.
            ret = (ret << 8) | (b[offset + i] & 0xFF);
        }
        return ret;
    }

    /**
     * Returns the number of fields of a record.
     */
    public int getFieldCount() {
        return fields.length;
    }

    /**
     * Returns descriptor of the field at the given index.
     */
    public DBFField getField(int index) throws DBFException {
        if (index < 0 || index >= fields.length) {
            throw new DBFException("Invalid field index " + index + ", file has " + fields.length + " fields");
        }
        return fields[index];
    }

    /**
     * Returns the number of records declared in the header (deleted ones included).
     */
    public int getRecordCount() {
        return recordCount;
    }

    /**
     * Reads next record that is not deleted.
     * @return values of the record fields, or null at the end of the file
     */
    public Object[] nextRecord() throws DBFException {
        // At least one byte, so data[0] can always hold the deletion flag even when the header
        // declares a record length of 0.
        byte[] data = new byte[Math.max(recordLength, 1)];
        try {
            while (recordsRead < recordCount) {
                // A single byte is read first so that a stream end or the 0x1A end-of-file marker
                // before the declared count ends reading normally instead of failing.
                int first = in.read();
                if (first < 0 || first == END_OF_FILE) {
                    return null;
                }
                data[0] = (byte) first;
                // A record cut short here raises EOFException, reported as an unexpected end.
                in.readFully(data, 1, data.length - 1);
                // Deleted records count toward the declared record count, so the count is raised
                // before the flag is checked.
                recordsRead++;
                if (data[0] != DELETED) {
                    return parseRecord(data);
                }
            }
            return null;
        } catch (EOFException e) {
            // recordsRead was not yet raised for the failing record, so +1 gives its 1-based
            // number.
            throw new DBFException("Unexpected end of DBF file in record " + (recordsRead + 1), e);
        } catch (IOException e) {
            throw new DBFException("Failed to read DBF record " + (recordsRead + 1) + ": " + e.getMessage(), e);
        }
    }

    private Object[] parseRecord(byte[] data) throws DBFException {
        Object[] ret = new Object[fields.length];
        // Values follow the deletion flag in the order of the field descriptors.
        int offset = 1;
        for (int i = 0; i < fields.length; i++) {
            DBFField f = fields[i];
            // Descriptors whose lengths add up to more than the record holds fail here with a
            // message, not with an index error.
            if (offset + f.getFieldLength() > data.length) {
                throw new DBFException("Field " + f.getName() + " exceeds record length " + recordLength);
            }
            ret[i] = parseValue(f, data, offset);
            offset += f.getFieldLength();
        }
        return ret;
    }

    private Object parseValue(DBFField f, byte[] data, int offset) throws DBFException {
        final String text;
        try {
            // Every type, including numbers, dates and logicals, is decoded with the configured
            // charset before being parsed.
            text = new String(data, offset, f.getFieldLength(), charset);
        } catch (UnsupportedEncodingException e) {
            throw new DBFException("Unsupported encoding " + charset, e);
        }
        final String value = text.trim();
        switch (f.getDataType()) {
            case 'C':
            case 'M':
                return value;
            case 'N':
            case 'F':
                // Unlike C and M, which return "" when blank, a blank number returns null.
                return value.isEmpty() ? null : value;
            case 'D':
                return parseDate(f, value);
            case 'L':
                return parseLogical(value);
            default:
                throw new DBFException("Unsupported DBF type " + f.getDataType() + " of field " + f.getName());
        }
    }

    private static Date parseDate(DBFField f, String value) throws DBFException {
        // Dates are stored as YYYYMMDD, blank or zeros for no date.
        if (value.isEmpty() || value.matches("0+")) {
            return null;
        }
        if (!value.matches("\\d{8}")) {
            throw new DBFException("Invalid date '" + value + "' in field " + f.getName());
        }
        // The Date is midnight in the JVM's default time zone. clear() zeroes the time fields.
        Calendar c = new GregorianCalendar();
        c.clear();
        // Non-lenient, so an impossible date such as 20210230 is rejected instead of rolling over
        // into March.
        c.setLenient(false);
        // Calendar months are 0-based, hence the -1 (e.g. "20210315" sets month 2).
        c.set(Integer.parseInt(value.substring(0, 4)), Integer.parseInt(value.substring(4, 6)) - 1, Integer.parseInt(value.substring(6, 8)));
        try {
            // Validation of a non-lenient calendar happens here, when the fields are computed, not
            // in set().
            return c.getTime();
        } catch (IllegalArgumentException e) {
            throw new DBFException("Invalid date '" + value + "' in field " + f.getName(), e);
        }
    }

    private static Boolean parseLogical(String value) {
        if (value.isEmpty()) {
            return null;
        }
        // Only the first character counts, so "Yes" is TRUE and "False" is FALSE.
        switch (value.charAt(0)) {
            case 'Y':
            case 'y':
            case 'T':
            case 't':
                return Boolean.TRUE;
            case 'N':
            case 'n':
            case 'F':
            case 'f':
                return Boolean.FALSE;
            default:
                // '?' means not initialized
                return null;
        }
    }
}
