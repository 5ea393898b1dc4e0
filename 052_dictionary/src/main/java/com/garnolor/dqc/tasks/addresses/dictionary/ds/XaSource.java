/*
 * Writes the "xa" columns of a record from a pair of ValueOccurence arrays. Each column is filled
 * from the occurrence whose component configuration id equals the column name. Occurrences in the
 * first array are searched first and read through the overridable getValue. Occurrences in the
 * second array always give their matched value. Columns with no matching occurrence are set to
 * null.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.ProposalFormat;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;

public class XaSource extends EtalonSourceBase {

    public static final String NAME = "xa";

    protected XaSource(ReferenceDataDefinition etalon) {
        super(etalon);
    }


    protected ProposalFormat getProposalFormat() {
        return getProposalFormat(true);
    }


    public String getName() {
        return NAME;
    }

    /**
     * Value must be a two-element array: ary[0] is the tuple and ary[1] is the rest. Every column
     * is written, so a column that matches nothing is cleared to null.
     */
    public void setValue(IRecord rec, Object value) {
        ValueOccurence[][] ary = (ValueOccurence[][]) value;

        ValueOccurence[] tuple = ary[0];
        ValueOccurence[] rest = ary[1];

        ColumnInfo[] ci = getColumns();

        for (int i = 0; i < ci.length; i++) {
            String name = ci[i].getName();
            columnBindings[i].set(rec, findValueByName(name, tuple, rest));
        }
    }

    /**
     * The tuple wins when both arrays hold the same id, and within an array the first match is
     * used. For example, if the tuple and the rest both hold component id "city", the tuple's
     * value is returned.
     */
    private String findValueByName(String name, ValueOccurence[] tuple, ValueOccurence[] rest) {
        for (int i = 0; i < tuple.length; i++) {
            if (name.equals(tuple[i].getComponent().getConfig().getId())) {
                return getValue(tuple[i]);
            }
        }
        // Calls getMatchedValue directly rather than getValue, so an overriding subclass changes
        // only how tuple values are read.
        for (int i = 0; i < rest.length; i++) {
            if (name.equals(rest[i].getComponent().getConfig().getId())) {
                return rest[i].getMatchedValue();
            }
        }
        return null;
    }

    protected String getValue(ValueOccurence occ) {
        return occ.getMatchedValue();
    }

}
