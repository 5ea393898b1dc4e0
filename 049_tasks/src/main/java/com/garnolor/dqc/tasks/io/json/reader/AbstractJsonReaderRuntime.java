/*
 * Runs the reader at read time: it walks Jackson's token stream once, tracks a JSONPath for the
 * current container, and passes each relevant token with that path to every root stream runtime.
 * The stream runtimes are built once from the reader's configuration. The caller is expected to
 * call process, then postProcess, then closeOutputs. Failures while parsing or flushing are
 * reported to the process's error support instead of thrown, except a parse error when the caller
 * asks for it to be rethrown.
 */
package com.garnolor.dqc.tasks.io.json.reader;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.io.json.stream.JSONPath;
import com.garnolor.dqc.tasks.io.json.stream.JsonStreamConfig;
import com.garnolor.dqc.tasks.io.json.stream.RootJsonStreamConfig;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Runtime part of JSON reader - does the heavy lifting of the reading the JSON
 * resource. We use Jackson for JSON parsing - switch each JSON token exposed by
 * Jackson and notify registered {@link JsonStreamConfig.JsonStream}s.
 *
 */
public class AbstractJsonReaderRuntime {
    private final AbstractJsonReader reader;
    private final IRuntimeErrorProcessingSupport errorProcessingSupport;
    /**
     * One runtime per configured stream, in the same order. The array is filled only in the
     * constructor, so later edits to the config's streams are not seen here.
     */
    private final RootJsonStreamConfig.RootJsonStream[] dataStreams;

    public AbstractJsonReaderRuntime(final AbstractJsonReader reader, final IProcessContext pc, final EndPointMapping[] epm) throws PathException {
        this.reader = reader;
        errorProcessingSupport = pc.getErrorProcessingSupport();

        dataStreams = new RootJsonStreamConfig.RootJsonStream[reader.getDataStreams().length];
        for (int i = 0; i < dataStreams.length; i++) {
            // Each stream runtime starts from a fresh, empty JSONPath.
            dataStreams[i] = reader.getDataStreams()[i].createRuntime(new JSONPath(), pc, epm);
        }

    }

    /**
     * Only a JsonParseException can escape, and only when throwParsingException is true. Any other
     * exception is reported and swallowed, even when the flag is set.
     */
    public void process(final JsonParser parser, final IRecord[] parent, final boolean throwParsingException) throws JsonParseException {
        try {
            parseFile(parser, parent);
        } catch (final JsonParseException e) {
            if (throwParsingException)
                throw e;
            else {
                // The report carries the line and column from the exception's location, so the
                // user can find the bad spot in the input.
                errorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.json_parse_error", e.getLocation().getLineNr(), e.getLocation().getColumnNr(), e.getLocalizedMessage());
            }
        } catch (final Exception e) {
            errorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.json_reader_error", e.getLocalizedMessage());
        }
    }

    private void parseFile(final JsonParser parser, final IRecord[] parent) throws Exception {
        // The root container is named "$". Object and array starts with a field name add one path
        // token, and the matching end removes it.
        JSONPath path = new JSONPath();

        JsonToken token;
        while ((token = parser.nextToken()) != null) {

            switch (token) {
                case VALUE_NULL:
                case VALUE_TRUE:
                case VALUE_FALSE:
                case VALUE_NUMBER_FLOAT:
                case VALUE_NUMBER_INT:
                case VALUE_STRING:
                    // A scalar with a field name is passed under the container path plus its name,
                    // but the name is not kept in path. For {"a":{"b":1}}, the value 1 is passed
                    // with $ → a → b, and path stays $ → a. Array elements have no name and get
                    // the array's own path.
                    JSONPath p = parser.getCurrentName() == null ?
                            path :
                            path.appendToken(new JSONPath.JSONPathToken(
                                    parser.getCurrentName()
                            ));
                    for (JsonStreamConfig.JsonStream s : dataStreams) {
                        s.process(p, parser, parent, reader.getDataFormatParameters());
                    }
                    break;
                // Tokens not listed here, such as FIELD_NAME, are skipped. Names are read through
                // getCurrentName on the value or container token instead.
                case START_OBJECT:
                case START_ARRAY:
                    final String currentName = parser.getCurrentName();
                    if (currentName != null)
                        path = path.appendToken(new JSONPath.JSONPathToken(currentName));
                    else if (path.length() == 0) {
                        path = path.appendToken(new JSONPath.JSONPathToken("$"));
                    }

                    // Streams are told about a start after the path is extended, so they see the
                    // container's own path.
                    for (final JsonStreamConfig.JsonStream s : dataStreams) {
                        s.process(path, parser, parent, reader.getDataFormatParameters());
                    }

                    break;
                case END_OBJECT:
                case END_ARRAY:

                    // Streams are told about an end before the path is cut, so they see the same
                    // path as at the matching start.
                    for (final JsonStreamConfig.JsonStream s : dataStreams) {
                        s.process(path, parser, parent, reader.getDataFormatParameters());
                    }

                    final String currentName1 = parser.getCurrentName();
                    // The cut only happens when the closing token has a name, which matches the
                    // append at the start. The unnamed root and unnamed array elements leave the
                    // path unchanged.
                    if (currentName1 != null)
                        path = path.cutLast();

                    break;
            }
        }
    }

    /**
     * Exceptions from a stream's postProcess propagate to the caller. Only failures while flushing
     * are reported instead of thrown.
     */
    public void postProcess(final IRecord[] parent) throws Exception {
        for (final RootJsonStreamConfig.RootJsonStream s : dataStreams) {
            s.postProcess(parent);
        }
        try {
            flushRecords();
        } catch (final Exception e) {
            errorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.json_flushing_error", e.getLocalizedMessage());
        }
    }

    private void flushRecords() throws Exception {
        for (final JsonStreamConfig.JsonStream s : dataStreams) {
            s.flush();
        }
    }

    /**
     * The streams are closed in order. An exception stops the loop, so streams after the failing
     * one are not closed here.
     */
    public void closeOutputs() throws Exception {
        for (final JsonStreamConfig.JsonStream s : dataStreams) {
            s.closeOutputs();
        }
    }
}
