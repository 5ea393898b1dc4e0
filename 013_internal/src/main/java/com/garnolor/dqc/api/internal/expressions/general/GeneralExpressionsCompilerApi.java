/*
 * Adapts a general expression compiler to IExpressionCompilerApi. It keeps the compiler together
 * with the execution context, debug flag and expected data type, so each parse call compiles a new
 * GeneralExpressionApi with those same settings. Context, source and context-id queries are
 * forwarded to the compiler, and their results are wrapped in API objects. Whether the compiler
 * aggregates is worked out once in the constructor from its possible contexts.
 */
package com.garnolor.dqc.api.internal.expressions.general;

import com.garnolor.dqc.api.model.IDotSourceApi;
import com.garnolor.dqc.api.model.IExpressionApi;
import com.garnolor.dqc.api.model.IExpressionCompilerApi;
import com.garnolor.dqc.api.model.IExpressionContextApi;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.compile.IGeneralExpressionCompiler;
import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpressionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Api wrapper for compiler
 *
 */
public class GeneralExpressionsCompilerApi implements IExpressionCompilerApi {

    private final IGeneralExpressionCompiler compiler;
    private final IExpressionExecutionContext context;
    private final boolean debug;
    /**
     * True when at least one possible context of the compiler is aggregated.
     */
    private final boolean aggregated;
    private final DataTypeEnum dataType;

    /**
     * Api constructor
     * @param compiler compiler
     * @param context execution context
     * @param debug debug flag
     * @param dataType expected data type
     */
    public GeneralExpressionsCompilerApi(IGeneralExpressionCompiler compiler, IExpressionExecutionContext context, boolean debug, DataTypeEnum dataType) {
        this.compiler = compiler;
        this.context = context;
        this.debug = debug;
        this.dataType = dataType;
        // Computed once here; isAggregating and getAggregatedInputSources read only this cached
        // value afterwards.
        aggregated = isAggregated(compiler);
    }

    @Override
    public IExpressionContextApi[] getPossibleContexts() {
        IGeneralExpressionContext[] contexts = compiler.getPossibleContexts();
        IExpressionContextApi[] out = new IExpressionContextApi[contexts.length];
        for (int i = 0; i < out.length; i++) {
            IGeneralExpressionContext context = contexts[i];
            out[i] = new GeneralExpressionContextApi(context);
        }
        return out;
    }

    @Override
    public String getContextId(String expression, int position) {
        // Forwarded unchanged; the compiler decides which context applies at the given position in
        // the expression.
        return compiler.getContextId(expression, position);
    }

    @Override
    public IDotSourceApi[] getPlainInputSources() {
        IObjectSource[] delegates = compiler.getPlainInputSources();
        IDotSourceApi[] out = new IDotSourceApi[delegates.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new GeneralDotSourceApi(delegates[i]);
        }
        return out;
    }

    @Override
    public IExpressionApi parse(String input) {
        // Each call compiles anew and returns an independent expression object; nothing is cached
        // between parses.
        return new GeneralExpressionApi(compiler, context, input, debug, dataType);
    }

    @Override
    public void dispose() {
        // no action needed
    }

    @Override
    public boolean isAggregating() {
        return aggregated;
    }

    @Override
    public IDotSourceApi[] getAggregatedInputSources() {
        // Returns null, not an empty array, when no context is aggregated. Otherwise the sources
        // of all aggregated contexts are joined in context order, and a source found in two
        // contexts appears twice.
        if (isAggregating()) {
            List<IDotSourceApi> out = new ArrayList<IDotSourceApi>();
            for (IGeneralExpressionContext context : compiler.getPossibleContexts()) {
                if (context.isAggregated()) {
                    for (IObjectSource source : context.getInputSources()) {
                        out.add(new GeneralDotSourceApi(source));
                    }
                }
            }
            return out.toArray(new IDotSourceApi[out.size()]);
        }
        return null;
    }

    /**
     * Stops at the first aggregated context; an empty context array gives false.
     */
    private static boolean isAggregated(IGeneralExpressionCompiler compiler) {
        for (IGeneralExpressionContext context : compiler.getPossibleContexts()) {
            if (context.isAggregated()) {
                return true;
            }
        }
        return false;
    }
}
