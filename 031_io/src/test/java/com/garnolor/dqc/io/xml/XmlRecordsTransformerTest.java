/*
 * Exercises XmlRecordsTransformer in both directions with one set of mappings. The root XPath
 * /customers/customer picks one record per customer element; "name" maps to a child element and
 * "age" maps to an attribute. Reading walks an adapter response over a parsed element and reads
 * columns through bindings of the transformer's record format. Writing maps request format columns
 * to output columns, adds records to a new document and prints it as compact text for exact
 * comparison. The last test reorders the mappings so that an attribute and a text value land on
 * one element.
 */
package com.garnolor.dqc.io.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.IntegerType;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.environment.adapter.AdapterServiceMappings;
import com.garnolor.dqc.model.environment.adapter.AdapterServiceMappings.MappingBean;
import com.garnolor.dqc.model.environment.adapter.IAdapterRequest;
import com.garnolor.dqc.model.environment.adapter.IAdapterResponse;
import com.garnolor.dqc.model.environment.adapter.IAdapterService.IColumnMapping;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts adapter XML to records and records to adapter XML by the XPath mappings.
 */
public class XmlRecordsTransformerTest {

    @Test
    public void readsRecordsFromXml() throws Exception {
        XmlRecordsTransformer t = new XmlRecordsTransformer(mappings(null));
        // the step publishing the response format locks it, as AdapterReader does
        ((StandardRecordFormat) t.getRecordFormat()).lock();
        // The first age holds a space and is typed as an integer by its mapping, while the name
        // also holds a space but is a string.
        Element in = XmlDomUtil.createRootElementFromString("<customers><customer age=\"1 000\"><name>Ann Lee</name></customer>"
                + "<customer age=\"7\"><name>Bob</name></customer></customers>");
        IAdapterResponse response = t.createXml2RecordsTransformer(in);
        IRecordFormat fmt = t.getRecordFormat();
        List<String> rows = new ArrayList<>();
        while (response.next()) {
            IRecord rec = response.getRecord();
            // Bindings are looked up by mapping name, so "name" and "age" here are the MappingBean
            // names, not XPaths.
            rows.add(fmt.createBinding("name", AccessMode.READ).get(rec) + "|" + fmt.createBinding("age", AccessMode.READ).get(rec));
        }
        // spaces are removed from numbers only
        assertEquals("[Ann Lee|1000, Bob|7]", rows.toString());
    }

    @Test
    public void writesRecordsAsXml() throws Exception {
        XmlRecordsTransformer t = new XmlRecordsTransformer(mappings("urn:c"));
        StandardRecordFormat req = new StandardRecordFormat();
        req.addColumn(new ColumnInfo(DataTypeEnum.STRING, "n", AccessMode.RW));
        req.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "a", AccessMode.RW));
        req.lock();
        // Each IColumnMapping pairs a request column with a mapping name: n feeds name and a feeds
        // age.
        t.setRequestFormat(req, new IColumnMapping[] {mapping("n", "name"), mapping("a", "age")});
        Document doc = XmlDomUtil.createNewDocument();
        IAdapterRequest request = t.createRecords2XmlTransformer(doc);
        request.addRecord(record(req, "Cid", 5));
        // The ampersand in this name has to come out escaped in the printed text.
        request.addRecord(record(req, "Dan & Co", 6));

        String xml = toString(doc);
        // customers comes from the first step of the root XPath and customer from the second. The
        // namespace appears once, as the default on the root.
        assertEquals("<customers xmlns=\"urn:c\"><customer age=\"5\"><name>Cid</name></customer>"
                + "<customer age=\"6\"><name>Dan &amp; Co</name></customer></customers>", xml);
        // the namespace declaration holds when the text is read again
        assertEquals("urn:c", XmlDomUtil.createRootElementFromString(xml).getNamespaceURI());
    }

    @Test
    public void writesValueOfAnElementMappedAfterItsAttribute() throws Exception {
        AdapterServiceMappings m = mappings(null);
        // age is mapped first, with XPath name/@age, so the name element already exists when the
        // name value is written.
        m.setMappings(new MappingBean[] {bean("age", new IntegerType(), "name/@age"), bean("name", new StringType(), "name")});
        XmlRecordsTransformer t = new XmlRecordsTransformer(m);
        StandardRecordFormat req = new StandardRecordFormat();
        req.addColumn(new ColumnInfo(DataTypeEnum.STRING, "n", AccessMode.RW));
        req.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "a", AccessMode.RW));
        req.lock();
        t.setRequestFormat(req, new IColumnMapping[] {mapping("n", "name"), mapping("a", "age")});
        Document doc = XmlDomUtil.createNewDocument();
        t.createRecords2XmlTransformer(doc).addRecord(record(req, "Cid", 5));

        // Both values sit on one name element: the text goes into the element that the attribute
        // created. With no namespace, the root carries no xmlns.
        assertEquals("<customers><customer><name age=\"5\">Cid</name></customer></customers>", toString(doc));
    }

    private static AdapterServiceMappings mappings(String namespace) {
        AdapterServiceMappings m = new AdapterServiceMappings();
        // One record per customer element; the mapping XPaths are relative to it.
        m.setRootXpath("/customers/customer");
        m.setTargetNamespace(namespace);
        // A null namespace leaves the written root without an xmlns, as the last test's expected
        // text shows.
        m.setMappings(new MappingBean[] {bean("name", new StringType(), "name"), bean("age", new IntegerType(), "@age")});
        return m;
    }

    private static MappingBean bean(String name, DataType type, String xpath) {
        MappingBean b = new MappingBean();
        b.setName(name);
        b.setType(type);
        b.setXpath(xpath);
        return b;
    }

    private static IColumnMapping mapping(String formatColumn, String outputColumn) {
        // The output column is the name of a MappingBean, which in turn supplies the XPath.
        return new IColumnMapping() {
            @Override
            public String getFormatColumn() {
                return formatColumn;
            }

            @Override
            public String getOutputColumn() {
                return outputColumn;
            }
        };
    }

    private static IRecord record(IRecordFormat fmt, String name, int age) {
        // Values are set through WRITE bindings by request column name, so the format must have
        // columns n and a.
        IRecord rec = fmt.createNewRecord();
        fmt.createBinding("n", AccessMode.WRITE).set(rec, name);
        fmt.createBinding("a", AccessMode.WRITE).set(rec, age);
        return rec;
    }

    private static String toString(Document doc) throws Exception {
        // printed the way the adapter service sends the request
        StringWriter sw = new StringWriter();
        XmlWriter w = new XmlWriter(sw, "UTF-8", false);
        XmlPrinter.printXml(doc, w);
        w.close();
        return sw.toString();
    }
}
