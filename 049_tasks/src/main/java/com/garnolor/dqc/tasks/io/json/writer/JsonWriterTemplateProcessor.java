/*
 * Fills the JSON template for one record by replaying the template's parse tokens onto a
 * JsonWriter. Structure tokens, field names and literal values are copied through. String values
 * are resolved against the record: "<name>" writes a joined sub-stream object, "%stream.column%"
 * writes one column from a joined sub-stream, and "%column%" writes a formatted column of the
 * record. The record format's columns are prepared once in the constructor as read bindings with
 * parse strategies, and getColumnValue turns a record's column into text through them.
 * isVariableWithStream reaches into each sub-stream's own processor to see that stream's columns.
 */
package com.garnolor.dqc.tasks.io.json.writer;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.json.JsonWriter;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class JsonWriterTemplateProcessor {

    private JsonWriterTemplate template;
    
    /**
     * Keyed by stream name without angle brackets; processTemplate looks up a name here only after
     * isStream or isVariableWithStream confirmed that the key exists.
     */
    private Map<String, JsonWriterObjectSubStream> objects = new HashMap<String, JsonWriterObjectSubStream>();
    
    /**
     * Filled only by the four-argument constructor; with the two-argument constructor it stays
     * empty, so isVariable never matches.
     */
    private final Map<String, Column> columns = new HashMap<String, Column>();
    
    public JsonWriterTemplateProcessor(JsonWriterTemplate template, Map<String, JsonWriterObjectSubStream> objects) {
        this.template = template;
        this.objects = objects;
    }

    public JsonWriterTemplateProcessor(JsonWriterTemplate template, IRecordFormat recordFormat, DataFormatParameters dfp, 
            Map<String, JsonWriterObjectSubStream> subObjects) {
        this.template = template;
        this.objects = subObjects;
        
        ColumnInfo[] columnInfos = recordFormat.getColumns();
        for (int i = 0; i < columnInfos.length; i++) {
            // Each column gets a read binding and a parse strategy chosen for its type from the
            // data format parameters, so its values are formatted the same way for every record.
            columns.put(columnInfos[i].getName(), new Column(recordFormat.createBinding(columnInfos[i].getName(), AccessMode.READ),
                    DataFormatParametersUtils.getParseStrategy(columnInfos[i].getType(), dfp, false)));
        }
        
    }

    /**
     * Writes the template filled with values of the record
     * 
     * @param writer JsonWriter which we want to process
     * @param rec IRecord to be used with the jsonWriter
     * @throws JsonParseException
     * @throws IOException
     * @throws InterruptedException 
     */
    public void processTemplate(JsonWriter writer, IRecord rec) throws JsonParseException, IOException, InterruptedException {
        JsonParser parser = template.createParser();
        // Each parser token is mirrored by the matching writer call, so the output keeps the
        // template's nesting and field order.
        while (parser.nextToken() != null) {
            switch (parser.getCurrentToken()) {
                case START_ARRAY:
                    writer.startArray();
                    break;
                case START_OBJECT:
                    writer.startObject();
                    break;
                case FIELD_NAME:
                    writer.field(parser.getCurrentName());
                    break;
                case VALUE_TRUE:
                case VALUE_FALSE:
                    boolean booleanVal = parser.getBooleanValue();
                    writer.setValue(booleanVal);
                    break;
                case VALUE_NUMBER_FLOAT:
                    // Template numbers are written as the float or int values read back from the
                    // parser.
                    float floatVal = parser.getFloatValue();
                    writer.setValue(floatVal);
                    break;
                case VALUE_NUMBER_INT:
                    int intVal = parser.getIntValue();
                    writer.setValue(intVal);
                    break;
                case VALUE_STRING: 
                    String fieldVal = parser.getValueAsString();
                    // A string is tested as a stream, then as a dotted stream column, then as a
                    // plain column; a string that fits a pattern but names nothing known falls
                    // through and is written literally.
                    if (isStream(fieldVal)) {
                        JsonWriterObjectSubStream stream = objects.get(JsonWriterTemplate.trimmTags(fieldVal));
                        // join is called before each use of the stream; the key passed on is this
                        // record's formatted value of the stream's parent join column.
                        stream.join();
                        String keyValue = getColumnValue(rec, stream.getJoinColumnParent()).toString();
                        // A key that trimToNull maps to null writes JSON null instead of a nested
                        // object.
                        if (StringUtil.trimToNull(keyValue) != null) {
                            stream.writeObject(writer, keyValue);
                        } else {
                            writer.nullValue();
                        }
                    } else if (isVariableWithStream(fieldVal)) {
                        fieldVal = JsonWriterTemplate.trimmTags(fieldVal);
                        // Example: "%orders.total%" becomes ["orders", "total"], and the "total"
                        // value is taken from the orders stream for this record's key.
                        String[] arr = fieldVal.split("\\.");
                        
                        JsonWriterObjectSubStream stream = objects.get(arr[0]);
                        stream.join();
                        String keyValue = getColumnValue(rec, stream.getJoinColumnParent()).toString();
                        if (StringUtil.trimToNull(keyValue) != null) {
                            stream.writeValueOnly(writer, keyValue, arr[1]);
                        } else {
                            writer.nullValue();
                        }
                    } else if (isVariable(fieldVal)) {
                        fieldVal = JsonWriterTemplate.trimmTags(fieldVal);
                        processValue(writer, rec, fieldVal);
                    } else {
                        writer.setValue(fieldVal);
                    }
                    break;
                case END_OBJECT:
                    writer.endObject();
                    break;
                case END_ARRAY:
                    writer.endArray();
                    break;
                case VALUE_NULL:
                    writer.nullValue();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Retrieves value of column and writes it to JsonWriter
     * 
     * @param writer JsonWriter object we want to write value to
     * @param rec IRecord to be used with the jsonWriter
     * @param columnName column which value we want to get
     * @throws IOException
     */
    public void processValue(JsonWriter writer, IRecord rec, String columnName) throws IOException {
        // A formatted value that trimToNull maps to null is written as JSON null; any other value
        // is written as the formatted text.
        String val = getColumnValue(rec, columnName);
        if (StringUtil.trimToNull(val) != null) {
            writer.setValue(val);
        } else {
            writer.nullValue();
        }
    }
    
    /**
     * @param fieldVal string we want to check
     * @return true if the string is a stream name
     */
    private boolean isStream(String fieldVal) {
        if (fieldVal.matches(JsonWriterTemplate.STREAM_PATTERN)) {
            fieldVal = JsonWriterTemplate.trimmTags(fieldVal);
            if (objects.containsKey(fieldVal)) {
                return true;
            }
        } 
        return false;
    }
    
    /**
     * @param fieldVal string we want to check
     * @return true if the string is a variable name
     */
    private boolean isVariable(String fieldVal) {
        if (fieldVal.matches(JsonWriterTemplate.VARIABLE_PATTERN)) {
            fieldVal = JsonWriterTemplate.trimmTags(fieldVal);
                if (columns.containsKey(fieldVal)) {
                    return true;
                }
            }
        return false;
    }
    
    /**
     * @param fieldVal string we want to check
     * @return true if the string is a stream name and variable combined with dot
     */
    private boolean isVariableWithStream(String fieldVal) {
        if (fieldVal.matches(JsonWriterTemplate.VARIABLE_WITH_STREAM_PATTERN)) {
            fieldVal = JsonWriterTemplate.trimmTags(fieldVal);
            String[] arr = fieldVal.split("\\.");
            if (objects.containsKey(arr[0])) {
                // The column is checked against the sub-stream's own processor, because it belongs
                // to that stream's record format and not to this one.
                if (objects.get(arr[0]).templateProcessor.columns.containsKey(arr[1])) {
                    return true;
                }
            }
        } 
        return false;
    }

    /**
     * @param record IRecord object
     * @param keyColumnName name of column
     * @return formatted value of the column
     */
    public String getColumnValue(IRecord record, String keyColumnName) {
        // Formatting goes through the column's parse strategy, so the text follows the configured
        // data format parameters.
        Column column = columns.get(keyColumnName);
        IFormatBinding binding = column.getBinding();
        Object value = binding.get(record);
        return column.getParseStrategy().format(value);
    }
    
    /**
     * Pairs a column's read binding with the parse strategy used to format its value.
     */
    private class Column {
        private final IFormatBinding binding;
        private final IParseStrategy parseStrategy;

        public Column(IFormatBinding binding, IParseStrategy parseStrategy) {
            this.binding = binding;
            this.parseStrategy = parseStrategy;
        }

        public IFormatBinding getBinding() {
            return binding;
        }

        public IParseStrategy getParseStrategy() {
            return parseStrategy;
        }
    }
}
