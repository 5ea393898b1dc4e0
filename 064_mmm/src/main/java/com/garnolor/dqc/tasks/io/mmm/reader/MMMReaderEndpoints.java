/*
 * Groups what an MMM reader step is wired to: the output endpoint and its format, an optional
 * input endpoint and format, and the output streams indexed by name. Passing a null input marks
 * the step as having no input and discards any input format given with it. The three-argument
 * constructor always builds that no-input case.
 */
package com.garnolor.dqc.tasks.io.mmm.reader;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MMMReaderEndpoints {
    private final IQueueInputEndpoint output;
    private final IRecordFormat outputFormat;
    private final IQueueOutputEndpoint input;
    private final IRecordFormat inputFormat;
    private final Map<String, MMMReaderOutputStream> outputStreamsByName;
    /**
     * Fixed at construction as input != null; MMMReaderInstance uses it to choose between one
     * query overall and one query per input record.
     */
    private final boolean hasInput;

    public MMMReaderEndpoints(IQueueInputEndpoint output, IRecordFormat outputFormat, IQueueOutputEndpoint input, IRecordFormat inputFormat, MMMReaderOutputStream[] outputStreams) {
        this.output = output;
        this.outputFormat = outputFormat;

        hasInput = input != null;

        if (hasInput) {
            this.input = input;
            this.inputFormat = inputFormat;

        } else {
            this.input = null;
            this.inputFormat = null;

        }
        // Must be created before fillStreamMap runs, because that method writes into this map
        // through getOutputStreams.
        outputStreamsByName = new HashMap<>();

        fillStreamMap(outputStreams);
    }

    /**
     * When streams share a name, only the last one is kept; a null array throws
     * NullPointerException.
     */
    private void fillStreamMap(MMMReaderOutputStream[] outputStreams) {
        for (MMMReaderOutputStream stream : outputStreams) {
            getOutputStreams().put(stream.getName(), stream);
        }
    }

    public MMMReaderEndpoints(IQueueInputEndpoint output, IRecordFormat outputFormat, MMMReaderOutputStream[] outputStreams) {
        this(output, outputFormat, null, null, outputStreams);
    }

    public IQueueInputEndpoint getOutput() {
        return output;
    }

    public IRecordFormat getOutputFormat() {
        return outputFormat;
    }

    public IQueueOutputEndpoint getInput() {
        return input;
    }

    public IRecordFormat getInputFormat() {
        return inputFormat;
    }

    public boolean hasInput() {
        return hasInput;
    }

    public MMMReaderOutputStream getOutputStreamByName(String name) {
        return getOutputStreams().get(name);
    }

    /**
     * Live key view of the internal map, which getOutputStreams also hands out directly, so
     * changes made through either are seen here.
     */
    public Collection<String> getOutputStreamNames() {
        return getOutputStreams().keySet();
    }

    public Map<String, MMMReaderOutputStream> getOutputStreams() {
        return outputStreamsByName;
    }
}
