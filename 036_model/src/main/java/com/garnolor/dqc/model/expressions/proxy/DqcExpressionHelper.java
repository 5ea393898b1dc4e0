/*
 * Static helpers that connect model-layer types (records, severities, node types) with the general
 * expression engine. Records are wrapped as IObject values, severities are mapped in both
 * directions, and node types are translated through the ExpressionTypeMapping.MAPPING table.
 * Visitors collect ColumnValue nodes from expression trees or instance trees.
 * orderDependantExpressions builds on getColumnValues: an expression depends on another named
 * expression when it reads a column whose "source.column" name equals that expression's key. It
 * then produces a topological order or reports a cycle.
 */
package com.garnolor.dqc.model.expressions.proxy;

import com.garnolor.dqc.commons.util.graph.Graph;
import com.garnolor.dqc.commons.util.graph.GraphCycleException;
import com.garnolor.dqc.commons.util.graph.GraphNode;
import com.garnolor.dqc.expressions.compile.CompileSeverity;
import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.data.IObjectFormat;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.expressions.ExpressionType;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DqcExpressionHelper {

    /**
     * Value key pairing a class with an identifier. Two keys are equal when both fields are equal
     * or both are null, and hashCode treats null in the same way.
     */
    public static class AttributeKey {

        private Class type;
        private Object ident;

        public AttributeKey(Class objectClass, Object identification) {
            this.type = objectClass;
            this.ident = identification;
        }

        @Override
        public int hashCode() {
            // Starts at 6 and folds in each field with multiplier 31, counting null as 0; with
            // both fields null the hash is 31 * (31 * 6) = 5766.
            int hash = 6;
            hash = 31 * hash + (this.type == null ? 0 : this.type.hashCode());
            hash = 31 * hash + (this.ident == null ? 0 : this.ident.hashCode());
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Compares exact classes rather than using instanceof, so a subclass instance never
            // equals a plain AttributeKey.
            if (obj == null || obj.getClass() != this.getClass()) {
                return false;
            } else {
                AttributeKey key = (AttributeKey) obj;
                boolean equal = (this.type == key.type || (this.type != null && this.type.equals(key.type)));
                equal &= (this.ident == key.ident || (this.ident != null && this.ident.equals(key.ident)));
                return equal;
            }

        }
    }

    /**
     * A null record gives null; otherwise the record is wrapped in
     * ExpressionCompiler.RecordObject.
     */
    public static IObject convertToObject(IRecord rec) {
        if (rec == null) {
            return null;
        } else {
            return new ExpressionCompiler.RecordObject(rec);
        }
    }

    public static IObject[] convertToObjectArray(IRecord rec) {
        // Always returns a one-element array; a null record gives an array holding null.
        return new IObject[]{convertToObject(rec)};
    }

    /**
     * The result has the same length as the input, and null records become null slots at the same
     * positions.
     */
    public static IObject[] convertToObjectArray(IRecord[] recs) {
        IObject[] ary = new IObject[recs.length];
        for (int i = 0; i < ary.length; i++) {
            ary[i] = convertToObject(recs[i]);
        }
        return ary;
    }

    /**
     * ERROR, WARNING and INFO map one-to-one; any other value ends in IllegalStateException.
     */
    public static Severity getModelSeverity(CompileSeverity s) {
        if (s == CompileSeverity.ERROR) {
            return Severity.ERROR;
        } else if (s == CompileSeverity.WARNING) {
            return Severity.WARNING;
        } else if (s == CompileSeverity.INFO) {
            return Severity.INFO;
        } else {
            throw new IllegalStateException("Unknown severity : " + s.getName());
        }
    }

    public static CompileSeverity getCompileSeverity(Severity s) {
        // SOFT_ERROR collapses into ERROR, so converting SOFT_ERROR to a compile severity and back
        // yields ERROR, not SOFT_ERROR.
        if (s == Severity.ERROR || s == Severity.SOFT_ERROR) {
            return CompileSeverity.ERROR;
        } else if (s == Severity.WARNING) {
            return CompileSeverity.WARNING;
        } else if (s == Severity.INFO) {
            return CompileSeverity.INFO;
        } else {
            throw new IllegalStateException("Unknown severity : " + s.name());
        }
    }

    public static ExpressionType getExprNodeType(GeneralExpressionType nodeType) {
        // Linear scan where the first entry whose general type is the same instance wins; if
        // nothing matches, an exception is thrown instead of returning null.
        ExpressionTypeMapping[] map = ExpressionTypeMapping.MAPPING;
        for (int i = 0; i < map.length; i++) {
            if (nodeType == map[i].getExprNodeType()) {
                return map[i].getModelExprNodeType();
            }
        }
        throw new IllegalStateException("Unknown expression type: " + nodeType.toString());

    }
    
    public static ColumnValue getSimpleColumnValue(IExpression exp) {
        // Returns the column only when the expression's root is a ColumnValue; any other root
        // gives null.
        IGeneralExpression root = ExpressionUtil.getRootExpression(exp.getGeneralExpression());
        if (root instanceof ColumnValue) {
            return (ColumnValue) root;
        } else {
            return null;
        }
    }

    public static ColumnValue[] getColumnValues(IExpression exp) {
        // Keys of the form "dataSource.column" make the same column appear once even when it
        // occurs several times; a later occurrence replaces an earlier one. The returned order
        // follows HashMap iteration, not tree order.
        final Map<String, ColumnValue> out = new HashMap<String, ColumnValue>();

        IExpressionTreeVisitor visitor = new IExpressionTreeVisitor() {

            public void visitPreorder(IGeneralExpression expression) {
                if (!(expression instanceof ColumnValue)) {
                    return;
                }
                ColumnValue cv = (ColumnValue) expression;
                String key = cv.getDataSource().toString() + "." + cv.getColumnName();
                out.put(key, cv);
            }

            public void visitPostorder(IGeneralExpression expression) {
            }
        };

        exp.acceptVisitor(visitor);

        return out.values().toArray(new ColumnValue[out.size()]);
    }

    /**
     * Null does nothing. Otherwise each ColumnValueInstance in the instance tree appends its used
     * columns to the caller's collection, which is only added to and never cleared.
     */
    public static void collectUsedColumns(IExpression.IExpressionInstance exp, final Collection<ColumnValue> cols) {
        if (exp == null) {
            return;
        }
        IExpressionInstanceTreeVisitor visitor = new IExpressionInstanceTreeVisitor() {

            public void visitPreorder(IGeneralExpression.IGeneralExpressionInstance instance) {
                if (instance instanceof ColumnValue.ColumnValueInstance) {
                    ((ColumnValue.ColumnValueInstance) instance).addUsed(cols);
                }
            }

            public void visitPostorder(IGeneralExpression.IGeneralExpressionInstance instance) {
            }
        };

        exp.acceptVisitor(visitor);

    }

    /**
     * Pairs a graph node with the "source.column" names its expression reads, computed once in the
     * constructor.
     */
    private static class ExpressionGraphNode {

        final String[] columnsUsedInExpression;

        ExpressionGraphNode(GraphNode node, IExpression expression) {
            ColumnValue usedCols[] = getColumnValues(expression);
            this.columnsUsedInExpression = new String[usedCols.length];
            for (int i = 0; i < usedCols.length; i++) {
                // Built from getSourceIdentificationName so the names can be matched against the
                // expression map keys during edge building.
                this.columnsUsedInExpression[i] = usedCols[i].getDataSource().getSourceIdentificationName() + "." + usedCols[i].getColumnName();
            }
            this.node = node;
        }
        final GraphNode node;
    }

    public static enum CycleFoundEnum {
        CYCLE_FOUND, CYCLE_NOT_FOUND
    }

    // The ordered names are returned in outOrderedExpressionNames[0]
    public static CycleFoundEnum orderDependantExpressions(Map expressions, String outOrderedExpressionNames[][]) {
        // Expects String keys mapped to IExpression values. Slot 0 of the output array is written
        // only after the order is computed, so on a cycle it keeps its previous content.
        try {
            final Graph graph = new Graph();
            final Map graphNodesMap = new HashMap();
            {
                for (Iterator it = expressions.entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    String name = (String) e.getKey();
                    IExpression expression = (IExpression) e.getValue();
                    graphNodesMap.put(name, new ExpressionGraphNode(graph.createNode(name), expression));
                }
            }
            {
                for (Iterator it = graphNodesMap.values().iterator(); it.hasNext();) {
                    ExpressionGraphNode n = (ExpressionGraphNode) it.next();
                    for (int i = 0; i < n.columnsUsedInExpression.length; i++) {
                        // For example, if "total" reads column "src.price" and the map has an
                        // expression named "src.price", an edge from src.price to total puts
                        // src.price first. Columns with no matching expression add no edge.
                        ExpressionGraphNode exprGraphNode = (ExpressionGraphNode) graphNodesMap.get(n.columnsUsedInExpression[i]);
                        if (exprGraphNode != null) {
                            exprGraphNode.node.addKid(n.node);
                        }
                    }
                }
            }
            {
                // Each element of the order is cast to String and copied in sequence into a new
                // array of the same size.
                List orderedExpressionsNodes = graph.computeTopologicalOrder();
                outOrderedExpressionNames[0] = new String[orderedExpressionsNodes.size()];
                int i = 0;
                for (Iterator it = orderedExpressionsNodes.iterator(); it.hasNext();) {
                    outOrderedExpressionNames[0][i] = (String) it.next();
                    i++;
                }
            }
            return CycleFoundEnum.CYCLE_NOT_FOUND;
        } catch (GraphCycleException e) {
            // A cycle anywhere in the dependencies aborts the whole ordering; no partial order is
            // returned.
            return CycleFoundEnum.CYCLE_FOUND;
        }

    }

    public static IRecordFormat getRecordFormat(IObjectFormat objectFormat) {
        // Only ExpressionCompiler's MyObjectFormat carries a record format; any other object
        // format, or null, gives null.
        if (objectFormat instanceof com.garnolor.dqc.model.expressions.util.ExpressionCompiler.MyObjectFormat) {
            return ((com.garnolor.dqc.model.expressions.util.ExpressionCompiler.MyObjectFormat) objectFormat).getFormat();
        } else {
            return null;
        }
    }

}
