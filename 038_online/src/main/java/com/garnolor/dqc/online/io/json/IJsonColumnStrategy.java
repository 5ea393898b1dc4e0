package com.garnolor.dqc.online.io.json;

import com.garnolor.dqc.online.cfg.json.JsonColumn;
import com.garnolor.dqc.online.cfg.json.JsonOutputColumn;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.wsdl.XmlSchema;
import com.garnolor.dqc.online.wsdl.XmlSchemaType;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import java.util.Map;

/**
 * Strategy handling import and export of JSON column element data.
 */
public interface IJsonColumnStrategy {

    /**
     * Parses column value and stores it into data record.
     *
     * @param col    JSON column
     * @param input  JSON input structure
     * @param record data record
     * @throws InvalidFormatException on parse error
     */
    void parse(JsonColumn col, Map<String, Object> input, StepDataRecord record) throws InvalidFormatException;

    /**
     * Creates JSON column value from data record column.
     *
     * @param col    JSON column
     * @param output JSON output structure
     * @param record data record
     * @throws ProcessingException    on error reading data record
     * @throws InvalidFormatException on parse error
     */
    void create(JsonOutputColumn col, Map<String, Object> output, StepDataRecord record) throws ProcessingException, InvalidFormatException;

    /**
     * Add schema type.
     *
     * @param col        JSON column
     * @param nsUri      namespace URI
     * @param schema     generated schema
     * @param schemaType created schema type
     */
    void addSchemaType(JsonColumn col, String nsUri, XmlSchema schema, XmlSchemaType schemaType);

}
