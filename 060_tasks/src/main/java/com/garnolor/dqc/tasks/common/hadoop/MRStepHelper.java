/*
 * Factories for convertors between records of one format and object arrays, going through a named
 * binding for each column in getColumns order. Arrays made by createRDConvertor can be read by
 * createDRConvertor for the same format, because index i stands for the same column in both.
 */
package com.garnolor.dqc.tasks.common.hadoop;

import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;

public class MRStepHelper
{
	public static IObjectConvertor<IRecord, Object[]> createRDConvertor(IRecordFormat fmt) {
		ColumnInfo[] cols = fmt.getColumns();
		// Bindings are created once per convertor and reused for every conversion; for example,
		// columns a and b give [value of a, value of b].
		final Binding[] binds = new Binding[cols.length];
		for (int i = 0; i < binds.length; i++) {
			binds[i] = fmt.createBinding(cols[i].getName(), AccessMode.READ);
		}
		return new IObjectConvertor<IRecord, Object[]>() {
			@Override
			public Object[] convert(IRecord object) {
				Object[] out = new Object[binds.length];
				for (int i = 0; i < binds.length; i++) {
					out[i] = binds[i].get(object);
				}
				return out;
			}
		};
	}

	public static IObjectConvertor<Object[], IRecord> createDRConvertor(final IRecordFormat fmt) {
		ColumnInfo[] cols = fmt.getColumns();
		final Binding[] binds = new Binding[cols.length];
		for (int i = 0; i < binds.length; i++) {
			binds[i] = fmt.createBinding(cols[i].getName(), AccessMode.WRITE);
		}
		return new IObjectConvertor<Object[], IRecord>() {
			@Override
			public IRecord convert(Object[] object) {
				IRecord out = fmt.createNewRecord();
				for (int i = 0; i < binds.length; i++) {
					// The array needs at least as many entries as the format has columns; extra
					// entries are ignored.
					binds[i].set(out, object[i]);
				}
				return out;
			}
		};
	}
}
