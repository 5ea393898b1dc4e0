/*
 * Holds a JSON text used as an output template and checks it against the configured object streams
 * and record format. Scalar values read as text act as placeholders by shape: "<name>" names a
 * stream, "%stream.column%" names a column of an object-type stream, and "%column%" names a column
 * of the writer's own record format. validateTemplate walks the tokens with a Jackson parser and
 * reports unknown names, a column reference into a non-object stream, or unparseable JSON. It then
 * warns about streams the template never mentions. createParser gives a fresh token stream over
 * the same text for the processor that fills the template.
 */
package com.garnolor.dqc.tasks.io.json.writer;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class JsonWriterTemplate {

    public static final String STREAM_PATTERN = "^\\<.*\\>$";
    public static final String VARIABLE_PATTERN = "^\\%.*\\%$";
    /**
     * validateTemplate tests the patterns in the order stream, dotted, plain; the dotted test must
     * come before the plain one because "%a.b%" also matches the plain variable pattern.
     */
    public static final String VARIABLE_WITH_STREAM_PATTERN = "^\\%.+\\..+\\%$";
    
    /**
     * Defaults to an empty object so a new template parses without error.
     */
    private String template = "{}";
    /**
     * Used only by createParser; validateTemplate builds its own factory.
     */
    private final JsonFactory jsonFactory = new JsonFactory();
    
    public JsonWriterTemplate() {
    }

    public JsonParser createParser() throws JsonParseException, IOException {
        return jsonFactory.createParser(template);
    }

    public void validateTemplate(IValidationContext ctx, PathContext path, JsonWriterObjectStreamCfg[] objects) {
        validateTemplate(ctx, path, objects, null);
    }
    
    /**
     * Linear search by exact name that skips null entries and returns the first match, or null
     * when none matches.
     */
    private JsonWriterObjectStreamCfg streamExists(String streamName, JsonWriterObjectStreamCfg[] objects) {
        for (JsonWriterObjectStreamCfg obj : objects) {
            if (obj != null) {
                if (obj.getName().equals(streamName)) {
                    return obj;
                }
            }
        }
        return null;
    }

    /**
     * Validates the template according to patterns set in this class
     * 
     * @param ctx validation context
     * @param path to the template in the messages
     * @param objects JsonWriterObject array in this JsonWriter
     * @param recordFormat IRecordFormat of this JsonWriter
     */
    public void validateTemplate(IValidationContext ctx, PathContext path, JsonWriterObjectStreamCfg[] objects, IRecordFormat recordFormat) {

        // usedStreams collects every stream name the template mentions, including unknown ones,
        // and is subtracted from allStreams at the end to find unused streams.
        Set<String> usedStreams = new HashSet<>();
        Set<String> allStreams = new HashSet<>();

        try {
            JsonParser parser = new JsonFactory().createParser(template);
            while (parser.nextToken() != null) {
                if (parser.getCurrentToken().isScalarValue()) {
                    if (parser.getValueAsString().matches(STREAM_PATTERN)) {
                        String streamName = trimmTags(parser.getValueAsString());
                        usedStreams.add(streamName);
                        JsonWriterObjectStreamCfg found = streamExists(streamName, objects);
                        if (found == null) {
                            ctx.addMessage(Severity.ERROR, "tasks.complexJsonWriter.unknownObjectName", new Object[] { parser.getValueAsString() }, path);
                        }
                    } else if (parser.getValueAsString().matches(VARIABLE_WITH_STREAM_PATTERN)) {
                        String value = trimmTags(parser.getValueAsString());
                        // Example: "%orders.total%" is trimmed to "orders.total" and split into
                        // ["orders", "total"]; the pattern requires at least one character on each
                        // side of a dot.
                        String[] streamAndValue = value.split("\\.");

                        usedStreams.add(streamAndValue[0]);

                        if (streamAndValue[0] == null || streamAndValue[1] == null) {
                            ctx.addMessage(Severity.ERROR, "tasks.complexJsonWriter.unknownVariableName", new Object[] {value}, path);
                        }

                        JsonWriterObjectStreamCfg found = streamExists(streamAndValue[0], objects);
                        if (found == null) {
                            ctx.addMessage(Severity.ERROR, "tasks.complexJsonWriter.unknownObjectName", new Object[] { streamAndValue[0] }, path);
                        } else {
                            // A column may be referenced only in a stream of object type; the
                            // column itself is still checked afterwards.
                            if (!found.getType().equals(EJsonType.OBJECT)) {
                                ctx.addMessage(Severity.ERROR, "tasks.complexJsonWriter.streamMustBeObject", new Object[] { streamAndValue[0] }, path);
                            }
                            boolean foundCol = false;
                            if (found.getName().equals(streamAndValue[0])) {
                                foundCol = columnExists(found.getRecordFormat(), streamAndValue[1]);
                                if (! foundCol) {
                                    ctx.addMessage(Severity.ERROR, "tasks.complexJsonWriter.unknownVariableName", new Object[] {streamAndValue[1]}, path);
                                }
                            }
                        }
                    } else if (parser.getValueAsString().matches(VARIABLE_PATTERN)) {
                        // Plain variables are looked up in the writer's own record format; when
                        // that format is null, columnExists returns false and every plain variable
                        // is reported as unknown.
                        boolean found = columnExists(recordFormat, trimmTags(parser.getValueAsString()));
                        if (! found) {
                            ctx.addMessage(Severity.ERROR, "tasks.complexJsonWriter.unknownVariableName", new Object[] {trimmTags(parser.getValueAsString())}, path);
                        }
                    }
                }
            }
        } catch (JsonParseException jpe) {
            // A parse error ends the token walk, but the unused-stream check below still runs, so
            // streams referenced only after the error are also reported as unused.
            ctx.addMessage(Severity.ERROR, "tasks.complexJsonWriter.invalidJson", new Object[] {jpe.getMessage()}, path);
        } catch (IOException ioe) {
                ioe.printStackTrace();
        }

        for (JsonWriterObjectStreamCfg obj : objects) {
            allStreams.add(obj.getName());
        }
        // Example: streams {a, b, c} with a template mentioning "<a>" and "%b.x%" leaves {c},
        // reported in a single warning.
        allStreams.removeAll(usedStreams);
        if (!allStreams.isEmpty()) {
            ctx.addMessage(Severity.WARNING, "tasks.complexJsonWriter.streamsNotUsed", new Object[] {allStreams}, path);
        }
    }

    /**
     * @param recordFormat record format 
     * @param value which we want to check in the record format
     * @return true if the value is in the record format
     */
    private boolean columnExists(IRecordFormat recordFormat, String value) {
        if (recordFormat != null && recordFormat.getColumnByName(value) != null) {
            return true;
        } 
        return false;
    }

    /**
     * @param original string which we want to trim
     * @return string without the first and last character
     */
    public static String trimmTags(String original) {
        // Needs at least two characters; the callers in these classes pass only strings that
        // already matched one of the patterns, and each pattern requires both delimiters.
        return original.substring(1, original.length() -1);
    }
    
    public String getTemplate() {
        return template;
    }
    
    public void setTemplate(String temp) {
        // Does no checking; validateTemplate must be called separately to check the new text.
        template = temp;
    }
    
}
