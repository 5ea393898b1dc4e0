package com.garnolor.dqc.tasks.io.mmm.writer;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;

/**
 * Configuration of endpoints. Includes optional existence of output 
 * and standard input.
 * 
 * 
 */
public class MMMWriterEndpoints {

    /** output original queue. */
    private final IQueueInputEndpoint output;

    /** output format if exists. */
    private final IRecordFormat outputFormat;

    /** input queue. */
    private final IQueueOutputEndpoint input;

    /** input format. */
    private final IRecordFormat inputFormat;

    /** Does this instance have output or not. */
    private final boolean hasOutput;

    /**
     * Creates new {@code MMMWriterEndpoints} object.
     * 
     * @param output original output for which data will be passed.
     * @param outputFormat its format
     * @param input input
     * @param inputFormat its format
     */
    public MMMWriterEndpoints(IQueueInputEndpoint output, IRecordFormat outputFormat, IQueueOutputEndpoint input,
            IRecordFormat inputFormat) {
        super();
        this.input = input;
        this.inputFormat = inputFormat;
        // Whether there is an output is decided only by the output queue. Without one, the given
        // output format is thrown away, so both stay null together.
        this.hasOutput = output != null;
        if (this.hasOutput) {
            this.output = output;
            this.outputFormat = outputFormat;
        } else {
            this.output = null;
            this.outputFormat = null;
        }
    }

    /**
     * Creates new {@code MMMWriterEndpoints} object without output.
     * 
     * @param input input
     * @param inputFormat its format
     */
    public MMMWriterEndpoints(IQueueOutputEndpoint input, IRecordFormat inputFormat) {
        // Used when the out endpoint is not connected, so hasOutput is false and both getOutput
        // and getOutputFormat return null.
        this(null, null, input, inputFormat);
    }

    /**
     * Returns the value of (original output queue) property.
     * 
     * @return Returns the (original) output queue.
     */
    public IQueueInputEndpoint getOutput() {
        return this.output;
    }

    /**
     * Returns the value of 'outputFormat' property.
     * 
     * @return Returns the outputFormat.
     */
    public IRecordFormat getOutputFormat() {
        return this.outputFormat;
    }

    /**
     * Returns the value of (original) 'input' property.
     * 
     * @return Returns the input.
     */
    public IQueueOutputEndpoint getInput() {
        return this.input;
    }

    /**
     * Returns the value of 'inputFormat' property.
     * 
     * @return Returns the inputFormat.
     */
    public IRecordFormat getInputFormat() {
        return this.inputFormat;
    }

    /**
     * Returns if step provides any data from its execution.
     * 
     * @return true if step has output.
     */
    public boolean hasOutput() {
        return this.hasOutput;
    }
}
