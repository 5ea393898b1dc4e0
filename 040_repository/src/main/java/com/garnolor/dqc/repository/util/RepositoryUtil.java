/*
 * Shared helpers for the repository: record formats are converted to and from a small XML form,
 * SQL templates get object names filled in, strings and bytes are read from result sets including
 * Clob and Blob values, and long names are shortened with an MD5 hex digest. It also stores format
 * versions through DbRepositoryService and remaps delimited record data between formats. DELIM and
 * ESC define the field syntax that ConvertingRecordStringSerializer and the data convertor rely
 * on.
 */
package com.garnolor.dqc.repository.util;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializerFactory;
import com.garnolor.dqc.commons.serialize.StringEscape;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.repository.db.DbRepositoryService;

import java.io.IOException;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Pomocné metody pro serializaci.
 *
 */
public class RepositoryUtil {

    /**
     * Field separator for serialized record data; values containing it are escaped through ESC.
     */
    protected static final char DELIM = ';';

    /**
     * Escaping for format names and format data
     */
    protected static final StringEscape ESC =
            new StringEscape(DELIM, '\\', ':');

    /**
     * Serializační enkodování
     */
    private static final String ENCODING = "UTF-8";

    private static final String TAG_FORMAT = "format";
    private static final String TAG_COLUMN = "column";
    private static final String ATT_NAME = "name";
    private static final String ATT_TYPE = "type";

    /**
     * Pro serializaci datumů
     */
    private static final IStringSerializerFactory SSF = new IStringSerializerFactory() {
        // Dates use the timestamp serializer; every other type goes to the default
        // StringSerializerFactory lookup.
        public IStringSerializer createSerializer(Class type) {
            if (type == Date.class) {
                return StringSerializerFactory.TIMESTAMP;
            }
            return StringSerializerFactory.getSerializer(type);
        }
    };

    /**
     * Pro abbreviaci jmen
     */
    private static volatile MessageDigest md5 = null;

    /**
     * Writes to an in-memory buffer, so an IOException is wrapped in an unchecked exception.
     */
    public static String serializeFormat(IRecordFormat fmt) {
        try {
            StringWriter sw = new StringWriter(4000);
            XmlWriter writer = new XmlWriter(sw, ENCODING);
            serializeFormat(fmt, writer, null);
            writer.close();
            return sw.toString();
        } catch (IOException e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * Emits one format element with the given attributes and one empty column element per column,
     * with name and type attributes. The attribute map is reused, and both keys are overwritten on
     * each pass.
     */
    public static void serializeFormat(IRecordFormat fmt, IMarkupWriter writer, Map<String, String> attr) throws IOException {
        ColumnInfo[] cols = fmt.getColumns();
        Map<String, String> attrs = new HashMap<String, String>();
        writer.startTag(TAG_FORMAT, attr);
        for (int i = 0; i < cols.length; i++) {
            attrs.put(ATT_NAME, cols[i].getName());
            attrs.put(ATT_TYPE, cols[i].getType().toString());
            writer.emptyTag(TAG_COLUMN, attrs);
        }
        writer.endTag(TAG_FORMAT);
    }

    public static IRecordFormat deserializeFormat(String xml) {
        try {
            Element root = XmlDomUtil.createRootElementFromString(xml);
            return deserializeFormat(root);
        } catch (SAXException e) {
            throw new WrappingRuntimeException(e);
        } catch (IOException e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * Every child element of root becomes a column, whatever its tag name. Columns are appended in
     * document order, marked RW, and the format is locked at the end.
     */
    public static IRecordFormat deserializeFormat(Element root) {
        Element[] cols = XmlDomUtil.getChildElements(root);
        StandardRecordFormat format = new StandardRecordFormat();
        for (int i = 0; i < cols.length; i++) {
            Element ce = cols[i];
            ColumnInfo ci = new ColumnInfo(
                    DataTypeEnum.parse(ce.getAttribute(ATT_TYPE)),
                    ce.getAttribute(ATT_NAME),
                    AccessMode.RW);
            ((IUpdateableRowFormat) format).addColumn(((IUpdateableRowFormat) format).getColumnCount(), ci);
        }
        ((IUpdateableRowFormat) format).lock();
        return format;
    }

    /**
     * Format repository SQL with object names
     */
    public static String format(String tpl, Map<String, String> names, int dataChunkCount) {
        // Only the argument order differs: the single map is passed on as the varargs array.
        return format(tpl, dataChunkCount, names);
    }

    /**
     * Format repository SQL with object names
     * @param names vstupujici mapy pro databazovy objekt
     */
    public static String format(String tpl, int dataChunkCount, Map<String, String>... names) {
        // Scans for {id} placeholders. A {name} becomes the value from the first map that has it.
        // A {*text} becomes text repeated dataChunkCount times, with each # replaced by the copy
        // number; for example, {*c#,} with 3 gives "c1,c2,c3,".
        int start = 0;
        StringBuilder sb = new StringBuilder(tpl.length() + 40);
        while (true) {
            int open = tpl.indexOf('{', start);
            if (open < 0) {
                // A template with no placeholder is returned as the same string.
                return start == 0 ? tpl : sb.append(tpl.substring(start)).toString();
            }

            sb.append(tpl.substring(start, open));
            start = open;

            // An opening brace without a later closing brace is a template error.
            int close = tpl.indexOf('}', start + 1);
            if (close < 0) {
                throw new IllegalStateException(
                        "Syntax error at " + start + " in template: " + tpl);
            }

            String id = tpl.substring(start + 1, close);
            if (id.length() > 0 && id.charAt(0) == '*') {
                id = id.substring(1);
                // A count of 0 or less removes the placeholder entirely.
                for (int i = 1; i <= dataChunkCount; i++) {
                    sb.append(id.replaceAll("#", String.valueOf(i)));
                }
            } else {
                // Unknown names fail at once, so no SQL is built with an unresolved placeholder.
                String subst = getName(id, names);
                if (subst == null) {
                    throw new IllegalStateException("Invalid repository object name: " + id);
                }
                sb.append(subst);
            }
            start = close + 1;
        }
    }

    /**
     * Earlier maps take priority; a null varargs array resolves nothing.
     */
    private static String getName(String id, Map<String, String>[] names) {
        if (names == null) {
            return null;
        }

        for (Map<String, String> map : names) {
            String out = map.get(id);
            if (out != null) {
                return out;
            }
        }
        return null;
    }

    /**
     * Vyčte String z ResultSet, včetně Clob hodnot.
     */
    public static String getString(ResultSet rs, int pos) throws SQLException {
        // Any non-Clob value is converted with toString(), so numbers and dates come back in their
        // Java string form.
        Object val = rs.getObject(pos);
        if (val == null) {
            return null;
        }
        if (val instanceof Clob) {
            Clob clob = (Clob) val;
            // Reads the whole Clob from position 1; the length is narrowed to int.
            return clob.getSubString(1, (int) clob.length());
        }
        return val.toString();
    }

    /**
     * Vyčte byte[] z ResultSet, včetně Blob hodnot.
     */
    public static byte[] getBytes(ResultSet rs, int pos) throws SQLException {
        Object val = rs.getObject(pos);
        if (val == null) {
            return null;
        }
        if (val instanceof Blob) {
            Blob blob = (Blob) val;
            return blob.getBytes(1, (int) blob.length());
        }
        // Non-Blob values must already be byte arrays, or the cast throws ClassCastException.
        return (byte[]) val;
    }

    /**
     * Abbreviace přes MD5.
     */
    public static String clip(String key, int max) {
        // Null or short keys are returned unchanged.
        if (key == null || key.length() <= max) {
            return key;
        }

        // One shared MessageDigest is created on first use; all digest calls below hold the class
        // lock, because the instance keeps state.
        if (md5 == null) {
            synchronized (RepositoryUtil.class) {
                try {
                    md5 = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        // Reserves 32 characters for the hex digest. Example: max 40 and a key of 50 characters
        // give the first 8 characters plus the hex MD5 of the last 42.
        max -= 32;
        if (max >= 0) {
            synchronized (RepositoryUtil.class) {
                return key.substring(0, max) + StringUtil.toHex(md5.digest(StringUtil.getUtf8Bytes(key.substring(max))));
            }
        }

        // When max is below 32, the result is just the first max hex characters of the digest of
        // the whole key.
        max += 32;
        synchronized (RepositoryUtil.class) {
            return StringUtil.toHex(md5.digest(StringUtil.getUtf8Bytes(key))).substring(0, max);
        }
    }

    public static IStringSerializerFactory getStringSerializerFactory() {
        return SSF;
    }

    /**
     * The last stored format is taken as current; null when there is none.
     */
    public static IRecordFormat getFormat(IDataSource ds, String name) throws Exception {
        String[] formats = DbRepositoryService.readFormats(ds, name);
        return (formats == null || formats.length <= 0) ? null : deserializeFormat(formats[formats.length - 1]);
    }

    /**
     * Returns false when readFormats gives null or the same serialized format is already stored.
     * Otherwise it appends the new format at index formats.length and returns true.
     */
    public static boolean setFormat(IDataSource ds, String name, IRecordFormat fmt) throws Exception {
        String[] formats = DbRepositoryService.readFormats(ds, name);
        if (formats == null) {
            return false;
        }

        String format = serializeFormat(fmt);
        for (int i = 0; i < formats.length; i++) {
            if (format.equals(formats[i])) {
                return false;
            }
        }

        DbRepositoryService.addFormat(ds, name, formats.length, format);
        return true;
    }

    public static IRecordFormat[] getAllFormats(IDataSource ds, String name) throws Exception {
        String[] formats = DbRepositoryService.readFormats(ds, name);
        if (formats == null) {
            return null;
        }

        IRecordFormat[] out = new IRecordFormat[formats.length];
        for (int i = 0; i < out.length; i++) {
            // Null entries stay null, so array positions match the stored format indexes.
            out[i] = formats[i] == null ? null : deserializeFormat(formats[i]);
        }
        return out;
    }

    /**
     * Vrací konvertor, mapující fieldy cílového formátu na fieldy zdrojového formátu.
     */
    public static IObjectConvertor<String, String> getRecordDataConvertor(
            IRecordFormat src, IRecordFormat tgt) {

        // For each target column, finds the source column with the same type (same reference) and
        // name, or -1 if there is none.
        ColumnInfo[] targetCols = tgt.getColumns();
        final int[] map = new int[targetCols.length];

        ColumnInfo[] sourceCols = src.getColumns();
        for (int i = 0; i < targetCols.length; i++) {
            ColumnInfo targetCol = targetCols[i];
            map[i] = -1;
            for (int j = 0; j < sourceCols.length; j++) {
                if (targetCol.getType() == sourceCols[j].getType() &&
                    targetCol.getName().equals(sourceCols[j].getName())) {
                    map[i] = j;
                    break;
                }
            }
        }

        return new IObjectConvertor<String, String>() {
            public String convert(String data) {
                // Fields are copied raw, without unescaping, so the output keeps the same
                // escaping.
                String[] fields = StringUtil.split(data, DELIM);
                StringBuilder out = new StringBuilder();
                for (int k : map) {
                    // Each field is preceded by a delimiter and the leading one is cut at the end.
                    // Example: map [1, -1] applied to "1;2" builds ";2;", which becomes "2;".
                    out.append(DELIM);
                    if (k >= 0) {
                        out.append(fields[k]);
                    }
                }
                return out.substring(1);
            }
        };
    }
}
