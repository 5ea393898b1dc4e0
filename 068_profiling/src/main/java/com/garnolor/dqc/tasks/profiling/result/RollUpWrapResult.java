/*
 * Wraps one named result as a ProfileInputBean stored under a section id. setDrillDown and
 * setRollUp are optional and take effect only if called before getBean. getBean adds the
 * drill-down table and column mappings only when a table name is set, then the wrapped result's
 * bean, then a nested roll-up when present.
 */
package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.dqc.tasks.profiling.common.TableFormatColumn;
import com.garnolor.profiling.results.bean.ColumnMappingBean;
import com.garnolor.profiling.results.bean.ProfileInputBean;
import com.garnolor.profiling.results.bean.ResultBean;

public class RollUpWrapResult extends NamedProfilingResult {

	private final ProfilingResult result;

	private final int sectionId;

	private String tableName;

	private TableFormatColumn columnMappings[];

	private boolean limitedDrillDown;

	private RollUpResult rollUp = null;

	public RollUpWrapResult(final String name, final int sectionId, final ProfilingResult result) {
		super(name);
		this.sectionId = sectionId;
		this.result = result;
		this.tableName = null;
	}

	public void setDrillDown(final String tableName, final TableFormatColumn columnMappings[], final boolean limitedDrillDown) {
		this.tableName = tableName;
		this.columnMappings = columnMappings;
		this.limitedDrillDown = limitedDrillDown;
	}

	public void setRollUp(final RollUpResult rollUp) {
		this.rollUp = rollUp;
	}

	@Override
	public Object getBean() {
		final ProfileInputBean bean = new ProfileInputBean();
		fillBean(bean);
		// A null table name, the default, means no drill-down, and then the column mappings are
		// not read.
		final boolean dd = tableName != null;
		bean.setDrillDown(dd);
		if (dd) {
			bean.setLimitedDrillDown(limitedDrillDown);
			bean.setTable(tableName);
			final ColumnMappingBean maps[] = new ColumnMappingBean[columnMappings.length];
			for (int i = 0; i < maps.length; i++) {
				final ColumnMappingBean cmb = new ColumnMappingBean();
				final TableFormatColumn tfc = columnMappings[i];
				cmb.setColumn(tfc.getColumn());
				cmb.setName(tfc.getName());
				// Column types without a mapping become null.
				cmb.setType(ResultTypeUtil.toProfileColumnType(tfc.getType()));
				cmb.setRole(tfc.getRole());
				maps[i] = cmb;
			}
			bean.setColumnMappings(maps);
		}
		// The wrapped result must produce a ResultBean, or the cast throws ClassCastException.
		bean.setResult((ResultBean) result.getBean());
		bean.setSectionId(sectionId);
		if (rollUp != null) {
			bean.setRollUp(rollUp.getBean());
		}
		return bean;
	}

}
