/*
 * Holds one compiled expression for the API. The constructor wraps the node tree and every
 * compiler message, and creates a single evaluation instance from the root expression bound to the
 * given process context. evaluate and evaluateDebug convert API records back to core objects and
 * run that one shared instance, so successive calls reuse its state. getColumnsForSource walks the
 * core tree to collect column names read from a given input row.
 */
package com.garnolor.dqc.api.internal.expressions;

import com.garnolor.dqc.api.internal.model.RecordApi;
import com.garnolor.dqc.api.model.ICompilerMessageApi;
import com.garnolor.dqc.api.model.IExpressionApi;
import com.garnolor.dqc.api.model.IExpressionNodeApi;
import com.garnolor.dqc.api.model.IRecordApi;
import com.garnolor.dqc.expressions.compile.CompilerMessage;
import com.garnolor.dqc.expressions.compile.CompilerMessages;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.DqcExpressionNode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ExpressionApi implements IExpressionApi {

    private final DqcExpressionNode rootCore;
    private final ExpressionNodeApi rootApi;
    /**
     * Built once in the constructor; getMessages returns this same array, so a change made by one
     * caller is visible to the next.
     */
    private final ICompilerMessageApi[] messages;
    private final IGeneralExpression.IGeneralExpressionInstance instance;

    public ExpressionApi(DqcExpressionNode root, CompilerMessages cms, IProcessContext context) {
        this.rootCore = root;
        this.rootApi = new ExpressionNodeApi(root);
        final CompilerMessage[] msgs = cms.getMessages();
        this.messages = new ICompilerMessageApi[msgs.length];
        for (int i = 0; i < msgs.length; i++) {
            messages[i] = new CompilerMessageApi(msgs[i]);
        }
        // The root must carry an expression, because it is dereferenced here to create the
        // instance.
        this.instance = root.getExpression().createInstance(context).getGeneralInstance();
    }

    @Override
    public IExpressionNodeApi getTree() {
        return rootApi;
    }

    @Override
    public ICompilerMessageApi[] getMessages() {
        return messages;
    }

    @Override
    public void evaluate(IRecordApi[] records) {
        instance.evaluate(unwrapAndConvertRecords(records), IExpressionEvaluationContext.EMPTY);
    }

    @Override
    public void evaluateDebug(IRecordApi[] records, IRecordApi[][] aggreg) {
        // Only aggregate instances go through reset, accumulate and compute; a plain instance
        // skips straight to evaluate, so this then behaves like evaluate. Example: three aggreg
        // rows give a reset, three accumulate calls and a compute, then the final evaluate. A null
        // aggreg computes over no rows.
        if (instance instanceof IGeneralAggregateExpression.IGeneralAggregateExpressionInstance) {
            IGeneralAggregateExpression.IGeneralAggregateExpressionInstance gaei = (IGeneralAggregateExpression.IGeneralAggregateExpressionInstance)instance;
            gaei.reset();
            if (aggreg!=null) {
                for (int i=0; i<aggreg.length; i++) {
                    gaei.accumulate(unwrapAndConvertRecords(aggreg[i]));
                }
            }
            gaei.compute();
        }
        instance.evaluate(unwrapAndConvertRecords(records), IExpressionEvaluationContext.EMPTY);
    }

    @Override
    public void dispose() {
    }

    @Override
    public String[] getColumnsForSource(int sourceOrder, boolean aggregated) {
        final Set<String> out = new HashSet<String>();
        collectColumnsDfs(rootCore, sourceOrder, aggregated, out);
        return out.toArray(new String[out.size()]);
    }

    /**
     * Depth-first walk. An error node is skipped together with its whole subtree. A node carrying
     * column info is treated as a leaf and counts only when both its aggregated-context flag and
     * its row order match. For example, order 0 with agg false collects the first input's columns
     * that are read outside aggregates.
     */
    private void collectColumnsDfs(DqcExpressionNode node, int order, boolean agg, Collection<String> out) {
        if (node.isError()) {
            return;
        }
        final ColumnValue cv = node.getColumnInfo();
        if (cv != null) {
            if (node.isInAggregatedContext()==agg && cv.getRowOrder()==order) {
                out.add(cv.getColumnName()); //we don't care whether duplicates are added, as it is a Set
            }
        } else {
            final DqcExpressionNode[] children = node.getChildren();
            for (int i = 0; i < children.length; i++) {
                collectColumnsDfs(children[i], order, agg, out);
            }
        }
    }

    private static IObject[] unwrapAndConvertRecords(final IRecordApi[] records) {
        // A null array gives an empty result and a null element stays null; any non-null element
        // must be a RecordApi or the cast fails.
        final IObject[] out = new IObject[records==null? 0 : records.length];
        for (int i = 0; i < out.length; i++) {
            if (records[i] != null) {
                out[i] = DqcExpressionHelper.convertToObject(((RecordApi)records[i]).getCoreRecord());
            }
        }
        return out;
    }
}
