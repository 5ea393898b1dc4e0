/*
 * Fills the "pa" columns of a record from the proposal held by an AddressExplanation. Each column
 * takes the value of the proposal component that sits at the same index. The columns, the column
 * bindings and the component bindings all come from EtalonSourceBase.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.AddressProposal;
import com.garnolor.dqc.addresses.commons.model.IPropertyBinding;
import com.garnolor.dqc.addresses.commons.model.components.AddressComponentValue;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;

public class PaSource extends EtalonSourceBase {

    public static final String PA = "pa";

    protected PaSource(ReferenceDataDefinition etalon) {
        super(etalon);

    }

    /**
     * Value must be an AddressExplanation. When it carries no proposal, the record is left
     * unchanged.
     */
    public void setValue(IRecord rec, Object value) {
        AddressExplanation ae = (AddressExplanation) value;
        AddressProposal ap = ae.getProposal();
        if (ap != null) {
            IPropertyBinding[] componentBinds = getComponentBindings();
            ColumnInfo[] ci = getColumns();
            // Relies on getComponentBindings returning one binding per column in the same order as
            // getColumns. The i-th component value is written through the i-th column binding, and
            // each component must be an AddressComponentValue.
            for (int i = 0; i < ci.length; i++) {
                columnBindings[i].set(rec, ((AddressComponentValue) componentBinds[i].get(ap)).getValue());
            }
        }
    }


    public String getName() {
        return PA;
    }
}
