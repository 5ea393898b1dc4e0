/*
 * Converts records to flat object arrays and back by internal column index. For a component record
 * format, the array carries one extra trailing slot that holds the outer record's array. That slot
 * is produced by a nested convertor for the outer format, so the nesting repeats at every level.
 */
package com.garnolor.dqc.tasks.common.hadoop;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.usersteps.ComponentRecordFormat;

public class MRRecordConvertor
{
	private final IRecordFormat fmt;
	private final int nc;
	private final ComponentRecordFormat cfmt;
	private final MRRecordConvertor outerConvertor;

	public MRRecordConvertor(IRecordFormat fmt) {
		this.fmt = fmt;
		this.nc = fmt.getColumns().length;
		if (fmt instanceof ComponentRecordFormat) {
			cfmt = (ComponentRecordFormat)fmt;
			outerConvertor = new MRRecordConvertor(cfmt.getOrigin().getOuterRecordFormat());
		} else {
			cfmt = null;
			outerConvertor = null;
		}
	}

	public Object[] convertToData(IRecord rec) {
		Object[] data;
		if (cfmt == null) {
			data = new Object[nc];
			copyColumns(rec, data);
		} else {
			// component format - add outer data at the end of inner data
			data = new Object[nc + 1];
			copyColumns(rec, data);
			data[nc] = outerConvertor.convertToData(cfmt.getOuterRecord(rec));
		}
		return data;
	}

	public IRecord convertToRecord(Object[] data) {
		IRecord out;
		if (cfmt != null) {
			// The outer record is rebuilt first because the component record is created from it;
			// the inner columns are then filled from the first nc slots.
			IRecord outer = outerConvertor.convertToRecord((Object[])data[nc]);
			out = cfmt.createNewComponentRecord(outer);
		} else {
			out = fmt.createNewRecord();
		}
		copyColumns(data, out);
		return out;
	}

	private void copyColumns(IRecord rec, Object[] data) {
		for (int i = 0; i < nc; i++) {
			data[i] = rec.internalGet(i);
		}
	}

	private void copyColumns(Object[] data, IRecord rec) {
		for (int i = 0; i < nc; i++) {
			rec.internalSet(i, data[i]);
		}
	}
}
