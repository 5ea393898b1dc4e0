/*
 * Wraps a gdr-level filler reader, whose read result is a String, for use as a validated task
 * setting. Size and read calls go straight to the wrapped instance, and validate checks only that
 * the size is positive.
 */
package com.garnolor.dqc.tasks.io.gdr.reader.reader;

import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.io.IOException;

/**
 * Dummy reader just reading to advance in the stream.
 *
 */
public class FillerReader implements IFieldReader<String> {
    private final com.garnolor.dqc.gdr.reader.FillerReader delegate;

    public FillerReader(com.garnolor.dqc.gdr.reader.FillerReader delegate) {
        this.delegate = delegate;
    }

    public FillerReader() {
        this(new com.garnolor.dqc.gdr.reader.FillerReader());
    }

    /**
     * @return number of bytes read by this reader
     */
    public int getSize() {
        return delegate.getSize();
    }

    /**
     * @param size number of bytes read by this reader
     */
    public void setSize(int size) {
        delegate.setSize(size);
    }

    @Override
    public String read(IDataStream dataStream, IMemberDataContainer instance, String filename, Integer lineIndex) throws IOException, GDRException {
        // Returns whatever the wrapped reader yields, with no conversion here.
        return delegate.read(dataStream, instance, filename, lineIndex);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // A size of 0 or less adds one ERROR message under the size property.
        if (getSize() <= 0) {
            ctx.addMessage(Severity.ERROR, "tasks.gdr.size_not_positive", null, path.addProperty("size"));
        }
    }
}
