/*
 * Contract for one configurable operation in an ordered operation sequence. An operation is
 * connected to its predecessor and to outer and inner record format providers, can be validated,
 * is asked which expression compiler to use for each property path, and is finally turned into a
 * runtime object by createRuntime.
 */
package com.garnolor.dqc.unify.config;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.unify.common.IOperationRuntime;
import com.garnolor.dqc.unify.common.IOperationSequenceEntry;
import com.garnolor.dqc.unify.common.ProcessingMode;
import com.garnolor.dqc.unify.runtime.OperationContext;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Lists the five concrete configuration classes that may be chosen for this interface.
 */
@AvailableImplementations({UnifyOperation.class, AssignOperation.class, RepresentativeCreatorOperation.class, SimpleGroupClassifyOperation.class, RegroupOperation.class})
public interface IOperationConfig extends IOperationSequenceEntry {
    @Required
    public String getId();

    public void setId(String id);

    // Links the operation to the entry before it in the sequence and to the outer and inner format
    // providers that its expressions are compiled against.
    public void connect(IOperationSequenceEntry previous, IRecordFormatProvider outerRfp, IRecordFormatProvider innerRfp);

    public void disconnect(IRecordFormatProvider outerRfp, IRecordFormatProvider innerRfp);

    public void onPropertiesChanged();

    public void validate(ProcessingMode mode, IValidationContext ctx, PathContext path);

    public IExpressionCompiler getCompilerFor(String path);

    public boolean applicableForWriter();

    public void addImportantColumns(Set<String> set);

    // Extra named outputs beyond the main record flow, keyed by output name.
    public Map<String, IRecordFormatProvider> additionalOutputs();

    // RepresentativeCreatorOperation looks up its extra receiver in the output map under the same
    // key it uses in additionalOutputs.
    public IOperationRuntime createRuntime(int operationId, OperationContext context, Map<String, IRecordReceiver> output) throws IOException;
}
