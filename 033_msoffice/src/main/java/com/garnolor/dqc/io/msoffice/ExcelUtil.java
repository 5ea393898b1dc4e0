/*
 * Static helpers for spreadsheet input: detecting whether bytes are an OOXML ZIP or an OLE2 file
 * and which BIFF version its workbook stream starts with, mapping OOXML cell type and style
 * attributes, converting between A1 references and zero-based indexes, picking value convertors,
 * parsing XML through SAX, and escaping characters XML cannot hold as _xHHHH_. The three
 * getFileSystemType overloads share one IBuffer check, and getBiffType builds a BiffFile to read
 * the first record.
 */
package com.garnolor.dqc.io.msoffice;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.dqc.io.storage.StreamByteBuffer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.formula.constant.ErrorConstant;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ExcelUtil {
    private static final int MAGIC_BIFF = 0xD0CF11E0;
    private static final int MAGIC_OOXML = 0x504B0304;
    private static final Pattern CELLREF_PATTERN = Pattern.compile("\\$?([A-Z]+)\\$?([1-9]\\d*)", Pattern.CASE_INSENSITIVE);
    public static final int CT_NUMBER = 0;
    public static final int CT_SHSTRING = 1;
    public static final int CT_EXSTRING = 2;
    public static final int CT_BOOL = 3;
    public static final int CT_ERROR = 4;
    public static final int CT_UNKNOWN = -1;

    // BIFF file types are FS_BIFF_BASE plus the BIFF version
    private static final int FS_BIFF_BASE = 10;
    public static final int FS_SHEET_STREAM = FS_BIFF_BASE + 1;
    public static final int FS_BIFF = FS_BIFF_BASE;
    public static final int FS_BIFF2 = FS_BIFF_BASE + 2;
    public static final int FS_BIFF3 = FS_BIFF_BASE + 3;
    public static final int FS_BIFF4 = FS_BIFF_BASE + 4;
    public static final int FS_BIFF5 = FS_BIFF_BASE + 5;
    public static final int FS_BIFF7 = FS_BIFF_BASE + 7;
    public static final int FS_BIFF8 = FS_BIFF_BASE + 8;

    public static final int FS_FAILED = -1;
    public static final int FS_UNKNOWN = 0;
    /**
     * FS_OLE2 is an alias of FS_BIFF8 (18), so only BIFF8 compound files count as OLE2 here;
     * FS_OOXML is 2, below the BIFF range.
     */
    public static final int FS_OLE2 = FS_BIFF8;
    public static final int FS_OOXML = FS_UNKNOWN + 2;

    private static final Map<DataTypeEnum, XCellValueConvertor<?>> CONVERTORS;

    static {
        CONVERTORS = new HashMap<DataTypeEnum, XCellValueConvertor<?>>();
        CONVERTORS.put(DataTypeEnum.STRING, XCellValueConvertor.STRING);
        CONVERTORS.put(DataTypeEnum.INTEGER, XCellValueConvertor.INTEGER);
        CONVERTORS.put(DataTypeEnum.LONG, XCellValueConvertor.LONG);
        CONVERTORS.put(DataTypeEnum.FLOAT, XCellValueConvertor.FLOAT);
        CONVERTORS.put(DataTypeEnum.BOOLEAN, XCellValueConvertor.BOOLEAN);
        CONVERTORS.put(DataTypeEnum.DAY, XCellValueConvertor.DAY);
        CONVERTORS.put(DataTypeEnum.DATETIME, XCellValueConvertor.DATETIME);
    }

    /**
     * Marks up to 4096 bytes and resets in finally so the caller can read the stream from the
     * start again; a reset failure is ignored and I/O errors give FS_FAILED.
     */
    public static int getFileSystemType(InputStream is) {
        if (!is.markSupported()) throw new IllegalStateException("InputStream must support mark");

        is.mark(4096);

        try {
            return getFileSystemType(new StreamByteBuffer(is));
        } catch (IOException e) {
            return FS_FAILED;
        } finally {
            try {
                is.reset();
            } catch (IOException e) {}
        }
    }

    /**
     * Opens the file only for detection and closes the buffer in finally.
     */
    public static int getFileSystemType(File file) {
        IBufferBase bb = null;

        try {
            bb = new RafBuffer(file);
            bb.open();
            return getFileSystemType((IBuffer) bb);
        } catch (IOException e) {
            return FS_FAILED;
        } finally {
            if (bb != null) try {
                bb.close();
            } catch (IOException e) {}
        }
    }

    /**
     * Compares the first four bytes with the ZIP and compound-file magic values; anything else is
     * FS_UNKNOWN.
     */
    public static int getFileSystemType(IBuffer bb) throws IOException {
        int first = bb.getInt(0);

        if (first == MAGIC_OOXML) {
            // ZIP means OOXML
            return FS_OOXML;
        }

        if (first == MAGIC_BIFF) {
            // Is BIFF (whatever version)
            return getBiffType(bb);
        }

        return FS_UNKNOWN;
    }

    /**
     * Looks for a stream named workbook, then book, ignoring case, and reads its first record id;
     * an invalid compound file or a missing stream gives FS_UNKNOWN.
     */
    public static int getBiffType(IBuffer bb) throws IOException {
        BiffFile biffFile = new BiffFile(bb);

        if (biffFile.isValid()) {
            InputStream ris;

            ris = biffFile.getStream("workbook");

            if (ris == null) ris = biffFile.getStream("book");

            if (ris != null) {
                int code = (int) biffFile.readNumber(ris, 2);

                if ((code & 0xFF) != 0x09) // 0x09 BOF     record
                    return FS_UNKNOWN;

                // The high byte of the record id selects the version: id 0x0809 has 0x09 in the
                // low byte and 0x08 in the high byte, which leads to reading the BOF version field
                // after its 2-byte length.
                switch ((code >>> 8) & 0xFF) {
                    case 0x00:
                        return FS_BIFF2;
                    case 0x02:
                        return FS_BIFF3;
                    case 0x04:
                        return FS_BIFF4;
                    case 0x08:
                        biffFile.readNumber(ris, 2);
                        int vers = (int) biffFile.readNumber(ris, 2);

                        if (vers == 0x0600) return FS_BIFF8; // 0x0600 Version
                        // Version 0x0500 covers BIFF5 and BIFF7, told apart by the build and year
                        // fields that follow; a year before 1994 or one of the listed builds means
                        // BIFF5.
                        if (vers != 0x0500) return FS_UNKNOWN;

                        biffFile.readNumber(ris, 2);
                        int build = (int) biffFile.readNumber(ris, 2);
                        int year = (int) biffFile.readNumber(ris, 2);

                        if (year < 1994 ||
                                build == 2412 ||
                                build == 3218 ||
                                build == 3321) return FS_BIFF5;

                        return FS_BIFF7;
                    default:
                        return FS_UNKNOWN;
                }
            }
        }

        return FS_UNKNOWN;
    }

    public static boolean isPOISupported(int ftype) {
        return ftype == FS_OLE2 || ftype == FS_OOXML;
    }

    /**
     * Maps the OOXML t attribute: null is a number, s a shared string, str or inlineStr an inline
     * string, b a boolean and e an error; any other value is CT_UNKNOWN.
     */
    public static int getCellType(String typeStr) {
        if (typeStr == null) return CT_NUMBER;

        switch (typeStr.charAt(0)) {
            case 'n':
                if (typeStr.length() == 1) return CT_NUMBER;
                break;
            case 's':
                if (typeStr.length() == 1) return CT_SHSTRING;
                if ("str".equals(typeStr) || "inlineStr".equals(typeStr)) return CT_EXSTRING;
                break;
            case 'i':
                if ("inlineStr".equals(typeStr)) return CT_EXSTRING;
                break;
            case 'b':
                if (typeStr.length() == 1) return CT_BOOL;
                break;
            case 'e':
                if (typeStr.length() == 1) return CT_ERROR;
                break;
        }

        return CT_UNKNOWN;
    }

    /**
     * True when the style's number format, looked up by the numeric index in styleStr, counts as a
     * date format by POI's rules.
     */
    public static boolean isDateType(String styleStr, StylesTable styles) {
        CellStyle style = getStyle(styleStr, styles);
        int df = style.getDataFormat();
        String dfs = style.getDataFormatString();
        return DateUtil.isADateFormat(df, dfs);
    }

    public static XSSFCellStyle getStyle(String styleStr, StylesTable styles) {
        if (styleStr == null) return null;
        return styles.getStyleAt(Integer.parseInt(styleStr));
    }

    /**
     * Parses A1 references, with optional $ signs and any letter case, into zero-based {row, col};
     * the letters are bijective base 26, so $B$3 gives {2, 1} and AA1 gives {0, 26}. Blank or
     * unmatched input returns null.
     */
    public static int[] getCellRef(String cr) {
        cr = StringUtil.trimToNull(cr);
        if (cr == null) return null;

        Matcher matcher = CELLREF_PATTERN.matcher(cr);
        if (!matcher.matches()) return null;

        String colRef = matcher.group(1);
        String rowRef = matcher.group(2);

        int c = 0;

        for (int i = 0; i < colRef.length(); i++) {
            // OR with 0x20 lowercases an ASCII letter so upper and lower case count the same.
            char ch = (char) (colRef.charAt(i) | 0x20);
            c = (c * 26) + ((ch - 'a') + 1);
        }

        int r = Integer.parseInt(rowRef);

        return new int[]{r - 1, c - 1};
    }

    /**
     * Inverse of the parser: row 0, col 27 gives the last letter B, then col 1 prepends A, giving
     * AB1.
     */
    public static String getCellRef(int row, int col) {
        StringBuffer sb = new StringBuffer();

        sb.append((char) ('A' + (col % 26)));
        col /= 26;

        while (col > 0) {
            sb.insert(0, (char) ('A' + ((col - 1) % 26)));
            col = (col - 1) / 26;
        }

        sb.append(row + 1);

        return sb.toString();
    }

    /**
     * Returns null for a data type with no entry in CONVERTORS.
     */
    public static XCellValueConvertor<?> getConvertor(RuntimeDataType ct) {
        return CONVERTORS.get(ct.toEnum());
    }


    /**
     * The reader rejects any DOCTYPE declaration and disables external entities before parsing
     * with the given handlers.
     */
    public static void readXml(InputStream is, ContentHandler ch, ErrorHandler eh) throws SAXException, IOException {
        XMLReader reader = XMLReaderFactory.createXMLReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setContentHandler(ch);
        reader.setErrorHandler(eh);
        reader.parse(new InputSource(is));
    }


    /**
     * Returns null for numbers POI does not accept as Excel dates.
     */
    public static Date getJavaDate(double numDateVal) {
        if (DateUtil.isValidExcelDate(numDateVal)) return DateUtil.getJavaDate(numDateVal);
        return null;
    }


    public static String getErrorText(int code) {
        return ErrorConstant.valueOf(code).getText();
    }


    /**
     * Characters not allowed in XML are written as _xHHHH_.
     */

    private static final Pattern PATT_XMLINV = Pattern.compile("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\u10000-\\u10FFFF]");

    /**
     * Returns the input unchanged when nothing needs escaping; otherwise control characters other
     * than tab, LF and CR, each surrogate half, and U+FFFE and U+FFFF become _xHHHH_, so 0x01
     * becomes _x0001_.
     */
    public static String escape(String s) {
        if (s == null) return null;

        Matcher m = PATT_XMLINV.matcher(s);
        if (!m.find()) return s;

        StringBuilder out = new StringBuilder(s.length() * 2);

        for (char c : s.toCharArray()) {
            if (c < 0x20) {
                if (c == 0x09 || c == 0x0A || c == 0x0D) {
                    out.append(c);
                } else {
                    out.append("_x").append(encodeChar(c)).append('_');
                }
            } else if ((c >= 0xD800 && c < 0xE000) || c >= 0xFFFE) {
                out.append("_x").append(encodeChar(c)).append('_');
            } else {
                out.append(c);
            }
        }

        return out.toString();
    }

    /**
     * OR with 0x10000 forces five hex digits, and dropping the first leaves four zero-padded ones:
     * 0x1F gives 001F.
     */
    private static String encodeChar(char c) {
        return Integer.toHexString(0x10000 | c).substring(1).toUpperCase();
    }


    private static final Pattern PATT_UNESCAPE = Pattern.compile("_x([0-9A-F]{4})_", Pattern.CASE_INSENSITIVE);

    /**
     * Replaces each _xHHHH_ with the char of that hex value and copies the text between matches,
     * so a_x0009_b becomes a, tab, b.
     */
    public static String unescape(String s) {
        if (s == null) return null;

        Matcher m = PATT_UNESCAPE.matcher(s);
        if (!m.find()) return s;

        StringBuilder buf = new StringBuilder(s.length());
        int idx = 0, pos;

        do {
            pos = m.start();
            if (pos > idx) buf.append(s.substring(idx, pos));
            buf.append((char) Integer.parseInt(m.group(1), 16));
            idx = m.end();
        } while (m.find());

        buf.append(s.substring(idx));

        return buf.toString();
    }
}
