/*
 * Gives the is-in-file expression function a runtime service that checks values against a lookup
 * file, and checks the named file when the expression is validated. getService builds a new
 * IsInFileService on each call, and that constructor loads its own lookup table from the process
 * file system. validate checks the file name first and then checks the file as a lookup.
 */
package com.garnolor.dqc.tasks.common.functions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.services.IIsInFileService;
import com.garnolor.dqc.expressions.model.util.services.IIsInFileServiceProvider;
import com.garnolor.dqc.expressions.model.util.validation.IExpressionValidationContext;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.tasks.common.validation.FileNameValidator;
import com.garnolor.dqc.tasks.common.validation.LookupFileValidator;
import com.garnolor.dqc.tasks.common.validation.ProcessValidationContext;
import com.garnolor.dqc.tasks.common.validation.ResourceDescriptor;

/**
 * Provider of {@link IsInFileService}. Offers means for
 * <ul>
 *     <li>creating service for runtime execution of the expression</li>
 *     <li>validation of the expression</li>
 * </ul>
 * backed by lookup data
 */
public class IsInFileServiceProvider implements IIsInFileServiceProvider {

    /**
     * {@inheritDoc}
     */
    public IIsInFileService getService(String filename, IExpressionExecutionContext ctx) {
        // Each call opens the resource and builds a fresh lookup table, and it fails at once if
        // the process context is missing or the path is not a file.
        return new IsInFileService(filename, ctx);
    }

    @Override
    public void validate(String filename, IExpressionValidationContext validationContext, RuntimeDataType expressionType) {
        // The cast assumes the validation context is a ProcessValidationContext, and any other
        // implementation fails here with ClassCastException.
        ProcessValidationContext context = (ProcessValidationContext) validationContext;
        PathContext pathContext = context.getPathContext();
        IValidationContext ctx = context.getValidationContext();

        IResourceDescriptor desc = new ResourceDescriptor(true, "lkp", false, true, false, false, true, true, false, null);
        FileNameValidator.validate(filename, desc, ctx, pathContext);
        // The lookup is checked as a TL lookup against the enum form of the expression's runtime
        // type, so a file whose contents do not fit that type is reported through the same
        // validation context.
        LookupFileValidator.validate(filename, LookupFileType.TL, expressionType.toEnum(), null, false, ctx, pathContext);
    }
}
