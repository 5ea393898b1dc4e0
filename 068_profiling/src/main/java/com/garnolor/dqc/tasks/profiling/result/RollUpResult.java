/*
 * Named, expression-based roll-up result that collects RollUpResultItem entries through addItem.
 * In getBean it converts its column, its value type and each item into a RollUpBean.
 */
package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.profiling.results.bean.RollUpBean;
import com.garnolor.profiling.results.bean.RollUpItemBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class RollUpResult extends NamedExpressionProfilingResult<RollUpBean> {

	private final String column;

	private final RuntimeDataType valueType;

	private final Collection<RollUpResultItem> items = new ArrayList<>();

	public RollUpResult(final String name, final String expression, final String column, final RuntimeDataType valueType) {
		super(name, expression);
		this.column = column;
		this.valueType = valueType;
	}

	public void addItem(final RollUpResultItem item) {
		items.add(item);
	}

	@Override
	public RollUpBean getBean() {
		final RollUpBean bean = new RollUpBean();
		fillBean(bean);
		bean.setColumn(column);
		// The runtime type is mapped to a profile column type; a type with no mapping gives null.
		bean.setValueType(ResultTypeUtil.toProfileColumnType(valueType.toEnum()));
		final RollUpItemBean[] bns = new RollUpItemBean[items.size()];
		int i = 0;
		// Item beans keep the order in which addItem was called.
		for (final Iterator<RollUpResultItem> it = items.iterator(); it.hasNext();) {
			bns[i++] = (it.next()).getBean();
		}
		bean.setItems(bns);
		return bean;
	}

}
