/*
 * Copies the input value of each address component into the string columns of the source named
 * "ia", using the default one-column-per-component layout from EtalonSourceBase.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.IPropertyBinding;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressComponentExplanation;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;

public class IaSource extends EtalonSourceBase {

    private static final String IA = "ia"; // input address

    protected IaSource(ReferenceDataDefinition etalon) {
        super(etalon);
    }

    /**
     * value must be an AddressExplanation; column i takes the value read through component binding
     * i, so a component whose input value is "Main St" writes "Main St".
     */
    public void setValue(IRecord rec, Object value) {
        AddressExplanation ae = (AddressExplanation) value;
        IPropertyBinding[] componentBinds = getComponentBindings();
        ColumnInfo[] ci = getColumns();
        for (int i = 0; i < ci.length; i++) {
            // Writes null if a component has no explanation object, like ExplSource.
            AddressComponentExplanation ace = (AddressComponentExplanation) componentBinds[i].get(ae);
            String inputValue = ace == null ? null : ace.getValue();
            columnBindings[i].set(rec, inputValue);
        }
    }

    public String getName() {
        return IA;
    }
}
