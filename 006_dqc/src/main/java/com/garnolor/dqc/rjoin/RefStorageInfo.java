/*
 * Describes a reference storage: the record format of the reference data and its source keys. It
 * lists the columns those keys read. It saves or loads the whole description either to a binary
 * stream or to a single string, writing the keys as XML in both forms.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.EmptyRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.components.UnionKeyComponent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class RefStorageInfo {

    /**
     * Shared instance with the empty format and no keys.
     */
    public static final RefStorageInfo  EMPTY       = new RefStorageInfo(EmptyRecordFormat.INSTANCE, SourceKey.EMPTY);

    private final IRecordFormatProvider rfp;
    private final SourceKey[]           keys;

    public RefStorageInfo(IRecordFormat format, SourceKey[] keys) {
        // Wraps a fixed format; listener calls do nothing, since the captured format never
        // changes.
        this(new IRecordFormatProvider(){
            @Override public void removeRecordFormatListener(IRecordFormatListener listener) {}
            @Override public IRecordFormat getRecordFormat() {return format;}
            @Override public void addRecordFormatListener(IRecordFormatListener listener) {}
        }, keys);
    }

    public RefStorageInfo(IRecordFormatProvider rfp, SourceKey[] keys) {
        this.rfp = rfp;
        this.keys = keys;
    }

    public IRecordFormat getFormat() {
        return rfp.getRecordFormat();
    }

    public SourceKey[] getKeys() {
        return keys;
    }

    /**
     * Collects every column read by the no-key condition and the component expressions of the
     * selected keys; null selects all keys. The TreeMap drops duplicates and returns the columns
     * sorted by name.
     */
    public ColumnInfo[] getUsedKeyColumns(Collection<String> forKeyNames) {
        if (keys.length == 0) {
            return new ColumnInfo[] {};
        }

        Map<String, ColumnInfo> cmap = new TreeMap<>();
        for (SourceKey sk : keys) {
            if (forKeyNames == null || forKeyNames.contains(sk.getName())) {
                addUsedColumns(sk.getNoKeyCond(), cmap);
                for (UnionKeyComponent ukc : sk.getComponents()) {
                    addUsedColumns(ukc.getExpression(), cmap);
                }
            }
        }
        return cmap.values().toArray(new ColumnInfo[cmap.size()]);
    }

    /**
     * Expressions that fail to compile add nothing; for a name seen twice, the first type found is
     * kept.
     */
    private static void addUsedColumns(ExpressionWrapper ew, Map<String, ColumnInfo> cmap) {
        IExpression e = ExpressionWrapper.safeCompile(ew, null);
        if (e != null) {
            ColumnValue[] cvs = DqcExpressionHelper.getColumnValues(e);
            for (ColumnValue cv : cvs) {
                String name = cv.getColumnName();
                if (!cmap.containsKey(name)) {
                    cmap.put(name, new ColumnInfo(cv.getType(), name, AccessMode.RW));
                }
            }
        }
    }

    /**
     * Binary layout: the column count, then the name and type text of each column, then the keys
     * XML as one string. The stream is closed afterwards.
     */
    public void save(OutputStream os) throws Exception {
        ColumnInfo[] cols = getFormat().getColumns();
        Serialize.serializeInt(cols.length, os);
        for (int i = 0; i < cols.length; i++) {
            Serialize.serializeString(cols[i].getName(), os);
            Serialize.serializeString(cols[i].getType().toString(), os);
        }
        Serialize.serializeString(serializeKeys(this.keys), os);
        os.close();
    }

    /**
     * Reads fields in the order save writes them and locks the rebuilt format; the stream is
     * closed too.
     */
    public static RefStorageInfo load(InputStream is) throws Exception {
        StandardRecordFormat srf = new StandardRecordFormat();
        int n = Serialize.deserializeInt(is);
        for (int i = 0; i < n; i++) {
            String name = Serialize.deserializeString(is);
            String type = Serialize.deserializeString(is);
            srf.addColumn(new ColumnInfo(DataTypeEnum.parse(type), name, AccessMode.RW));
        }
        srf.lock();
        SourceKey[] keys = deserializeKeys(Serialize.deserializeString(is));
        is.close();
        return new RefStorageInfo(srf, keys);
    }

    /**
     * Writes type,name pairs joined by commas, then a form feed, then the keys XML. Columns a of
     * type X and b of type Y give ",X,a,Y,b\f<keys>", and cutting the leading comma leaves
     * "X,a,Y,b\f<keys>". With no columns nothing is cut, and the string starts with the form feed.
     */
    public String saveToString() throws Exception {
        StringBuilder sb = new StringBuilder(1000);
        ColumnInfo[] cols = getFormat().getColumns();
        for (int i = 0; i < cols.length; i++) {
            sb.append(',');
            sb.append(cols[i].getType().toString());
            sb.append(',');
            sb.append(cols[i].getName());
        }
        sb.append('\f');
        sb.append(serializeKeys(this.keys));
        return cols.length == 0 ? sb.toString() : sb.substring(1);
    }

    /**
     * Splits at the form feed. An empty first part means no columns; otherwise fields are read in
     * pairs, type then name, the reverse of the binary order.
     */
    public static RefStorageInfo loadFromString(String str) throws Exception {
        String[] parts = StringUtil.split(str, '\f');
        StandardRecordFormat srf = new StandardRecordFormat();
        String[] flds = parts[0].isEmpty() ? new String[0] : StringUtil.split(parts[0], ',');
        for (int i = 0; i < flds.length; i += 2) {
            srf.addColumn(new ColumnInfo(DataTypeEnum.parse(flds[i]), flds[i + 1], AccessMode.RW));
        }
        srf.lock();
        SourceKey[] keys = deserializeKeys(parts[1]);
        return new RefStorageInfo(srf, keys);
    }

    /**
     * Writes the key array under a "keys" root element and prints the document as UTF-8 text into
     * a string.
     */
    private static String serializeKeys(SourceKey[] keys) throws ReflectionException, IOException {
        Document doc = XmlDomUtil.createNewDocument();
        Element root = doc.createElement("keys");
        doc.appendChild(root);
        BeanUtil.writeDown(root, keys);
        StringWriter sw = new StringWriter(400);
        XmlPrinter.write(doc, "UTF-8", sw);
        return sw.toString();
    }

    /**
     * Parses XML in the form serializeKeys writes and rebuilds the SourceKey array from its root
     * element.
     */
    private static SourceKey[] deserializeKeys(String xml) throws SAXException, IOException, ReflectionException {
        Element root = XmlDomUtil.createRootElementFromString(xml);
        return (SourceKey[]) BeanUtil.setUpArray(SourceKey.class, root);
    }
}
