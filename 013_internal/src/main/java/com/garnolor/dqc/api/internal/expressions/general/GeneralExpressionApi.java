/*
 * Compiles one expression string when constructed and then serves it through IExpressionApi. The
 * constructor keeps the semantic tree root, the compiler messages and an evaluation instance
 * created from the root's expression in the given execution context; later calls only read these.
 * getTree and getMessages wrap the stored results in API objects. evaluate and evaluateDebug
 * unwrap GeneralRecordApi records into model objects before handing them to the instance, and
 * getColumnsForSource walks the semantic tree to collect column references.
 */
package com.garnolor.dqc.api.internal.expressions.general;

import com.garnolor.dqc.api.model.ICompilerMessageApi;
import com.garnolor.dqc.api.model.IExpressionApi;
import com.garnolor.dqc.api.model.IExpressionNodeApi;
import com.garnolor.dqc.api.model.IRecordApi;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.compile.CompilerMessage;
import com.garnolor.dqc.expressions.compile.CompilerMessages;
import com.garnolor.dqc.expressions.compile.IGeneralExpressionCompiler;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Api implementation for general (dqc-model) expressions
 *
 */
public class GeneralExpressionApi implements IExpressionApi {

    /**
     * Root of the semantic tree from compilation; both getTree and the column search start from
     * it.
     */
    private final SemanticsNode delegate;
    private final CompilerMessages compilerMessages;
    /**
     * Created once in the constructor and reused by every evaluate and evaluateDebug call.
     */
    private final IGeneralExpression.IGeneralExpressionInstance instance;
    private final String input;
    /**
     * Kept so that evaluateDebug can refuse to run when the expression was not compiled with the
     * debug flag.
     */
    private final boolean debug;


    /**
     * Api constructor
     * @param compiler compiler to parse expression
     * @param context execution context of the expression
     * @param input expression itself
     * @param debug debug flag (if true, evaluateDebug may be used)
     * @param dataType desired data type of an expression
     */
    public GeneralExpressionApi(IGeneralExpressionCompiler compiler, IExpressionExecutionContext context, String input, boolean debug, DataTypeEnum dataType) {
        this.input = input;
        this.debug = debug;
        // Compilation runs in the constructor with the given debug flag and expected data type, so
        // every later call works on this single result.
        IGeneralExpressionCompiler.IResult res = compiler.compile(input, debug, dataType);
        delegate = res.getRoot();
        compilerMessages = res.getMessages();
        // This step must follow the compile, because the instance is created from the root's
        // expression bound to the execution context.
        instance = delegate.getExpression().createInstance(context);
    }

    @Override
    public IExpressionNodeApi getTree() {
        return new GeneralExpressionNodeApi(delegate, input);
    }

    @Override
    public ICompilerMessageApi[] getMessages() {
        CompilerMessage[] messages = compilerMessages.getMessages();
        ICompilerMessageApi[] out = new ICompilerMessageApi[messages.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new GeneralCompilerMessageApi(messages[i]);
        }
        return out;
    }

    @Override
    public void evaluate(IRecordApi[] records) {
        // Converts the records and evaluates against the empty evaluation context; no value is
        // returned from here.
        instance.evaluate(unwrapAndConvertRecords(records), IExpressionEvaluationContext.EMPTY);
    }

    private IObject[] unwrapAndConvertRecords(IRecordApi[] records) {
        // A null records array becomes an empty object array. A null entry stays null at its
        // index, so positions match the API array; for example [r0, null, r2] gives [o0, null,
        // o2].
        IObject[] out = new IObject[records == null ? 0 : records.length];
        for (int i = 0; i < out.length; i++) {
            // Every non-null element must be a GeneralRecordApi, otherwise this cast throws
            // ClassCastException.
            GeneralRecordApi record = (GeneralRecordApi)records[i];
            if (record != null) {
                out[i] = record.getObject();
            }
        }
        return out;
    }

    @Override
    public void dispose() {
        // no action needed
    }

    @Override
    public String[] getColumnsForSource(int order, boolean agg) {
        // The set drops duplicates, so a column referenced twice is returned once. The array order
        // follows HashSet iteration, not the order in the expression.
        Set<String> out = new HashSet<String>();
        collectColumnsDfs(delegate, order, agg, out);
        return out.toArray(new String[out.size()]);
    }

    private void collectColumnsDfs(SemanticsNode node, int order, boolean agg, Collection<String> out) {
        // Subtrees marked as semantic errors are skipped entirely, so no columns inside them are
        // reported.
        if (node.isError()) {
            return;
        }
        IGeneralExpression exp = node.getRealExpression();
        if (exp instanceof ColumnValue) {
            ColumnValue cv = (ColumnValue) exp;
            // A column counts only when its context's aggregated flag equals agg and its row order
            // equals order. For example, with order 0 and agg false, a column at row order 1 or
            // one in an aggregated context is skipped.
            if (!(node.getContext().isAggregated() != agg || cv.getRowOrder() != order)) {
                out.add(cv.getColumnName());
            }
        } else {
            // Column references are leaves here; only non-column nodes are descended into.
            SemanticsNode[] children = node.getChildren();
            for (int i = 0; i < children.length; i++) {
                collectColumnsDfs(children[i], order, agg, out);
            }
        }
    }

    @Override
    public void evaluateDebug(IRecordApi[] records, IRecordApi[][] aggreg) {
        if (!debug) {
            throw new IllegalStateException("evaluateDebug() called without debug flag set to true");
        }
        // An aggregate instance is reset, fed each group in aggreg through accumulate, and then
        // computed before the plain evaluation. Other instances go straight to evaluate.
        if (instance instanceof IGeneralAggregateExpression.IGeneralAggregateExpressionInstance) {
            IGeneralAggregateExpression.IGeneralAggregateExpressionInstance gaei = (IGeneralAggregateExpression.IGeneralAggregateExpressionInstance) instance;
            //clear any previous accumulations
            gaei.reset();
            // A null aggreg still leads to reset and compute, so compute then runs with no
            // accumulated groups.
            if (aggreg != null) {
                for (int i = 0; i < aggreg.length; i++) {
                    gaei.accumulate(unwrapAndConvertRecords(aggreg[i]));
                }
            }
            gaei.compute();
        }
        // Runs for both kinds of instance; when aggregation applies, it runs only after compute.
        instance.evaluate(unwrapAndConvertRecords(records), IExpressionEvaluationContext.EMPTY);
    }
}
