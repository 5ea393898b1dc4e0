/*
 * One value of a roll-up, paired with the detailed result for that value. The constructor writes
 * the given result's bean at once through the result writer and keeps only the returned section
 * id. getBean later serializes the value with converters chosen by its data type and nests the
 * next roll-up level when one is set.
 */
package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.profiling.results.bean.RollUpItemBean;
import com.garnolor.profiling.results.model.IValueConvertor;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;
import com.garnolor.profiling.results.storage.ResultBeanUtil;

public class RollUpResultItem extends ProfilingResult<RollUpItemBean> {

	private final RuntimeDataType valueType;

	private final Object value;

	private final RollUpResult rollUp;

	private final int resultSectionId;

	public RollUpResultItem(final RuntimeDataType valueType, final Object value, final ProfilingResult result, final RollUpResult rollUp, final IProfilingResultWriter writer) {
		this.valueType = valueType;
		this.value = value;
		this.rollUp = rollUp;
		// Writing happens during construction, so a write failure prevents the item from being
		// created.
		resultSectionId = writeResult(result, writer);
	}

	private int writeResult(final ProfilingResult result, final IProfilingResultWriter writer) {
		try {
			return ResultBeanUtil.writeBean(result.getBean(), writer);
		} catch (final Exception e) {
			// Checked exceptions from the writer are rethrown unchecked, with the original as
			// cause.
			throw new RuntimeException(e);
		}
	}

	@Override
	public RollUpItemBean getBean() {
		final RollUpItemBean bean = new RollUpItemBean();
		final DataTypeEnum dte = valueType.toEnum();
		final IValueConvertor vc = ProfilingUtil.getResultValueConvertor(dte);
		final IStringSerializer ss = ProfilingUtil.getStringSerializerForType(dte);
		bean.setValue(ss.serialize(vc.toInternal(value)));
		bean.setResultSectionId(resultSectionId);
		if (rollUp != null) {
			bean.setRollUp(rollUp.getBean());
		}
		return bean;
	}

}
