package com.garnolor.dqc.tasks.common.validators;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.io.storage.ResourceBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;

import java.io.File;
import java.io.IOException;

/**
 * Description: This component validates the string value using a lookup file. The name of the file is defined
 * as parameter which must always be present.<br>
 */
public class ValidatorComponentLookup extends ValidatorComponentBase {

    /**
     * Lookup file name.
     */
    private String lookupFileName;

    /**
     * Lookup object.
     */
    private TableLookup lookup;


    /**
     * Constructor. Use it only for deserialization.
     */
    public ValidatorComponentLookup() {
        // The NUL ID is a placeholder until deserialization sets the real one through setIdChar.
        super('\0');
    }


    /**
     * Creates new instance of this component.
     *
     * @param charId            char ID used to denote this component
     * @param lookupFileName    name of file to be used for lookup
     */
    public ValidatorComponentLookup(char charId, String lookupFileName) {
        super(charId);
        this.lookupFileName = lookupFileName;
    }


    /**
     * Gets file name to be used for lookup.
     *
     * @return  file name to be used for lookup
     */
    public String getLookupFileName() {
        return lookupFileName;
    }


    /**
     * Sets file name to be used for lookup.
     *
     * @param fileName  file name to be used for lookup
     */
    public void setLookupFileName(String fileName) {
        lookupFileName = fileName;
    }


    /**
     * Slightly changed ancestor's method to use <code>verify(String)</code> method for <code>String</code>
     * where <code>char</code> verification method makes no sense.
     *
     * {@inheritDoc}
     */
    public boolean verify(char character) {
        // A single character is looked up as a one-character string.
        return verify(Character.toString(character));
    }


    /**
     * Validates string <code>value</code> using the lookup file.
     *
     * {@inheritDoc}
     */
    public boolean verify(String value) {
        if (value == null || value.length() == 0) return false;
        try {
            // lookup is null until start runs, so calling verify before start or after stop
            // throws.
            if (lookup.getIndex(value, null) >= 0) {
                return true;
            }
        } catch (IOException e) {
            // The IOException is wrapped because verify cannot declare checked exceptions.
            throw new RuntimeException(e);
        }
        return false;
    }


    /**
     * Loads the lookup file.
     *
     * {@inheritDoc}
     */
    public void start(IProcessContext ctx) throws Exception {
        // The file is loaded once; repeated start calls reuse the table until stop clears it.
        if (lookup == null) {
            IFileSystem fs = ctx.getFileSystem();
            IResource res = fs.getResource(new Path(lookupFileName));
            lookup = LookupFactory.createTableLookup(new ResourceBufferProvider(res), ctx);
        }
    }


    /**
     * Clears the lookup object.
     *
     * {@inheritDoc}
     */
    public void stop() throws Exception {
        if (lookup != null) {
            lookup = null;
        }
    }


    /**
     * Validates whether the lookup file exists and can be read.
     *
     * {@inheritDoc}
     * @see com.garnolor.dqc.tasks.common.validators.ValidatorComponentFactory.IValidatorComponent#validate(IValidationContext, PathContext)
     */
    public boolean validate(IValidationContext ctx, PathContext path) {
        if (lookupFileName == null || "".equals(lookupFileName)) {
            ctx.addMessage(Severity.ERROR, "tasks.validator.component.noLookupFileName",
                    new Object[] { getIdChar() }, path);
            return false;
        }
        // The file system comes from the model context, not the runtime context used in start.
        IFileSystem fs = ctx.getValidateContext().getModelContext().getFileSystem();
        File f = null;
        try {
            // A path the file system rejects is reported with the exception message as the message
            // key.
            f = fs.getFile(lookupFileName);
        } catch (PathException exc) {
            ctx.addMessage(Severity.ERROR, exc.getMessage(), null, path);
            return false;
        }
        // Readability is checked only once the file is known to exist, so each case gets its own
        // message.
        if (!f.exists()) {
            ctx.addMessage(Severity.ERROR, "tasks.validator.component.fileNotExist",
                    new Object[] { lookupFileName }, path);
            return false;
        } else {
            if (!f.canRead()) {
                ctx.addMessage(Severity.ERROR, "tasks.validator.component.fileCannotRead",
                        new Object[] { lookupFileName }, path);
                return false;
            }
        }
        return true;
    }

}
