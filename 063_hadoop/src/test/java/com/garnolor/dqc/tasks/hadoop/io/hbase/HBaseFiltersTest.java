/*
 * Checks the HBase scan filters on single cells built in memory, with no cluster involved. One
 * test builds HBase filters from the step configurations and feeds them cells, to show that a
 * ValueComparator compares stored text byte by byte. The other validates filter configurations and
 * reduces the messages to "path key" strings, to show that only a ValueComparator is accepted with
 * the ordering operators.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.model.messages.MessageModelElement;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.ValidationContext;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.FilterAnyColumnValue;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.FilterSingleColumnValue;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.HBaseFilterOperator;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.conditions.ComparatorRegexString;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.conditions.IValueComparator;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.conditions.ValueComparator;

import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hbase.KeyValue;
import org.apache.hadoop.hbase.filter.Filter;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.jupiter.api.Test;

/**
 * Scan filters of the HBase reader, run on single cells without a cluster: a value comparator compares the stored
 * text byte by byte, and only it may be used with ordering operators.
 */
class HBaseFiltersTest {

    @Test
    void valueComparatorKeepsCellsByTheirStoredText() throws Exception {
        FilterAnyColumnValue filter = new FilterAnyColumnValue();
        // GREATER with the value "m": "zoe" sorts after "m" and is included, while "adam" sorts
        // before it and is skipped.
        filter.setOperator(HBaseFilterOperator.GREATER);
        filter.setValueComparator(value("m"));
        Filter f = filter.createHBaseFilter();
        assertEquals(Filter.ReturnCode.INCLUDE, f.filterKeyValue(cell("zoe")));
        assertEquals(Filter.ReturnCode.SKIP, f.filterKeyValue(cell("adam")));
        // text order, not number order
        filter.setValueComparator(value("9"));
        // Byte order compares "10" and "9" by their first bytes, '1' (0x31) and '9' (0x39), so
        // "10" sorts before "9" and fails GREATER, even though 10 > 9 as a number.
        assertEquals(Filter.ReturnCode.SKIP, filter.createHBaseFilter().filterKeyValue(cell("10")));
    }

    @Test
    void orderingOperatorsNeedAValueComparator() {
        ComparatorRegexString regex = new ComparatorRegexString();
        regex.setExpr("^a.*");
        // EQUAL and NOT_EQUAL accept a regex comparator, and LESS accepts a value comparator; all
        // three produce no messages.
        assertEquals(List.of(), validateAny(HBaseFilterOperator.EQUAL, regex));
        assertEquals(List.of(), validateAny(HBaseFilterOperator.NOT_EQUAL, regex));
        assertEquals(List.of(), validateAny(HBaseFilterOperator.LESS, value("b")));
        // GREATER_OR_EQUAL with a regex gives exactly one message, attached to the valueComparator
        // property.
        assertEquals(List.of("/valueComparator hadoop.hbase.read.filter.operatorRequiresValueComparator"),
                validateAny(HBaseFilterOperator.GREATER_OR_EQUAL, regex));

        FilterSingleColumnValue single = new FilterSingleColumnValue();
        single.setHbaseColumn("f:q");
        single.setOperator(HBaseFilterOperator.LESS);
        single.setValueComparator(regex);
        // The single-column filter applies the same rule as the any-column filter.
        assertEquals(List.of("/valueComparator hadoop.hbase.read.filter.operatorRequiresValueComparator"), messages(single));
        // a missing comparator is left to the required-property check
        single.setValueComparator(null);
        assertEquals(List.of(), messages(single));
    }

    private static List<String> validateAny(HBaseFilterOperator operator, IValueComparator comparator) {
        FilterAnyColumnValue filter = new FilterAnyColumnValue();
        filter.setOperator(operator);
        filter.setValueComparator(comparator);
        ModelMessages msgs = new ModelMessages();
        // A fresh ModelMessages and an empty PathContext for each call, so each returned list
        // holds only this filter's messages.
        filter.validate(new ValidationContext(msgs, new MessageModelElement(), null, null, null), new PathContext());
        return keys(msgs);
    }

    private static List<String> messages(FilterSingleColumnValue filter) {
        ModelMessages msgs = new ModelMessages();
        filter.validate(new ValidationContext(msgs, new MessageModelElement(), null, null, null), new PathContext());
        return keys(msgs);
    }

    /**
     * Joins path and key, so each assertion checks where a message points as well as which message
     * it is.
     */
    private static List<String> keys(ModelMessages msgs) {
        List<String> out = new ArrayList<>();
        for (ModelMessage m : msgs.getMessages()) {
            out.add(m.getPath() + " " + m.getKey());
        }
        return out;
    }

    private static ValueComparator value(String value) {
        ValueComparator c = new ValueComparator();
        c.setValue(value);
        return c;
    }

    /**
     * Only the value differs between cells; row, family and qualifier are fixed, and the filters
     * under test look at the value.
     */
    private static KeyValue cell(String value) {
        return new KeyValue(Bytes.toBytes("row"), Bytes.toBytes("f"), Bytes.toBytes("q"), Bytes.toBytes(value));
    }
}
