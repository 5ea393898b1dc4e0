/*
 * Runtime counterpart of one configured record output, built from that configuration and the
 * step's endpoint mappings. The constructor finds the mapping whose endpoint matches out and wraps
 * its queue in a batcher. It also prepares the shadow-column runtimes, the parent id expression,
 * the compiled attributes, the row XPath and the compiled children, built through the supplied
 * compiler. For each context node, processRow selects the row elements and fills one record per
 * row from the attributes and shadow columns. It pushes that record onto the parent stack while
 * the children process the same row, then submits it. finish flushes this node's batcher first and
 * then each child's.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.commons.util.xml.xpath.XPathRuntime;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorOutputBatcher;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.error.StepRuntimeErrorSupport;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Stack;

import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;

/**
 * Fragment of the runtime structure responsible for output of records from the
 * nested structures contained in the record descriptor.
 */
public abstract class AbstractRecordsOutputCompiled<C extends AbstractRecordsOutputCompiled<C, T>, T extends AbstractRecordsOutput<T>> {

    /**
     * Record format of the matched endpoint. New records, bindings and shadow-column runtimes are
     * all built from it.
     */
    private IRecordFormat fmt;

    private final RecordDescriptorOutputBatcher batcher;

    private final C[] recordsOutputsCompiled;

    private final Attribute.AttributeCompiled[] attributesCompiled;

    private XPathRuntime xpathRuntime;

    private final ColumnAssignRuntime[] runtimes;

    private final IExpression.IExpressionInstance eId;

    protected final StepRuntimeErrorSupport errorProcessingSupport;

    /**
     * Segments of the configured rows XPath, only exposed through the getter. Row selection here
     * goes through xpathRuntime.
     */
    private String[] rowsRootXPath;

    /**
     * Callback that can observe the selected rows and each new record, and supply extra records
     * that shadow-column expressions may read.
     */
    public interface IProcessRowVisitor<T> {

        void visit(IRecord record, T compiled);

        void visit(Node[] rowEls, IRecord inputRecord) throws InterruptedException;

        IRecord[] getAdditionalRecords();
    }

    public AbstractRecordsOutputCompiled(final T recordsOutput, final EndPointMapping[] epms,
            final boolean atFirstLevel, final IProcessContext context, final DataFormatParameters defaultDfp,
            final NamespaceContext namespaceContext, final StepRuntimeErrorSupport errorProcessingSupport,
            final AbstractRecordsOutputs.IRecordsOutputCompiler<C, T> compiler, final Class<C> compiledClass, final IProcessStepConfig stepConfig) throws Exception {
        // Uses the first mapping whose endpoint name equals out. With no match, rdob stays null
        // and construction fails. When a record descriptor column is set, the batcher gets a
        // string write binding to that column.
        RecordDescriptorOutputBatcher rdob = null;
        for (int i = 0; i < epms.length; i++) {
            if (epms[i].getEndPoint().getName().equals(recordsOutput.getOut())) {
                this.fmt = epms[i].getEndPoint().getRecordFormat();
                String cRd = recordsOutput.getRecordDescriptor();
                QueueBatcher qb = new QueueBatcher(epms[i].getQueueInputEndpoint(), 25);
                if (cRd == null) {
                    rdob = new RecordDescriptorOutputBatcher(qb, null);
                }
                else {
                    rdob = new RecordDescriptorOutputBatcher(qb, this.fmt.createStringBinding(
                            cRd, AccessMode.WRITE));
                }
                break;
            }
        }
        if (rdob == null) {
            throw new IllegalStateException("Internal error.");
        }
        this.batcher = rdob;

        this.errorProcessingSupport = errorProcessingSupport;

        ShadowColumnDef[] shadowColumns = recordsOutput.getShadowColumns();
        int shadowColsLen = (shadowColumns != null) ? shadowColumns.length : 0;
        this.runtimes = new ColumnAssignRuntime[shadowColsLen];
        for (int i = 0; i < shadowColsLen; i++) {
            this.runtimes[i] = shadowColumns[i].createRuntime(this.fmt, context);
        }
        ExpressionWrapper pic = recordsOutput.getParentIdColumn();
        // With no parent id column, eId stays null and getParentId returns null for every row.
        this.eId = (pic == null) ? null : ExpressionWrapper.safeCompile(pic, Literal.EMPTY_STRING).createInstance(context);
        T[] childRecordsOutputs = recordsOutput.pGetRecordsOutputs();
        if (childRecordsOutputs != null) {
            // Children are compiled with atFirstLevel false, so each one selects its rows through
            // its own XPath relative to this node's rows.
            this.recordsOutputsCompiled = createRecordsOutputsCompiled(compiledClass, childRecordsOutputs.length);
            for (int i = 0; i < this.recordsOutputsCompiled.length; i++) {
                this.recordsOutputsCompiled[i] = compiler.compileRecord(childRecordsOutputs[i], context,
                        false, defaultDfp, namespaceContext, errorProcessingSupport, epms, stepConfig);
            }
        }
        else {
            this.recordsOutputsCompiled = createRecordsOutputsCompiled(compiledClass, 0);
        }
        // getAttributes must be non-null here; a null array would fail on length.
        this.attributesCompiled = new Attribute.AttributeCompiled[recordsOutput.getAttributes().length];
        for (int i = 0; i < recordsOutput.getAttributes().length; i++) {
            this.attributesCompiled[i] = new Attribute.AttributeCompiled(recordsOutput.getAttributes()[i], this.fmt, defaultDfp, namespaceContext);
        }
        String rootXPath = recordsOutput.getRowsRootXPath();
        this.rowsRootXPath = XPathRuntime.splitPath(rootXPath);
        // On the first level no XPath runtime is created, so getRowEls returns the context node
        // itself. On nested levels the rows XPath is evaluated from the parent's row element.
        if (!atFirstLevel && (rootXPath != null)) {
            this.xpathRuntime = new XPathRuntime(rootXPath, namespaceContext);
        }

    }

    @SuppressWarnings("unchecked")
    private C[] createRecordsOutputsCompiled(final Class<C> compiledClass, final int len) {

        return (C[]) Array.newInstance(compiledClass, len);

    }

    protected Binding createBinding(final String columnName, final AccessMode accessMode) {
        return this.fmt.createBinding(columnName, accessMode);
    }

    /**
     * Any failure, including one from a child, is rethrown wrapped in a RuntimeException.
     */
    public void finish() {
        try {
            this.batcher.finish();
            for (int i = 0; i < this.recordsOutputsCompiled.length; i++) {
                this.recordsOutputsCompiled[i].finish();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * The array order is: the new record, then the parent records in stack iteration order, then
     * the visitor's extra records, then the input record if present. For example, 2 parents, 1
     * extra record and an input record give 1+2+1+1 = 5 entries.
     */
    private void evaluateShadowColumns(final IRecord rec, final IRecord inputRecord, final Collection<IRecord> parentRecords,
            final IProcessRowVisitor<C> visitor) {
        IRecord[] additionalRecs;
        if (visitor != null) {
            additionalRecs = visitor.getAdditionalRecords();
        }
        else {
            additionalRecs = new IRecord[0];
        }
        IRecord[] records = new IRecord[parentRecords.size() + ((inputRecord == null) ? 1 : 2) + additionalRecs.length];
        int i = 0;
        records[i++] = rec;

        for (IRecord pr : parentRecords) {
            records[i++] = pr;
        }
        for (IRecord addRec : additionalRecs) {
            records[i++] = addRec;
        }
        if (inputRecord != null) {
            records[i++] = inputRecord;
        }
        for (int j = 0; j < this.runtimes.length; j++) {
            this.runtimes[j].execute(rec, records);
        }
    }

    public void processRow(final Node rowEl, final IRecord inputRecord)
            throws Exception {
        processRow(rowEl, inputRecord, null);
    }

    public void processRow(final Node rowEl, final IRecord inputRecord, final IProcessRowVisitor<C> visitor)
            throws Exception {
        processRow(rowEl, inputRecord, new Stack<IRecord>(), visitor);
    }

    /**
     * The group id is set once per call, before any row, from the ancestors and the input record.
     * Each record is pushed before the children run, so they see it as their nearest parent, and
     * it is popped afterwards so sibling rows start from the same stack. A record is submitted
     * only after all its children have processed its row.
     */
    void processRow(final Node rowEl, final IRecord inputRecord, final Stack<IRecord> parentRecords,
            final IProcessRowVisitor<C> visitor) throws Exception {
        Node[] rowEls = getRowEls(rowEl);
        if (visitor != null) {
            visitor.visit(rowEls, inputRecord);
        }
        this.batcher.setGroupId(getParentId(inputRecord, parentRecords));
        for (int j = 0; j < rowEls.length; j++) {
            validate(rowEls[j]);
            IRecord rec = this.fmt.createNewRecord();
            if (visitor != null) {
                visitor.visit(rec, getThis());
            }
            for (int i = 0; i < this.attributesCompiled.length; i++) {
                this.attributesCompiled[i].processRow(rowEls[j], rec);
            }
            evaluateShadowColumns(rec, inputRecord, parentRecords, visitor);
            parentRecords.push(rec);
            for (int i = 0; i < this.recordsOutputsCompiled.length; i++) {
                this.recordsOutputsCompiled[i].processRow(rowEls[j], inputRecord, parentRecords, visitor);
            }
            parentRecords.pop();
            this.batcher.submitRecord(rec);

        }
    }

    /**
     * The expression gets the parent records in stack iteration order, with the input record last
     * when present; the current row's record is not included.
     */
    private Object getParentId(final IRecord inputRecord, final Collection<IRecord> parentRecords) {
        if (this.eId == null) {
            return null;
        }
        IRecord[] recA = new IRecord[parentRecords.size() + ((inputRecord == null) ? 0 : 1)];
        int i = 0;
        for (IRecord r : parentRecords) {
            recA[i++] = r;

        }
        if (inputRecord != null) {
            recA[i] = inputRecord;
        }
        return this.eId.evaluate(recA);
    }

    @SuppressWarnings("unchecked")
    private C getThis() {
        return (C) this;
    }

    /**
     * Hook called once per selected row, before its record is created; subclasses can override it
     * to check the row element.
     */
    protected void validate(final Node rowEl) {
        // do nothing
    }

    public Node[] getRowEls(final Node rowEl) throws TransformerException {
        if (this.xpathRuntime == null) {
            return new Node[] { rowEl };
        }
        return this.xpathRuntime.evaluteToNodes(rowEl);
    }

    public String[] getRowsRootXPath() {
        return this.rowsRootXPath;
    }
}
