/*
 * Writes the congruity level of each address component as an integer column of the source named
 * "c". Columns come from the property names of the proposal format built by EtalonSourceBase, and
 * setValue walks them in step with the component bindings.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.IPropertyBinding;
import com.garnolor.dqc.addresses.commons.model.ProposalFormat;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.runtime.congruity.Congruity;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressComponentExplanation;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;

public class CcSource extends EtalonSourceBase {

    private static final String NAME = "c"; // congruity level

    public CcSource(ReferenceDataDefinition etalon) {
        super(etalon);
    }

    /**
     * With no reference data definition the proposal format is null and the source gets no
     * columns.
     */
    protected void setupColumns(StandardRecordFormat fmt, ProposalFormat proposalFormat) {
        if (proposalFormat == null) return;
        String[] names = proposalFormat.getPropertyNames();
        for (int i = 0; i < names.length; i++)
            fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, names[i], AccessMode.RW));
    }

    public String getName() {
        return NAME;
    }

    /**
     * value must be an AddressExplanation, the only kind acceptsValue admits. For example, a
     * component whose congruity level is 3 yields Integer 3 in its column, while a missing
     * component explanation or missing congruity writes null over any earlier value.
     */
    public void setValue(IRecord rec, Object value) {
        AddressExplanation ae = (AddressExplanation) value;
        ColumnInfo[] ci = getColumns();
        IPropertyBinding[] componentBinds = getComponentBindings();

        for (int i = 0; i < ci.length; i++) {
            // Column i is assumed to line up with component binding i; a component explanation of
            // null writes null.
            AddressComponentExplanation ace = (AddressComponentExplanation) componentBinds[i].get(ae);
            Congruity congruity = ace == null ? null : ace.getCongruity();
            Integer con = null;
            if (congruity != null)
                con = new Integer(congruity.getCongruityLevel());
            columnBindings[i].set(rec, con);
        }
    }
}
