/*
 * Fills the source named "x" with one integer column per proposal property, each holding the
 * fourth entry of the matching component's similarity array, column i paired with component
 * binding i.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.IPropertyBinding;
import com.garnolor.dqc.addresses.commons.model.ProposalFormat;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressComponentExplanation;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;

public class ExpansionSource extends EtalonSourceBase {

    private static final String NAME = "x";

    public ExpansionSource(ReferenceDataDefinition etalon) {
        super(etalon);
    }

    public String getName() {
        return NAME;
    }

    /**
     * A null proposal format gives no columns, and setValue then writes nothing.
     */
    protected void setupColumns(StandardRecordFormat fmt, ProposalFormat proposalFormat) {
        if (proposalFormat == null) return;
        String[] names = proposalFormat.getPropertyNames();
        for (int i = 0; i < names.length; i++)
            fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, names[i], AccessMode.RW));
    }

    /**
     * Example: a similarity array {90, 75, 60, 40} writes 40; the array needs at least four
     * entries. A component without explanation or similarity array leaves its column unchanged.
     */
    public void setValue(IRecord rec, Object value) {
        AddressExplanation ae = (AddressExplanation) value;
        ColumnInfo[] ci = getColumns();
        IPropertyBinding[] componentBinds = getComponentBindings();

        for (int i = 0; i < ci.length; i++) {
            AddressComponentExplanation ace = (AddressComponentExplanation) componentBinds[i].get(ae);
            int[] vals = ace == null ? null : ace.getSimilarity();
            if (vals != null)
                columnBindings[i].set(rec, new Integer(vals[3]));
        }   // for
    }
}
