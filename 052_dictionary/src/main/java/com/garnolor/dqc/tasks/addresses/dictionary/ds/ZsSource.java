/*
 * Exports, per address component, the second entry of its similarity array from an address
 * explanation into an integer record column. setupColumns creates one read-write INTEGER column
 * per proposal property name, and setValue pairs column i with component binding i.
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

/**
 * Exports value <b>z</b> from the evaluation that is for each element
 * there is a corresponding column with value <b>z</b> filled.
 *
 */
public class ZsSource extends EtalonSourceBase {
	private static final String Z = "z";
	public ZsSource(ReferenceDataDefinition etalon) {
		super(etalon);
	}
	protected void setupColumns(StandardRecordFormat fmt, ProposalFormat proposalFormat) {
		// With no proposal format no columns are added, so setValue has nothing to fill.
		if (proposalFormat == null)
			return;

		String[] names = proposalFormat.getPropertyNames();
		for (int i = 0; i < names.length; i++) {
			fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, names[i], AccessMode.RW));
		}
	}
	public String getName() {
		return Z;
	}
	public void setValue(IRecord rec, Object value) {
		AddressExplanation ae = (AddressExplanation)value;
		ColumnInfo[] ci = getColumns();
		IPropertyBinding[] componentBinds = getComponentBindings();
		for (int i = 0; i < ci.length; i++) {
			// The bindings array needs at least as many entries as there are columns.
			AddressComponentExplanation ace = (AddressComponentExplanation)componentBinds[i].get(ae);
			int[] vals = ace == null ? null : ace.getSimilarity();
			// A missing explanation or similarity leaves the column untouched; otherwise index 1
			// is stored, so {3, 7} writes 7.
			if (vals != null)
				columnBindings[i].set(rec, new Integer(vals[1]));
		}
	}	
}
