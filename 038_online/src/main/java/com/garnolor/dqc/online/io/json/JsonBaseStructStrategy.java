package com.garnolor.dqc.online.io.json;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.Sequence;
import com.garnolor.dqc.online.cfg.json.JsonColumn;
import com.garnolor.dqc.online.cfg.json.JsonInputStruct;
import com.garnolor.dqc.online.cfg.json.JsonOutputColumn;
import com.garnolor.dqc.online.cfg.json.JsonOutputStruct;
import com.garnolor.dqc.online.cfg.json.JsonReferencedColumn;
import com.garnolor.dqc.online.cfg.json.JsonStruct;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.online.wsdl.XmlSchema;
import com.garnolor.dqc.online.wsdl.XmlSchemaType;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Base implemintation of JSON structure data strategy.
 */
public abstract class JsonBaseStructStrategy implements IJsonStructStrategy {

    /**
     * JsonDataStrategies passes one instance to every struct strategy, so all of them draw IDs
     * from the same counter.
     */
    private final Sequence recordSeq;

    public JsonBaseStructStrategy(Sequence recordSeq) {
        this.recordSeq = recordSeq;
    }

    /**
     * Creates new data record for given struct based on schema ID.
     *
     * @param struct JSON struct
     * @return created data record
     */
    protected StepDataRecord createDataRecord(JsonInputStruct struct) {
        // A fresh record is created for each parsed struct instance. When the struct declares an
        // ID column (a blank name counts as none), that column gets the next sequence value, which
        // children can copy through references.
        StepDataRecord record = new StepDataRecord();
        record.setStepId(struct.getStepId());
        String idColumn = StringUtil.trimToNull(struct.getIdColumn());
        if (idColumn != null) {
            record.setValue(idColumn, recordSeq.getNextId());
        }
        return record;
    }

    /**
     * Parses JSON data and stores it into data record.
     *
     * @param struct           JSON structure
     * @param input            JSON input map
     * @param actualStepData   map of actual data records for each JSON structure
     * @param stepRecordAccess underlying step data
     * @throws InvalidFormatException on parse error
     */
    protected void parseStruct(JsonInputStruct struct, Map<String, Object> input, Map<JsonStruct, StepDataRecord> actualStepData,
            StepRecordAccessor stepRecordAccess)
            throws InvalidFormatException, ProcessingException {
        // The record found may belong to an ancestor, so a struct without its own record writes
        // its columns into the nearest parent's record.
        StepDataRecord actualStepRecord = getActualDataRecord(actualStepData, struct);
        if (actualStepRecord != null) {
            JsonColumn[] cols = struct.getColumns();
            if (cols != null) {
                for (JsonColumn col : cols) {
                    IJsonColumnStrategy strategy = JsonDataStrategies.getColumnStrategy(col.getStrategy());
                    strategy.parse(col, input, actualStepRecord);
                }
            }
            JsonReferencedColumn[] refCols = struct.getReferences();
            if (refCols != null) {
                for (JsonReferencedColumn refCol : refCols) {
                    String colName = refCol.getName();
                    // A reference copies a column from an ancestor's current record, such as the
                    // parent's generated ID into a key column of the child. That ancestor record
                    // must already be in actualStepData.
                    JsonInputStruct refStruct = struct.findParentStruct(refCol.getReferencedStepId());
                    StepDataRecord refStepRecord = getActualDataRecord(actualStepData, refStruct);
                    Object value = refStepRecord.getValue(refCol.getReferencedColumn());
                    actualStepRecord.setValue(colName, value);
                }
            }
        }

        // Children are parsed even when no record was found, so nested structs can still create
        // their own. They run after this struct's columns and references, so their references see
        // finished parent values.
        JsonInputStruct[] stuctList = struct.getStructs();
        if (stuctList != null) {
            for (JsonInputStruct child : stuctList) {
                IJsonStructStrategy strategy = JsonDataStrategies.getStructStrategy(child.getStrategy());
                strategy.parse(child, input, actualStepData, stepRecordAccess);
            }
        }
    }

    /**
     * Creates JSON structure from data record.
     *
     * @param struct           JSON output structure
     * @param actualStepRecord current step data record
     * @param stepRecordAccess underlying step data
     * @return created map representing JSON structure
     * @throws ProcessingException    on error reading data record
     * @throws InvalidFormatException on parse error
     */
    protected Map<String, Object> createStruct(JsonOutputStruct struct, StepDataRecord actualStepRecord, StepRecordAccessor stepRecordAccess)
            throws InvalidFormatException, ProcessingException {
        // Columns and child structs share one map, so a child named like a column replaces that
        // column's value. A null child result leaves the key absent.
        Map<String, Object> output = new HashMap<>();
        JsonOutputColumn[] cols = struct.getColumns();
        if (cols != null) {
            for (JsonOutputColumn col : cols) {
                IJsonColumnStrategy strategy = JsonDataStrategies.getColumnStrategy(col.getStrategy());
                strategy.create(col, output, actualStepRecord);
            }
        }
        JsonOutputStruct[] structList = struct.getStructs();
        if (structList != null) {
            for (JsonOutputStruct child : structList) {
                IJsonStructStrategy strategy = JsonDataStrategies.getStructStrategy(child.getStrategy());
                Object value = strategy.create(child, actualStepRecord, stepRecordAccess);
                if (value != null) {
                    output.put(child.getName(), value);
                }
            }
        }
        return output;
    }

    /**
     * Creates record iterator for given struct. Uses parent reference to filter data by parent struct schema ID.
     *
     * @param struct           JSON structure
     * @param stepRecordAccess underlying step data
     * @return record iterator
     * @throws ProcessingException on error creating iterator
     */
    protected Iterator<StepDataRecord> createRecordIterator(JsonOutputStruct struct, StepRecordAccessor stepRecordAccess)
            throws ProcessingException {
        // Without a parent reference the filter is empty and every record of the struct is
        // iterated. With one, only records whose reference column equals the parent's current ID
        // are returned.
        Map<String, Object> filterRecord = new HashMap<>();
        String colName = struct.getParentReference();
        if (colName != null) {
            JsonOutputStruct parentStruct = struct.findReferencedParentStruct();
            Object schemaId = stepRecordAccess.getColumnValue(parentStruct, parentStruct.getIdColumn());
            filterRecord.put(colName, schemaId);
        }
        return stepRecordAccess.createRecordIterator(struct, filterRecord);
    }

    @Override
    public void addSchemaType(JsonStruct struct, String nsUri, XmlSchema schema, XmlSchemaType schemaType) {
        // A null parent type marks the root, whose type is also registered as a top-level element.
        // Nested structs are instead attached to the parent type as child elements.
        if (schemaType == null) {
            XmlSchemaType rootComplexType = createSchemaType(struct, nsUri, schema, true);
            QName rootComplexTypeName = schema.registerSchemaType(rootComplexType);
            schema.registerSchemaElement(struct.getName(), rootComplexTypeName);
        } else {
            XmlSchemaType complexType = createSchemaType(struct, nsUri, schema, false);
            QName complextTypeName = schema.registerSchemaType(complexType);
            addSchemaTypeChild(schemaType, struct.getName(), complextTypeName);
        }
    }

    /**
     * Add subelement to schema type.
     *
     * @param parentType   parent schema type
     * @param elementName  element name
     * @param elementQName element QName
     */
    protected abstract void addSchemaTypeChild(XmlSchemaType parentType, String elementName, QName elementQName);

    /**
     * Creates new schema type.
     *
     * @param struct  JSON structure
     * @param nsUri   namespace URI
     * @param schema  generated schema
     * @param isPoint whether the type is created for the root element (currently unused)
     * @return newly create schema type
     */
    private XmlSchemaType createSchemaType(JsonStruct struct, String nsUri, XmlSchema schema, boolean isPoint) {
        // The name is the configured schema type name, or else the struct name plus "Type",
        // capitalized; struct "address" gives "AddressType". The custom flag records which case
        // applied.
        boolean custom = struct.getSchemaTypeName() != null;
        String name = custom ? struct.getSchemaTypeName() : struct.getName() + "Type";
        XmlSchemaType complexType = new XmlSchemaType(
                new QName(nsUri, StringUtil.capitalize(name)), custom);
        JsonColumn[] cols = struct.getColumns();
        if (cols != null) {
            for (JsonColumn col : cols) {
                IJsonColumnStrategy strategy = JsonDataStrategies.getColumnStrategy(col.getStrategy());
                strategy.addSchemaType(col, nsUri, schema, complexType);
            }
        }
        // Only input and output structs have children, so any other JsonStruct contributes columns
        // only.
        JsonStruct[] stuctList = null;
        if (struct instanceof JsonInputStruct) {
            stuctList = ((JsonInputStruct) struct).getStructs();
        } else if (struct instanceof JsonOutputStruct) {
            stuctList = ((JsonOutputStruct) struct).getStructs();
        }
        if (stuctList != null) {
            for (JsonStruct child : stuctList) {
                IJsonStructStrategy strategy = JsonDataStrategies.getStructStrategy(child.getStrategy());
                strategy.addSchemaType(child, nsUri, schema, complexType);
            }
        }
        return complexType;
    }

    /**
     * Walks from the struct up through its parents and returns the first record found. Returns
     * null when no record exists on the whole path, and for a null struct.
     */
    private StepDataRecord getActualDataRecord(Map<JsonStruct, StepDataRecord> actualStepData, JsonStruct struct) {
        JsonStruct currentStruct = struct;
        while (currentStruct != null) {
            StepDataRecord record = actualStepData.get(currentStruct);
            if (record != null) {
                return record;
            }
            currentStruct = currentStruct.doGetParent();
        }
        return null;
    }

}
