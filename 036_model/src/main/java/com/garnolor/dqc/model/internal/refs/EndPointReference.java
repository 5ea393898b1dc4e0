/*
 * Links one step endpoint to its data connections and tracks the record format that passes through
 * it. Output endpoints take their format through setRecordFormat, and refreshOutputRecordFormat
 * asks the owning step's strategy to update it. Input endpoints derive their format from the
 * enabled incoming connections: a listener on each connection that targets this endpoint
 * recomputes the consolidated format, and changes are passed on to this endpoint's own listeners.
 * validate checks connection counts and, for multi-input endpoints, whether all inputs carry
 * matching columns.
 */
package com.garnolor.dqc.model.internal.refs;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.RecordFormatProviderHelper;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class EndPointReference implements IEndPointReference
{

    /**
     * The reference registers itself on the endpoint. An output endpoint asks the owner's strategy
     * for its format right away, so the owner must already return a strategy at this point.
     */
    public EndPointReference(EndPoint endPoint, StepReference owner) {
        this.endPoint = endPoint;
        this.owner = owner;
        this.endPoint.setReference(this);
        if (!isInputEndPoint()) {
            refreshOutputRecordFormat();
        }
    }

    @Override
    public String getName() {
        return endPoint.getName();
    }

    
    protected IProcessStepConfig getDeclaringStep() {
        return endPoint.getDeclaringStep();
    }

    @Override
    public boolean allowsMultipleConnections() {
        return endPoint.allowsMultipleConnections();
    }

    @Override
    public int getMinimumCardinality() {
        return endPoint.getMinimumCardinality();
    }

    @Override
    public boolean isInputEndPoint() {
        return endPoint.isInputEndPoint();
    }

    @Override
    public EndPoint getEndPoint() {
        return endPoint;
    }

    /**
     * Returns a new array, so changes to it do not affect the connection list.
     */
    @Override
    public IDataConnectionConfig[] getAssociatedConnections()
    {
        checkModel();
        return connections.toArray(new IDataConnectionConfig[connections.size()]);
    }

    /**
     * Preconditions: the step belongs to a model, that model is unlocked, conn is not null, conn's
     * side facing this endpoint (target for input, source for output) is still unset, conn belongs
     * to the same model, and conn is not already attached.
     */
    @Override
    public void addConnection(IDataConnectionConfig conn)
    {
        checkModel();
        getDeclaringStep().getModel().checkUnlocked();

        AssertUtil.assertNotNull(conn, "the argument is null.");
        AssertUtil.assertNull((isInputEndPoint()) ? conn.getTarget() : conn.getSource(),
                "the connection is already connected to an endpoint");
        AssertUtil.assertEquals(conn.getModel(), getDeclaringStep().getModel(),
                "the connection belongs to another model");

        if (connections.contains(conn))
            throw new IllegalStateException("The connection is already connected to the endpoint");
        connections.add(conn);

        // If onConnected throws, the connection is taken out of the list again, so the list never
        // holds a connection that failed to connect.
        boolean success = false;
        try {
            conn.onConnected(this);
            success = true;
        }
        finally {
            if (!success)
                connections.remove(conn);
        }

        // Only when this endpoint is the connection's target does it listen for that connection's
        // format changes and recompute its input format.
        if (conn.getTarget() == this) {
            conn.addRecordFormatListener(connFmtListener);
            refreshInputRecordFormat();
        }
    }

    @Override
    public void removeConnection(IDataConnectionConfig conn)
    {
        // Unlike addConnection, a step without a model is allowed here; the lock check is just
        // skipped.
        if (getDeclaringStep().getModel() != null)
            getDeclaringStep().getModel().checkUnlocked();
        AssertUtil.assertNotNull(conn, "the argument is null.");

        // Read before onDisconnected is called, so the decision to drop the listener doesn't
        // depend on what the connection reports afterwards.
        boolean iAmTarget = conn.getTarget() == this;

        if (!connections.remove(conn))
            throw new IllegalStateException("The connection is not connected to the endpoint");

        conn.onDisconnected(this);

        if (iAmTarget) {
            conn.removeRecordFormatListener(connFmtListener);
            refreshInputRecordFormat();
        }
    }

    @Override
    public ModelMessages validate()
    {
        checkModel();

        ModelMessages msgs = new ModelMessages();

        // Disabled connections are ignored; for example, with minimum cardinality 2 and one
        // enabled plus one disabled connection, cc is 1 and a "more connections required" error is
        // added.
        int cc = countEnabledConns(connections);
        if (cc < getMinimumCardinality())
            msgs.addMessage(new ModelMessage(getDeclaringStep(), Severity.ERROR,
                    "endpoint.more_connections_required", new Object[] { getName(),
                            new Integer(getMinimumCardinality()) }));
        if (cc > 1 && !allowsMultipleConnections())
            msgs.addMessage(new ModelMessage(getDeclaringStep(), Severity.ERROR,
                    "endpoint.multiple_connections_on_single", new Object[] { getName() }));

        if (cc > 0 && currentFmt.fmt == null)
            msgs.addMessage(new ModelMessage(getDeclaringStep(), Severity.ERROR, "endpoint.no_fmt",
                    new Object[] { getName() }));

        // The column check runs only on multi-input endpoints that already have a consolidated
        // format.
        if (isInputEndPoint() && allowsMultipleConnections() && currentFmt.fmt != null)
            hasCompatibleRecordFormats(msgs);

        return msgs;
    }

    /**
     * Compares the consolidated format with each enabled input's format and stops at the first
     * mismatch, so at most one mismatch error is added.
     */
    private void hasCompatibleRecordFormats(ModelMessages msgs) {
        //only compatible inputs are allowed
        Iterator<IDataConnectionConfig> it = connections.iterator();
        while (it.hasNext()) {
            IDataConnectionConfig conn = it.next();
            if (conn.isDisabled()) {
                continue;
            }
            String incomingStepId = conn.getSource().getEndPoint().getDeclaringStep().getId();
            if (!areMergable(currentFmt.fmt, incomingStepId, conn.getRecordFormat(), msgs)) {
                return;
            }
        }
    }

    @Override
    public boolean isConnected()
    {
        int cc = countEnabledConns(connections);
        // At least one enabled connection is required even when the minimum cardinality is 0: with
        // minimum 0 and no connections, max(0, 1) is 1 and the endpoint counts as not connected.
        if (cc < Math.max(getMinimumCardinality(), 1))
            return false;
        if (cc > 1 && !allowsMultipleConnections())
            return false;

        return true;
    }

    private int countEnabledConns(List<IDataConnectionConfig> connList) {
        int count = 0;
        Iterator<IDataConnectionConfig> iter = connList.iterator();
        while (iter.hasNext()) {
            IDataConnectionConfig conn = iter.next();
            if (!conn.isDisabled())
                count++;

        }

        return count;
    }

    /**
     * Works on output endpoints only. Passing the current instance again does nothing and fires no
     * event; an updateable format must already be locked. The new holder has no owner, because
     * this format was not built by this endpoint.
     */
    @Override
    public void setRecordFormat(IRecordFormat fmt)
    {
        if (isInputEndPoint())
            throw new IllegalStateException("supported on output endpoints only!");

        if (fmt == currentFmt.fmt)
            return;
        if (fmt instanceof IUpdateableRowFormat)
            AssertUtil.assertTrue(((IUpdateableRowFormat)fmt).isLocked(), "Record format is not locked");
        IRecordFormat oldValue = currentFmt.fmt;
        currentFmt = new RecordFormatHolder(fmt);
        rfph.fireRecordFormatChanged(oldValue, currentFmt.fmt);
    }

    @Override
    public IRecordFormat getRecordFormat()
    {
        return currentFmt.fmt;
    }

    @Override
    public void addRecordFormatListener(IRecordFormatListener listener)
    {
        rfph.addRecordFormatListener(listener);
    }

    @Override
    public void removeRecordFormatListener(IRecordFormatListener listener)
    {
        rfph.removeRecordFormatListener(listener);
    }

    private class MyRecordFormatListener implements IRecordFormatListener {
        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue)
        {
            refreshInputRecordFormat();
        }
    }

    private void checkModel() {
        if (getDeclaringStep().getModel() == null)
            throw new IllegalStateException("the declaring step is not associated with a model");
    }

    /**
     * Keeps the old holder when the format instance is unchanged, or when both are union formats
     * built here that equalsFmt reports as equal, so listeners are not notified for a rebuilt but
     * identical union.
     */
    private void refreshInputRecordFormat() {
        RecordFormatHolder oldValue = currentFmt;
        RecordFormatHolder newValue = computeConsolidatedFormat();
        if (oldValue.fmt == newValue.fmt)
            newValue = oldValue;
        else if (isMyAuxiliaryFormat(oldValue) && isMyAuxiliaryFormat(newValue) && newValue.isSameAs(oldValue))
            newValue = oldValue;
        currentFmt = newValue;
        if (oldValue != newValue)
            rfph.fireRecordFormatChanged(oldValue.fmt, newValue.fmt);
    }

    private boolean isMyAuxiliaryFormat(RecordFormatHolder format) {
        return format.owner == this;
    }

    /**
     * The first non-null format from an enabled connection is the base. If every format is that
     * same instance, or if one is incompatible with it, the base itself is returned. If they
     * differ but are all compatible, a union owned by this endpoint is built. With no usable
     * formats the holder contains null.
     */
    private RecordFormatHolder computeConsolidatedFormat() {
        IRecordFormat fmt = null;
        boolean allFmtsIdentical = true;
        boolean allFmtsCompatible = true;

        Iterator<IDataConnectionConfig> iter = connections.iterator();
        while (iter.hasNext()) {
            IDataConnectionConfig conn = iter.next();
            if (conn.isDisabled()) {//ignore disabled connections
                continue;
            }

            IRecordFormat f = conn.getRecordFormat();
            if (f == null)
                continue;
            if (fmt == f)
                continue;

            if (fmt == null) {
                fmt = f;
                continue;
            }
            allFmtsIdentical = false;
            if (fmt.isCompatibleWith(f))
                continue;

            allFmtsCompatible = false;
            break;
        }

        if (allFmtsIdentical)
            return new RecordFormatHolder(fmt);
        if (!allFmtsCompatible)
            return new RecordFormatHolder(fmt);

        // The union input keeps duplicates: for formats A, A, B it receives A, A and B.
        Collection<IRecordFormat> fmts = new ArrayList<IRecordFormat>();
        // Like the search above, this ignores formats from disabled connections.
        for (IDataConnectionConfig c : connections) {
            if (!c.isDisabled() && c.getRecordFormat() != null) {
                fmts.add(c.getRecordFormat());
            }
        }
        return new RecordFormatHolder(fmt.createUnionFormat(fmts.toArray(new IRecordFormat[fmts.size()])),
                this);
    }

    /**
     * Both null counts as mergeable; if exactly one is null the check fails without adding a
     * message.
     */
    private boolean areMergable(IRecordFormat r1, String inputStepId, IRecordFormat r2, ModelMessages msgs) {
        if (r1 == null && r2 == null) {
            return true;
        }
        if (r1 == null || r2 == null) {
            return false;
        }
        ColumnInfo[] r1Cols = r1.getColumns();
        ColumnInfo[] r2Cols = r2.getColumns();
        DiffBetweenTwoFmts diff = new DiffBetweenTwoFmts(r1Cols, r2Cols);
        if (diff.areDifferent()) {
            msgs.addMessage(new ModelMessage(getDeclaringStep(), Severity.ERROR, "endpoint.not_same_formats_for_multiple",
                    new Object[] { getName(), diff.getOnlyIn1(), diff.getOnlyIn2(), diff.getDiffTypes(), inputStepId }));
            return false;

        }
        return true;
    }

    /**
     * Columns match only when both name and type are equal, so a column whose type differs appears
     * in all three lists. For example, with r1 {id: T1, name: T2} and r2 {id: T3}, onlyIn1 is
     * "id,name", onlyIn2 is "id" and diffTypes is "id".
     */
    private static class DiffBetweenTwoFmts {
        private ColumnInfo[] onlyIn1;
        private ColumnInfo[] onlyIn2;
        private ColumnInfo[] diffTypes;

        
        public String getOnlyIn1() {
            return getCols(onlyIn1);
        }

        
        public String getOnlyIn2() {
            return getCols(onlyIn2);
        }

        public String getDiffTypes() {
            return getCols(diffTypes);
        }

        /**
         * Joins the column names with commas, giving an empty string for an empty array.
         */
        private static String getCols(ColumnInfo[] cols) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cols.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(cols[i].getName());
            }
            return sb.toString();
        }

        public DiffBetweenTwoFmts(ColumnInfo[] r1Cols, ColumnInfo[] r2Cols) {
            onlyIn1 = get1ColsNotIn2Cols(r1Cols, r2Cols);
            onlyIn2 = get1ColsNotIn2Cols(r2Cols, r1Cols);
            diffTypes = getColsDiffType(r1Cols, r2Cols);
        }

        /**
         * Every pair with the same name and a different type adds c1, so duplicate names in r2Cols
         * can add c1 more than once.
         */
        private ColumnInfo[] getColsDiffType(ColumnInfo[] r1Cols, ColumnInfo[] r2Cols) {
            Collection<ColumnInfo> diff = new ArrayList<ColumnInfo>();
            for (ColumnInfo c1 : r1Cols) {
                for (ColumnInfo c2 : r2Cols) {
                    if (c1.getName().equals(c2.getName()) && !c1.getType().equals(c2.getType()))
                        diff.add(c1);
                }
            }

            return diff.toArray(new ColumnInfo[diff.size()]);
        }

        private ColumnInfo[] get1ColsNotIn2Cols(ColumnInfo[] r1Cols, ColumnInfo[] r2Cols) {
            Collection<ColumnInfo> diff = new ArrayList<ColumnInfo>();
            for (ColumnInfo c1 : r1Cols) {
                if (!containsCol(r2Cols, c1)) {
                    diff.add(c1);
                }
            }
            return diff.toArray(new ColumnInfo[diff.size()]);
        }

        private boolean containsCol(ColumnInfo[] r2Cols, ColumnInfo searchedCol) {
            for (ColumnInfo col : r2Cols) {
                if (col.getName().equals(searchedCol.getName()) && col.getType().equals(searchedCol.getType()))
                    return true;
            }
            return false;
        }

        
        public boolean areDifferent() {
            return onlyIn1.length > 0 || onlyIn2.length > 0 || diffTypes.length > 0;
        }

    }

    /**
     * owner is set only for union formats built by an endpoint; refreshInputRecordFormat uses it
     * to tell those apart from formats taken from a connection.
     */
    private static class RecordFormatHolder {
        private final EndPointReference owner;
        private final IRecordFormat fmt;

        public RecordFormatHolder(IRecordFormat fmt) {
            this(fmt, null);
        }

        public RecordFormatHolder(IRecordFormat fmt, EndPointReference owner) {
            this.fmt = fmt;
            this.owner = owner;
        }

        public boolean isSameAs(RecordFormatHolder other) {
            return other != null && other.fmt.equalsFmt(fmt);
        }
    }

    @Override
    public void refreshOutputRecordFormat()
    {
        // The owner's current strategy is consulted on every call, so a change of step mode
        // affects later refreshes.
        AssertUtil.assertTrue(!isInputEndPoint(), "refreshOutputRecordFormat called on an input endpoint");
        owner.getStrategy().refreshOutputRecordFormat(this);
    }

    @Override
    public String toString()
    {
        return "EPRef(" + endPoint.toString() + ")";
    }

    /**
     *  Strong reference to the EndPoint.
     */
    private final EndPoint endPoint;

    /**
     *  Connections attached to this endpoint.
     */
    private final List<IDataConnectionConfig> connections = new ArrayList<IDataConnectionConfig>();

    /**
     * Starts with a null format until a connection or setRecordFormat supplies one.
     */
    private RecordFormatHolder currentFmt = new RecordFormatHolder(null);

    private final StepReference owner;

    /**
     * Holds the listeners of this endpoint's own format and notifies them when the format changes.
     */
    private RecordFormatProviderHelper rfph = new RecordFormatProviderHelper();

    /* listener that is registered on all incoming connections with input endpoints */
    private final IRecordFormatListener connFmtListener = new MyRecordFormatListener();

}
