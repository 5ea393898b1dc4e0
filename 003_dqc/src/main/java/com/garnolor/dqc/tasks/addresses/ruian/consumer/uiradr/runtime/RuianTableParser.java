/*
 * Turns DOM elements into RuianObject values according to a RuianModel. The constructor registers
 * one entity parser per model entity under its entity name, so one element name can have several
 * parsers. parseRuian picks the parsers by the element's local name and lets each append objects.
 * A single parser maps the whole element to one object. A multi parser evaluates a relative XPath
 * and builds one object per match, passing the match index along. Each column value comes from the
 * column's XPath or from a same-named child, is parsed with the entity's serializer strategy and
 * stored on the object, and invalid-data entries are attached afterwards. init must run before
 * finish, which logs through the context.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.runtime;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.xpath.IXPathExpression;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.RuianColumnType;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian.RuianEntity;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian.RuianModel;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian.RuianObject;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.ruian.InvalidEntry;
import com.garnolor.dqc.tasks.addresses.ruian.tools.NamingUtil;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Tool to parse RuianModel
 */
public class RuianTableParser {
    private final RuianModel model;
    private ProcessContext ctx;
    /**
     * One element name may map to several parsers, for example a top-level entity and child
     * entities that share its name.
     */
    private final MultiHashMap<String, IRuianEntityParser> mapEntities = new MultiHashMap<String, IRuianEntityParser>();


    public RuianTableParser(RuianModel model) {
        this.model = model;

        for (RuianEntity entity : model.getEntities()) {
            mapEntities.put(NamingUtil.getEntityName(entity.getPath()), createRuianEntityParser(entity));
        }
    }

    public void init(ProcessContext ctx) {
        // Keeps only a derived context with its own sub-logger, not the one passed in.
        this.ctx = new ProcessContext(ctx.getLogger().createSubLogger("Ruian Table Parser"));
    }



    /**
     * Returns collection of created RuianObjects.
     */
    public Collection<RuianObject> parseRuian(Element element) {

        String nodeName = XmlDomUtil.getLocalName(element.getNodeName());
        // Objects are appended in the order the parsers were registered for this name.
        List<IRuianEntityParser> listParsers = mapEntities.get(nodeName);

        List<RuianObject> objects = new ArrayList<RuianObject>();

        for (IRuianEntityParser parser : listParsers) {
            parser.parseRuian(objects, element);
        }
        return objects;


    }




   /**
    * For each multi parser, logs the largest number of matches seen in one element; requires init
    * to have set ctx.
    */
   public void finish() {
       ctx.getLogger().debug("Max count of child records:");
       for (IRuianEntityParser parser : mapEntities.allValues()) {
           if (parser instanceof MultiRuianObjectParser) {
               ctx.getLogger().debug("  "+parser.getEntity() +": "+ ((MultiRuianObjectParser)parser).getMaxIndex());
           }
       }

   }

    /**
     * entry to parse list of invalid entries
     */
    private void parseInvalidData(RuianObject ruian, Element root) {
        // Without a NespravneUdaje child the object's invalid data is left unset, not set to an
        // empty array.
        Element elemInvalidEntries = XmlDomUtil.getSingleChild(root, "NespravneUdaje", false);
        if (elemInvalidEntries == null) {
            return;
        }
        Element[] elems = XmlDomUtil.getChildElementsByTagName(elemInvalidEntries, "NespravnyUdaj");
        InvalidEntry[] ary = new InvalidEntry[elems.length];
        for (int i = 0 ; i< ary.length; i++) {
            // A malformed entry makes InvalidEntry.parse throw, which aborts the whole element.
            ary[i] = InvalidEntry.parse(elems[i]);
        }
        ruian.setInvalidData(ary);
    }


    /**
     * Parse column values from elements.
     */
    private RuianObject deserializeEntity(RuianEntity definition, Element element, int recIndex) {
        RuianObject obj = new RuianObject(definition);

        // The children are indexed once per element, so columns without an XPath are found by map
        // lookup instead of rescanning.
        Map<String, Element> mapElement = hashElement(element);

        for (RuianEntity.RuianColumnDef col : definition.getColumns()) {
            parseColumn(obj, definition, col, element, mapElement, recIndex);

        }
        return obj;
    }

    /**
     * Create map of all child elements for evaluation by column name (simple path)
     */
    private Map<String, Element> hashElement(Element root) {
        Map<String, Element> map = new HashMap<String, Element>();
        for (Element elem : XmlDomUtil.getChildElements(root)){
            String name = elem.getLocalName();
            // Elements built without namespace support have a null local name, so the tag name is
            // used. With duplicate names the last child wins.
            if (name == null) {
                name = elem.getTagName();
            }
            map.put(name, elem);
        }
        return map;
    }

    /**
     * recIndex is -1 for single entities and the 0-based match index for multi entities. A column
     * whose value resolves to null leaves the property unset.
     */
    private void parseColumn(RuianObject obj, RuianEntity definition, RuianEntity.RuianColumnDef col, Element root, Map<String, Element> mapElement, long recIndex) {
        boolean isMultiple = col.getType() == RuianColumnType.LIST_DAY || col.getType() == RuianColumnType.LIST_INTEGER || col.getType() == RuianColumnType.LIST_STRING;

        String value = null;

        String colName = col.getName();
        IXPathExpression xpath = col.getXPath(model);
        if (xpath != null) {
            List<Node> nodes = xpath.evaluateList(root);
            String[] parts = new String[nodes.size()];

            // For list columns, each matched node's deep text becomes one part, and the parts are
            // joined with commas before parsing; for example, nodes "a" and "b" give "a,b". An
            // empty result becomes null.
            if (isMultiple) {
                StringBuilder buf = new StringBuilder();
                int i = 0;
                for (Node node : nodes) {
                    String text = XmlDomUtil.getTextFromChildsDeep((Element) node);
                    parts[i++] = text;
                    if (buf.length()>0) {
                        buf.append(',');
                    }
                    buf.append(text);

                }
                value = StringUtil.trimToNull(buf.toString());
            } else {
                // For scalar columns only the first match counts, and its text is split on spaces
                // so that the index can pick one token. For example, "12 34" with index 1 gives
                // "34". With no match, parts stays empty and value stays null.
                if (!nodes.isEmpty()) {
                    value = XmlDomUtil.getTextFromChildsDeep((Element) nodes.get(0));

                    parts = StringUtil.split(value, ' ');
                }
            }


            // apply index
            int index = col.getIndex();
            // An index out of range, negative included, keeps the full or joined text unchanged.
            if (index >=0 && index < parts.length) {
                value = parts[index];
            }


        } else {
            // Without an XPath, the column is read from the direct child whose name equals the
            // column name.
            Element elem = mapElement.get(colName);
            if (elem != null) {
                value = XmlDomUtil.getTextFromChildsDeep(elem);
            }
        }

        if (value == null) {
            return;
        }

        Object pv = parseValue(definition, colName, value);
        if (isMultiple) {
            // A list property is created on first use and then extended, with list results
            // flattened into it by addToList.
            List<Object> list = (List<Object>) obj.getProperty(colName);
            if (list == null) {
                list = new ArrayList<Object>();
                obj.setProperty(colName, list);
            }

            addToList(list, pv);

        } else {

            // apply shift (support entities with multiple records)
            if (col.getShift() >=0) {
                // The parsed value must be a BigInteger; it is scaled by the shift count and
                // offset by the record index. For example, value 100, count 10 and record 3 give
                // 1003. A count not above the record index would clash with other records and is
                // rejected.
                long maxCount = col.doGetShiftCount();
                if (maxCount <= recIndex) {
                    throw new IllegalStateException("Column shift is to small to accomodate all entities for "+definition.getParentEntity());
                }
                pv = BigInteger.valueOf(((BigInteger)pv).longValue() * maxCount + recIndex);
            }

            obj.setProperty(colName, pv);
        }

    }

    /**
     * Null parse results are dropped, and list results are added element by element.
     */
    private void addToList(List<Object> list, Object pv){
        if (pv instanceof List) {
            list.addAll((List<Object>) pv);
        } else if (pv != null) {
            list.add(pv);
        }
    }



    /**
     * The strategy comes from the entity's serializer for that column. A missing strategy fails an
     * assertion, and parse errors are rethrown unchecked with entity, column and raw value in the
     * message.
     */
    private Object parseValue(RuianEntity entity, String column, String str) {
        IParseStrategy parser = entity.getRecordAccessor().getSerializer().getStrategy(column);
        AssertUtil.assertNotNull(parser, "CODE: unknown column '"+column+"'");
        try {
            return parser.parseWithException(str);
        } catch (ParseException e) {
            throw new WrappingRuntimeException("Cannot parse '" + entity.getName() + "/" + column + "'. Value: '" + str+"'", e);
        }
    }

    private IRuianEntityParser createRuianEntityParser(RuianEntity definition) {
        // entities with a parent may occur multiple times within one element
        if (definition.getParentEntity() != null) {
            return new MultiRuianObjectParser(definition);
        }
        return new SingleRuianObjectParser(definition);
    }




    /**
     * Parser for single element.
     */
    public interface IRuianEntityParser {

        /**
         * The entity definition this parser builds objects for, also used by finish for logging.
         */
        RuianEntity getEntity();

        /**
         * Singe entity will add one element to the result collection.
         * Correspondingly, recursive entity may add multiple results.
         */
        void parseRuian(Collection<RuianObject> objects, Element root);
    }


    public class SingleRuianObjectParser implements IRuianEntityParser {
        private final RuianEntity definition;

        public SingleRuianObjectParser(RuianEntity definition) {
            this.definition = definition;
        }

        @Override
        public RuianEntity getEntity() {
            return definition;
        }

        @Override
        public void parseRuian(Collection<RuianObject> objects, Element element) {
            // Uses -1 as the record index, since the element itself is the only record.
            RuianObject ruian = deserializeEntity(definition, element, -1);
            parseInvalidData(ruian, element);

            objects.add(ruian);


        }
    }


    public class MultiRuianObjectParser implements IRuianEntityParser {
        private final RuianEntity definition;
        private final IXPathExpression xpath;

        /** stats - max count of recursive entities */
        private long maxIndex = 0;

        public MultiRuianObjectParser(RuianEntity definition) {
            this.definition = definition;

            // The XPath is relative to the element given to parseRuian, so the path is cut to its
            // tail.
            String relPath = getElementRelativePath(definition.getPath());
            this.xpath = RuianEntity.RuianColumnDef.compileXPath(relPath, model.getNamespaces());
        }

        /**
         * Keeps the split parts from index 3 on, joined with '/'; for example, "x/y/z/w/v" gives
         * "w/v". The path needs at least four parts.
         */
        private String getElementRelativePath(String path) {
            String[] parts = StringUtil.split(path, '/');
            StringBuilder buf = new StringBuilder(parts[3]);

            for (int i = 4 ; i< parts.length; i++) {
                buf.append('/').append(parts[i]);
            }
            return buf.toString();
        }

        @Override
        public RuianEntity getEntity() {
            return definition;
        }

        public long getMaxIndex() {
            return maxIndex;
        }

        @Override
        public void parseRuian(Collection<RuianObject> objects, Element element) {
            // No match adds nothing and leaves maxIndex unchanged.
            List<Node> nodes = xpath.evaluateList(element);

            if (nodes == null || nodes.size() == 0) {
                return;
            }

            int i = 0;
            for (Node node : nodes) {
                // The 0-based position i is the record index used by column shifting.
                RuianObject ruian = deserializeEntity(definition, (Element) node, i);
                parseInvalidData(ruian, (Element) node);
                objects.add(ruian);
                i++;
            }
            // Records the count of matches, which is one more than the highest index used.
            maxIndex = Math.max(maxIndex, nodes.size());


        }
    }
}
