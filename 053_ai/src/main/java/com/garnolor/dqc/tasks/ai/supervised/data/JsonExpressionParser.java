/*
 * Evaluates a column expression to one string per record and reads that string as a JSON object
 * into a map from property name to value. JsonValueParser instances each read one property from
 * that map, so several JSON feature columns on one expression can share a single instance.
 */
package com.garnolor.dqc.tasks.ai.supervised.data;

import com.garnolor.ai.transformations.ValueParser;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.ai.common.parsing.ExpressionRecordParsers;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

/**
 * Utility for parsing JSON feature columns. Wrapper for string expression parser (as we
 * need to first obtain complete record as string and only then parse it as JSON).
 */
public class JsonExpressionParser {

    private final ObjectMapper objectMapper = new ObjectMapper();
    private final ValueParser<String> recordParser;

    private IRecord lastRecord = null;
    private Map<String, Object> parsedRecord;

    public JsonExpressionParser(IExpression.IExpressionInstance expressionInstance) {
        // The wrapped parser yields the whole record value as a single string, which must hold a
        // JSON object for parseNextRecord to succeed.
        this.recordParser = ExpressionRecordParsers.stringParser(expressionInstance);
    }

    public Map<String, Object> parseRecord(IRecord record) throws IOException {
        if (lastRecord != record) {
            parsedRecord = parseNextRecord(record);
        }
        return parsedRecord;
    }

    private Map<String, Object> parseNextRecord(IRecord record) throws IOException {
        String parsedValue = recordParser.parseValue(record);
        TypeReference<Map<String, Object>> typeRef =
                new TypeReference<Map<String, Object>>() {
                };

        // The anonymous TypeReference subclass keeps the Map<String, Object> type at run time for
        // Jackson. Text that is not a JSON object makes readValue throw an IOException subtype,
        // which propagates to the caller.
        return objectMapper.readValue(parsedValue, typeRef);
    }
}
