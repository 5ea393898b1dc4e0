/*
 * Wraps a gdr-level fixed fractional reader that yields a BigDecimal. Its integer part reader and
 * fractional digit count are stored on the wrapped instance, and read forwards there. Validation
 * here covers only the digit count.
 */
package com.garnolor.dqc.tasks.io.gdr.reader.reader;

import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.io.IOException;
import java.math.BigDecimal;

public class FixedFractionalReader implements IFieldReader<BigDecimal> {
    private final com.garnolor.dqc.gdr.reader.FixedFractionalReader delegate;

    public FixedFractionalReader(com.garnolor.dqc.gdr.reader.FixedFractionalReader delegate) {
        this.delegate = delegate;
    }

    public FixedFractionalReader() {
        this(new com.garnolor.dqc.gdr.reader.FixedFractionalReader());
    }

    public IBigIntegerReader getIntReader() {
        // The stored integer reader is cast back to the task-level interface. A reader set
        // directly on the wrapped instance that does not implement IBigIntegerReader makes this
        // getter throw ClassCastException, while one set through setIntReader round-trips.
        return (IBigIntegerReader) delegate.getIntReader();
    }

    public void setIntReader(IBigIntegerReader intReader) {
        delegate.setIntReader(intReader);
    }

    public int getFractionalDigits() {
        return delegate.getFractionalDigits();
    }

    public void setFractionalDigits(int fractionalDigits) {
        delegate.setFractionalDigits(fractionalDigits);
    }

    @Override
    public BigDecimal read(IDataStream dataStream, IMemberDataContainer instance, String filename, Integer lineIndex) throws IOException, GDRException {
        return delegate.read(dataStream, instance, filename, lineIndex);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Zero digits is accepted. Only negative values, such as -1, add an ERROR under
        // fractionalDigits.
        if (getFractionalDigits() < 0) {
            ctx.addMessage(Severity.ERROR, "tasks.gdr.attribute_cannot_be_negative", null, path.addProperty("fractionalDigits"));
        }
    }
}
