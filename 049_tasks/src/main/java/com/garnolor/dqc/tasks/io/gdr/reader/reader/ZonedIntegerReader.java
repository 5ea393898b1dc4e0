/*
 * Wraps a gdr-level zoned integer reader, exposing its byte size and signed flag as task settings.
 * Read, which returns a BigInteger, is forwarded to the wrapped instance.
 */
package com.garnolor.dqc.tasks.io.gdr.reader.reader;

import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.io.IOException;
import java.math.BigInteger;

/**
 * Implements reading of zoned integers from data file.
 *
 */
public class ZonedIntegerReader implements IBigIntegerReader {
    /**
     * Holds every setting, and no value is cached here, so the getters always reflect the current
     * state of this object.
     */
    private final com.garnolor.dqc.gdr.reader.ZonedIntegerReader delegate;

    public ZonedIntegerReader(com.garnolor.dqc.gdr.reader.ZonedIntegerReader delegate) {
        this.delegate = delegate;
    }

    public ZonedIntegerReader() {
        this(new com.garnolor.dqc.gdr.reader.ZonedIntegerReader());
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
    
    public boolean isSigned() {
        return delegate.isSigned();
    }

    public void setSigned(boolean signed) {
        delegate.setSigned(signed);
    }

    @Override
    public BigInteger read(IDataStream dataStream, IMemberDataContainer instance, String filename, Integer lineIndex) throws IOException, GDRException {
        return delegate.read(dataStream, instance, filename, lineIndex);
    }

    public void validate(IValidationContext ctx, PathContext path) {
        // Only the size is checked: 0 or a negative value adds an ERROR under size, while the
        // signed flag is accepted either way.
        if (getSize() <= 0) {
            ctx.addMessage(Severity.ERROR, "tasks.gdr.size_not_positive", null, path.addProperty("size"));
        }
    }
}
