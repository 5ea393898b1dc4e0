package com.garnolor.dqc.online.io.json;

import com.garnolor.dqc.online.cfg.json.JsonInputStruct;
import com.garnolor.dqc.online.cfg.json.JsonOutputStruct;
import com.garnolor.dqc.online.cfg.json.JsonStruct;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.online.wsdl.XmlSchema;
import com.garnolor.dqc.online.wsdl.XmlSchemaType;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import java.util.Map;

/**
 * Strategy handling import and export of JSON structure data.
 */
public interface IJsonStructStrategy {

    /**
     * Parses column values and stores them into data records. Handles also mapping of parent schema columns.
     *
     * @param struct           JSON structure
     * @param input            JSON input map
     * @param actualStepData   map of actual data records for each JSON structure
     * @param stepRecordAccess underlying step data
     * @throws InvalidFormatException on parse error
     */
    void parse(JsonInputStruct struct, Map<String, Object> input, Map<JsonStruct, StepDataRecord> actualStepData,
            StepRecordAccessor stepRecordAccess)
            throws InvalidFormatException, ProcessingException;

    /**
     * Creates JSON column value from data record column.
     *
     * @param struct           JSON output structure
     * @param actualStepRecord current step data record
     * @param stepRecordAccess underlying step data
     * @return created map representing JSON structure
     * @throws ProcessingException    on error reading data record
     * @throws InvalidFormatException on parse error
     */
    Object create(JsonOutputStruct struct, StepDataRecord actualStepRecord, StepRecordAccessor stepRecordAccess)
            throws InvalidFormatException, ProcessingException;

    /**
     * Add schema types.
     *
     * @param struct     JSON structure
     * @param nsUri      namespace URI
     * @param schema     generated schema
     * @param schemaType root schema type to be extended
     */
    void addSchemaType(JsonStruct struct, String nsUri, XmlSchema schema, XmlSchemaType schemaType);

}
