/*
 * Shared base for operation configs: it keeps the id, the previous sequence entry, and two data
 * sources, outer and inner, each wrapped by its own expression compiler. connect points both
 * sources at the given format providers and disconnect clears them, so compilers built once in the
 * constructor follow whatever formats are currently connected. Most interface methods get empty or
 * neutral defaults, and grouping columns are taken over unchanged from the previous entry.
 */
package com.garnolor.dqc.unify.config;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.data.RfpDotSource;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.unify.common.IOperationSequenceEntry;
import com.garnolor.dqc.unify.common.ProcessingMode;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public abstract class OperationConfigBase implements IOperationConfig {
    protected static final Map<String, IRecordFormatProvider> NO_ADDITIONAL_OUTPUTS = Collections.emptyMap();
    /**
     * Both sources start with no format provider and get one only in connect.
     */
    protected final RfpDotSource outerDs = new RfpDotSource(null);
    protected final RfpDotSource innerDs = new RfpDotSource(null);
    protected final IExpressionCompiler outerCompiler;
    protected final IExpressionCompiler innerCompiler;

    protected IOperationSequenceEntry previous;
    private String id;

    public OperationConfigBase() {
        // Each compiler is built once over a provider holding one of the final sources; later
        // connect calls only change the provider inside the source, not the source itself.
        outerCompiler = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{outerDs}));
        innerCompiler = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{innerDs}));
    }

    @Override
    public void connect(IOperationSequenceEntry previous, IRecordFormatProvider outerRfp, IRecordFormatProvider innerRfp) {
        this.previous = previous;
        outerDs.setRfp(outerRfp);
        innerDs.setRfp(innerRfp);
    }

    @Override
    public void disconnect(IRecordFormatProvider outerRfp, IRecordFormatProvider innerRfp) {
        // The arguments are ignored; both sources are simply reset to no provider.
        outerDs.setRfp(null);
        innerDs.setRfp(null);
    }

    @Override
    public void onPropertiesChanged() {
    }

    @Override
    public void validate(ProcessingMode mode, IValidationContext ctx, PathContext path) {
        // do nothing by default
    }

    @Override
    public Map<String, IRecordFormatProvider> additionalOutputs() {
        return NO_ADDITIONAL_OUTPUTS;
    }

    @Override
    public IExpressionCompiler getCompilerFor(String path) {
        // By default every expression path is compiled against the inner source.
        return innerCompiler;
    }

    @Override
    public boolean applicableForWriter() {
        return false;
    }

    @Override
    public void addImportantColumns(Set<String> set) {
    }

    @Override
    @Required
    @DisplayPriority(priority = 10)
    public String getId() {
        return id;
    }

    @Override
    public String[] groupingColumnsListValues() {
        // previous is null until connect has run, so both grouping methods need a prior connect
        // call.
        return previous.groupByColumns();
    }

    @Override
    public String[] groupByColumns() {
        return previous.groupByColumns();
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}
