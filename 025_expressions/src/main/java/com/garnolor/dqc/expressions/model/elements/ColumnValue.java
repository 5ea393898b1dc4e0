/*
 * Expression leaf that reads one attribute from one record of the record array. A ColumnValue
 * holds the record source, the attribute's name and type, and rowOrder, which is the index of its
 * record in the array given to evaluate. createInstance produces a ColumnValueInstance. That
 * instance looks the column up in the source's current record format, checks its type and creates
 * an accessor binding once, so each evaluate only indexes the array and calls the binding.
 * Equality and hashing use the attribute name, the type and the source identification name, but
 * not rowOrder.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.expressions.access.IObjectAttributeAccessor;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.data.IObjectFormat;
import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.data.ObjectAttributeInfo;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.util.Collection;

/**
 * Expression containing column value.
 * 
 */
public class ColumnValue implements IGeneralExpression {
    /**
     * Being transient, the source is left out of Java serialization.
     */
    private final transient IObjectSource dataSource;
    /**
     * Evaluator position in array when evaluating record array.
     */
    private final int rowOrder;
    /**
     * Information, what the value is.
     */
    private final ObjectAttributeInfo info;

    /**
     * Create column value node.
     * 
     * @param rowOrder the evaluator position in array when evaluating record array
     * @param dataSource the object providing us attributes values
     * @param info the information describing the value we are representing with this node
     */
    public ColumnValue(int rowOrder, IObjectSource dataSource, ObjectAttributeInfo info) {
        super();
        this.rowOrder = rowOrder;
        this.dataSource = dataSource;
        this.info = info;
    }

    public String getColumnName() {
        return this.info.getName();
    }

    @Override
    public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
        return new ColumnValueInstance(this);
    }

    @Override
    public RuntimeDataType getType() {
        return info.getType();
    }

    @Override
    public IGeneralExpression optimize() {
        return this;
    }

    @Override
    public void acceptVisitor(IExpressionTreeVisitor visitor) {
        visitor.visitPreorder(this);
        visitor.visitPostorder(this);
    }

    public IObjectSource getDataSource() {
        return dataSource;
    }

    public int getRowOrder() {
        return rowOrder;
    }

    @Override
    public int hashCode() {
        // Name and type are weighted by 3 and 7, and a null source name adds 0; this matches
        // equals, which treats two null source names as equal.
        String sn = dataSource.getSourceIdentificationName();
        return info.getName().hashCode() * 3 + info.getType().hashCode() * 7 + (sn == null ? 0 : sn.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ColumnValue) {
            ColumnValue cv = (ColumnValue) obj;
            String sn = dataSource.getSourceIdentificationName();
            // rowOrder is not compared, so the same column of the same source at two array
            // positions counts as one value, for example a single entry in a HashSet.
            return info.getType() == cv.info.getType() && info.getName().equals(cv.info.getName())
                    && (sn == null ? cv.dataSource.getSourceIdentificationName() == null : sn.equals(cv.dataSource.getSourceIdentificationName()));
        }
        return false;
    }

    @Override
    public String toString() {
        return info.getName() + "(" + info.getType() + ")";
    }

    /**
     * {@link ColumnValue} instance
     */
    public static class ColumnValueInstance extends AbstractExpressionInstance {
        private final transient ColumnValue cv;
        private final IObjectAttributeAccessor binding;
        private final int rowOrder;

        private ColumnValueInstance(ColumnValue cv) {
            this.cv = cv;
            IObjectFormat fmt = cv.getDataSource().getRecordFormat();
            String columnName = cv.getColumnName();
            // The name is resolved against the format when the instance is created, and a name
            // missing from the format makes createInstance throw IllegalStateException.
            ObjectAttributeInfo oai = fmt.getColumnByName(columnName);
            if (oai == null) {
                throw new IllegalStateException("Invalid column name provided (" + columnName + ")");
            }
            // The format's type for the column must equal the type the node was built with.
            AssertUtil.assertEquals(oai.getType(), cv.getType(), "different types?");
            // The binding is created once per instance and reused on every evaluate call.
            binding = fmt.createBinding(columnName);
            rowOrder = cv.getRowOrder();
        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            // An empty slot yields null without touching the binding; with rowOrder 1 and rec =
            // {a, null}, the result is null.
            return rec[rowOrder] != null ? binding.get(rec[rowOrder]) : null;
        }

        @Override
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
            visitor.visitPreorder(this);
            visitor.visitPostorder(this);
        }

        public void addUsed(Collection<ColumnValue> cols) {
            // The originating node is collected, not the instance, so the collection deduplicates
            // by ColumnValue equality.
            cols.add(cv);
        }
    }
}
