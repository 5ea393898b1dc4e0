/*
 * Grouping strategy keyed on a string column that holds record descriptors. createGrouper builds a
 * RecordDescriptorGrouper that reads that column, and createKeyGenerator maps each record to the
 * descriptor's key through RecordDescriptorFormatter.
 */
package com.garnolor.dqc.tasks.common.group;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * Record descriptor grouping strategy.
 *
 */
public class RecordDescriptorStrategy extends AbstractGroupingStrategy
{
	/** Record descriptor column. */
	private String recordDescriptionColumn;

	/**
	 * The column name must be set and of string type. Both factories read it when they are called,
	 * so a later change does not affect a grouper or key generator already created.
	 */
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@Required
	public String getRecordDescriptorColumn() {
		return recordDescriptionColumn;
	}

	public void setRecordDescriptorColumn(String groupId) {
		this.recordDescriptionColumn = groupId;
	}

	@Override
	public IFlowGrouper<IRecord> createGrouper(IFlowGrouper.IClient<IRecord> client, IRecordFormat fmt, IAlgorithmContext ac) {
		// The grouper reads the column through a read-only binding and also gets the format's
		// serializer, the client and the process context.
		return new RecordDescriptorGrouper(fmt.createStringBinding(recordDescriptionColumn, AccessMode.READ),
				fmt.serializer(), client, ac.getProcessContext());
	}

	@Override
	public IObjectConvertor<IRecord, String> createKeyGenerator(final IRecordFormat fmt, IProcessContext pc) {
		return new IObjectConvertor<IRecord, String>() {
			/** Record descriptor binding. */
			private final StringBinding bRd = fmt.createStringBinding(recordDescriptionColumn, AccessMode.READ);

			@Override
			public String convert(IRecord object) {
				return RecordDescriptorFormatter.getKey(bRd.getString(object));
			}
		};
	}
}
