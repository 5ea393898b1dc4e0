/*
 * Wraps a gdr-level string reader so its size, padding character and encoding can be set and
 * validated as task configuration. Each accessor and read forwards to the wrapped instance.
 * Validation combines a local size check with a padding check shared with GenericDataReader.
 */
package com.garnolor.dqc.tasks.io.gdr.reader.reader;

import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.io.gdr.reader.GenericDataReader;

import java.io.IOException;

public class StringReader implements IFieldReader<String> {
    private final com.garnolor.dqc.gdr.reader.StringReader delegate;

    public StringReader(com.garnolor.dqc.gdr.reader.StringReader delegate) {
        this.delegate = delegate;
    }

    public StringReader() {
        // Assigns the field directly, with the same effect as chaining to the one-argument
        // constructor with a fresh default reader.
        delegate = new com.garnolor.dqc.gdr.reader.StringReader();
    }

    @Override
    public String read(IDataStream dataStream, IMemberDataContainer instance, String filename, Integer lineIndex) throws IOException, GDRException {
        return delegate.read(dataStream, instance, filename, lineIndex);
    }

    public int getSize() {
        return delegate.getSize();
    }

    public void setSize(int size) {
        delegate.setSize(size);
    }

    public String getPaddingCharacter() {
        return delegate.getPaddingCharacter();
    }

    public void setPaddingCharacter(String paddingCharacter) {
        delegate.setPaddingCharacter(paddingCharacter);
    }

    /**
     * The annotation names StringUtil.getAvailableCharsets as the source of allowed values and
     * StringUtil.isCharsetAvailable as the check, matched ignoring case.
     */
    @ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets",
            validateMethod = "com.garnolor.dqc.commons.util.StringUtil.isCharsetAvailable",
            caseInsensitive = true)
    public String getEncoding() {
        return delegate.getEncoding();
    }

    public void setEncoding(String encoding) {
        delegate.setEncoding(encoding);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        if (getSize() <= 0) {
            ctx.addMessage(Severity.ERROR, "tasks.gdr.size_not_positive", null, path.addProperty("size"));
        }

        // Runs even after a size error, so one call can add two messages. It receives the wrapped
        // gdr reader, not this wrapper.
        GenericDataReader.validatePaddingCharacter(delegate, ctx, path);
    }
}
