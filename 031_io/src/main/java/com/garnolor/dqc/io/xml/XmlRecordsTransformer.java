/*
 * Converts between XML DOM trees and records, driven by one AdapterServiceMappings object that
 * supplies a root XPath, a namespace prefix and namespace, and a name, type and XPath for each
 * column. Reading goes through Xml2RecordsTransformer: the root XPath selects row elements, and
 * for each row every ColumnWriter evaluates its column XPath against that element, converts the
 * text with SchemaType and stores it through a binding of the cached record format. Writing goes
 * through Records2XmlTransformer: the root XPath becomes a document skeleton, the column XPaths
 * become a tree of XmlWriter nodes, and each addRecord appends one row subtree. setRequestFormat
 * has to run before createRecords2XmlTransformer, because building the writer tree reads the
 * request format and column map it stores.
 */
package com.garnolor.dqc.io.xml;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.parse.SchemaType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.environment.adapter.AdapterServiceMappings;
import com.garnolor.dqc.model.environment.adapter.AdapterServiceMappings.MappingBean;
import com.garnolor.dqc.model.environment.adapter.IAdapterRequest;
import com.garnolor.dqc.model.environment.adapter.IAdapterResponse;
import com.garnolor.dqc.model.environment.adapter.IAdapterService.IColumnMapping;
import com.garnolor.external.org.apache.xml.utils.PrefixResolver;
import com.garnolor.external.org.apache.xpath.XPath;
import com.garnolor.external.org.apache.xpath.XPathContext;
import com.garnolor.external.org.apache.xpath.objects.XObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Transformer between XML and {@link IRecord}.
 */
public class XmlRecordsTransformer {

    private final AdapterServiceMappings mappings;
    /**
     * Built on the first getRecordFormat call and then reused; the reader calls that method and
     * then reads this field directly.
     */
    private StandardRecordFormat recordFormat;
    /**
     * Set by setRequestFormat and consulted while the writer tree is built, to find which request
     * column feeds each mapped leaf.
     */
    private IRecordFormat requestRecordFormat;
    /**
     * Maps request format column names to mapping column names; filled by setRequestFormat and
     * never cleared, so repeated calls add to it and a repeated format column keeps the last
     * output column.
     */
    private Map<String, String> columnMappings = new HashMap<>();

    public XmlRecordsTransformer(AdapterServiceMappings mappings) throws Exception {
        this.mappings = mappings;
    }

    /**
     * Builds one read-write column per mapping bean, in mapping order, with the bean's type and
     * name; a bean missing either fails the assertion. The result is cached, so later changes to
     * the mappings are not seen.
     */
    public IRecordFormat getRecordFormat() {
        if (recordFormat != null) {
            return recordFormat;
        }
        recordFormat = new StandardRecordFormat();
        MappingBean[] columns = mappings.getMappings();
        for (int i = 0; i < columns.length; i++) {
            AssertUtil.assertNotNull(columns[i].getName(), "Name must not be null.");
            AssertUtil.assertNotNull(columns[i].getType(), "Type must not be null.");
            recordFormat.addColumn(new ColumnInfo(columns[i].getType(), columns[i].getName(), AccessMode.RW));
        }
        return recordFormat;
    }

    public Xml2RecordsTransformer createXml2RecordsTransformer(Element el) throws TransformerException {
        return new Xml2RecordsTransformer(el);
    }

    public Records2XmlTransformer createRecords2XmlTransformer(Document output) {
        return new Records2XmlTransformer(output);
    }

    /**
     * Pull-style reader: next advances to the next row element and getRecord builds the record for
     * that row, at most once per row.
     */
    public class Xml2RecordsTransformer implements IAdapterResponse {

        private final XPath xpath;
        private final PrefixResolver prefixResolver;

        private final XPathContext xpathSupport = new XPathContext();
        /**
         * Sticky end flag: once set, next returns false without evaluating anything again.
         */
        private boolean end = false;
        private final Element input;
        private Element currentNode;
        private IRecord currentRow;

        private ColumnWriter[] columnWriters;

        /**
         * Result of the root XPath, evaluated once on the first next call rather than in the
         * constructor.
         */
        private NodeList rowNodes;

        private int rowsCount;

        /**
         * Starts at -1 so the first next moves to index 0.
         */
        private int rowIndex = -1;

        private Xml2RecordsTransformer(Element input) throws TransformerException {
            this.input = input;

            String rootXpath = mappings.getRootXpath();

            // Both the root XPath and the column XPaths resolve only the single configured prefix.
            prefixResolver = XPathHelper.createXHTMLPrefixResolver(mappings.getNamespacePrefix(), mappings.getTargetNamespace());
            xpath = XPathHelper.createXHTMLXPath(rootXpath, prefixResolver);
        }

        /**
         * Non-element nodes in the selection are skipped; e.g. for items [text, row, text] the
         * first call lands on index 1, and the second call reaches index 2, steps past it and
         * reports the end.
         */
        public boolean next() {
            if (end) {
                return false;
            }
            init();
            rowIndex++;
            if (rowIndex >= rowsCount) {
                end = true;
                return false;
            }
            Node node = rowNodes.item(rowIndex);
            // Stepping past the last index makes item return null, which is not an Element, so the
            // check below ends iteration.
            while (!(node instanceof Element) && (rowIndex < rowsCount)) {
                node = rowNodes.item(++rowIndex);
            }
            if (!(node instanceof Element)) {
                end = true;
                return false;
            }
            // Clearing the cached record makes the following getRecord build a fresh one for the
            // new row.
            currentRow = null;
            currentNode = (Element) node;
            end = (currentNode == null);
            return !end;
        }

        /**
         * Returns null while no row has been reached yet; repeated calls for the same row return
         * the same record.
         */
        public IRecord getRecord() {
            try {
                if (currentRow != null) {
                    return currentRow;
                }
                if (currentNode == null) {
                    return null;
                }
                getRecordFormat();
                if (recordFormat == null) {
                    return null;
                }
                // Column writers are created once, one per mapping bean in the same order as the
                // format's columns, each holding a write binding for its column name.
                if (columnWriters == null) {
                    recordFormat.getColumns();
                    MappingBean[] mappingBeans = mappings.getMappings();
                    columnWriters = new ColumnWriter[mappingBeans.length];
                    for (int i = 0; i < columnWriters.length; i++) {
                        columnWriters[i] = new ColumnWriter(mappings.getMappings()[i], mappings.getNamespacePrefix(), mappings.getTargetNamespace(), mappingBeans[i].getType(), recordFormat.createBinding(mappingBeans[i].getName(), AccessMode.WRITE));
                    }
                }
                currentRow = recordFormat.createNewRecord();
                // Each writer evaluates its own XPath relative to the current row element, so
                // column XPaths are meant as paths below a row.
                for (int i = 0; i < columnWriters.length; i++) {
                    columnWriters[i].write(currentRow, currentNode);
                }
                return currentRow;
            } catch (TransformerException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Lazily runs the root XPath against the input element and caches the node list and its
         * length.
         */
        private void init() {
            if (rowNodes != null) {
                return;
            }
            try {
                XObject r = xpath.execute(xpathSupport, input, prefixResolver);
                if (r == null) {
                    throw new IllegalStateException("");
                }
                rowNodes = r.nodelist();
                rowsCount = rowNodes.getLength();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Moves one mapped column from a row element into a record.
         */
        private class ColumnWriter {

            private final XPath cwXpath;
            private final PrefixResolver cwPrefixResolver;
            private final XPathContext cwXpathSupport = new XPathContext();

            private final SchemaType xmlTypeToRecordTypeTransformer;

            private final Binding binding;

            ColumnWriter(MappingBean mapping, String namespacePrefix, String namespace, DataType columnType, Binding binding) throws TransformerException {
                cwPrefixResolver = XPathHelper.createXHTMLPrefixResolver(namespacePrefix, namespace);
                cwXpath = XPathHelper.createXHTMLXPath(mapping.getXpath(), cwPrefixResolver);
                // Chosen from the column's DataType; it turns the XPath string into the column's
                // value object and decides whether spaces are stripped first.
                xmlTypeToRecordTypeTransformer = SchemaType.getSchemaType(columnType);
                this.binding = binding;
            }

            /**
             * The XPath result is taken as a string; a null result passes null to the converter,
             * and a null conversion stores null in the column.
             */
            void write(IRecord r, Element el) throws TransformerException {
                XObject o = cwXpath.execute(cwXpathSupport, el, cwPrefixResolver);
                String val;
                if (o == null) {
                    val = null;
                } else {
                    val = o.str();
                    val = removeSpace(val);
                }
                try {
                    Object convertedVal = xmlTypeToRecordTypeTransformer.createInstance(val);
                    if (convertedVal == null) {
                        binding.set(r, null);
                    } else {
                        binding.set(r, xmlTypeToRecordTypeTransformer.createInstance(val));
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            /**
             * Only float, int and long columns are cleaned, so a value such as "1 234" becomes
             * "1234" before conversion, while other column types keep their spaces.
             */
            private String removeSpace(String val) {
                if ((SchemaType.XSD_FLOAT == xmlTypeToRecordTypeTransformer) || (SchemaType.XSD_INT == xmlTypeToRecordTypeTransformer) || (SchemaType.XSD_LONG == xmlTypeToRecordTypeTransformer)) {
                    char[] cc = val.toCharArray();
                    FastStringBuffer sb = new FastStringBuffer(cc.length);
                    for (int i = 0; i < cc.length; i++) {
                        // skips characters whose low seven bits are a space, e.g. ' ' and non-breaking space
                        if ((cc[i] & 0x7f) == 32) {
                            continue;
                        }
                        sb.append(cc[i]);
                    }
                    val = sb.toString();
                }
                return val;
            }
        }

    }

    /**
     * Writer that builds an XML request document from records; the constructor creates the fixed
     * part of the tree, and each addRecord appends one row element under rowsRoot.
     */
    public class Records2XmlTransformer implements IAdapterRequest {

        /**
         * Parent of the row elements: the element for the next-to-last root path segment.
         */
        private final Element rowsRoot;
        private XmlWriter rootWriter;
        /**
         * Prefix plus colon, e.g. "ns:", used to strip the configured prefix from path segments;
         * null when no prefix is configured, in which case segments stay as written.
         */
        private final String namespacePrefixColon;

        private Records2XmlTransformer(Document output) {
            if (mappings.getNamespacePrefix() != null) {
                namespacePrefixColon = mappings.getNamespacePrefix() + ":";
            } else {
                namespacePrefixColon = null;
            }
            rowsRoot = createRowsRoot(output);
            initWriters();
        }

        /**
         * With root XPath "/ns:rows/ns:data/ns:row" and prefix "ns", creates document element
         * "rows" and child "data" and returns "data"; the last segment "row" is left to the root
         * writer, which creates one per record. A single-segment root path returns the document
         * element itself.
         */
        private Element createRowsRoot(Document output) {
            String[] pathArr = pathToArr(mappings.getRootXpath());
            AssertUtil.assertNotNull(pathArr, "Wrong root xpath");
            AssertUtil.assertTrue(pathArr.length > 0, "The xpath must contain at root name.");
            Element root = output.createElement(pathArr[0]);
            output.appendChild(root);
            if (mappings.getTargetNamespace() != null) {
                root.setAttribute("xmlns", mappings.getTargetNamespace());
            }
            for (int i = 1; i < pathArr.length - 1; i++) {
                root = XmlDomUtil.appendNewElement(root, pathArr[i]);
            }
            return root;
        }

        /**
         * Only the configured prefix is removed; "other:x" or an unprefixed segment comes back
         * unchanged.
         */
        private String cutNamespacePrefix(String path) {
            if (path == null || namespacePrefixColon == null || !path.startsWith(namespacePrefixColon)) {
                return path;
            }
            return path.substring(namespacePrefixColon.length());
        }

        public void setValue(String xpath, String value) {
            String[] pathArr = pathToArr(xpath);
            if (pathArr == null || pathArr.length == 0) {
                return;
            }
            // check root element
            String rootElName = rowsRoot.getOwnerDocument().getDocumentElement().getNodeName();
            if (!pathArr[0].equals(rootElName)) {
                return;
            }

            Element[] currEls = new Element[]{rowsRoot.getOwnerDocument().getDocumentElement()};
            for (int i = 1; i < pathArr.length; i++) {
                if (isAttribute(pathArr[i])) {
                    for (int j = 0; j < currEls.length; j++) {
                        currEls[j].setAttribute(getAttributeName(pathArr[i]), value);
                    }
                    break;
                }
                currEls = createOrGetEls(pathArr[i], currEls);
            }
        }

        /**
         * Fans out: each current element contributes all its children of that name, or one newly
         * appended child when it has none, so later segments apply to every match.
         */
        private Element[] createOrGetEls(String name, Element[] currEls) {
            Collection els = new ArrayList();
            for (int i = 0; i < currEls.length; i++) {
                Element[] elsByName = XmlDomUtil.getChildElementsByTagName(currEls[i], name);
                if (elsByName.length > 0) {
                    for (int j = 0; j < elsByName.length; j++) {
                        els.add(elsByName[j]);
                    }
                } else {
                    els.add(XmlDomUtil.appendNewElement(currEls[i], name));
                }
            }
            return (Element[]) els.toArray(new Element[els.size()]);
        }

        /**
         * rowsRoot is only the parent here; the root writer appends the row element named by the
         * last root path segment and fills it.
         */
        public void addRecord(IRecord r) {
            rootWriter.write(r, rowsRoot);
        }

        /**
         * Merges every mapping XPath into one writer tree under the root writer, so mappings
         * "addr/city" and "addr/zip" share one "addr" writer and give one addr element per row;
         * only the last segment of each path is bound to a value. Mappings whose XPath is null or
         * empty add nothing.
         */
        private void initWriters() {
            rootWriter = new XmlWriter();
            String[] rootPathArr = pathToArr(mappings.getRootXpath());
            rootWriter.name = rootPathArr[rootPathArr.length - 1];
            for (int i = 0; i < mappings.getMappings().length; i++) {
                XmlWriter currentWriter = rootWriter;

                MappingBean m = mappings.getMappings()[i];
                String[] pathAr = pathToArr(m.getXpath());
                if (pathAr != null) {
                    for (int j = 0; j < pathAr.length; j++) {
                        currentWriter = currentWriter.mergeChild(pathAr[j], m, j == (pathAr.length - 1));
                    }
                }
            }
        }

        /**
         * Splits a slash-separated path into segments after dropping one leading slash and
         * stripping the configured prefix from each; e.g. "/ns:rows/ns:row" with prefix "ns" gives
         * ["rows","row"]. Null, empty or "/" gives null.
         */
        private String[] pathToArr(String path) {
            if (path == null || "".equals(path)) {
                return null;
            }
            if (path.charAt(0) == '/') {
                path = path.substring(1);
            }
            if ("".equals(path)) {
                return null;
            }
            if (path.charAt(path.length() - 1) == '/') {
                path = path.substring(0, path.length());
            }
            if ("".equals(path)) {
                return null;
            }
            String[] pathArr = path.split("\\/");
            String[] pathArrWithoutPrefixes = new String[pathArr.length];
            for (int i = 0; i < pathArr.length; i++) {
                pathArrWithoutPrefixes[i] = cutNamespacePrefix(pathArr[i]);
            }
            return pathArrWithoutPrefixes;
        }

        /**
         * Drops the leading '@'; callers check isAttribute first.
         */
        private String getAttributeName(String name) {
            return name.substring(1);
        }

        private boolean isAttribute(String name) {
            return name != null && name.length() > 0 && name.charAt(0) == '@';
        }

        /**
         * Node of the writer tree: an element or attribute name, children in mapping order, and an
         * optional read binding whose value becomes the element text or attribute value.
         */
        private class XmlWriter {

            private XmlWriter[] children = new XmlWriter[0];
            /**
             * A null name makes write hand rowsRoot to the children instead of appending a node of
             * its own.
             */
            private String name = null;
            private Binding binding;
            private boolean element = true;
            private SchemaType fromRecordTypeToStringTransformer;

            /**
             * Null when no request column is bound to this node, which leaves the element empty.
             */
            private String getValue(IRecord r) {
                if (binding != null) {
                    return fromRecordTypeToStringTransformer.serializeToString(binding.get(r));
                }
                return null;
            }

            /**
             * Reuses a child whose stored name equals the segment, else adds a new one, storing an
             * attribute segment without its '@'. For the last segment it binds the request column
             * whose mapped output column equals the mapping's name: with column map {"custName" →
             * "name"} and a mapping named "name", this writer reads custName. Needs
             * requestRecordFormat, so setRequestFormat must come first.
             */
            XmlWriter mergeChild(String name, MappingBean m, boolean writeValue) {
                XmlWriter w = null;
                for (int i = 0; i < children.length; i++) {
                    if (children[i] != null && name.equals(children[i].name)) {
                        w = children[i];
                        break;
                    }
                }
                if (w == null) {
                    w = new XmlWriter();
                    if (isAttribute(name)) {
                        w.name = name.substring(1);
                        w.element = false;
                    } else {
                        w.name = name;
                        w.element = true;
                    }
                    addChild(w);
                }
                if (writeValue) {
                    ColumnInfo[] cols = requestRecordFormat.getColumns();
                    for (int j = 0; j < cols.length; j++) {
                        String fromCol = cols[j].getName();
                        String requestCol = columnMappings.get(fromCol);
                        if (requestCol != null && requestCol.equals(m.getName())) {
                            w.binding = requestRecordFormat.createBinding(fromCol, AccessMode.READ);
                            w.fromRecordTypeToStringTransformer = SchemaType.getSchemaType(cols[j].getType());
                            break;
                        }
                    }
                }
                return w;
            }

            /**
             * Appends this node under el, then writes every child into the new element, so each
             * record gets a fresh subtree.
             */
            void write(IRecord r, Element el) {
                Node ap;
                if (name == null) {
                    ap = rowsRoot;
                } else {
                    ap = append(r, getValue(r), el);
                }
                for (int i = 0; i < children.length; i++) {
                    children[i].write(r, (Element) ap);
                }
            }

            /**
             * Element writers append a new element, with the value as text when it is non-null;
             * attribute writers set the attribute on el and return null.
             */
            private Node append(IRecord r, String value, Element el) {
                if (name == null) {
                    return null;
                }
                if (element) {
                    Element newEl = XmlDomUtil.appendNewElement(el, name);
                    if (value != null) {
                        XmlDomUtil.appendText(newEl, value);
                    }
                    return newEl;
                }
                el.setAttribute(name, value);
                return null;
            }

            /**
             * Copies into an array one longer so children keep insertion order, which fixes the
             * order of sibling nodes in the output.
             */
            private void addChild(XmlWriter w) {
                XmlWriter[] newchildren = new XmlWriter[children.length + 1];
                System.arraycopy(children, 0, newchildren, 0, children.length);
                newchildren[children.length] = w;
                children = newchildren;
            }
        }
    }

    /**
     * Compiles XPath select expressions with the given prefix resolver.
     */
    private static class XPathHelper {

        public static XPath createXHTMLXPath(String xpath, PrefixResolver prefixResolver) throws TransformerException {
            return new XPath(xpath, null, prefixResolver, XPath.SELECT, null);
        }

        public static PrefixResolver createXHTMLPrefixResolver(String namespacePrefix, String namespace) {
            return new PrefixNamespaceResolver(namespacePrefix, namespace);
        }
    }

    /**
     * Resolves only the one configured prefix; any other prefix yields null, and null prefixes are
     * reported as unhandled.
     */
    private static class PrefixNamespaceResolver implements PrefixResolver {

        private final String namespace;
        private final String namespacePrefix;

        PrefixNamespaceResolver(String namespacePrefix, String namespace) {
            super();
            this.namespace = namespace;
            this.namespacePrefix = namespacePrefix;
        }

        public String getBaseIdentifier() {
            return null;
        }

        public String getNamespaceForPrefix(String prefix) {
            if (prefix != null && prefix.equals(namespacePrefix)) {
                return namespace;
            }
            return null;
        }

        public String getNamespaceForPrefix(String prefix, Node context) {
            return getNamespaceForPrefix(prefix);
        }

        public boolean handlesNullPrefixes() {
            return false;
        }
    }

    /**
     * Stores the request format and records, for each column mapping, which mapping column a
     * request column feeds; the writer tree built in createRecords2XmlTransformer reads both.
     */
    public void setRequestFormat(IRecordFormat fmt, IColumnMapping[] columnMappings) {
        this.requestRecordFormat = fmt;

        for (int i = 0; i < columnMappings.length; i++) {
            IColumnMapping m = columnMappings[i];
            this.columnMappings.put(m.getFormatColumn(), m.getOutputColumn());
        }
    }
}
