package com.garnolor.dqc.tasks.io.gdr.reader.reader;

import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.io.IOException;

/**
 * Dummy reader just reading to advance in the stream.
 * This reader reads number of bytes based from previous field.
 *
 */
public class ParameterizedFillerReader implements IFieldReader<String> {
    /**
     * The number of bytes skipped comes from the value of the field named by sizeParameter,
     * adjusted by delta, so that field has to be read before this one.
     */
    private final com.garnolor.dqc.gdr.reader.ParameterizedFillerReader delegate;

    public ParameterizedFillerReader(com.garnolor.dqc.gdr.reader.ParameterizedFillerReader delegate) {
        this.delegate = delegate;
    }

    public ParameterizedFillerReader() {
        this(new com.garnolor.dqc.gdr.reader.ParameterizedFillerReader());
    }

    /**
     * @return difference between read value of previous field and number of read bytes.
     */
    public int getDelta() {
        return delegate.getDelta();
    }

    /**
     * @param delta difference between read value of previous field and number of read bytes.
     */
    public void setDelta(int delta) {
        delegate.setDelta(delta);
    }

    /**
     * @return field name with information about length of this reader
     */
    public String getSizeParameter() {
        return delegate.getSizeParameter();
    }

    /**
     * @param sizeParameter field name with information about length of this reader
     */
    public void setSizeParameter(String sizeParameter) {
        delegate.setSizeParameter(sizeParameter);
    }

    @Override
    public String read(IDataStream dataStream, IMemberDataContainer instance, String filename, Integer lineIndex) throws IOException, GDRException {
        return delegate.read(dataStream, instance, filename, lineIndex);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // no validation
    }
}
