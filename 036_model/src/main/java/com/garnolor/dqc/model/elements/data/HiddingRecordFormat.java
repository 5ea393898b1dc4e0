/*
 * Wraps another record format and exposes only the columns whose names are in the visible set.
 * Records, serialization, size counting, compatibility, validation and column positions all come
 * from the inner format. The visible column array is computed once in the constructor, while the
 * set is kept by reference, so later changes to the set affect getColumnByName but not getColumns.
 * Union, conversion and format equality throw IllegalStateException.
 */
package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.messages.ModelMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public class HiddingRecordFormat extends AbstractRecordFormat {

	private final IRecordFormat inner;
	private final Set<String>   visible;
	private final ColumnInfo[]  columns;

	public HiddingRecordFormat(IRecordFormat inner, Set<String> visible) {
		this.inner = inner;
		this.visible = visible;

		ColumnInfo[] cols = inner.getColumns();
		Collection<ColumnInfo> cc = new ArrayList<>(visible.size());
		// Iterates the inner columns rather than the set, so names the inner format lacks are
		// ignored and the order follows the inner format.
		for (int i = 0; i < cols.length; i++) {
			if (visible.contains(cols[i].getName()) ) {
				cc.add(cols[i]);
			}
		}
		this.columns = cc.toArray(new ColumnInfo[cc.size()]);
	}

	public IRecord createNewRecord() {
		return inner.createNewRecord();
	}

	@Override
	public IRecord createNewRecord(IRecord rec) {
		return inner.createNewRecord(rec);
	}

	@Override
	public boolean isCompatibleWith(IRecordFormat that) {
		return inner.isCompatibleWith(that);
	}

	public ColumnInfo getColumnByName(String name) {
		if (visible.contains(name)) {
			return inner.getColumnByName(name);
		} else {
			return null;
		}
	}

	public ColumnInfo[] getColumns() {
		return columns;
	}

	public ISerializer<IRecord> serializer() {
		return inner.serializer();
	}

	@Override
	public int getColumnPosition(String coumnName) {
		return inner.getColumnPosition(coumnName);
	}

	public IObjectSizeCounter objectSizeCounter() {
		return inner.objectSizeCounter();
	}

	public ModelMessages validate(IModelElement referenceModelElement) {
		return inner.validate(referenceModelElement);
	}

	@Override
	public IRecordFormat createUnionFormat(IRecordFormat[] otherFmts) {
		throw new IllegalStateException("Internal error.");
	}

	@Override
	public IOneWayRecordConverter createConverter(IRecordFormat fmtTo) {
		throw new IllegalStateException("Internal error.");
	}

	@Override
	public boolean equalsFmt(IRecordFormat fmt) {
		throw new IllegalStateException("Internal error.");
	}
}
