/*
 * Turns a computed statistic and its result items into a StatBean. getBean picks a string
 * serializer and a value convertor from the result data type, and passes each value through
 * vc.toInternal and then ss.serialize. If the statistic type is multiple, it builds one
 * StatItemBean per item. Otherwise it copies the first item's value, count and drill-down index
 * onto the bean itself. Drill-down indices are passed on only when drill-down is enabled.
 */
package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.dqc.tasks.profiling.statistics.StatisticType;
import com.garnolor.profiling.results.bean.StatBean;
import com.garnolor.profiling.results.bean.StatItemBean;
import com.garnolor.profiling.results.model.IValueConvertor;

public class StatisticResult extends ProfilingResult<StatBean> {
	
	private final StatisticType statisticType;
	private final DataTypeEnum resultType;
	private final boolean drillDown;
	private final StatisticResultItem[] results;

	public StatisticResult(StatisticType statisticType, DataTypeEnum valueType, boolean drillDown, StatisticResultItem[] results) {
		this.statisticType = statisticType;
		this.resultType = valueType;
		this.drillDown = drillDown;
		this.results = results;
	}

	@Override
	public StatBean getBean() {
		IStringSerializer ss = ProfilingUtil.getStringSerializerForType(resultType);
		IValueConvertor vc = ProfilingUtil.getResultValueConvertor(resultType);
		
		StatBean bean = new StatBean();
		bean.setType(statisticType.getType());
		bean.setResultType(ResultTypeUtil.toStatResultType(resultType));
		// In the multiple case the bean has no top-level value and carries one item per result, in
		// the same order.
		if (statisticType.isMultiple()) {
			bean.setMultiple(true);
			StatItemBean[] bns = new StatItemBean[results.length];
			for (int i=0; i<bns.length; i++) {
				bns[i] = createItemBean(results[i], vc, ss);
			}
			bean.setValue(null);
			bean.setResults(bns);
		} else {
			if (statisticType.isInternal()) {
				bean.setInternal(true);
			}
			bean.setMultiple(false);
			// The single-value branch reads only results[0], so it needs at least one item: an
			// empty array throws ArrayIndexOutOfBoundsException, and any items after the first are
			// ignored.
			bean.setValue(ss.serialize(vc.toInternal(results[0].getValue())));
			bean.setDrillDownIndex(getBeanDrillDownIndex(results[0]));
			// The count may be null for items built with the two-argument constructor, and it is
			// passed through unchanged.
			bean.setCount(results[0].getCount());
			bean.setResults(null);
		}
		
		return bean;
	}
	
	private StatItemBean createItemBean(StatisticResultItem item, IValueConvertor vc, IStringSerializer ss) {
		StatItemBean bean = new StatItemBean();
		bean.setValue(ss.serialize(vc.toInternal(item.getValue())));
		bean.setDrillDownIndex(getBeanDrillDownIndex(item));
		bean.setCount(item.getCount());
		return bean;
	}
	
	/**
	 * When drill-down is disabled this returns -1 whatever the item holds, so -1 marks "no
	 * drill-down row" in both bean kinds.
	 */
	private long getBeanDrillDownIndex(StatisticResultItem item) {
		if (drillDown) {
			return item.getDrillDownIndex();
		}
		return -1;
	}

}
