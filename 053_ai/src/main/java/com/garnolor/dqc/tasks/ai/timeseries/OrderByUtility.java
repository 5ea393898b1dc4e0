/*
 * Supplies an ordering key for each record and a comparator for those keys. EmptyOrderByUtility
 * returns null keys compared with KeyGrouper.NULL_COMPARATOR. ColumnOrderByUtility evaluates an
 * expression on the record and compares the results with ComparableComparator.
 */
package com.garnolor.dqc.tasks.ai.timeseries;

import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.grouping.KeyGrouper;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.expressions.util.IExpression;

import java.util.Comparator;

import lombok.AllArgsConstructor;

public interface OrderByUtility<E> {
    Comparator<E> createComparator();
    E getOrderByKey(IRecord inRec);

    class EmptyOrderByUtility implements  OrderByUtility<Object> {

        @Override
        public Comparator<Object> createComparator() {
            return KeyGrouper.NULL_COMPARATOR;
        }

        @Override
        public Object getOrderByKey(IRecord inRec) {
            return null;
        }

    }

    @AllArgsConstructor
    class ColumnOrderByUtility implements OrderByUtility<Object> {
        private final IExpression.IExpressionInstance inputExpression;
        private final IRecord[] oneRec = new IRecord[1]; // helper array for passing single record to inputExpression

        @Override
        public Comparator<Object> createComparator() {
            return new ComparableComparator();
        }

        @Override
        public Object getOrderByKey(IRecord inRec) {
            // The record is passed to evaluate in a one-element array that is reused across calls,
            // so calls on one instance must not overlap.
            oneRec[0] = inRec;
            return inputExpression.evaluate(oneRec);
        }

    }

}
